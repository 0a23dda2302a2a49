/*
 * Contract for a rule applied to a whole booking: check its condition and, when it holds, run its
 * action, reporting the outcome as an AppliedRuleResult.
 */
package se.brarafen.bookshipment.model.rulehandling;

import se.brarafen.bookshipment.model.Booking;

public interface IRule {
	
	/**
	 * Calls the pluggable IRuleAction if the rule is applicable according to 
	 * the IRuleComponent when applied on the Booking
	 * @param booking apply the rule on this booking
	 * @return AppliedRuleResult that describes the result of the operation
	 */
	AppliedRuleResult apply(Booking booking, ValidationRuntimeProperties validationRuntimeProperties);

}
