/*
 * Rule action that applies another rule to the same booking and affected rows and returns that
 * rule's result as its own. It keeps no argument and holds a reference to the rule to apply. That
 * rule's name is the basis of both its hash code and its equality. Applying the rule uses the same
 * runtime properties, and only articles the rule applies to are considered.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;

/**
 * RuleAction, which will run the rule specified and add the results to the applied rule result
 * 
 * 
 */
@Entity
@DiscriminatorValue(value="ApplyRule")
public class ApplyRuleRuleAction extends RuleAction implements Serializable {

	private final static Logger log = Logger.getLogger(ApplyRuleRuleAction.class);

	// For JPA
	protected ApplyRuleRuleAction(){}
	
	public ApplyRuleRuleAction(Rule ruleToApply) {
		// This action uses no argument, so the inherited argument is null.
		super(null);
		this.ruleToApply = ruleToApply;
	}
	
	/**
	 * Persist, merge and refresh cascade to the referenced rule, but removal does not, so deleting
	 * this action leaves the rule in place.
	 */
	@ManyToOne(cascade={CascadeType.MERGE, CascadeType.PERSIST, CascadeType.REFRESH})
    @JoinTable(name="RULE_ACTION_X_RULE", 
            joinColumns=
                @JoinColumn(name="RULE_ACTION_ID", nullable=false), 
            inverseJoinColumns=
                @JoinColumn(name="RULE_ID", nullable=false))
	private Rule ruleToApply;
	
	@Override
	public AppliedRuleResult execute(String ruleNameForLogging, Booking booking, Set<BookingRow> affectedRows, ValidationRuntimeProperties validationRuntimeProperties) {
		log.debug("The SAP rule " + ruleNameForLogging + " on booking " + booking.getBookingNo()
			+ " caused the new rule ('" + ruleToApply.getRuleName() + "') to be evaluated");
		// Applied rules limit themselves to applicable articles; the trailing false is passed on
		// to Rule.apply unchanged.
		boolean onlyConsiderApplicableArticles = true;
		return ruleToApply.apply(booking, affectedRows, onlyConsiderApplicableArticles, validationRuntimeProperties, false);
	}

	protected Rule getRuleToApply() {
		return ruleToApply;
	}

	protected void setRuleToApply(Rule ruleToApply) {
		this.ruleToApply = ruleToApply;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Builds on the inherited hash and adds the referenced rule's name, using 0 when the rule
		// or its name is null.
		int result = super.hashCode();
		result = prime * result
				+ ((ruleToApply != null && ruleToApply.getRuleName() != null) ? ruleToApply.getRuleName().hashCode() : 0);
		return result;
	}

	@Override
	public boolean blindlyEquals(Object obj) {
		if (!(obj instanceof ApplyRuleRuleAction)) {
			return false;
		}
		ApplyRuleRuleAction applyRuleRuleAction = (ApplyRuleRuleAction) obj;
		// Two actions match when their inherited state matches and their rules have equal names,
		// compared null-safely with Objects.equals; the rule objects themselves are not compared.
		return super.blindlyEquals(applyRuleRuleAction) && Objects.equals(applyRuleRuleAction.getRuleToApply().getRuleName(), this.ruleToApply.getRuleName());
	}
	
	@Override
	public String toString() {
		return " [ApplyRuleRuleAction] ruleToApply: " + (ruleToApply != null ? ruleToApply.getRuleName() : "[null]"); 
	}
}
