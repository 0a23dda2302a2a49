/*
 * Contract for the effect side of a rule. execute receives the rows that a condition reported as
 * affected and returns the changes and faults it produced. The implementations shown clear stop
 * times, raise one fault per row, or do nothing. setRuleActions ties an action to its owning
 * RuleActions.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.util.Set;

import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;

public interface IRuleAction {
	
	/**
	 * The action taken by the rule when its conditions has been satisfied and the rule has been
	 * applied 
	 * @param ruleNameForLogging The name of the rule. Used when printing names to booking enrichments and errors.
	 * @param booking The booking to apply the action to
	 * @param flatListOfApplicableRows The list of booking rows for the RuleComponent.isSatisfiedBy (booking rows
	 * that did result in the condition being satisfied)
	 * @param validationRuntimeProperties global and cumulative properties context during validation 
	 * @return AppliedRuleResult that describes the result of the operation
	 */
	AppliedRuleResult execute(String ruleNameForLogging, Booking booking, Set<BookingRow> flatListOfApplicableRows, ValidationRuntimeProperties validationRuntimeProperties);
	
	/**
	 * One-way comparison that RuleAction.equals makes in both directions. DeleteStopTime answers
	 * false for every object.
	 */
	boolean blindlyEquals(Object obj);

	/**
	 * Bind to parent RuleActions object 
	 * 
	 * @param ruleActions to bind to
	 * 
	 */
	void setRuleActions(RuleActions ruleActions);
}
