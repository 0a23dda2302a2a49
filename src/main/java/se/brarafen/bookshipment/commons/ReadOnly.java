package se.brarafen.bookshipment.commons;

import java.io.Serializable;

/**
 * Marks a booking as read-only; the booking only holds it and hands it back.
 */
public class ReadOnly implements Serializable {

	private static final long serialVersionUID = 1L;
}
