/*
 * Enumerates three restriction kinds: forced, not allowed and default.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

public enum RestrictionType implements Serializable {
	FORCED, NOTALLOWED, DEFAULT
}
