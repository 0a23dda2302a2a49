/*
 * Carries one id and value pair, optionally with a description, attached to an invoice row for XML
 * output. The two-argument constructor leaves the description null even though that XML element is
 * marked required.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * FIELD access binds the three private fields directly; with no setters, values come only from the
 * constructors or from unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class InvoiceDataRowProperty implements Serializable {

	private static final long serialVersionUID = 3392317428583912875L;
	@XmlElement(required = true)
	private String propertyId;
	@XmlElement(required = true)
	private String propertyValue;
	@XmlElement(required = true)
	private String propertyDescription;

	public InvoiceDataRowProperty() {
	}

	public InvoiceDataRowProperty(String propertyId, String propertyValue) {
		this.propertyId = propertyId;
		this.propertyValue = propertyValue;
	}

	public InvoiceDataRowProperty(String propertyId, String propertyValue, String propertyDescription) {
		this.propertyId = propertyId;
		this.propertyValue = propertyValue;
		this.propertyDescription = propertyDescription;
	}

	public String getPropertyId() {
		return propertyId;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public String getPropertyDescription() {
		return propertyDescription;
	}

}
