/*
 * Rule action that gives each affected booking row a stop date set a number of hours before the
 * start of its drop-off day, and gives the booking the earliest of those dates. For PART bookings
 * it first widens the affected rows with every partial drop-off row. It returns one Change per row
 * plus one for the booking, all in an AppliedRuleResult.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.commons.Change;
import se.brarafen.bookshipment.commons.ChangeCode;
import se.brarafen.bookshipment.commons.Parameter;
import se.brarafen.bookshipment.commons.ParameterStatus;
import se.brarafen.bookshipment.model.BaseBookingRow;
import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;
import se.brarafen.bookshipment.model.BookingType;
import se.brarafen.bookshipment.model.SupplementaryBookingRow;

@Entity
@DiscriminatorValue("SetStopTime")
public class SetStopTimeRuleAction extends RuleAction implements Serializable {

	private static final long serialVersionUID = 8937895258904379848L;

	private static final Logger log = Logger.getLogger(ApplyRuleRuleAction.class);

	protected SetStopTimeRuleAction() {
	}

	public SetStopTimeRuleAction(Integer hoursBeforeDropOffDate) {
		// The hours are kept as text in the inherited argument; null stays null.
		super((hoursBeforeDropOffDate != null) ? hoursBeforeDropOffDate.toString() : null);
	}

	@Override
	public AppliedRuleResult execute(String ruleNameForLogging, Booking booking, Set<BookingRow> flatListOfAffectedRows, ValidationRuntimeProperties validationRuntimeProperties) {
		// Returning here, before part drop-off rows are added, means a PART booking with no
		// affected rows gets no stop time at all.
		if (flatListOfAffectedRows.size() == 0) {
			return new AppliedRuleResult();
		}
		// Runs before the loop because it adds to the set being iterated, and the standard sets'
		// iterators fail fast with ConcurrentModificationException; it also changes the caller's
		// set.
		addPartDropOffRows(booking, flatListOfAffectedRows);
		AppliedRuleResult result = new AppliedRuleResult();
		Date earliestStopTime = null;
		// A null argument reaches calculateStopTime and throws NullPointerException there, unless
		// every row is skipped.
		Integer hoursBeforeDropOffTime = this.getArgumentAsInteger();
		for (BookingRow row : flatListOfAffectedRows) {
			// Supplementary rows keep their stop date and do not count toward the earliest one.
			if (row instanceof SupplementaryBookingRow) {
				continue;
			}
			Date stopTime = calculateStopTime(row.getDropOffInfo().getDropOffDate(), hoursBeforeDropOffTime);
			row.setStopDate(stopTime);
			result.addChange(createChange(ruleNameForLogging, booking.getBookingNo(), stopTime, row));
			// Setting the booking inside the loop means it holds the earliest date seen so far,
			// and the last row leaves the overall minimum.
			if (earliestStopTime == null || stopTime.before(earliestStopTime)) {
				earliestStopTime = stopTime;
			}
			booking.setStopTime(earliestStopTime);
		}
		// Null only when every row was supplementary, and then no booking-level Change is made.
		if (earliestStopTime != null) {
			result.addChange(createChange(ruleNameForLogging, booking.getBookingNo(), earliestStopTime));
		}
		return result;
	}

	private void addPartDropOffRows(Booking booking, Set<BookingRow> flatListOfAffectedRows) {
		if (!booking.getBookingType().equals(BookingType.PART)) {
			return;
		}
		Set<BaseBookingRow> bookingRows = booking.getBookingRows();
		Iterator<BaseBookingRow> rowIterator = bookingRows.iterator();
		while (rowIterator.hasNext()) {
			BookingRow row = rowIterator.next();
			if (row.getArticle().isPartialDropOffArticle()) {
				flatListOfAffectedRows.add(row);
			}
		}
	}

	/**
	 * Midnight of the drop-off day in the default time zone, then moved back: drop-off at 14:30 on
	 * the 10th with 6 hours gives 18:00 on the 9th, and with 30 hours gives 18:00 on the 8th.
	 */
	private Date calculateStopTime(Date dropOffDate, Integer hoursBeforeDropOffTime) {
		GregorianCalendar stopTime = new GregorianCalendar();
		stopTime.setTime(dropOffDate);
		stopTime.set(GregorianCalendar.HOUR_OF_DAY, 0);
		stopTime.set(GregorianCalendar.MINUTE, 0);
		stopTime.set(GregorianCalendar.SECOND, 0);
		stopTime.set(GregorianCalendar.MILLISECOND, 0);
		stopTime.add(GregorianCalendar.HOUR_OF_DAY, -hoursBeforeDropOffTime.intValue());
		return stopTime.getTime();
	}

	private Change createChange(String ruleNameForLogging, String bookingNumber, Date stopTime, BookingRow row) {
		List<Parameter> params = Parameter.createForServiceIndexAndRowNo(bookingNumber, row.getServiceIndex(), row.getRowNo());
		params.add(new Parameter("stopTime", stopTime.toString(), ParameterStatus.ADDED));
		// Inserted at index 0 so RuleName comes before the parameters from
		// createForServiceIndexAndRowNo.
		params.add(0, new Parameter("RuleName", ruleNameForLogging, ParameterStatus.INFO));
		String changeMsg = "The SAP rule " + ruleNameForLogging + " set the stop time to " + stopTime + " on booking " + bookingNumber + " on row with ServiceIndex: "
				+ row.getServiceIndex() + " and" + " RowNumber: " + row.getRowNo();
		Change change = new Change(params, ChangeCode.STOP_TIME_SET, changeMsg);
		log.debug(changeMsg);
		return change;
	}

	/**
	 * Booking-level change: unlike the row version it names no service index or row and writes no
	 * log line.
	 */
	private Change createChange(String ruleNameForLogging, String bookingNumber, Date stopTime) {
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(new Parameter("BookningNo", bookingNumber, ParameterStatus.INFO));
		params.add(new Parameter("RuleName", ruleNameForLogging, ParameterStatus.INFO));
		params.add(new Parameter("stopTime", stopTime.toString(), ParameterStatus.ADDED));
		return new Change(params, ChangeCode.STOP_TIME_SET, "The SAP rule " + ruleNameForLogging + " set the stop time to " + stopTime + " on booking " + bookingNumber);
	}

	@Override
	public boolean blindlyEquals(Object obj) {
		// Rejects every other action type; with the two-way check in equals, a
		// SetStopTimeRuleAction never equals another subclass, and equal instances must also share
		// owner and hours.
		if (!(obj instanceof SetStopTimeRuleAction)) {
			return false;
		}
		SetStopTimeRuleAction setStopTimeRuleAction = (SetStopTimeRuleAction) obj;
		return super.blindlyEquals(setStopTimeRuleAction) && Objects.equals(setStopTimeRuleAction.getArgument(), this.getArgument());
	}
}
