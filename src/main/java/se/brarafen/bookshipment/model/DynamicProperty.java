/*
 * Models a persisted property that can be looked up by its SAP id through a named query and
 * carries a required flag, a unit, a set of descriptions and a set of allowed values. Instances
 * are built through create, which links each allowed value back to the new property. The getters
 * return unmodifiable views of the two sets, so changes to them go only through create.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Version;
import javax.xml.bind.annotation.XmlElement;

@Entity(name = "DYNAMIC_PROPERTY")
@NamedQueries({
		// The positional parameter ?1 is matched against sapId, a field inherited from SapEntity.
		@NamedQuery(name = "DynamicProperty.findBySAPId", query = "SELECT a FROM se.brarafen.bookshipment.model.DynamicProperty a WHERE a.sapId=?1") })
public class DynamicProperty extends SapEntity implements Serializable {

	// object handling
	@Id
	@GeneratedValue(generator = "DynamicPropertySeq")
	@SequenceGenerator(name = "DynamicPropertySeq", sequenceName = "DYNAMIC_PROPERTY_SEQ", allocationSize = 1)
	@Column(name = "DYNAMIC_PROPERTY_ID", nullable = false)
	@XmlElement(required = true)
	private Long id;
	// Optimistic lock counter kept by the persistence provider; nothing in this class writes it.
	@Version
	@Column(name = "OBJECT_VERSION")
	private Integer version;

	// The AllowedValue side owns this relation through its dynamicProperty field, so each element
	// must point back here for the link to be stored.
	@XmlElement(required = true)
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, mappedBy = "dynamicProperty")
	private Set<AllowedValue> allowedValues = new HashSet<AllowedValue>();

	// relation
	@XmlElement(required = true)
	@ManyToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@JoinTable(name = "DYNAMIC_PROP_X_DESCRIPTION", joinColumns = @JoinColumn(name = "DYNAMIC_PROPERTY_ID"), inverseJoinColumns = @JoinColumn(name = "DESCRIPTION_ID", unique = true))
	private Set<Description> descriptions = new HashSet<Description>();

	@XmlElement(required = true)
	@Column(name = "REQUIRED", nullable = false)
	private Boolean required;

	@XmlElement(required = true)
	@Column(name = "UNIT", nullable = false)
	private String unit;

	// No-argument constructor for the persistence provider; fields keep their initializers or stay
	// null.
	protected DynamicProperty() {
	}

	private DynamicProperty(String sapId) {
		super(sapId);
	}

	// Stores the given sets themselves rather than copies, then sets each allowed value's
	// back-reference; allowedValues must not be null because the loop walks it.
	public static DynamicProperty create(String sapId, Boolean isRequired,
			String unit, Set<Description> descriptions,
			Set<AllowedValue> allowedValues) {
		DynamicProperty dynamicProp = new DynamicProperty(sapId);
		dynamicProp.required = isRequired;
		dynamicProp.unit = unit;
		dynamicProp.descriptions = descriptions;
		dynamicProp.allowedValues = allowedValues;

		// Without this step the owning side of the one-to-many would carry no link, and the values
		// would be saved unattached.
		for (AllowedValue value : allowedValues) {
			value.setDynamicProperty(dynamicProp);
		}

		return dynamicProp;
	}

	public Long getId() {
		return id;
	}

	public Integer getVersion() {
		return version;
	}

	public boolean isRequired() {
		return required;
	}

	public String getUnit() {
		return unit;
	}

	// Compares the inherited SAP id with a fixed literal, so the result is true only for that
	// exact, case-sensitive id.
	public boolean isThickness() {
		return getSapId().equals("Z1_THICKNESS");
	}

	// Returns an empty read-only set when the field is null, so callers can iterate without a null
	// check.
	public Set<AllowedValue> getAllowedValues() {
		if (allowedValues == null) {
			return Collections.unmodifiableSet(new HashSet<AllowedValue>());
		}
		return Collections.unmodifiableSet(allowedValues);
	}

	public Set<Description> getDescriptions() {
		if (descriptions == null) {
			return Collections.unmodifiableSet(new HashSet<Description>());
		}
		return Collections.unmodifiableSet(descriptions);
	}
}
