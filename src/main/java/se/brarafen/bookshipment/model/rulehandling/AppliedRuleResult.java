/*
 * Collects the changes and faults produced by applying rule actions, so that results from several
 * actions can be merged into one. Both collections start empty and are never null inside this
 * class. add copies another result's changes and faults into this one, and isEmpty reports whether
 * anything was recorded.
 */
package se.brarafen.bookshipment.model.rulehandling;

import se.brarafen.bookshipment.commons.Change;
import se.brarafen.bookshipment.commons.CompositeChange;
import se.brarafen.bookshipment.commons.CompositeFault;
import se.brarafen.bookshipment.commons.Fault;

/**
 * Represents the result of an applied RuleAction
 * 
 */
public class AppliedRuleResult {

	private CompositeChange changes = new CompositeChange();
	private CompositeFault faults = new CompositeFault();

	/**
	 * A null result is ignored, and null parts of the other result are skipped rather than copied.
	 */
	public void add(AppliedRuleResult appliedRuleResult) {
		if (appliedRuleResult != null) {
			if (appliedRuleResult.getCompositeFault() != null)
				addFaults(appliedRuleResult.getCompositeFault());
			if (appliedRuleResult.getCompositeChange() != null)
				addChanges(appliedRuleResult.getCompositeChange());
		}
	}

	public void addChange(Change change) {
		changes.add(change);
	}

	public void addChanges(CompositeChange changes) {
		this.changes.addAll(changes.getChanges());
	}

	public CompositeChange getCompositeChange() {
		return changes;
	}

	public void addFault(Fault fault) {
		faults.add(fault);
	}

	public void addFaults(CompositeFault faults) {
		this.faults.addAll(faults.getFaults());
	}

	public CompositeFault getCompositeFault() {
		return faults;
	}

	/**
	 * True only when neither a change nor a fault has been recorded.
	 */
	public boolean isEmpty() {
		return (faults.isEmpty() && changes.isEmpty());
	}

}
