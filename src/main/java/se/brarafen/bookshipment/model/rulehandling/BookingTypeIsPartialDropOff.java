/*
 * Holds when the booking as a whole is of type PART, without looking at single rows. When it
 * holds, it hands the whole applicable set on as the affected rows, so a following action works on
 * every applicable row.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;
import se.brarafen.bookshipment.model.BookingType;

@Entity
@DiscriminatorValue("BookingTypeIsPartialDropOff")
public class BookingTypeIsPartialDropOff extends RuleComponent implements Serializable {
	
	private static final long serialVersionUID = -1941281761089819463L;
	private static final Logger log = Logger.getLogger(BookingTypeIsPartialDropOff.class);
	
	protected BookingTypeIsPartialDropOff(){} // Hibernate

	public BookingTypeIsPartialDropOff(boolean notRelevantForInternalUse, BookingType part) {
		// The booking type reaches the superclass as its string form, so part must not be null.
		super(notRelevantForInternalUse,part.toString());
	}

	@Override
	public boolean isSatisfiedBy(Booking booking,
			Set<BookingRow> flatListOfApplicableBookingRows) {
		boolean result = booking.getBookingType() == BookingType.PART;
		if(result){
			// This stores the caller's set itself, not a copy, so any later change to the set
			// shows up in both places.
			this.flatListOfAffectedBookingRows=flatListOfApplicableBookingRows;
		}
		log.debug("BookingTypeIsPartialDropOff was evaluated to " + result + " as part of of a SAP Rule execution" +
				" on Booking with bookingNo: " + booking.getBookingNo());
		return result;
	}

}
