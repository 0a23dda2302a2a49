/*
 * Matches base booking rows once the current time is later than the configured number of hours
 * before midnight at the start of the row's drop-off day. Each base row is checked through the
 * private overload, and matches go into the inherited affected-rows set. The result is true when
 * that set is non-empty.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.model.BaseBookingRow;
import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;

@Entity
@DiscriminatorValue("HoursGreaterThan")
public class HoursGreaterThan extends RuleComponent implements Serializable {

	private static final long serialVersionUID = -373786671435132516L;
	
	private static final Logger log = Logger.getLogger(HoursGreaterThan.class);
	
	protected HoursGreaterThan(){} //Hibernate
	
	
	public HoursGreaterThan(Boolean applicableForExternalUsersOnly, Integer hours) {
		super(applicableForExternalUsersOnly, hours);
	}

	@Override
	public boolean isSatisfiedBy(Booking booking, Set<BookingRow> applicableBookingRows) {
		for(BookingRow row: applicableBookingRows){
			if(row.isBaseRow()){
				// Only base rows carry drop-off info here, so the cast is guarded by isBaseRow.
				if(isSatisfiedBy(booking.getBookingNo(), (BaseBookingRow) row)){
					flatListOfAffectedBookingRows.add(row);
				}
			}
		}
		if(flatListOfAffectedBookingRows.size()>0){
			return true;
		}
		return false;
	}

	private boolean isSatisfiedBy(String bookingNumber, BaseBookingRow baseRow) {
		long currentTime = new GregorianCalendar().getTimeInMillis();
		// Midnight at the start of the drop-off day, in the default time zone. The row must have
		// drop-off info with a non-null date.
		long dropOffMidnightTime = setMidnight(baseRow.getDropOffInfo().getDropOffDate());
		long inputHoursAsMilliSec = getArgumentAsInteger() * 60L * 60 * 1000;
		// Example: with argument 24 and a drop-off on the 10th, the threshold is 00:00 on the 9th.
		// Any time after that gives true, including times on or after the drop-off day itself.
		if(currentTime>dropOffMidnightTime-inputHoursAsMilliSec){
			log("HoursGreaterThan","TRUE",bookingNumber,baseRow);
			return true;
		}
		else{
			log("HoursGreaterThan","FALSE",bookingNumber,baseRow);
			return false;
		}
	}
	
	
	/**
	 * Keeps the date but resets hour, minute, second and millisecond to zero, giving the start of
	 * that day in the default time zone.
	 */
	private long setMidnight(Date dropOffDate) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(dropOffDate);
		cal.set(Calendar.HOUR_OF_DAY, 00);
		cal.set(Calendar.MINUTE, 00);
		cal.set(Calendar.SECOND, 00);
		cal.set(Calendar.MILLISECOND, 000);
		return cal.getTimeInMillis();
	}
}
