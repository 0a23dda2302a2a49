/*
 * Enum with two constants, ORDINARY and PART, and no further data.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

public enum BookingType implements Serializable
{ 
  ORDINARY, PART;

}
