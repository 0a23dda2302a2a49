/*
 * Enum with two constants, CREATE and CHANGE, and no further data.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

public enum BookingState implements Serializable
{ 
  CREATE, CHANGE;

}
