/*
 * Gathers Change objects in the order they are added. Callers get a read-only view of the list,
 * which still reflects later additions, and isEmpty tells whether anything was recorded.
 */
package se.brarafen.bookshipment.commons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The changes collected while rules are applied to a booking.
 */
public class CompositeChange {

	private List<Change> changes = new ArrayList<Change>();

	public void add(Change change) {
		changes.add(change);
	}

	public void addAll(Collection<Change> changesToAdd) {
		changes.addAll(changesToAdd);
	}

	public List<Change> getChanges() {
		return Collections.unmodifiableList(changes);
	}

	public boolean isEmpty() {
		return changes.isEmpty();
	}
}
