/*
 * Matches base booking rows whose drop-off date falls on an earlier day of the month than the
 * configured number. The public isSatisfiedBy checks each base row through the private overload
 * and adds the matches to the inherited affected-rows set. It returns true when that set is
 * non-empty, and each row's outcome goes to a local debug helper.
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
@DiscriminatorValue("DayOfMonthLessThan")
public class DayOfMonthLessThan extends RuleComponent implements Serializable {
	
	private static final long serialVersionUID = -8249499358322871318L;
	private static final Logger log = Logger.getLogger(DayOfMonthLessThan.class);

	
	protected DayOfMonthLessThan(){} //Hibernate

	public DayOfMonthLessThan(Boolean applicableForExternalUsersOnly, Integer dayOfMonth) {
		super(applicableForExternalUsersOnly, dayOfMonth);
	}

	@Override
	public boolean isSatisfiedBy(Booking booking, Set<BookingRow> applicableRows) {
		for(BookingRow row : applicableRows){
			// The whole booking is passed down so the local log helper can print its booking
			// number.
			if(row.isBaseRow() && isSatisfiedBy(booking,(BaseBookingRow) row)){
				flatListOfAffectedBookingRows.add(row);
			}
		}
		if(flatListOfAffectedBookingRows.size()>0){
			return true;
		}
		return false;
	}

	private boolean isSatisfiedBy(Booking booking, BaseBookingRow baseRow) {
		Calendar dropOffDate = new GregorianCalendar();
		// A base row without drop-off info or a drop-off date fails here instead of evaluating to
		// false.
		dropOffDate.setTime(baseRow.getDropOffInfo().getDropOffDate());
		Integer dropOffDayOfMonth = dropOffDate.get(Calendar.DAY_OF_MONTH);
		// The comparison is strict. With argument 15, the 14th gives true and the 15th gives
		// false. Used with DayOfMonthGreaterThan on the same argument, a day equal to the argument
		// satisfies neither.
		if(dropOffDayOfMonth<getArgumentAsInteger()){
			log("TRUE",booking,baseRow);
			return true;
		}
		else{
			log("FALSE",booking,baseRow);
			return false;
		}
	}
	
	/**
	 * This writes a debug line with the result, the row number and the booking number, unlike the
	 * four-argument log used by the other components.
	 */
	private void log(String result, Booking booking, BaseBookingRow baseRow) {
		log.debug("DayOfMonthLessThan was evaluated to " + result + " as part of of a SAP Rule execution" +
				" on row with rowNo: " + baseRow.getRowNo() +
				" on Booking with bookingNo: " + booking.getBookingNo());
	}

}
