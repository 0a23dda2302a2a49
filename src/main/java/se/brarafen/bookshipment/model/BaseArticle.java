/*
 * Persists the base kind of Article under discriminator value 1. It adds price category, sorting,
 * delivery time, minimum order quantities and a set of dynamic properties to the fields the
 * Article superclass keeps. The constructor forwards the shared fields to the superclass and
 * stores the rest here. Getters expose them, and the dynamic properties are returned only as a
 * read-only view. The fields are also marked as required XML elements for JAXB binding.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.xml.bind.annotation.XmlElement;

@Entity
@DiscriminatorValue("1")
public class BaseArticle extends Article implements Serializable {

	@XmlElement(required = true)
    @Enumerated(EnumType.STRING)
	@Column(name = "PRICE_CATEGORY")
	private PriceCategory priceCategory;
	
	@XmlElement(required = true)
    @Enumerated(EnumType.STRING)
	@Column(name = "SORTED")
	private Sorted sorted;

	@XmlElement(required = true)
    @Enumerated(EnumType.STRING)
	@Column(name = "DELIVERY_TIME")
	private DeliveryTime deliveryTime;
	
	@XmlElement(required = true)
	@Column(name = "MIN_ORDER_QUANT")
	private Integer minimumOrderQuantity;

	@XmlElement(required = true)
	@Column(name = "MIN_ORDER_QUANT_PART_DROPOFF")
	private Integer minimumOrderQuantityPartDropOff;
	
    /**
     * Linked through the ARTICLE_X_DYNAMIC_PROP join table, loaded eagerly with the article, and
     * cascading every operation. It starts as an empty set, but the constructor replaces it with
     * whatever set is passed, including null.
     */
    @XmlElement(required = true)
	@ManyToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @JoinTable(name = "ARTICLE_X_DYNAMIC_PROP", joinColumns = @JoinColumn(name = "ARTICLE_ID"), 
    		inverseJoinColumns = @JoinColumn(name = "DYNAMIC_PROPERTY_ID"))
	private Set<DynamicProperty> dynamicProperties = new HashSet<DynamicProperty>();

    /**
     * No-argument constructor for JPA; every field declared here stays null except the empty
     * dynamic property set.
     */
    protected BaseArticle(){	
    }

    public BaseArticle(
    		String sapId,
    		Date validFrom, Date validTo,
    		QuantityDetermination quantityDetermination,
    		Boolean requiresTotalWeigth,
    		Boolean manualDescription,
    		ArticleAvailability articleAvailability,
    		Boolean manualPricePerUnit,
    		Boolean manualPriceBaseAmount,
    		Set<DynamicProperty> dynamicProperties,
			Set<Description> descriptions,
    		PriceCategory priceCategory,
    		Sorted sorted,
    		DeliveryTime deliveryTime,
    		Integer minimumOrderQuantity,
    		Integer minimumOrderQuantityPartDropOff,    		
    		Boolean partialDropOff
    		
    	)
    {
    	// Forwards the fields common to all articles. The six values assigned below, including
    	// dynamicProperties, are kept only in this class.
    	super(sapId, validFrom, validTo, quantityDetermination, requiresTotalWeigth, manualDescription, 
    			articleAvailability, manualPricePerUnit, manualPriceBaseAmount, descriptions,
    			partialDropOff);

    	this.priceCategory = priceCategory;
    	this.sorted = sorted;
    	this.deliveryTime = deliveryTime;
    	this.minimumOrderQuantity = minimumOrderQuantity;
    	this.minimumOrderQuantityPartDropOff = minimumOrderQuantityPartDropOff;
    	// Keeps the caller's set itself, so later changes to that set are seen by this article.
    	this.dynamicProperties = dynamicProperties;
    }
    
	public PriceCategory getPriceCategory() {
		return priceCategory;
	}

	public Sorted getSorted() {
		return sorted;
	}
	
	/**
	 * A null field yields an empty unmodifiable set. Otherwise the returned view cannot be
	 * modified through it but still reflects later changes to the underlying set.
	 */
	public Set<DynamicProperty> getDynamicProperties() {
		if (dynamicProperties == null)
			return Collections.unmodifiableSet(new HashSet<DynamicProperty>());

		return Collections.unmodifiableSet(dynamicProperties);
	}	

	public DeliveryTime getDeliveryTime() {
		return deliveryTime;
	}

	public Integer getMinimumOrderQuantity() {
		return minimumOrderQuantity;
	}
	
	public Integer getMinimumOrderQuantityPartDropOff() {
		return minimumOrderQuantityPartDropOff;
	}

	@Override
	public boolean isBaseArticle() {
		return true;
	}
}
