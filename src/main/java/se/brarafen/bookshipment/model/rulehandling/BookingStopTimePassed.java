/*
 * Checks whether any base booking row has a stop date that has already passed. The public
 * isSatisfiedBy tests each base row in the applicable set with the private overload. Matching rows
 * go into the inherited flatListOfAffectedBookingRows, which a following rule action reads through
 * getFlatListOfAffectedBookingRows.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.model.BaseBookingRow;
import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;

@Entity
@DiscriminatorValue("BookingStopTimePassed")
public class BookingStopTimePassed extends RuleComponent implements Serializable {

	private static final Logger log = Logger.getLogger(BookingStopTimePassed.class);
	
	protected BookingStopTimePassed(){} //Hibernate

	public BookingStopTimePassed(Boolean applicableForExternalUsersOnly,Integer dayOfMonth) {
		super(applicableForExternalUsersOnly, dayOfMonth);
	}
	
	public BookingStopTimePassed(Boolean applicableForExternalUsersOnly) {
		super(applicableForExternalUsersOnly);
	}

	@Override
	public boolean isSatisfiedBy(Booking booking, Set<BookingRow> applicableRows) {
		for(BookingRow row : applicableRows){
			// isBaseRow is tested first, so the cast to BaseBookingRow is reached only for base
			// rows and other rows are skipped.
			if(row.isBaseRow() && isSatisfiedBy(booking.getBookingNo(), (BaseBookingRow) row)){
				flatListOfAffectedBookingRows.add(row);
			}
		}
		// Returns true whenever the collected set is non-empty after the loop.
		if(flatListOfAffectedBookingRows.size()>0){
			return true;
		}
		return false;
	}
	
	private boolean isSatisfiedBy(String bookingNo, BaseBookingRow applicableRow) {
		Calendar now = Calendar.getInstance();
		Date stopDate = applicableRow.getStopDate();
		// A row with no stop date never matches. The test is strict: with a stop date of 10:00, a
		// clock reading of 10:01 gives true and exactly 10:00 gives false.
		if(stopDate != null && now.getTime().after(stopDate)){
			return true;
		}
		return false;
	}
	
}
