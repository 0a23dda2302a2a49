/*
 * Rule action that clears stop times. For each affected row it sets the row's stop date and the
 * booking's stop time to null. It records one STOP_TIME_DELETED change per row in the returned
 * AppliedRuleResult. The private createChange helpers build Change objects from the rule name, the
 * booking number and, for rows, the service index and row number.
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
@DiscriminatorValue("DeleteStopTime")
public class DeleteStopTime extends RuleAction implements Serializable {
	
	private static final long serialVersionUID = 8937895258904379848L;

	private static final Logger log = Logger.getLogger(ApplyRuleRuleAction.class);

	/*
	 * Removes the stop time from each affected row and from the booking itself
	 */
	@Override
	public AppliedRuleResult execute(String ruleNameForLogging, Booking booking,
									 Set<BookingRow> flatListOfAffectedRows, ValidationRuntimeProperties validationRuntimeProperties) {
		// With an empty affected set nothing is cleared, not even the booking's stop time, and the
		// result holds no changes.
		AppliedRuleResult result = new AppliedRuleResult();
		for(BookingRow br : flatListOfAffectedRows){
			br.setStopDate(null);
			// The booking-level stop time is set inside the loop, so it is cleared once for each
			// row. It ends up null whenever at least one row was affected.
			booking.setStopTime(null);
			// Passes null as the stop time, and each row gets its own change entry.
			result.addChange(createChange(ruleNameForLogging, booking.getBookingNo(), null, br));
		}
		return result;
	}

	/**
	 * Does nothing unless the booking type is PART. Otherwise it adds every booking row whose
	 * article is a partial drop-off article to the caller's set, changing that set in place.
	 */
	private void addPartDropOffRows(Booking booking, Set<BookingRow> flatListOfAffectedRows) {
		if(! booking.getBookingType().equals(BookingType.PART)){
			return;
		}
		Set<BaseBookingRow> bookingRows = booking.getBookingRows();
		for(BookingRow row : bookingRows){
			if(row.getArticle().isPartialDropOffArticle()){
				flatListOfAffectedRows.add(row);
			}
		}
	}

	private Change createChange(String ruleNameForLogging, String bookingNumber, Date stopTime,
			BookingRow row) {
		// The rule name is inserted at index 0, so it comes before the booking, service index and
		// row parameters built by the shared factory.
		List<Parameter> params = Parameter.createForServiceIndexAndRowNo(bookingNumber, row.getServiceIndex(), row.getRowNo());
		params.add(0, new Parameter("RuleName", ruleNameForLogging, ParameterStatus.INFO));
		String changeMsg = "The SAP rule " + ruleNameForLogging + " set the stop time to NULL on booking " + bookingNumber + " on row with ServiceIndex: " 
						+ row.getServiceIndex() + " and" + " RowNumber: " + row.getRowNo();  
		Change change = new Change(params, ChangeCode.STOP_TIME_DELETED, changeMsg);
		// The same message text is used for the change and the debug log.
		log.debug(changeMsg);
		return change;
		
	}
	
	/**
	 * Builds a STOP_TIME_SET change that marks the stop time as ADDED. stopTime must not be null,
	 * because toString is called on it.
	 */
	private Change createChange(String ruleNameForLogging, String bookingNumber, Date stopTime) {
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(new Parameter("BookningNo", bookingNumber, ParameterStatus.INFO));
		params.add(new Parameter("RuleName", ruleNameForLogging, ParameterStatus.INFO));
		params.add(new Parameter("stopTime", stopTime.toString(), ParameterStatus.ADDED));
		return new Change(params,ChangeCode.STOP_TIME_SET,"The SAP rule " + ruleNameForLogging + " set the stop time to " + stopTime + " on booking " + bookingNumber);
	}

	/**
	 * Reports no equality with any object, including another DeleteStopTime.
	 */
	@Override
	public boolean blindlyEquals(Object obj) {
		return false;
	}
}
