/*
 * Contract for the condition side of a rule. Evaluating the condition reports whether the booking
 * meets it and, as a side effect, records the rows that caused the match.
 * getFlatListOfAffectedBookingRows reads those rows back, so it is meaningful only after
 * evaluation, when an action consumes it.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.util.Set;

import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;

public interface IRuleComponent {
	
	/**
	 * Should be set when the RuleComponent is satisfied and which booking rows 
	 * caused the condition in the component to be satisfied. 
	 * @return the booking rows that caused the component to be satisfied. 
	 */
	Set<BookingRow> getFlatListOfAffectedBookingRows(); 

	/**
	 * 
	 * @param booking The booking to check
	 * @param flatListOfApplicableRows the relevant booking rows for this condition when there are nested Bookings,
	 * i.e. relevant for rules having rules themselves
	 * @param validationRuntimeProperties global and cumulative properties context during validation 
	 * @return true if the condition is satisfied on the input booking 
	 */
	boolean isSatisfiedBy(Booking booking , Set<BookingRow> flatListOfApplicableRows, ValidationRuntimeProperties validationRuntimeProperties);

}
