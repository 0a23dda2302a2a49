/*
 * Three sort states: NOTAPPLICABLE, SORTED and UNSORTED.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

public enum Sorted implements Serializable
{
	NOTAPPLICABLE, SORTED, UNSORTED
}
