/*
 * Persists rule actions in one RULE_ACTION table, where ACTION_TYPE tells the subclasses apart and
 * each row holds an optional text argument and a required link to its owning RuleActions. Equality
 * is split in two: blindlyEquals compares argument and owner in one direction, and equals requires
 * it to hold both ways, so subclasses that narrow blindlyEquals stay symmetric.
 * getArgumentAsInteger lets subclasses read the argument as a number.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Version;
import javax.xml.bind.annotation.XmlElement;

@Entity(name = "RULE_ACTION")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "ACTION_TYPE", discriminatorType = DiscriminatorType.STRING)
public abstract class RuleAction implements Serializable, IRuleAction {

	private static final long serialVersionUID = -1141728753715991632L;

	@Id
	@GeneratedValue(generator = "RuleActionSeq", strategy = GenerationType.SEQUENCE)
	@SequenceGenerator(name = "RuleActionSeq", sequenceName = "RULE_ACTION_SEQ", allocationSize = 1)
	@Column(name = "RULE_ACTION_ID")
	@XmlElement(required = true)
	private Long id;
	
	/**
	 * JPA optimistic-locking counter, so an update from a stale copy fails instead of overwriting
	 * newer data.
	 */
	@Version
	@Column(name = "OBJECT_VERSION")
	private Integer version;

	@Column(name = "ARGUMENT")
	private String argument;

	/**
	 * The join column is not nullable, so this must be set before persisting, normally through
	 * RuleActions.
	 */
	@ManyToOne
	@JoinColumn(name = "RULE_ACTIONS_ID", nullable = false)
	private RuleActions ruleActions;

	public RuleAction() {
	}

	protected RuleAction(String argument) {
		this.argument = argument;
	}
	
	public void setRuleActions(RuleActions ruleActions) {
		this.ruleActions = ruleActions;
	}
	
	/**
	 * Parses the stored text on every call; null stays null, and text that is not an integer
	 * throws NumberFormatException.
	 */
	public Integer getArgumentAsInteger() {
		if (argument == null) {
			return null;
		}
		return Integer.valueOf(argument);
	}
	
	protected String getArgument() {
		return argument;
	}

	protected RuleActions getRuleActions() {
		return ruleActions;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same two fields that blindlyEquals compares, so equal actions hash alike; the
		// hash changes once the owner is set.
		result = prime * result + ((argument == null) ? 0 : argument.hashCode());
		result = prime * result + ((ruleActions == null) ? 0 : ruleActions.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof RuleAction)) {
			return false;
		}
		// Both directions are needed: a SetQuantityWhenStopTimePassedRuleAction accepts a
		// SetStopTimeRuleAction with the same argument and owner, but the reverse check fails its
		// type test, so the two are unequal.
		return blindlyEquals(obj) && ((RuleAction) obj).blindlyEquals(this);
	}

	@Override
	public boolean blindlyEquals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof RuleAction)) {
			return false;
		}
		final RuleAction other = (RuleAction) obj;
		if (argument == null) {
			if (other.getArgument() != null) {
				return false;
			}
		} else if (!argument.equals(other.getArgument())) {
			return false;
		}
		if (ruleActions == null) {
			if (other.getRuleActions() != null) {
				return false;
			}
		} else if (!ruleActions.equals(other.getRuleActions())) {
			return false;
		}
		return true;
	}
}
