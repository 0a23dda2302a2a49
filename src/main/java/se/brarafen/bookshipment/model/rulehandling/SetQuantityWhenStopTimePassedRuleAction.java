/*
 * Rule action that records, on each affected booking row, how many units count once the stop time
 * has passed. A booking still in PRE_CREATION gets 0; otherwise each row gets its current
 * quantity. Every updated row yields a Change, and all of them are returned together in one
 * AppliedRuleResult. Rows that are not BaseBookingRow instances are passed over.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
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
import se.brarafen.bookshipment.model.BookingStatus;
import se.brarafen.bookshipment.model.BookingType;

@Entity
@DiscriminatorValue("SetQuantityStopTimePassed")
public class SetQuantityWhenStopTimePassedRuleAction extends RuleAction implements Serializable {

	private static final long serialVersionUID = 8937895258904379848L;

	private static final Logger log = Logger.getLogger(ApplyRuleRuleAction.class);

	public SetQuantityWhenStopTimePassedRuleAction() {
	}

	public SetQuantityWhenStopTimePassedRuleAction(Integer hoursBeforeDropOffDate) {
	}

	@Override
	public AppliedRuleResult execute(String ruleNameForLogging, Booking booking, Set<BookingRow> flatListOfAffectedRows, ValidationRuntimeProperties validationRuntimeProperties) {
		AppliedRuleResult result = new AppliedRuleResult();
		for (BookingRow br : flatListOfAffectedRows) {
			// Rows of other types get neither a value nor a Change.
			if (!(br instanceof BaseBookingRow)) {
				continue;
			}

			// The status belongs to the booking, so every row in one call takes the same branch.
			if (booking.getBookingStatus() == BookingStatus.PRE_CREATION) {
				br.setQuantityWhenStopTimePassed(0);
			} else {
				br.setQuantityWhenStopTimePassed(br.getQuantity());
			}
			// Passing an Integer selects the quantity overload of createChange, not the stop-time
			// one.
			result.addChange(createChange(ruleNameForLogging, booking.getBookingNo(), br.getQuantityWhenStopTimePassed(), br));
		}
		return result;
	}

	/**
	 * For PART bookings, adds every booking row whose article is a partial drop-off article to the
	 * caller's set; the set ignores duplicates.
	 */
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
	 * Parameters start from service index and row number, RuleName is inserted at index 0 so it
	 * comes first, and the message is also logged at debug level.
	 */
	private Change createChange(String ruleNameForLogging, String bookingNumber, Date stopTime, BookingRow row) {
		List<Parameter> params = Parameter.createForServiceIndexAndRowNo(bookingNumber, row.getServiceIndex(), row.getRowNo());
		params.add(new Parameter("stopTime", stopTime.toString(), ParameterStatus.ADDED));
		params.add(0, new Parameter("RuleName", ruleNameForLogging, ParameterStatus.INFO));
		String changeMsg = "The SAP rule " + ruleNameForLogging + " set the stop time to " + stopTime + " on booking " + bookingNumber + " on row with ServiceIndex: "
				+ row.getServiceIndex() + " and" + " RowNumber: " + row.getRowNo();
		Change change = new Change(params, ChangeCode.STOP_TIME_SET, changeMsg);
		log.debug(changeMsg);
		return change;
	}

	/**
	 * Builds a Change with three informational parameters; a null changedTo throws
	 * NullPointerException on toString.
	 */
	private Change createChange(String ruleNameForLogging, String bookingNumber, Integer changedTo, BookingRow row) {
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(new Parameter("BookningNo", bookingNumber, ParameterStatus.INFO));
		params.add(new Parameter("RuleName", ruleNameForLogging, ParameterStatus.INFO));
		params.add(new Parameter("quantityWhenStopTimePassed", changedTo.toString(), ParameterStatus.INFO));
		return new Change(params, ChangeCode.QUANTITY_WHEN_STOP_TIME_PASSED_CHANGED, "The SAP rule " + ruleNameForLogging + " set the stop time quantity on row " + row.getRowNo() + " to "
				+ changedTo + " on booking " + bookingNumber);
	}

	@Override
	public boolean blindlyEquals(Object obj) {
		return super.blindlyEquals(obj);
	}
}
