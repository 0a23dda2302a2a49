/*
 * Rule component that holds when the booking's state is the same as the state stored as its
 * argument. The argument and the flag for external users only are passed to the parent
 * constructor. Only the two-argument isSatisfiedBy is overridden, and it compares the states with
 * == and looks at no booking rows.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;
import se.brarafen.bookshipment.model.BookingState;

/**
 * Compares the bookings bookingState with supplied value
 *
 */
@Entity
@DiscriminatorValue("BookingHasState")
public class BookingHasState extends RuleComponent implements Serializable {

	private static final long serialVersionUID = -8548318287774095538L;
	
	private final static Logger log = Logger.getLogger(BookingHasState.class);
	
	// For JPA
	protected BookingHasState(){} 
	
	/**
	 * The state becomes the inherited argument and is read back through getArgumentAsBookingState.
	 */
	public BookingHasState(Boolean applicableForExternalUsersOnly, BookingState bookingState) {
		super(applicableForExternalUsersOnly, bookingState);
	}
	@Override
	public boolean isSatisfiedBy(Booking booking, Set<BookingRow> applicableRows) {
		// Compared with ==, so both sides must refer to the same state instance; the applicable
		// rows are not used.
		return booking.getBookingState() == getArgumentAsBookingState();
	}

	/**
	 * Builds a debug message that includes the service index only when it is not null.
	 */
	private void log(final String result, final String bookingNumber, final Integer serviceIndex) {
		String msg = "ThicknessEquals was evaluated to " + result + 
		" as part of of a SAP Rule execution";
		if (serviceIndex != null) {
			msg += " on rows with serviceIndex: " + serviceIndex;
		}
		msg += " on Booking with bookingNo: " + bookingNumber;
		
		log.debug(msg);
	}

}
