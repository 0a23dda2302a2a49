/*
 * JPA entity for one row of ZIP_CODE_QUANTITY: a quantity recorded for a zip code under an
 * AddressFilePriceCat. The row id comes from ZIP_CODE_QUANTITY_SEQ, one value per insert.
 * Everything else is plain fields with getters and setters.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The persistent class for the ZIP_CODE_QUANTITY database table.
 * 
 */
@Entity
@Table(name = "ZIP_CODE_QUANTITY")
public class ZipCodeQuantity implements Serializable
{
	@Id
	@GeneratedValue(generator = "ZipCodeQuantitySeq", strategy = GenerationType.SEQUENCE)
	@SequenceGenerator(name = "ZipCodeQuantitySeq", sequenceName = "ZIP_CODE_QUANTITY_SEQ", allocationSize = 1)
	@Column(name = "ZIP_CODE_QUANTITY_ID")
	private long zipCodeQuantityId;

	@Column(name = "ZIP_CODE")
	private String zipCode;

	private BigDecimal quantity;

	@ManyToOne
	@JoinColumn(name = "ADDRESS_FILE_PRICE_CAT_ID")
	private AddressFilePriceCat addressFilePriceCatId;

	private static final long serialVersionUID = 1L;

	public ZipCodeQuantity()
	{
	}

	/**
	 * Leaves the id to the sequence generator.
	 */
	public ZipCodeQuantity(AddressFilePriceCat addressFilePriceCatId, String zipCode, BigDecimal quantity)
	{
		this.addressFilePriceCatId = addressFilePriceCatId;
		this.zipCode = zipCode;
		this.quantity = quantity;
	}

	public long getZipCodeQuantityId()
	{
		return this.zipCodeQuantityId;
	}

	public void setZipCodeQuantityId(long zipCodeQuantityId)
	{
		this.zipCodeQuantityId = zipCodeQuantityId;
	}

	public String getZipCode()
	{
		return this.zipCode;
	}

	public void setZipCode(String zipCode)
	{
		this.zipCode = zipCode;
	}

	public BigDecimal getQuantity()
	{
		return this.quantity;
	}

	public void setQuantity(BigDecimal quantity)
	{
		this.quantity = quantity;
	}

	public AddressFilePriceCat getAddressFilePriceCatId()
	{
		return this.addressFilePriceCatId;
	}

	public void setAddressFilePriceCatId(AddressFilePriceCat addressFilePriceCat)
	{
		this.addressFilePriceCatId = addressFilePriceCat;
	}

}
