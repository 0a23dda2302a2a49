/*
 * Rule action that sets the quantity recorded when the stop time passed to zero on each row it is
 * given. It records one Change per row in the returned AppliedRuleResult. Each such Change carries
 * the booking number, the rule name and the new value as info parameters. Helpers also build a
 * stop-time Change keyed by service index and row number, and collect the partial drop-off rows of
 * PART bookings into a given set.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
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
import se.brarafen.bookshipment.model.BookingType;

@Entity
@DiscriminatorValue("ResetQuantityStopTimePassed")
public class ResetQuantityWhenStopTimePassedRuleAction extends RuleAction implements Serializable {
	private static final long serialVersionUID = 8937895258904379848L;
	
	private static final Logger log = Logger.getLogger(ApplyRuleRuleAction.class);

	public ResetQuantityWhenStopTimePassedRuleAction() {
		// NOP
	}
	
	public ResetQuantityWhenStopTimePassedRuleAction(Integer hoursBeforeDropOffDate) {
	}

	@Override
	public AppliedRuleResult execute(String ruleNameForLogging, Booking booking, Set<BookingRow> flatListOfAffectedRows, ValidationRuntimeProperties validationRuntimeProperties) {
		// An empty row set gives an empty result.
		AppliedRuleResult result = new AppliedRuleResult();
		
		for (BookingRow br : flatListOfAffectedRows) {
			// The int literal 0 boxes to Integer, which selects the quantity overload of
			// createChange rather than the Date one. The Change is built before the row is
			// updated.
			result.addChange(createChange(ruleNameForLogging, booking.getBookingNo(), 0, br));
			br.setQuantityWhenStopTimePassed(0); // This line is the important one.
		}
		
		return result;
	}
	
	/**
	 * Changes the caller's set in place, and does nothing unless the booking type is PART.
	 */
	private void addPartDropOffRows(Booking booking, Set<BookingRow> flatListOfAffectedRows) {
		if (!booking.getBookingType().equals(BookingType.PART)) {
			return;
		}
		
		Set<BaseBookingRow> bookingRows = booking.getBookingRows();
		
		for (BaseBookingRow row : bookingRows) {
			if (row.getArticle().isPartialDropOffArticle()) {
				flatListOfAffectedRows.add(row);
			}
		}
	}
	
	private Change createChange(String ruleNameForLogging, String bookingNumber, Date stopTime, BookingRow row) {
		List<Parameter> params = Parameter.createForServiceIndexAndRowNo(bookingNumber, row.getServiceIndex(), row.getRowNo());
		params.add(new Parameter("stopTime", stopTime.toString(), ParameterStatus.ADDED));
		// Inserted at index 0 so the rule name comes first, ahead of the parameters created above
		// and the stopTime entry.
		params.add(0, new Parameter("RuleName", ruleNameForLogging, ParameterStatus.INFO));
		
		String changeMsg = "The SAP rule " + ruleNameForLogging + " set the stop time to " + stopTime + " on booking " + bookingNumber + 
				" on row with ServiceIndex: " + row.getServiceIndex() + " and" +
				" RowNumber: " + row.getRowNo();
		Change change = new Change(params, ChangeCode.STOP_TIME_SET, changeMsg);
		log.debug(changeMsg);
		return change;
	}
	
	private Change createChange(String ruleNameForLogging, String bookingNumber, Integer changedTo, BookingRow row) {
		// Parameters are listed in the order booking number, rule name, new quantity, all with
		// INFO status.
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(new Parameter("BookningNo", bookingNumber, ParameterStatus.INFO));
		params.add(new Parameter("RuleName", ruleNameForLogging, ParameterStatus.INFO));
		params.add(new Parameter("quantityWhenStopTimePassed", changedTo.toString(), ParameterStatus.INFO));
		return new Change(params, ChangeCode.QUANTITY_WHEN_STOP_TIME_PASSED_CHANGED, 
				"The SAP rule " + ruleNameForLogging + " set the stop time quantity on row " + row.getRowNo() + " to " + 
						changedTo + " on booking " + bookingNumber);
	}

	@Override
	public boolean blindlyEquals(Object obj) {
		// Returns false for any object, including another instance of this action.
		return false;
	}
}
