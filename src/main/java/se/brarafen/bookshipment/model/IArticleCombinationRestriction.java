/*
 * A single-method rule contract that inspects a Booking and reports the outcome as an
 * AppliedRuleResult.
 */
package se.brarafen.bookshipment.model;

import se.brarafen.bookshipment.model.rulehandling.AppliedRuleResult;

public interface IArticleCombinationRestriction {
	public AppliedRuleResult apply(Booking booking);
}
