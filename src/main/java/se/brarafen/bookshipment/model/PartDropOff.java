/*
 * Enumerates three part drop-off options: NOTALLOWED, INTERNAL and ALL.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

public enum PartDropOff implements Serializable {
	NOTALLOWED, INTERNAL, ALL
}
