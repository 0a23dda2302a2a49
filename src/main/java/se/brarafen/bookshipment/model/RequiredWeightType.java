/*
 * Names whether no weight, a per-item weight or a total weight is required.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

public enum RequiredWeightType implements Serializable {
	NONE, ITEM, TOTAL
}
