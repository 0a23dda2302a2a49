/*
 * Maps one permitted value of a DynamicProperty: a key, its descriptions, and a flag saying
 * whether the user may add free text, which is kept only in memory and in XML. Only fields marked
 * @XmlElement are written to XML, so id, version and the owning property stay out of it. Two
 * values are equal when they share both the property and the key.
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
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;
import javax.persistence.Version;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
@Entity(name = "ALLOWED_VALUE")
public class AllowedValue implements Serializable {

    @Id
    @GeneratedValue(generator = "AllowedValueSeq")
    @SequenceGenerator(name="AllowedValueSeq", sequenceName="ALLOWED_VALUE_SEQ", allocationSize=1)
    @Column(name = "ALLOWED_VALUE_ID")
    private Long id;//NOSONAR las need this to be assigned reflectively

    // Use the hibernate @Version so that the Integer will be incremented automatically.
    @Version
    @Column(name = "OBJECT_VERSION")
    private Integer version;//NOSONAR las need this to be assigned reflectively

    /**
     * Owning side of the link to DynamicProperty. It is set only through the package-private
     * setter, so only code in this package can attach a value to a property.
     */
    @ManyToOne
    @JoinColumn(name = "DYNAMIC_PROPERTY_ID")
    private DynamicProperty dynamicProperty;

    @XmlElement(required = true)
    @Column(name = "VALUE_KEY", nullable = false)
    private String valueKey;

    @XmlElement(required = true)
    @Column(name = "FREE_TEXT_ALLOWED", nullable = false)
    private Boolean freeTextAllowed;
    
    /*
     * Not stored in the database.
     */
    @XmlElement(required = false)
    @Transient
    private String freeText;

    /**
     * Empty constructor needed for JAXB
     *
     */
    protected AllowedValue() {
        // Empty implementation.
    }

    /**
     * The given set replaces the default empty HashSet, so passing null leaves descriptions null,
     * which getDescriptions turns into an empty set; dynamicProperty stays unset.
     */
    public AllowedValue(String valueKey, Set<Description> descriptions, Boolean freeTextAllowed) {
        this.valueKey = valueKey;
        this.descriptions = descriptions;
        this.freeTextAllowed = freeTextAllowed;
    }

    /**
     * The unique constraint on DESCRIPTION_ID lets each Description row belong to at most one
     * allowed value, even though the mapping is many-to-many; all operations cascade to the
     * descriptions.
     */
    @XmlElement(required = true)
    @ManyToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @JoinTable(name = "ALLOWED_VALUE_X_DESCRIPT",
            joinColumns = @JoinColumn(name = "ALLOWED_VALUE_ID"),
            inverseJoinColumns = @JoinColumn(name = "DESCRIPTION_ID", unique = true))
    private Set<Description> descriptions = new HashSet<>();


    public Long getId() {
        return id;
    }

    public Integer getVersion() {
        return version;
    }

    public String getValueKey() {
        return valueKey;
    }

    /**
     * @return the freeTextAllowed
     */
    public Boolean isFreeTextAllowed() {
        return freeTextAllowed;
    }


    /**
     * Returns a read-only view over the live set, so callers can read the descriptions but not add
     * or remove any.
     */
    public Set<Description> getDescriptions() {
        if (descriptions == null) {
            return Collections.unmodifiableSet(new HashSet<>());
        }
        return Collections.unmodifiableSet(descriptions);
    }
    
    /**
     *    
     * @param dynamicProperty the dynamicProperty to set
     */
    void setDynamicProperty(DynamicProperty dynamicProperty) {
        this.dynamicProperty = dynamicProperty;
    }
    
    /**
     * @return the dynamicProperty
     */
    public DynamicProperty getDynamicProperty() {
        return dynamicProperty;
    }
    
    public void setFreeText(String freeText) {
        this.freeText = freeText;
    }
    
    public String getFreeText() {
        return freeText;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof AllowedValue))
            return false;
        AllowedValue other = (AllowedValue) obj;
        // Compares the owning property through its own equals, treating two null properties as
        // equal.
        if (dynamicProperty == null) {
            if (other.getDynamicProperty() != null)
                return false;
        } else if (!dynamicProperty.equals(other.getDynamicProperty()))
            return false;
        if (valueKey == null) {
            if (other.getValueKey() != null)
                return false;
        } else if (!valueKey.equals(other.getValueKey()))
            return false;
        return true;
    }

    /**
     * Hashes only valueKey, which is enough because equal values always share the same key; values
     * of different properties with the same key hash alike but still compare unequal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
            + ((valueKey == null) ? 0 : valueKey.hashCode());
        return result;
    }
}
