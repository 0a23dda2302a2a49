/*
 * Persists which price category applies to a postal code in a given country over a validity
 * window. Instances get every business value from the public constructor. The persistence provider
 * assigns the id and the version. Equality, the hash code and toString all use the five business
 * fields and never the id.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Version;
import javax.xml.bind.annotation.XmlElement;

@Entity(name = "POSTAL_CODE_PRICE_CATEGORY")
public class PostalCodePriceCategory implements Serializable {
	// object handling
	@Id
	@GeneratedValue(generator = "PostalCodePriceCategorySeq", strategy = GenerationType.SEQUENCE)
	@SequenceGenerator(name = "PostalCodePriceCategorySeq", sequenceName = "POSTAL_CODE_PRICE_CATEGORY_SEQ", allocationSize = 1)
	@Column(name = "POSTAL_CODE_PRICE_CATEGORY_ID")
	@XmlElement(required = true)
	private Long id;
	/**
	 * Optimistic lock counter kept by the persistence provider; nothing in this class writes it.
	 */
	@Version
	@Column(name = "OBJECT_VERSION")
	private Integer version;

	@Column(name = "POSTAL_CODE", nullable = false)
	@XmlElement
	private String postalCode;

	/**
	 * Stored as the constant's name, so renaming a PriceCategory constant stops existing rows from
	 * being read.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "PRICE_CATEGORY", nullable = false)
	@XmlElement
	private PriceCategory priceCategory;

	@Column(name = "COUNTRY", nullable = false)
	@XmlElement
	private String country;

	/**
	 * Both ends of the validity window are required columns, so a stored row never has an open
	 * start or end.
	 */
	@Column(name = "VALID_FROM", nullable = false)
	@XmlElement
	private Date validFrom;

	@Column(name = "VALID_TO", nullable = false)
	@XmlElement
	private Date validTo;

	/**
	 * No-argument constructor for the persistence provider; application code uses the public
	 * constructor.
	 */
	protected PostalCodePriceCategory() {
	}

	public PostalCodePriceCategory(String postalCode, PriceCategory priceCategory, String country, Date validFrom,
			Date validTo) {
		this.postalCode = postalCode;
		this.priceCategory = priceCategory;
		this.country = country;
		this.validFrom = validFrom;
		this.validTo = validTo;
	}

	public Long getId() {
		return id;
	}

	public Integer getVersion() {
		return version;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public PriceCategory getPriceCategory() {
		return priceCategory;
	}

	public String getCountry() {
		return country;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	/**
	 * Hashes the same five fields that equals compares and leaves out id and version, so an entity
	 * hashes the same before and after it is saved.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((postalCode == null) ? 0 : postalCode.hashCode());
		result = prime * result + ((priceCategory == null) ? 0 : priceCategory.hashCode());
		result = prime * result + ((country == null) ? 0 : country.hashCode());
		result = prime * result + ((validFrom == null) ? 0 : validFrom.hashCode());
		result = prime * result + ((validTo == null) ? 0 : validTo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		// An instanceof check, rather than a class comparison, lets subclass instances compare
		// equal when their five fields match.
		if (!(obj instanceof PostalCodePriceCategory)) {
			return false;
		}

		PostalCodePriceCategory other = (PostalCodePriceCategory) obj;

		if (postalCode == null) {
			if (other.getPostalCode() != null) {
				return false;
			}
		} else if (!postalCode.equals(other.getPostalCode())) {
			return false;
		}

		if (priceCategory == null) {
			if (other.getPriceCategory() != null) {
				return false;
			}
		} else if (!priceCategory.equals(other.getPriceCategory())) {
			return false;
		}

		// Date.equals compares exact milliseconds, so two dates on the same day with different
		// times are not equal.
		if (validFrom == null) {
			if (other.getValidFrom() != null) {
				return false;
			}
		} else if (!validFrom.equals(other.getValidFrom())) {
			return false;
		}

		if (validTo == null) {
			if (other.getValidTo() != null) {
				return false;
			}
		} else if (!validTo.equals(other.getValidTo())) {
			return false;
		}

		if (country == null) {
			if (other.getCountry() != null) {
				return false;
			}
		} else if (!country.equals(other.getCountry())) {
			return false;
		}

		return true;
	}

	/**
	 * Lists the fields in the order postal code, category, valid from, valid to and country; dates
	 * are printed through Date.toString.
	 */
	@Override
	public String toString() {

		StringBuffer strBuf = new StringBuffer();

		strBuf.append("PostalCodePriceCategory ").append("postalCode=").append(postalCode)
				.append(", priceCategory=").append(priceCategory).append(", validFrom=").append(validFrom)
				.append(", validTo=").append(validTo).append(", country=").append(country);

		return strBuf.toString();
	}
}
