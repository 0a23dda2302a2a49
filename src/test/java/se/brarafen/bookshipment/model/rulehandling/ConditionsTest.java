/*
 * Tests the rule conditions one at a time. Each is checked with isSatisfiedBy, and the affected
 * rows it records afterwards are compared with the rows expected. Row conditions pick single rows.
 * Booking conditions mark every row of a booking they hold for, and mark none otherwise. Partial
 * drop-off day counting is checked over a weekend, a closed day, missing dates and a summer-time
 * change.
 */
package se.brarafen.bookshipment.model.rulehandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static se.brarafen.bookshipment.model.Fixtures.baseArticle;
import static se.brarafen.bookshipment.model.Fixtures.baseRow;
import static se.brarafen.bookshipment.model.Fixtures.booking;
import static se.brarafen.bookshipment.model.Fixtures.daysFromNow;
import static se.brarafen.bookshipment.model.Fixtures.descriptions;
import static se.brarafen.bookshipment.model.Fixtures.service;
import static se.brarafen.bookshipment.model.rulehandling.RuleTest.EXTERNAL;
import static se.brarafen.bookshipment.model.rulehandling.RuleTest.rows;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Test;

import se.brarafen.bookshipment.model.AllowedValue;
import se.brarafen.bookshipment.model.BaseArticle;
import se.brarafen.bookshipment.model.BaseBookingRow;
import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;
import se.brarafen.bookshipment.model.BookingState;
import se.brarafen.bookshipment.model.BookingStatus;
import se.brarafen.bookshipment.model.BookingType;
import se.brarafen.bookshipment.model.ChosenDynamicProperty;
import se.brarafen.bookshipment.model.DynamicProperty;
import se.brarafen.bookshipment.model.ManualPrice;
import se.brarafen.bookshipment.model.PriceCategory;
import se.brarafen.bookshipment.model.QuantityDetermination;
import se.brarafen.bookshipment.model.Service;

/**
 * Each condition on a booking with a row that meets it (row 10) and one that does not (row 20).
 */
public class ConditionsTest {

	private final BaseArticle a1 = baseArticle("A1");
	private final BaseArticle partial = baseArticle("P1", PriceCategory.NOTAPPLICABLE, true, QuantityDetermination.FROMUSER, true);
	private final Service sv1 = service("SV1", a1, partial);

	@Test
	public void rowConditionsPickTheRowsThatMeetThem() {
		// Drop-offs on the 20th and 10th of next month put the rows on either side of the
		// day-of-month limit 15.
		BaseBookingRow passed = baseRow(a1, sv1, 1, 10, 10, dayOfNextMonth(20));
		BaseBookingRow open = baseRow(a1, sv1, 2, 20, 2, dayOfNextMonth(10));
		// Row 10's stop date is yesterday and row 20's tomorrow.
		passed.setStopDate(daysFromNow(-1));
		open.setStopDate(daysFromNow(1));
		Booking booking = booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, null, passed, open);

		assertEquals(Set.of(10), affected(new BookingStopTimePassed(false), booking));
		// Quantity 10 exceeds 5 and quantity 2 does not.
		assertEquals(Set.of(10), affected(new QuantityGreaterThan(false, 5L), booking));
		assertEquals(Set.of(10), affected(new DayOfMonthGreaterThan(false, 15), booking));
		assertEquals(Set.of(20), affected(new DayOfMonthLessThan(false, 15), booking));
	}

	@Test
	public void hoursGreaterThanComparesNowWithTheHoursBeforeTheDropOffDay() {
		Booking booking = booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, null,
				baseRow(a1, sv1, 1, 10, 1, daysFromNow(3)), baseRow(a1, sv1, 2, 20, 1, daysFromNow(10)));

		// The start of row 10's drop-off day is at most 72 hours away, so now is already past that
		// day less 100 hours. Row 20's day is at least 216 hours away.
		assertEquals(Set.of(10), affected(new HoursGreaterThan(false, 100), booking));
		// 1000 hours in milliseconds no longer fits in an int
		Booking distant = booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, null,
				baseRow(a1, sv1, 1, 10, 1, daysFromNow(30)), baseRow(a1, sv1, 2, 20, 1, daysFromNow(50)));
		// 1000 hours is 3,600,000,000 ms, beyond an int's 2,147,483,647. The day 30 days ahead is
		// at most 720 hours away, under 1000, and the day 50 days ahead is at least 1176 hours
		// away.
		assertEquals(Set.of(10), affected(new HoursGreaterThan(false, 1000), distant));
	}

	@Test
	public void quantityChangeAndManualPriceConditionsCompareEachRowsAmounts() {
		BaseBookingRow changed = baseRow(partial, sv1, 1, 10, 20, daysFromNow(3));
		BaseBookingRow kept = baseRow(partial, sv1, 2, 20, 10, daysFromNow(3));
		// Both rows had 10 at stop time. Row 10 now has 20 and row 20 still 10, so only row 10
		// exceeds the allowed variance 10.
		changed.setQuantityWhenStopTimePassed(10);
		kept.setQuantityWhenStopTimePassed(10);
		// Base amounts 150 and 50 lie on either side of the limit 100.
		changed.setManualPrice(new ManualPrice(null, new BigDecimal("150")));
		kept.setManualPrice(new ManualPrice(null, new BigDecimal("50")));
		Booking booking = booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, null, changed, kept);

		assertEquals(Set.of(10), affected(new QuantityChangeGreaterThanAllowedVariance(false, 10), booking));
		assertEquals(Set.of(10), affected(new ManualPriceBaseAmountGreaterThan(false, new BigDecimal("100")), booking));

		// an address-file quantity with no stop-time quantity yet has nothing to vary from
		Booking fromFile = booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, null, baseRow(baseArticle("F1",
				PriceCategory.NOTAPPLICABLE, false, QuantityDetermination.FROMADRESSFILE, false), sv1, 1, 10, 20, daysFromNow(3)));
		// The condition returns false for this row instead of failing on the missing stop-time
		// quantity.
		assertFalse(new QuantityChangeGreaterThanAllowedVariance(false, 10).isSatisfiedBy(fromFile, rows(fromFile), EXTERNAL));
	}

	@Test
	public void thicknessEqualsPicksTheServiceIndexWhoseRowHasThatThickness() {
		AllowedValue thin = new AllowedValue("THIN", descriptions("thin"), false);
		DynamicProperty thickness = DynamicProperty.create("Z1_THICKNESS", true, "mm", descriptions("thickness"),
				Collections.singleton(thin));
		BaseBookingRow thinRow = baseRow(a1, sv1, 1, 10, 1, daysFromNow(3));
		// Only row 10 carries the chosen THIN value.
		thinRow.setChosenDynamicProperties(Collections.singleton(new ChosenDynamicProperty(thickness, thin)));
		Booking booking = booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, null, thinRow,
				baseRow(a1, sv1, 2, 20, 1, daysFromNow(3)));

		assertEquals(Set.of(10), affected(new ThicknessEquals(false, "THIN"), booking));
		// No row has THICK, so the condition does not hold at all.
		assertFalse(new ThicknessEquals(false, "THICK").isSatisfiedBy(booking, rows(booking), EXTERNAL));
	}

	@Test
	public void bookingConditionsDependOnTheBookingsTypeStateAndNumberOfDropOffs() {
		Booking part = booking(BookingType.PART, BookingStatus.PRELIMINARY, null,
				baseRow(partial, sv1, 1, 10, 1, daysFromNow(3)), baseRow(partial, sv1, 2, 20, 1, daysFromNow(4)));
		Booking ordinary = booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, null,
				baseRow(a1, sv1, 1, 10, 1, daysFromNow(3)), baseRow(a1, sv1, 2, 20, 1, daysFromNow(4)));
		// Only the part booking gets the CHANGE state.
		part.setBookingState(BookingState.CHANGE);

		// Booking conditions mark every row of the part booking and no row of the ordinary one.
		assertEquals(Set.of(10, 20), affected(new BookingTypeIsPartialDropOff(false, BookingType.PART), part));
		assertEquals(Set.of(), affected(new BookingTypeIsPartialDropOff(false, BookingType.PART), ordinary));
		// The part booking has drop-offs on two different days, so more than 1 holds and more than
		// 2 does not.
		assertEquals(Set.of(10, 20), affected(new NoOfDropOffsGreaterThan(false, 1), part));
		assertFalse(new NoOfDropOffsGreaterThan(false, 2).isSatisfiedBy(part, rows(part), EXTERNAL));
		// The ordinary booking also has two drop-off days, yet the condition fails for it even
		// against 0.
		assertFalse(new NoOfDropOffsGreaterThan(false, 0).isSatisfiedBy(ordinary, rows(ordinary), EXTERNAL));
		assertTrue(new BookingHasState(false, BookingState.CHANGE).isSatisfiedBy(part, rows(part), EXTERNAL));
		assertFalse(new BookingHasState(false, BookingState.CREATE).isSatisfiedBy(part, rows(part), EXTERNAL));
	}

	/**
	 * The timeout turns a day count that never ends into a failure.
	 */
	@Test(timeout = 5000)
	public void totalDaysForPartialDropOffCountsWorkingDaysLessClosedDays() {
		// Starts a week ahead and steps to the next Monday.
		Calendar monday = Calendar.getInstance();
		monday.add(Calendar.DAY_OF_MONTH, 7);
		while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			monday.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The dates are a Monday, its Tuesday, and the Monday seven days later.
		Date first = monday.getTime();
		monday.add(Calendar.DAY_OF_MONTH, 1);
		Date tuesday = monday.getTime();
		monday.add(Calendar.DAY_OF_MONTH, 6);
		Date nextMonday = monday.getTime();
		Booking part = booking(BookingType.PART, BookingStatus.PRELIMINARY, null,
				baseRow(partial, sv1, 1, 10, 1, first), baseRow(partial, sv1, 2, 20, 1, nextMonday));

		// seven calendar days, two of them a weekend
		assertTrue(new TotalDaysForPartialDropOffGreaterThan(false, 4).isSatisfiedBy(part, rows(part), EXTERNAL));
		// Seven days less two weekend days is 5 working days: more than 4 but not more than 5.
		assertFalse(new TotalDaysForPartialDropOffGreaterThan(false, 5).isSatisfiedBy(part, rows(part), EXTERNAL));
		// Closing that Tuesday lowers the count to 4, so more than 4 no longer holds.
		ValidationRuntimeProperties closedTuesday = new ValidationRuntimeProperties(false, false, false, false,
				Collections.singletonMap(1L, Collections.singleton(tuesday)));
		assertFalse(new TotalDaysForPartialDropOffGreaterThan(false, 4).isSatisfiedBy(part, rows(part), closedTuesday));

		Booking undated = booking(BookingType.PART, BookingStatus.PRELIMINARY, null,
				baseRow(partial, sv1, 1, 10, 1, null), baseRow(partial, sv1, 2, 20, 1, null));
		// Rows without drop-off dates give no days, so even more than 0 fails.
		assertFalse(new TotalDaysForPartialDropOffGreaterThan(false, 0).isSatisfiedBy(undated, rows(undated), EXTERNAL));

		// The default zone is switched to one with a summer-time change in the chosen dates. The
		// finally block restores it, so later tests run with the previous default.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Stockholm"));
		try {
			// Friday to Monday over the change to summer time: three days, two of them a weekend
			Booking overSpring = booking(BookingType.PART, BookingStatus.PRELIMINARY, null,
					baseRow(partial, sv1, 1, 10, 1, new GregorianCalendar(2027, Calendar.MARCH, 26).getTime()),
					baseRow(partial, sv1, 2, 20, 1, new GregorianCalendar(2027, Calendar.MARCH, 29).getTime()));
			// Three calendar days less the weekend leave one working day, which is more than 0.
			assertTrue(new TotalDaysForPartialDropOffGreaterThan(false, 0).isSatisfiedBy(overSpring, rows(overSpring), EXTERNAL));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Adds a month, then sets the day. Days 10 and 20 exist in every month, so the date never
	 * rolls over.
	 */
	private static Date dayOfNextMonth(int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		return calendar.getTime();
	}

	/**
	 * Evaluates the condition, then collects the row numbers it recorded as affected.
	 */
	private static Set<Integer> affected(RuleComponent condition, Booking booking) {
		boolean satisfied = condition.isSatisfiedBy(booking, rows(booking), EXTERNAL);
		Set<Integer> rowNumbers = new HashSet<Integer>();
		for (BookingRow row : condition.getFlatListOfAffectedBookingRows()) {
			rowNumbers.add(row.getRowNo());
		}
		// A condition must hold exactly when it has recorded at least one affected row.
		assertEquals(satisfied, !rowNumbers.isEmpty());
		return rowNumbers;
	}
}
