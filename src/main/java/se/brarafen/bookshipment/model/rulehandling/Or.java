/*
 * Combines two child rule components with a logical OR. The three-argument isSatisfiedBy logs the
 * booking number before and after evaluating the children. getFlatListOfAffectedBookingRows merges
 * the rows both children report. The two-argument isSatisfiedBy is not supported on this type.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;

@Entity
@DiscriminatorValue("Or")
public class Or extends RuleComponent implements Serializable {
	private static final Logger log = Logger.getLogger(Or.class);
	private static final long serialVersionUID = -2905707475738599461L;

	protected Or() {
		// Only for JPA persistence
	}
	
	public Or(IRuleComponent one, IRuleComponent other) {
		super(one, other);
	}



	@Override
	public boolean isSatisfiedBy(Booking booking, Set<BookingRow> applicableBookingRows, ValidationRuntimeProperties validationRuntimeProperties) {
		log.debug("Will evaluate OR as part of of a SAP Rule execution on Booking with bookingNo: " + booking.getBookingNo());
		// Because || short-circuits, the second child is not evaluated at all when the first child
		// returns true.
		boolean result =  getRuleComponent1().isSatisfiedBy(booking, applicableBookingRows, validationRuntimeProperties) || getRuleComponent2().isSatisfiedBy(booking, applicableBookingRows,validationRuntimeProperties);
		log.debug("OR was evaluated to " + result + " as part of of a SAP Rule execution " +
				"on Booking with bookingNo: " + booking.getBookingNo());
		return result;
	}
	
	@Override
	public boolean isSatisfiedBy(Booking booking, Set<BookingRow> applicableBookingRows) {
		// Only the variant taking ValidationRuntimeProperties can be used here; this one logs an
		// error and always throws a RuntimeException.
		String msg = "And.isSatisfiedBy(Booking booking, Set<BookingRow> applicableBookingRows) should never be called";
		log.error(msg);
		throw new RuntimeException(msg);
	}

	@Override
	public Set<BookingRow> getFlatListOfAffectedBookingRows() {
		// A TreeSet orders rows by BookingRow's natural ordering and keeps a row reported by both
		// children only once.
		Set<BookingRow> union = new TreeSet<BookingRow>();
		union.addAll(getRuleComponent1().getFlatListOfAffectedBookingRows());
		union.addAll(getRuleComponent2().getFlatListOfAffectedBookingRows());
		return union;
	}


}
