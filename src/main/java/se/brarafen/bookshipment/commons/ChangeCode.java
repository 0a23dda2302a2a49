/*
 * Kinds of change a rule can report on a booking.
 */
package se.brarafen.bookshipment.commons;

public enum ChangeCode {
	STOP_TIME_DELETED, STOP_TIME_SET, QUANTITY_WHEN_STOP_TIME_PASSED_CHANGED, BOOKING_ROW_ADDED
}
