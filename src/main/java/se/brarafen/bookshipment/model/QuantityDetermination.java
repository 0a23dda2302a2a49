/*
 * Enumerates the five sources from which a quantity can be determined.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

public enum QuantityDetermination implements Serializable {
	ALWAYS, FROMBASEARTICLE, FROMUSER, FROMADRESSFILE, FROMSYSTEMORINTERNALUSER
}
