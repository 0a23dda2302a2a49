/*
 * Three ways a weight can be given: not applicable, per item, or total.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

public enum WeightType implements Serializable
{
	NOTAPPLICABLE, SPECIFYWEIGHTPERITEM, SPECIFYTOTALWEIGHT
}
