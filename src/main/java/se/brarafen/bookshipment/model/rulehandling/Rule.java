/*
 * Persistent rule that pairs a condition, the rule component, with one set of actions for the rows
 * the condition marks and another set for the remaining rows. The public apply methods take the
 * booking's rows, either all at once or one service-index group at a time, and pass them to the
 * protected apply. That method flattens or filters the rows, lets the component mark some of them,
 * runs the on-true and on-false actions, and merges every AppliedRuleResult. Filtering by
 * applicableArticles happens only when topLevel is true. Equality compares the name, the component
 * and the on-true actions.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Version;
import javax.xml.bind.annotation.XmlElement;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.model.Article;
import se.brarafen.bookshipment.model.BaseBookingRow;
import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;
import se.brarafen.bookshipment.model.BookingRowGroup;
import se.brarafen.bookshipment.model.SupplementaryBookingRow;

@Entity(name ="RULE")
public class Rule implements Serializable, IRule {
	private static final Logger log = Logger.getLogger(Rule.class);
	@Id
	@GeneratedValue(generator="RuleSeq", strategy=GenerationType.SEQUENCE)
	@SequenceGenerator(name="RuleSeq", sequenceName="RULE_SEQ", allocationSize=1)
	@Column(name = "RULE_ID")
	@XmlElement(required = true)
	private Long id;	
	
	/**
	 * JPA version column used for optimistic locking; this class never sets it.
	 */
	@Version
	@Column(name = "OBJECT_VERSION")
	private Integer version;
	
	/**
	 * Unique and required in the database, and one of the fields used by equals and hashCode.
	 */
	@XmlElement
	@Column(name = "RULE_NAME", nullable = false, unique = true)
	private String ruleName;
	
	
	/**
	 * Cascade ALL persists and removes the action sets together with the rule. The constructors
	 * replace a null or empty set with a do-nothing action, which satisfies the non-null join
	 * columns.
	 */
	@OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "RULE_ACTIONS_ON_TRUE_ID", nullable = false)
	private RuleActions ruleActionsOnTrue;

	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "RULE_ACTIONS_ON_FALSE_ID", nullable = false)
	private RuleActions ruleActionsOnFalse;
		
	/**
	 * targetEntity is needed because the field is declared as the IRuleComponent interface, which
	 * JPA cannot map by itself.
	 */
	@OneToOne(cascade = CascadeType.ALL, targetEntity = RuleComponent.class)
	@JoinColumn(name = "RULE_COMPONENT_ID", nullable = false)
	private IRuleComponent ruleComponent;
	
	/**
	 * Read only when the protected apply runs with topLevel true.
	 */
	@ManyToMany
	@JoinTable(
			  name="RULE_X_ARTICLE", 
			  joinColumns=@JoinColumn(name="RULE_ID"), 
			  inverseJoinColumns=@JoinColumn(name="ARTICLE_ID")
			  )
	private Set<Article> applicableArticles = new HashSet<Article>();
	
	
	protected Rule() {
		// NOP
	}
	
	/**
	 * The on-false actions default to a single do-nothing action.
	 */
	public Rule(String ruleName, IRuleComponent ruleComponent, RuleActions ruleActionsOnTrue, Set<Article> applicableArticles) {
		this(ruleName, ruleComponent, ruleActionsOnTrue, new RuleActions(new DoNothingRuleAction()), applicableArticles);
	}
	
	public Rule(String ruleName, IRuleComponent ruleComponent, RuleActions ruleActionsOnTrue, RuleActions ruleActionsOnFalse, Set<Article> applicableArticles) {
		this.ruleName = ruleName;
		this.ruleComponent = ruleComponent;
		// The caller's article set is stored as given, not copied.
		this.applicableArticles = applicableArticles;
		
		// Null or empty action sets are replaced, so each side has at least one action to run.
		if (ruleActionsOnTrue == null || ruleActionsOnTrue.getRuleActions().size() == 0) {
			ruleActionsOnTrue = new RuleActions(new DoNothingRuleAction());
		}
		this.ruleActionsOnTrue = ruleActionsOnTrue;
		
		if (ruleActionsOnFalse == null || ruleActionsOnFalse.getRuleActions().size() == 0) {
			ruleActionsOnFalse = new RuleActions(new DoNothingRuleAction());
		}
		this.ruleActionsOnFalse = ruleActionsOnFalse;
		
	}
	
	public Rule(String ruleName, IRuleComponent ruleComponent, IRuleAction singleRuleActionOnTrue, Set<Article> applicableArticles) {
		this(ruleName, ruleComponent, new RuleActions(singleRuleActionOnTrue), applicableArticles);
	}

	public Rule(String ruleName, IRuleComponent ruleComponent, Set<Article> applicableArticles) {
		this(ruleName, ruleComponent, new DoNothingRuleAction(), applicableArticles);
	}
	
	protected AppliedRuleResult apply(Booking booking, Set<BookingRow> rowsToUse, boolean onlyConsiderApplicableArticles, ValidationRuntimeProperties validationRuntimeProperties, boolean topLevel) {
		log.debug("About to execute Rule '" + ruleName + "' on booking with bookingNo " + booking.getBookingNo());
		AppliedRuleResult result = new AppliedRuleResult();
		Set<BookingRow> flatListOfApplicableRows = null;
		// topLevel true keeps only rows whose article is applicable. false takes base rows with
		// their supplementary rows, whatever the article.
		if (topLevel) {
			flatListOfApplicableRows = extractRowsThatAreApplicableInFlatSet(rowsToUse);
		} else if (!topLevel) {
			flatListOfApplicableRows = createFlatSet(rowsToUse);
		}
		
		
		// With no applicable rows, the component is not evaluated and an empty result is returned.
		if (flatListOfApplicableRows.size() != 0) {	
			
			/* isSatisfiedBy fills the rule component's flat list of affected booking rows, which the
			 * rule actions below are then run on, so the two must always run in this order.
			 */
			ruleComponent.isSatisfiedBy(booking, flatListOfApplicableRows, validationRuntimeProperties);
			
			if (ruleComponent.getFlatListOfAffectedBookingRows().size() != 0) {
				// The on-true actions receive the component's own affected-row set.
				result.add(doRuleActions(ruleName, ruleActionsOnTrue.getRuleActions(), booking, ruleComponent.getFlatListOfAffectedBookingRows(), validationRuntimeProperties));
			}
			
			// Example: applicable rows {A, B, C} with {B} marked run the on-true actions on {B}
			// and the on-false actions on {A, C}. Both branches can run in one call.
			if (getUnaffectedBookingRows(flatListOfApplicableRows, ruleComponent.getFlatListOfAffectedBookingRows()).size() != 0) {
				result.add(doRuleActions(ruleName, ruleActionsOnFalse.getRuleActions(), booking, getUnaffectedBookingRows(flatListOfApplicableRows, ruleComponent.getFlatListOfAffectedBookingRows()), validationRuntimeProperties));
			}
		}
		
		
		return result;
	}

	public void setRuleActionsOnTrue(RuleActions ruleActionsOnTrue) {
		this.ruleActionsOnTrue = ruleActionsOnTrue;
	}

	public void setRuleActionsOnFalse(RuleActions ruleActionsOnFalse) {
		this.ruleActionsOnFalse = ruleActionsOnFalse;
	}

	/**
	 * Membership follows the affected set's own lookup: compareTo for a TreeSet, equals and
	 * hashCode for a HashSet.
	 */
	private Set<BookingRow> getUnaffectedBookingRows(Set<BookingRow> allRows, Set<BookingRow> affectedBookingRows) {
		Set<BookingRow> unaffected = new HashSet<BookingRow>();
		for (BookingRow row : allRows) {
			if (!affectedBookingRows.contains(row)) {
				unaffected.add(row);
			}
		}
		
		return unaffected;
	}

	/**
	 * A row whose article is applicable is kept. Otherwise a base row's supplementary rows are
	 * checked one by one. Supplementary rows of a matching base row are not added through this
	 * path; they are kept only if they appear in the input themselves and match.
	 */
	private Set<BookingRow> extractRowsThatAreApplicableInFlatSet(Set<BookingRow> rowsToExtractFrom) {
		Set<BookingRow> extracted = new HashSet<BookingRow>();
		for (BookingRow row : rowsToExtractFrom) {
			if (applicableArticles.contains(row.getArticle())) {
				extracted.add(row);
			} else if (row.isBaseRow() && ((BaseBookingRow)row).getSupplementaryBookingRows() != null) {
				for (SupplementaryBookingRow suppRow : ((BaseBookingRow)row).getSupplementaryBookingRows()) {
					if (applicableArticles.contains(suppRow.getArticle())) {
						extracted.add(suppRow);
					}
				}
			}
		}
		
		return extracted;
	}
	
	/**
	 * Rows that are not base rows are skipped, so a supplementary row is included only through its
	 * base row.
	 */
	private Set<BookingRow> createFlatSet(Set<BookingRow> rowsToFlatten) {
		Set<BookingRow> extracted = new HashSet<BookingRow>();
		for (BookingRow row : rowsToFlatten) {
				if (row.isBaseRow()) {
					extracted.add(row);
					if ( ((BaseBookingRow)row).getSupplementaryBookingRows() != null) {
						for (SupplementaryBookingRow suppRow : ((BaseBookingRow)row).getSupplementaryBookingRows()) {
							extracted.add(suppRow);
						}
					}
				}
		}
		return extracted;
	}
	

	@Override
	public AppliedRuleResult apply(Booking booking, ValidationRuntimeProperties validationRuntimeProperties) {
		// Passes topLevel false, so the whole booking is evaluated at once with no article
		// filtering. The rows are first copied into a TreeSet.
		return apply(booking, new TreeSet<BookingRow>(booking.getBookingRows()), true, validationRuntimeProperties, false);
	}
	
	/**
	 * Evaluates each service-index group separately with the given topLevel, then merges the
	 * per-group results into one.
	 */
	public AppliedRuleResult apply(Booking booking, ValidationRuntimeProperties validationRuntimeProperties, boolean topLevel) {
		AppliedRuleResult arr = new AppliedRuleResult();
		
		Map<Integer, BookingRowGroup> indexGroups = booking.getBookingRowsGroupedOnServiceIndex();
		Set<Integer> keys = indexGroups.keySet();
		for (Integer key : keys) {
			BookingRowGroup brg = indexGroups.get(key);
			List<BookingRow> bookingRowsInThisServiceIndex = brg.getBothTypesOfBookingRowsInFlatList();
			arr.add(apply(booking, new TreeSet<BookingRow>(bookingRowsInThisServiceIndex), true, validationRuntimeProperties, topLevel));
		}
		
		return arr;
	}

	/**
	 * 
	 * @param affectedRows the rows the rule actions are executed on. 
	 */
	private AppliedRuleResult doRuleActions(String ruleNameForLogging, Set<IRuleAction> ruleActionsToRun, Booking booking, Set<BookingRow> affectedRows, ValidationRuntimeProperties validationRuntimeProperties) {
		AppliedRuleResult allResults = new AppliedRuleResult();
		
		// Every action gets the same affected-row set, in the action set's iteration order; a null
		// result from an action is skipped.
		for (IRuleAction ruleAction : ruleActionsToRun) {
			AppliedRuleResult ruleApplyResult = ruleAction.execute(ruleNameForLogging, booking, affectedRows, validationRuntimeProperties);
			if (ruleApplyResult != null) {
				allResults.add(ruleApplyResult);
			}
		}
		
		return allResults;
	}
	
	protected String getRuleName() {
		return ruleName;
	}
	
	public Set<IRuleAction> getRuleActionsOnTrue() {
		// Returns a read-only view, or an empty one when no actions are set.
		if (ruleActionsOnTrue == null) {
			return Collections.unmodifiableSet(new HashSet<IRuleAction>());
		}
		return Collections.unmodifiableSet(ruleActionsOnTrue.getRuleActions());
	}

	public Set<IRuleAction> getRuleActionsOnFalse() {
		if (ruleActionsOnFalse == null) {
			return Collections.unmodifiableSet(new HashSet<IRuleAction>());
		}
		return Collections.unmodifiableSet(ruleActionsOnFalse.getRuleActions());
	}
	
	public void addRuleActionsOnFalse(Set<IRuleAction> ruleActionsToAdd) {
		// Adds into the existing action set, so ruleActionsOnFalse must already be set.
		for (IRuleAction ruleAction : ruleActionsToAdd) {
			ruleActionsOnFalse.add(ruleAction);
		}
	}
	
	public void addRuleActionsOnTrue(Set<IRuleAction> ruleActionsToAdd) {
		for (IRuleAction ruleAction : ruleActionsToAdd) {
			ruleActionsOnTrue.add(ruleAction);
		}
	}

	protected IRuleComponent getRuleComponent() {
		return ruleComponent;
	}
	
	public Long getId() {
		return id;
	}
	
	@Override
	public int hashCode() {
	
		// Uses only the component and the name. equals compares both of these too, so equal rules
		// share a hash code.
		final int prime = 31;
		int result = 1;
		
		result = prime * result
				+ ((ruleComponent == null) ? 0 : ruleComponent.hashCode());
		result = prime * result + ((ruleName == null) ? 0 : ruleName.hashCode());
		
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;

		// instanceof lets subclasses compare equal to a Rule.
		if (!(obj instanceof Rule)) {
			return false;
		}
		
		Rule other = (Rule) obj;
		
		// On-false actions, applicable articles and the id take no part in equality.
		if (this.ruleActionsOnTrue == null) {
			if (other.getRuleActionsOnTrue() != null) {
				return false;
			}
		} else if (!this.getRuleActionsOnTrue().equals(other.getRuleActionsOnTrue())) {
			return false;
		}
		
		if (this.ruleComponent == null) {
			if (other.getRuleComponent() != null) {
				return false;
			}
		} else if (!this.ruleComponent.equals(other.getRuleComponent())) {
			return false;
		}
		
		if (this.ruleName == null) {
			if (other.getRuleName() != null) {
				return false;
			}
		} else if (!this.ruleName.equals(other.getRuleName())) {
			return false;
		}
		
		return true;
		
	}


	@Override
	public String toString() {
		return "[Rule] RuleName: " + ruleName + " database id: " + id;
	}


	

}
