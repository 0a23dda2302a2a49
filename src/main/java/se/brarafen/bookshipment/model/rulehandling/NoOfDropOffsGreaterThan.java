/*
 * Counts the base rows in the applicable set as drop-offs and holds when that count exceeds the
 * configured integer. ORDINARY bookings are rejected at once, without counting. When it holds, the
 * whole applicable set, non-base rows included, becomes the affected rows for the following
 * action.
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
@DiscriminatorValue("NoOfDropOffsGreaterThan")
public class NoOfDropOffsGreaterThan extends RuleComponent implements Serializable {
	private static final long serialVersionUID = 8708591435167710537L;
	
	private static final Logger log = Logger.getLogger(NoOfDropOffsGreaterThan.class);
	
	protected NoOfDropOffsGreaterThan(){} //Hibernate

	public NoOfDropOffsGreaterThan(Boolean applicableForExternalUsersOnly, Integer numberOfDropOffsToCompareWith) {
		super(applicableForExternalUsersOnly, numberOfDropOffsToCompareWith);
	}

	@Override
	public boolean isSatisfiedBy(Booking booking,
			Set<BookingRow> applicableRows) {
		// An ORDINARY booking returns false before any row is counted, and the affected-rows field
		// is left unchanged.
		if(booking.getBookingType() == BookingType.ORDINARY){
			log(booking.getBookingNo(),"FALSE");
			return false;
		}
		
		int totalNumberOfPartialDeliveries = 0;
		for(BookingRow row : applicableRows){
			if(row.isBaseRow()){
				totalNumberOfPartialDeliveries++;
			}
		}
		// Example: argument 2 with three base rows and one other row gives a count of 3. Since 3 >
		// 2, the result is true and all four rows become affected. Exactly two base rows gives
		// false.
		if(totalNumberOfPartialDeliveries>getArgumentAsInteger()){
			// The caller's set is stored as is, not copied.
			this.flatListOfAffectedBookingRows = applicableRows;
			log(booking.getBookingNo(),"TRUE");
			return true;
		}
		else{
			log(booking.getBookingNo(),"FALSE");
			return false;
		}
	}
	
	/**
	 * This writes a debug line with only the booking number and result, because the count applies
	 * to the booking rather than to a single row.
	 */
	private void log(String bookingNumber, String result) {
		log.debug("NoOfDropOffsGreaterThan was evaluated to " + result + " as part of of a SAP Rule execution" +
				" on Booking with bookingNo: " + bookingNumber);
	}

}
