/*
 * Groups rule actions under one persisted parent that cascades every operation to them. Every way
 * in sets each action's back-reference, the owning side of the mapping, to this group. Callers get
 * a read-only view and must add through add.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Version;
import javax.xml.bind.annotation.XmlElement;

@Entity(name = "RULE_ACTIONS")
public class RuleActions implements Serializable {

	@Id
	@GeneratedValue(generator = "RuleActionsSeq", strategy = GenerationType.SEQUENCE)
	@SequenceGenerator(name = "RuleActionsSeq", sequenceName = "RULE_ACTIONS_SEQ", allocationSize = 1)
	@Column(name = "RULE_ACTIONS_ID")
	@XmlElement(required = true)
	private Long id;
	
	@Version
	@Column(name = "OBJECT_VERSION")
	private Integer version;

	@OneToMany(cascade = CascadeType.ALL, mappedBy = "ruleActions", targetEntity = RuleAction.class)
	private Set<IRuleAction> ruleActions = new HashSet<IRuleAction>();

	public RuleActions(IRuleAction singleAction) {
		if (singleAction != null) {
			// The back-reference is set before adding because an action's hash depends on its
			// owner; setting it after insertion would leave it in the wrong hash bucket.
			singleAction.setRuleActions(this);
			ruleActions.add(singleAction);
		}
	}

	/**
	 * A null list or a null element throws NullPointerException.
	 */
	public RuleActions(List<IRuleAction> ruleActions) {
		for (IRuleAction action : ruleActions) {
			action.setRuleActions(this);
			this.ruleActions.add(action);
		}
	}

	public RuleActions() {
	}

	public void add(IRuleAction ruleAction) {
		ruleAction.setRuleActions(this);
		ruleActions.add(ruleAction);
	}

	public Set<IRuleAction> getRuleActions() {
		// Read-only view of the live set, so new actions must go through add, which keeps the
		// back-reference.
		return Collections.unmodifiableSet(ruleActions);
	}

	public String toString() {
		String mess = "[RuleActions]";
		for (IRuleAction ruleAction : ruleActions) {
			// Appends each action's text after the prefix, in the set's unordered iteration order.
			mess += " " + ruleAction.toString();
		}
		return mess;
	}
}
