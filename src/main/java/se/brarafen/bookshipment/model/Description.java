/*
 * A persistent, XML-mappable pair of a language code and a text, attached to catalog objects in
 * sets.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A description in one language of a service group, service, article, dynamic property or
 * allowed value.
 */
@Entity(name = "DESCRIPTION")
@XmlAccessorType(XmlAccessType.NONE)
public class Description implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids come from DESCRIPTION_SEQ with an allocation size of 1, so each new row draws the next
	 * sequence value and none are reserved in advance.
	 */
	@Id
	@GeneratedValue(generator = "DescriptionSeq", strategy = GenerationType.SEQUENCE)
	@SequenceGenerator(name = "DescriptionSeq", sequenceName = "DESCRIPTION_SEQ", allocationSize = 1)
	@Column(name = "DESCRIPTION_ID")
	private Long id;

	/**
	 * Language and text are both required, as XML elements and as non-null columns.
	 */
	@XmlElement(required = true)
	@Column(name = "LANGUAGE", nullable = false)
	private String language;

	@XmlElement(required = true)
	@Column(name = "DESCRIPTION_TEXT", nullable = false)
	private String text;

	/**
	 * Empty constructor needed for JPA and JAXB
	 */
	protected Description() {
	}

	/**
	 * Sets the two values and nothing more, leaving the id for the sequence to assign when the
	 * description is persisted.
	 */
	public Description(String language, String text) {
		this.language = language;
		this.text = text;
	}
}
