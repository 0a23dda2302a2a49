/*
 * Rule action that turns every affected row into a fault instead of changing the booking. It
 * builds one Fault per row, carrying the rule name, booking number, service index and row number,
 * and collects them in the returned AppliedRuleResult. The fault code is SAP_RULE_ERROR unless the
 * rule name picks a dedicated code.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.commons.Fault;
import se.brarafen.bookshipment.commons.FaultCode;
import se.brarafen.bookshipment.commons.Parameter;
import se.brarafen.bookshipment.commons.ParameterStatus;
import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;

@Entity
@DiscriminatorValue("Error")
public class ErrorRuleAction extends RuleAction implements Serializable {

	private static final long serialVersionUID = 8710986907730874091L;
	private static final Logger log = Logger.getLogger(ErrorRuleAction.class);
	
	@Override
	public AppliedRuleResult execute(String ruleNameForLogging, Booking booking, Set<BookingRow> affectedRows,ValidationRuntimeProperties validationRuntimeProperties) {
		AppliedRuleResult result = new AppliedRuleResult();
		// An empty affected set gives a result with no faults. Otherwise there is exactly one
		// fault per row.
		for(BookingRow row: affectedRows ){
			Fault fault = createFault(ruleNameForLogging, booking.getBookingNo(), row.getServiceIndex(), row.getRowNo());
			result.addFault(fault);
		}
		return result;
	}

	private Fault createFault(String ruleNameForLogging, String bookingNumber,
			Integer serviceIndex, Integer rowNo) {
		List<Parameter> params = Parameter.createForServiceIndexAndRowNo(bookingNumber, serviceIndex, rowNo);
		// Putting the rule name first places it ahead of the booking and row parameters from the
		// shared factory.
		params.add(0, new Parameter("RuleName", ruleNameForLogging, ParameterStatus.INFO));
		String errorMsg = "The SAP rule " + ruleNameForLogging + " generated an error on row with ServiceIndex: " + serviceIndex + " and RowNumber: " + rowNo + " on Booking with bookingNo: " + bookingNumber;
		FaultCode theProblem = FaultCode.SAP_RULE_ERROR;
		// This is an exact, case-sensitive match on the rule name, and the name must not be null.
		// Any other name, even a close variant, keeps SAP_RULE_ERROR.
		if(ruleNameForLogging.equals("ManualPriceBaseAmount1")){
			//The manual price base amount rule gets its own fault code
			theProblem = FaultCode.MANUAL_PRICE_BASE_AMOUNT_TOO_HIGH;
		}
		Fault fault = new Fault(params,theProblem,errorMsg);
	
		log.debug(errorMsg);
		return fault;
	}

	@Override
	public boolean blindlyEquals(Object obj) {
		// Another action class is not equal.
		if (!(obj instanceof ErrorRuleAction)) {
			return false;
		}
		ErrorRuleAction errorRuleAction = (ErrorRuleAction) obj;
		return super.blindlyEquals(errorRuleAction);
	}
}
