/*
 * States whether a parameter is information, not OK, or added.
 */
package se.brarafen.bookshipment.commons;

public enum ParameterStatus {
	INFO, NOT_OK, ADDED
}
