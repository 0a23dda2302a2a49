package se.brarafen.bookshipment.model;

import java.io.Serializable;

/**
 * Describes from where the booking was created.
 */
public enum CreationSource implements Serializable 
{ 
  SGUI, 
  SB2B;

}
