/*
 * Builds rule trees that decide whether a booking satisfies a condition, persisted in one
 * RULE_COMPONENT table keyed by COMPONENT_TYPE. Leaf components store a single text argument and
 * point both child links at themselves, while and/or pass this and another component to new And or
 * Or nodes. Callers evaluate through the three-argument isSatisfiedBy, which applies the
 * external-users-only filter, resets the affected-row set and stores the runtime properties before
 * the subclass's two-argument check runs. The affected rows of the latest evaluation are then read
 * back through getFlatListOfAffectedBookingRows.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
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
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;
import javax.persistence.Version;
import javax.xml.bind.annotation.XmlElement;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;
import se.brarafen.bookshipment.model.BookingState;

@Entity(name = "RULE_COMPONENT")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "COMPONENT_TYPE", discriminatorType = DiscriminatorType.STRING, length = 64)
public abstract class RuleComponent implements Serializable, IRuleComponent {

	private static final Logger log = Logger.getLogger(RuleComponent.class);

	@Id
	@GeneratedValue(generator = "RuleComponentSeq", strategy = GenerationType.SEQUENCE)
	@SequenceGenerator(name = "RuleComponentSeq", sequenceName = "RULE_COMPONENT_SEQ", allocationSize = 1)
	@Column(name = "RULE_COMPONENT_ID")
	@XmlElement(required = true)
	private Long id;
	
	@Version
	@Column(name = "OBJECT_VERSION")
	private Integer version;

	/**
	 * When true, internal users never satisfy this component; the two-child constructor always
	 * sets it false.
	 */
	@Column(name = "EXTERNAL_USERS_ONLY", nullable = false)
	private Boolean applicableForExternalUsersOnly;

	@Column(name = "ARGUMENT")
	private String argument;

	/**
	 * Not nullable, so leaves fill both links with this instead of null; hashCode and equals skip
	 * such self-links to avoid endless recursion.
	 */
	@OneToOne(cascade = CascadeType.ALL, targetEntity = RuleComponent.class)
	@JoinColumn(name = "RULE_COMPONENT_1_ID", nullable = false)
	private IRuleComponent ruleComponent1;

	@OneToOne(cascade = CascadeType.ALL, targetEntity = RuleComponent.class)
	@JoinColumn(name = "RULE_COMPONENT_2_ID", nullable = false)
	private IRuleComponent ruleComponent2;

	/**
	 * Transient evaluation output, never persisted; replaced by a new empty set at the start of
	 * each three-argument evaluation.
	 */
	@Transient
	protected Set<BookingRow> flatListOfAffectedBookingRows = new TreeSet<BookingRow>();

	@Transient
	protected ValidationRuntimeProperties validationRuntimeProperties;

	protected RuleComponent() {
	}
	
	public Long getId() {
		return id;
	}
	
	public Integer getVersion() {
		return version;
	}

	protected RuleComponent(IRuleComponent ruleComponent1, IRuleComponent ruleComponent2) {
		this.applicableForExternalUsersOnly = false;
		this.ruleComponent1 = ruleComponent1;
		this.ruleComponent2 = ruleComponent2;
	}

	/**
	 * Checks if the given booking is satisfied by this rule component
	 * 
	 * @param booking
	 *            The booking to be checks against
	 * @return True if Booking satisfies this rule component, otherwise false
	 */
	public boolean isSatisfiedBy(Booking booking) {
		// Evaluates against a new TreeSet of every row of both row types, so the booking's own
		// list is not altered; unlike the three-argument form it neither resets the affected rows
		// nor sets runtime properties.
		return isSatisfiedBy(booking, new TreeSet<BookingRow>(booking.getBothTypesOfBookingRowsInFlatList()));
	}

	@Override
	public boolean isSatisfiedBy(Booking booking, Set<BookingRow> flatListOfApplicableBookingRows,
			ValidationRuntimeProperties validationRuntimeProperties) {
		// A fresh set per evaluation keeps rows from an earlier evaluation out of this result.
		this.flatListOfAffectedBookingRows = new TreeSet<BookingRow>();
		// An external-users-only component is false for an internal user without running the
		// subclass check; the flag is read only when the user is internal.
		if (validationRuntimeProperties.userIsInternal() && this.applicableForExternalUsersOnly) {
			return false;
		}
		this.validationRuntimeProperties = validationRuntimeProperties;
		return isSatisfiedBy(booking, flatListOfApplicableBookingRows);
	}

	public abstract boolean isSatisfiedBy(Booking booking, Set<BookingRow> flatListOfApplicableBookingRows);

	public RuleComponent(Boolean applicableForExternalUsersOnly, Long parameter) {
		// String.valueOf on a null Long picks the Object overload and stores the text "null",
		// which getArgumentAsLong then cannot parse.
		this(applicableForExternalUsersOnly, String.valueOf(parameter));
	}

	public RuleComponent(Boolean applicableForExternalUsersOnly, String parameter) {
		this.applicableForExternalUsersOnly = applicableForExternalUsersOnly;
		this.argument = parameter;
		// The child join columns are not nullable, so a leaf refers to itself rather than leaving
		// them empty.
		this.ruleComponent1 = this;
		this.ruleComponent2 = this;
	}

	public RuleComponent(Boolean applicableForExternalUsersOnly, Integer parameter) {
		this(applicableForExternalUsersOnly, String.valueOf(parameter));
	}

	public RuleComponent(Boolean applicableForExternalUsersOnly, BigDecimal parameter) {
		// A null BigDecimal or BookingState throws NullPointerException here, before anything is
		// stored.
		this(applicableForExternalUsersOnly, parameter.toString());
	}

	public RuleComponent(Boolean applicableForExternalUsersOnly, BookingState parameter) {
		this(applicableForExternalUsersOnly, parameter.toString());
	}

	public RuleComponent(Boolean applicableForExternalUsersOnly) {
		this.applicableForExternalUsersOnly = applicableForExternalUsersOnly;
		this.ruleComponent1 = this;
		this.ruleComponent2 = this;
	}

	/**
	 * Returns a new node and leaves this component unchanged, so a.and(b).or(c) builds the tree
	 * from the inside out.
	 */
	public IRuleComponent and(IRuleComponent otherRuleComponent) {
		return new And(this, otherRuleComponent);
	}

	public IRuleComponent or(IRuleComponent otherRuleComponent) {
		return new Or(this, otherRuleComponent);
	}

	@Override
	public Set<BookingRow> getFlatListOfAffectedBookingRows() {
		// Returns the live set, not a copy; it reflects only the most recent three-argument
		// evaluation.
		return this.flatListOfAffectedBookingRows;
	}

	protected String getArgument() {
		return this.argument;
	}

	protected Long getArgumentAsLong() {
		if (argument == null) {
			return null;
		}
		// Each getArgumentAs method parses on every call: null stays null, and unparsable text
		// throws NumberFormatException, or IllegalArgumentException for a name that is not a
		// BookingState.
		return Long.parseLong(this.argument);
	}

	protected Integer getArgumentAsInteger() {
		if (argument == null) {
			return null;
		}
		return Integer.parseInt(this.argument);
	}

	protected BigDecimal getArgumentAsBigDecimal() {
		if (argument == null) {
			return null;
		}
		return new BigDecimal(this.argument);
	}

	protected BookingState getArgumentAsBookingState() {
		if (argument == null) {
			return null;
		}
		return BookingState.valueOf(this.argument);
	}

	protected IRuleComponent getRuleComponent1() {
		return ruleComponent1;
	}

	protected IRuleComponent getRuleComponent2() {
		return ruleComponent2;
	}

	protected void log(String componentName, String result, String bookingNumber, BookingRow bookingRow) {
		// Written only at debug level; the row must not be null, since its row number is read.
		log.debug(componentName + " was evaluated to " + result + " as part of of a SAP Rule execution"
				+ " on row with rowNo: " + bookingRow.getRowNo() + " on Booking with bookingNo: " + bookingNumber);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((flatListOfAffectedBookingRows == null) ? 0 : flatListOfAffectedBookingRows.hashCode());
		result = prime * result + ((argument == null) ? 0 : argument.hashCode());
		// A self-referencing child would make hashCode call itself forever, so it adds 0; the
		// affected-row set is included, so the hash changes after each evaluation.
		result = prime * result + ((ruleComponent1 == null || ruleComponent1.equals(this)) ? 0 : ruleComponent1.hashCode());
		result = prime * result + ((ruleComponent2 == null || ruleComponent2.equals(this)) ? 0 : ruleComponent2.hashCode());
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
		if (!(obj instanceof RuleComponent)) {
			return false;
		}
		final RuleComponent other = (RuleComponent) obj;
		if (flatListOfAffectedBookingRows == null) {
			if (other.getFlatListOfAffectedBookingRows() != null) {
				return false;
			}
		} else if (!flatListOfAffectedBookingRows.equals(other.getFlatListOfAffectedBookingRows())) {
			return false;
		}
		if (argument == null) {
			if (other.getArgument() != null) {
				return false;
			}
		} else if (!argument.equals(other.getArgument())) {
			return false;
		}
		if (ruleComponent1 == null) {
			if (other.getRuleComponent1() != null) {
				return false;
			}
		} else if (!(this == this.ruleComponent1 && other == other.ruleComponent1) && !ruleComponent1.equals(other.getRuleComponent1())) {
			return false;
		}
		if (ruleComponent2 == null) {
			if (other.getRuleComponent2() != null) {
				return false;
			}
		} else if (!(this == this.ruleComponent2 && other == other.ruleComponent2) && !ruleComponent2.equals(other.getRuleComponent2())) {
			return false;
		}
		return true;
	}
}
