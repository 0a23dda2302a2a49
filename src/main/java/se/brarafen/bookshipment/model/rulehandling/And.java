/*
 * Combines two rule components into a logical AND, evaluating the second only when the first
 * holds. Evaluation must go through the variant that takes validation runtime properties, and
 * those properties are passed on to both components. The two-argument variant always throws. The
 * affected booking rows it reports are taken from the second component only.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;

/**
 * Represents the logical AND-ing between two RuleComponents
 * 
 *
 */
@Entity
@DiscriminatorValue("And")
public class And extends RuleComponent implements Serializable {

	private static final long serialVersionUID = -4493788749708458873L;

	private final static Logger log = Logger.getLogger(And.class);
	
	protected And(){}

	public And(final IRuleComponent ruleComponent1, final IRuleComponent ruleComponent2) {
		super(ruleComponent1, ruleComponent2);
	}

	@Override
	public boolean isSatisfiedBy(Booking booking, Set<BookingRow> applicableBookingRows, ValidationRuntimeProperties validationRuntimeProperties) {
		// Both the start and the result of the evaluation are logged at debug level with the
		// booking number.
		log.debug("Will evaluate AND as part of of a SAP Rule execution" 
			+ " on Booking with bookingNo: " + booking.getBookingNo() );
		
		boolean firstPart = this.getRuleComponent1().isSatisfiedBy(booking, applicableBookingRows, validationRuntimeProperties);
		// Stays false when the first part fails, so the result is false without calling the second
		// component.
		boolean secondPart = false;

		if(firstPart) {
			// The second part is only evaluated if the first part is true
			secondPart = this.getRuleComponent2().isSatisfiedBy(booking, applicableBookingRows, validationRuntimeProperties);
		}
				
		boolean result = firstPart && secondPart;
		
		log.debug("AND was evaluated to " + result + " as part of of a SAP Rule execution "
				+ "on Booking with bookingNo: " + booking.getBookingNo() );
		return result;
	}
	
	@Override
	public boolean isSatisfiedBy(Booking booking, Set<BookingRow> applicableBookingRows) {
		// And must always be evaluated with validationRuntimeProperties, see above
		String msg = "And.isSatisfiedBy(Booking booking, Set<BookingRow> applicableBookingRows) should never be called";
		log.error(msg);
		// Throws an unchecked exception so that any caller that skips the runtime properties fails
		// at once rather than getting an answer.
		throw new RuntimeException(msg);
	}

	@Override
	public Set<BookingRow> getFlatListOfAffectedBookingRows() {
		return getRuleComponent2().getFlatListOfAffectedBookingRows();
	}

}
