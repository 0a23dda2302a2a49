/*
 * Gathers Fault objects in the order they are added. Callers get a read-only view of the list,
 * which still reflects later additions, and isEmpty tells whether any fault exists.
 */
package se.brarafen.bookshipment.commons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The faults collected while a booking is checked.
 */
public class CompositeFault {

	private List<Fault> faults = new ArrayList<Fault>();

	public void add(Fault fault) {
		faults.add(fault);
	}

	public void addAll(Collection<Fault> faultsToAdd) {
		faults.addAll(faultsToAdd);
	}

	public List<Fault> getFaults() {
		return Collections.unmodifiableList(faults);
	}

	public boolean isEmpty() {
		return faults.isEmpty();
	}
}
