/*
 * Categories of a Service, stored by enum name in SERVICE_CATEGORY.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

public enum ServiceCategory implements Serializable
{
	SHIPMENT, SINGLE, VALUE
}
