/*
 * Tests the rule actions on a booking of two A1 base rows: row 10 with quantity 20, three days
 * ahead, and row 20 with quantity 10, five days ahead. Each action is executed with a rule name,
 * the booking, the affected rows and runtime properties. Tests check both the changes or faults it
 * reports and the state it leaves on rows and booking. Stop-time setting and deleting, quantity at
 * stop time, adding supplementary rows, nested rules and errors are covered.
 */
package se.brarafen.bookshipment.model.rulehandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static se.brarafen.bookshipment.model.Fixtures.baseArticle;
import static se.brarafen.bookshipment.model.Fixtures.baseRow;
import static se.brarafen.bookshipment.model.Fixtures.booking;
import static se.brarafen.bookshipment.model.Fixtures.daysFromNow;
import static se.brarafen.bookshipment.model.Fixtures.service;
import static se.brarafen.bookshipment.model.Fixtures.suppArticle;
import static se.brarafen.bookshipment.model.Fixtures.suppRow;
import static se.brarafen.bookshipment.model.rulehandling.RuleTest.EXTERNAL;
import static se.brarafen.bookshipment.model.rulehandling.RuleTest.INTERNAL;
import static se.brarafen.bookshipment.model.rulehandling.RuleTest.rows;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import se.brarafen.bookshipment.commons.Change;
import se.brarafen.bookshipment.commons.ChangeCode;
import se.brarafen.bookshipment.commons.FaultCode;
import se.brarafen.bookshipment.model.Article;
import se.brarafen.bookshipment.model.BaseArticle;
import se.brarafen.bookshipment.model.BaseBookingRow;
import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;
import se.brarafen.bookshipment.model.BookingStatus;
import se.brarafen.bookshipment.model.BookingType;
import se.brarafen.bookshipment.model.PriceCategory;
import se.brarafen.bookshipment.model.QuantityDetermination;
import se.brarafen.bookshipment.model.Service;
import se.brarafen.bookshipment.model.SupplementaryArticle;
import se.brarafen.bookshipment.model.SupplementaryBookingRow;

public class ActionsTest {

	/**
	 * New fields for each test keep the row changes made by one test from reaching another.
	 */
	private final BaseArticle a1 = baseArticle("A1");
	private final BaseArticle partial = baseArticle("P1", PriceCategory.NOTAPPLICABLE, true, QuantityDetermination.FROMUSER, false);
	private final SupplementaryArticle s1 = suppArticle("S1");
	private final Service sv1 = service("SV1", a1, partial, s1);
	private final BaseBookingRow first = baseRow(a1, sv1, 1, 10, 20, daysFromNow(3));
	private final BaseBookingRow second = baseRow(a1, sv1, 2, 20, 10, daysFromNow(5));
	private final Booking booking = booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, null, first, second);

	@Test
	public void stopTimeIsSetTheGivenHoursBeforeTheDropOffDayAndTheBookingGetsTheEarliest() {
		// Each row's stop date is set 24 hours before the start of its drop-off day.
		List<Change> changes = new SetStopTimeRuleAction(24).execute("R", booking, rows(booking), EXTERNAL)
				.getCompositeChange().getChanges();

		// Two rows get stop dates and the booking gets a stop time, and three changes are
		// reported.
		assertEquals(3, changes.size());
		assertEquals(hoursBeforeDay(first.getDropOffInfo().getDropOffDate(), 24), first.getStopDate());
		assertEquals(hoursBeforeDay(second.getDropOffInfo().getDropOffDate(), 24), second.getStopDate());
		// Row 10's drop-off is three days ahead against five, so its stop date is the earliest and
		// becomes the booking's stop time.
		assertEquals(first.getStopDate(), booking.getStopTime());

		BaseBookingRow partialRow = baseRow(partial, sv1, 3, 30, 1, daysFromNow(8));
		Booking part = booking(BookingType.PART, BookingStatus.PRELIMINARY, null, first, partialRow);
		// In a PART booking the partial row also gets its stop date, though only the first row was
		// passed as affected. With 0 hours the stop date is midnight at the start of its drop-off
		// day.
		new SetStopTimeRuleAction(0).execute("R", part, new HashSet<BookingRow>(Collections.singleton(first)), EXTERNAL);
		assertEquals(hoursBeforeDay(partialRow.getDropOffInfo().getDropOffDate(), 0), partialRow.getStopDate());
	}

	@Test
	public void deleteStopTimeClearsTheRowsAndTheBookings() {
		first.setStopDate(daysFromNow(1));
		booking.setStopTime(daysFromNow(1));

		AppliedRuleResult result = new DeleteStopTime().execute("R", booking, rows(booking), EXTERNAL);

		// Deleting clears the stop date of row 10 and the stop time of the booking, and reports
		// STOP_TIME_DELETED.
		assertEquals(ChangeCode.STOP_TIME_DELETED, result.getCompositeChange().getChanges().get(0).getCode());
		assertNull(first.getStopDate());
		assertNull(booking.getStopTime());
	}

	@Test
	public void quantityWhenStopTimePassedIsSetAndReported() {
		// In PRE_CREATION the quantity recorded at stop time is 0, not the row's 20, and the
		// change's third parameter carries that 0.
		booking.setBookingStatus(BookingStatus.PRE_CREATION);
		Change change = new SetQuantityWhenStopTimePassedRuleAction().execute("R", booking, rows(booking), EXTERNAL)
				.getCompositeChange().getChanges().get(0);
		assertEquals(Integer.valueOf(0), first.getQuantityWhenStopTimePassed());
		assertEquals("0", change.getParameters().get(2).getValue());

		// In PRELIMINARY the row's own quantity 20 is recorded. Reset then puts both rows back to
		// 0.
		booking.setBookingStatus(BookingStatus.PRELIMINARY);
		new SetQuantityWhenStopTimePassedRuleAction().execute("R", booking, rows(booking), EXTERNAL);
		assertEquals(Integer.valueOf(20), first.getQuantityWhenStopTimePassed());

		new ResetQuantityWhenStopTimePassedRuleAction().execute("R", booking, rows(booking), EXTERNAL);
		assertEquals(Integer.valueOf(0), first.getQuantityWhenStopTimePassed());
		assertEquals(Integer.valueOf(0), second.getQuantityWhenStopTimePassed());
	}

	@Test
	public void addArticleActionsAddASystemRowForExternalUsers() {
		Set<ArticlePair> pairs = Collections.singleton(new ArticlePair(a1, s1));
		Set<BookingRow> firstOnly = new HashSet<BookingRow>(Collections.singleton(first));
		// Under the INTERNAL properties the action adds nothing and reports an empty result.
		assertTrue(new AddArticleRuleAction(pairs).execute("R", booking, firstOnly, INTERNAL).isEmpty());

		Change change = new AddArticleRuleAction(pairs).execute("R", booking, firstOnly, EXTERNAL).getCompositeChange()
				.getChanges().get(0);
		assertEquals(ChangeCode.BOOKING_ROW_ADDED, change.getCode());
		// The added S1 row gets number 30, after the existing 10 and 20. It takes the base row's
		// quantity 20 and is flagged as added by the system.
		SupplementaryBookingRow added = first.getSupplementaryBookingRows().iterator().next();
		assertEquals(Integer.valueOf(30), added.getRowNo());
		assertEquals(Integer.valueOf(20), added.getQuantity());
		assertTrue(added.isAddedBySystem());

		// 10 booked against 5 at stop time is 5 more, 1 of them allowed by 20 %
		second.setQuantityWhenStopTimePassed(5);
		second.setQuantity(10);
		AddArticleForAllowedVarianceRuleAction variance = new AddArticleForAllowedVarianceRuleAction(pairs, 20);
		Set<BookingRow> secondOnly = new HashSet<BookingRow>(Collections.singleton(second));
		variance.execute("R", booking, secondOnly, EXTERNAL);
		// The 5 added quantity less the 1 allowed leaves 4 on the new supplementary row.
		assertEquals(Integer.valueOf(4), second.getSupplementaryBookingRows().iterator().next().getQuantity());
		// Running again adds nothing, as the row for the pair is already there.
		assertTrue(variance.execute("R", booking, secondOnly, EXTERNAL).isEmpty());

		// a base row among the affected rows with its own supplementary row gets one row added
		BaseBookingRow withSupp = baseRow(a1, sv1, 1, 10, 5, daysFromNow(3), suppRow(suppArticle("S2"), sv1, 20, 5));
		Booking withSuppBooking = booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, null, withSupp);
		new AddArticleRuleAction(pairs).execute("R", withSuppBooking, rows(withSuppBooking), EXTERNAL);
		// The existing S2 row is kept and an S1 row is added beside it.
		assertEquals(2, withSupp.getSupplementaryBookingRows().size());
	}

	@Test
	public void applyRuleAndErrorActionsReportFaults() {
		// The inner rule's condition, quantity above 15, holds only for row 10 with 20.
		Rule inner = new Rule("Inner", new QuantityGreaterThan(false, 15L), new ErrorRuleAction(),
				new HashSet<Article>(Arrays.asList(a1)));
		AppliedRuleResult result = new ApplyRuleRuleAction(inner).execute("Outer", booking, rows(booking), EXTERNAL);
		assertEquals(1, result.getCompositeFault().getFaults().size());
		// The fault names the inner rule, not the outer one passed to execute.
		assertEquals("Inner", result.getCompositeFault().getFaults().get(0).getParameters("RuleName").get(0).getValue());

		// Only the rule name differs between these two calls, yet it picks the fault code:
		// ManualPriceBaseAmount1 gives MANUAL_PRICE_BASE_AMOUNT_TOO_HIGH and
		// ManualPriceBaseAmount2 gives SAP_RULE_ERROR.
		assertEquals(FaultCode.MANUAL_PRICE_BASE_AMOUNT_TOO_HIGH, new ErrorRuleAction()
				.execute("ManualPriceBaseAmount1", booking, rows(booking), EXTERNAL).getCompositeFault().getFaults().get(0).getCode());
		assertEquals(FaultCode.SAP_RULE_ERROR, new ErrorRuleAction()
				.execute("ManualPriceBaseAmount2", booking, rows(booking), EXTERNAL).getCompositeFault().getFaults().get(0).getCode());
	}

	/**
	 * Truncates the date to midnight in the default time zone, then goes back the given hours. A
	 * drop-off at 14:30 on the 10th with 24 gives 00:00 on the 9th.
	 */
	private static Date hoursBeforeDay(Date date, int hours) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.HOUR_OF_DAY, -hours);
		return calendar.getTime();
	}
}
