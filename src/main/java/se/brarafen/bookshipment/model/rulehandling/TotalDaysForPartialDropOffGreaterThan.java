/*
 * Decides whether a partial drop-off booking spreads its drop-offs over more working days than the
 * configured argument. isSatisfiedBy finds the earliest and latest drop-off dates among the
 * applicable base rows. getDayInterval counts the calendar days between them and subtracts the
 * weekend and closed days that findNoOfNonWorkingDaysWithinInterval finds through isDropOffOpen.
 * Closed days come from the inherited validationRuntimeProperties, keyed by drop-off point id.
 * When the rule holds, every applicable row is marked as affected.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.model.BaseArticle;
import se.brarafen.bookshipment.model.BaseBookingRow;
import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;
import se.brarafen.bookshipment.model.BookingType;
import se.brarafen.bookshipment.model.DropOffInfo;

@Entity
@DiscriminatorValue(value = "TotalDaysForPartialDropOffGreaterThan")
public class TotalDaysForPartialDropOffGreaterThan extends RuleComponent implements Serializable {
	private static final long serialVersionUID = 5219642322563473942L;
	private static final Logger log = Logger.getLogger(TotalDaysForPartialDropOffGreaterThan.class);

	protected TotalDaysForPartialDropOffGreaterThan() {
		super();
	}
	public TotalDaysForPartialDropOffGreaterThan(Boolean applicableForExternalUsersOnly, Integer numberOfDaysToCompareWith) {
		super(applicableForExternalUsersOnly, numberOfDaysToCompareWith);
	}

	@Override
	public boolean isSatisfiedBy(Booking booking, Set<BookingRow> applicableRows) {
		// Ordinary bookings and empty row sets can never satisfy the rule, so they are rejected
		// before any date work.
		if (booking.getBookingType() == BookingType.ORDINARY || applicableRows.size() == 0) {
			log("FALSE", booking.getBookingNo());
			return false;
		}
		// sentinel rows, replaced by any real row with a drop-off date
		BookingRow rowWithSmallestDropOffDate = createBogusRow(getGreatDate());
		// The far-late date starts the running minimum and the far-early date starts the running
		// maximum, so the first real dated row replaces both.
		BookingRow rowWithGreatestDropOffDate = createBogusRow(getSmallDate());
		for (BookingRow row : applicableRows) {
			// Only base rows with a drop-off date take part; rows without one cannot move the
			// interval's ends.
			if (row.isBaseRow() && row.getDropOffInfo() != null && row.getDropOffInfo().getDropOffDate() != null ) {
				Date rowDate = row.getDropOffInfo().getDropOffDate();
				Date currentGreatest = rowWithGreatestDropOffDate.getDropOffInfo().getDropOffDate();
				Date currentSmallest = rowWithSmallestDropOffDate.getDropOffInfo().getDropOffDate();
				if (rowDate.before(currentSmallest)) {
					rowWithSmallestDropOffDate = row;
				}
				if (rowDate.after(currentGreatest)) {
					rowWithGreatestDropOffDate = row;
				}
			}
		}
		// Worked example: drop-offs on a Friday and the following Monday give 3 calendar days,
		// minus Saturday and Sunday, so 1 working day. A single dated row gives 0.
		long totalDays = getDayInterval(rowWithSmallestDropOffDate.getDropOffInfo().getDropOffDate(), rowWithGreatestDropOffDate.getDropOffInfo().getDropOffDate(), booking);
		// The comparison is strict, so an interval exactly equal to the argument leaves the rule
		// false.
		if (totalDays > getArgumentAsLong()) {
			// All applicable rows are marked as affected, not only the two rows at the interval's
			// ends.
			flatListOfAffectedBookingRows = applicableRows;
			log("TRUE", booking.getBookingNo());
			return true;
		}
		log("FALSE", booking.getBookingNo());
		return false;
	}

	/**
	 * Both dates are cut down to year, month and day before subtracting, so times of day cannot
	 * add or remove a day. Monday the 3rd to Thursday the 6th gives 3 days before non-working days
	 * are taken off.
	 */
	private long getDayInterval(Date smallestDate, Date greatestDate, Booking booking) {
		GregorianCalendar tmp = new GregorianCalendar();
		tmp.setTime(smallestDate);
		GregorianCalendar smallest = new GregorianCalendar();
		smallest.clear();
		smallest.set(tmp.get(Calendar.YEAR), tmp.get(Calendar.MONTH), tmp.get(Calendar.DAY_OF_MONTH));
		tmp.setTime(greatestDate);
		GregorianCalendar greatest = new GregorianCalendar();
		greatest.clear();
		greatest.set(tmp.get(Calendar.YEAR), tmp.get(Calendar.MONTH), tmp.get(Calendar.DAY_OF_MONTH));
		// Rounded, as a day across a change to or from summer time is an hour short or long.
		long totalDays = Math.round((greatest.getTimeInMillis() - smallest.getTimeInMillis()) / (1000d * 60 * 60 * 24));
		long noOfNonWorkingDays = findNoOfNonWorkingDaysWithinInterval(smallestDate, greatestDate, booking);
		return totalDays - noOfNonWorkingDays;
	}
	
	/**
	 * Walks day by day from the start date up to, but not including, the end date. A day counts as
	 * non-working when it is a Saturday or Sunday, or when isDropOffOpen reports the drop-off
	 * point as closed.
	 */
	private long findNoOfNonWorkingDaysWithinInterval(Date smallestDate, Date greatestDate, Booking booking) {
		long daysInBetween = 0;
		Calendar smallestDateCalendar = getCalendarFromDateNoTime(smallestDate);
		Calendar greatestDateCalendar = getCalendarFromDateNoTime(greatestDate);
		// Both calendars are time-stripped, so the walk stops on arriving at the end date's day, and
		// does not start when no dated row replaced the sentinels and the start lies after the end.
		// The end day itself is never checked, which matches the end-exclusive day count in
		// getDayInterval.
		while (smallestDateCalendar.compareTo(greatestDateCalendar) < 0) {
			int dayOfWeek = smallestDateCalendar.get(Calendar.DAY_OF_WEEK);
			if ((dayOfWeek != Calendar.SATURDAY && dayOfWeek != Calendar.SUNDAY)
				&& isDropOffOpen(smallestDateCalendar, booking)) {
				// counts as a working day
			} else {
				daysInBetween++;
			}
			smallestDateCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return daysInBetween;
	}

	/**
	 * Builds a row that carries only a drop-off date, so it can stand in the min/max search until
	 * a real row replaces it.
	 */
	private BookingRow createBogusRow(Date date) {
		DropOffInfo dropOffInfo = new DropOffInfo(null, null, date, null);
		return BaseBookingRow.createBaseBookingRow(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, dropOffInfo, null, null, null);
	}

	/**
	 * Clearing first makes the date start at midnight with no leftover milliseconds from the
	 * current time.
	 */
	private Date getSmallDate() {
		GregorianCalendar gc = new GregorianCalendar();
		gc.clear();
		gc.set(1973, Calendar.FEBRUARY, 21);
		return gc.getTime();
	}

	private Date getGreatDate() {
		GregorianCalendar gc = new GregorianCalendar();
		gc.clear();
		gc.set(2099, Calendar.FEBRUARY, 21);
		return gc.getTime();
	}

	/**
	 * Reports false when the date matches a closed date for the relevant drop-off point, and true
	 * otherwise. A null or empty map means every day is open. validationRuntimeProperties must be
	 * set before this is reached.
	 */
	private boolean isDropOffOpen(Calendar dateToCheck, Booking booking) {
		Map<Long, Set<Date>> closedDatesForDropOffPoint = validationRuntimeProperties.getClosedDatesForDropOffPoint();
		if (closedDatesForDropOffPoint == null || closedDatesForDropOffPoint.size() == 0) {
			// no closed dates known, so drop-offs are OK
			return true;
		}
		// An ordinary booking uses the booking's own drop-off point; any other booking checks
		// every partial drop-off row of the whole booking.
		if (booking.getBookingType() == BookingType.ORDINARY) {
			Long dropOffPointId = booking.getDropOffInfo().getDropOffPointId();
			Set<Date> dates = closedDatesForDropOffPoint.get(dropOffPointId);
			if (dates != null) {
				// Search for closed Dates in closed Dates set
				for(Date date:dates) {
					Calendar closedDate = getCalendarFromDateNoTime(date);
					// Closed dates are stripped of time in the same way as dateToCheck, so stored
					// times of day do not block a match.
					if (dateToCheck.compareTo(closedDate) == 0) {
						return false;
					}
				}
			}
		} else {
			// use the drop-off point of each partial drop-off row
			for (BaseBookingRow baseBookingRow : booking.getBookingRows()) {
				// All booking rows are scanned here, not just the applicable ones, and a closure
				// at any partial drop-off point makes the day non-working.
				BaseArticle article = baseBookingRow.getArticle();
				if (article.isPartialDropOffArticle()) {
					Long dropOffPointId = baseBookingRow.getDropOffInfo().getDropOffPointId();
					Set<Date> dates = closedDatesForDropOffPoint.get(dropOffPointId);
					if (dates != null) {
						// Search for closed Dates in closed Dates set
						for(Date date:dates) {
							Calendar closedDate = getCalendarFromDateNoTime(date);
							if (dateToCheck.compareTo(closedDate) == 0) {
								return false;
							}
						}
					}
				}
			}
		}
		// the drop-off point is not closed on this date
		return true;
	}

	/**
	 * Returns a calendar at midnight of the given date in the default time zone, so dates can be
	 * compared by day with compareTo.
	 */
	private Calendar getCalendarFromDateNoTime(Date date) {
		Calendar calendar = new GregorianCalendar();
		calendar.clear();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	private void log(String result, String bookingNumber) {
		String msg = "TotalDaysForPartialDropOffGreaterThan was evaluated to " + result + " as part of of a SAP Rule execution"
					+ " on Booking with bookingNo: " + bookingNumber;
		log.debug(msg);
	}
}
