/*
 * Matches base booking rows whose drop-off date falls on a later day of the month than the
 * configured number. The public isSatisfiedBy checks each base row through the private overload
 * and adds the matches to the inherited affected-rows set. It returns true when that set is
 * non-empty.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.model.BaseBookingRow;
import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;

@Entity
@DiscriminatorValue("DayOfMonthGreaterThan")
public class DayOfMonthGreaterThan extends RuleComponent implements
		Serializable {

	private static final long serialVersionUID = 7837106052651519635L;
	
	private static final Logger log = Logger.getLogger(DayOfMonthGreaterThan.class);
	
	protected DayOfMonthGreaterThan(){} //Hibernate

	public DayOfMonthGreaterThan(Boolean applicableForExternalUsersOnly, Integer dayOfMonth) {
		super(applicableForExternalUsersOnly, dayOfMonth);
	}

	@Override
	public boolean isSatisfiedBy(Booking booking, Set<BookingRow> applicableRows) {
		for(BookingRow row : applicableRows){
			// The isBaseRow test guards the cast, so non-base rows never reach the date check.
			if(row.isBaseRow() && isSatisfiedBy(booking.getBookingNo(), (BaseBookingRow) row)){
				flatListOfAffectedBookingRows.add(row);
			}
		}
		if(flatListOfAffectedBookingRows.size()>0){
			return true;
		}
		return false;
	}

	private boolean isSatisfiedBy(String bookingNumber, BaseBookingRow baseRow) {
		Calendar dropOffDate = new GregorianCalendar();
		// Every base row must carry drop-off info with a date. Calendar.setTime fails on a null
		// date rather than counting the row as false.
		dropOffDate.setTime(baseRow.getDropOffInfo().getDropOffDate());
		Integer dropOffDayOfMonth = dropOffDate.get(Calendar.DAY_OF_MONTH);
		// The comparison is strict, and the day is read in the default time zone. With argument
		// 15, a drop-off on the 16th gives true and one on the 15th gives false.
		if(dropOffDayOfMonth>getArgumentAsInteger()){
			// The outcome is logged for each row, naming the component, result, booking number and
			// row.
			log("DayOfMonthGreaterThan","TRUE",bookingNumber,baseRow);
			return true;
		}
		else{
			log("DayOfMonthGreaterThan","FALSE",bookingNumber,baseRow);
			return false;
		}
	}
}
