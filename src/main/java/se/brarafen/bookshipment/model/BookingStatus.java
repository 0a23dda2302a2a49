package se.brarafen.bookshipment.model;

import java.io.Serializable;

/**
 * Booking status is either a pre creation, PRELIMINARY, STOP_TIME_PASSED, DEFINITIVE, PARTIALLY_DEFINITIVE or CANCELLED.
 *
 */
public enum BookingStatus implements Serializable
{
  PRE_CREATION,
  PRELIMINARY, 
  STOP_TIME_PASSED, 
  DEFINITIVE, 
  PARTIALLY_DEFINITIVE, 
  CANCELLED;

}
