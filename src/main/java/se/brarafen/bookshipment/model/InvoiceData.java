/*
 * Holds an invoice header for XML output: buyer and drop-off point details, texts, price totals
 * and the list of InvoiceDataRow lines. Every value is fixed at construction. The one derived
 * value is the net price, which is reduced by the minimum order fee and the credit surcharge.
 * removePrices clears every price on the header and then on each row, and leaves all other data in
 * place.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * With FIELD access JAXB binds the fields directly, so the class needs no setters and the
 * no-argument constructor serves unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class InvoiceData implements Serializable {

	// Identity fields
	@XmlElement(required = true)
	private String invoiceDataNo;
	private String referenceNo;
	@XmlElement(required = true)
	private String buyerNo;
	private String buyerName;
	private String buyerStreetAddress;
	private String buyerZipCode;
	private String buyerCity;

	// Date
	private Date creationDate;
	private Date dropOffDate;

	// DropOffPoint fields
	private String dropOffPoint;
	private String dropOffPointName;
	private String dropOffPointStreetAddress;
	private String dropOffPointZipCode;
	private String dropOffPointCity;

	// Text
	private String invoiceText;
	private String systemText;

	// Price
	private BigDecimal minOrderAmountFee;
	private BigDecimal netPrice;
	private BigDecimal tax;
	private BigDecimal totalPrice;
	private BigDecimal creditSurcharge;
	private String currency;

	// Rows
	private List<InvoiceDataRow> invoiceDataRows;

	/**
	 * Leaves every field null, including invoiceDataRows, which removePrices requires to be set.
	 */
	public InvoiceData() {
	}

	/**
	 * netPrice must not be null, because calculateNetPrice throws IllegalArgumentException
	 * otherwise; the row list is kept as passed, not copied.
	 */
	public InvoiceData(String invoiceDataNo, String referenceNo, String buyerNo, String buyerName,
			String buyerStreetAddress, String buyerZipCode, String buyerCity, Date creationDate, Date dropOffDate,
			String dropOffPoint, String dropOffPointName, String dropOffPointStreetAddress,
			String dropOffPointZipCode, String dropOffPointCity, String invoiceText, String systemText,
			BigDecimal minOrderAmountFee, BigDecimal netPrice, BigDecimal tax, BigDecimal totalPrice,
			BigDecimal creditSurcharge, String currency, List<InvoiceDataRow> invoiceDataRows) {

		this.invoiceDataNo = invoiceDataNo;
		this.referenceNo = referenceNo;
		this.buyerNo = buyerNo;
		this.buyerName = buyerName;
		this.buyerStreetAddress = buyerStreetAddress;
		this.buyerZipCode = buyerZipCode;
		this.buyerCity = buyerCity;
		this.creationDate = creationDate;
		this.dropOffDate = dropOffDate;
		this.dropOffPoint = dropOffPoint;
		this.dropOffPointName = dropOffPointName;
		this.dropOffPointStreetAddress = dropOffPointStreetAddress;
		this.dropOffPointZipCode = dropOffPointZipCode;
		this.dropOffPointCity = dropOffPointCity;
		this.invoiceText = invoiceText;
		this.systemText = systemText;
		this.minOrderAmountFee = minOrderAmountFee;
		// The stored net price is the given one minus the fee and the surcharge, e.g. 100 minus 10
		// minus 5 gives 85, while tax and totalPrice are stored unchanged.
		this.netPrice = calculateNetPrice(netPrice, minOrderAmountFee, creditSurcharge);
		this.tax = tax;
		this.totalPrice = totalPrice;
		this.creditSurcharge = creditSurcharge;
		this.currency = currency;
		this.invoiceDataRows = invoiceDataRows;
	}

	public String getInvoiceDataNo() {
		return invoiceDataNo;
	}

	public String getReferenceNo() {
		return referenceNo;
	}

	public String getBuyerNo() {
		return buyerNo;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public String getBuyerStreetAddress() {
		return buyerStreetAddress;
	}

	public String getBuyerZipCode() {
		return buyerZipCode;
	}

	public String getBuyerCity() {
		return buyerCity;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public Date getDropOffDate() {
		return dropOffDate;
	}

	public String getDropOffPoint() {
		return dropOffPoint;
	}

	public String getDropOffPointName() {
		return dropOffPointName;
	}

	/**
	 * The getter name differs from the field dropOffPointStreetAddress; with FIELD access the XML
	 * element takes the field's name.
	 */
	public String getDropOffStreetAddress() {
		return dropOffPointStreetAddress;
	}

	public String getDropOffPointZipCode() {
		return dropOffPointZipCode;
	}

	public String getDropOffPointCity() {
		return dropOffPointCity;
	}

	public String getInvoiceText() {
		return invoiceText;
	}

	public String getSystemText() {
		return systemText;
	}

	public BigDecimal getMinOrderAmountFee() {
		return minOrderAmountFee;
	}

	public BigDecimal getNetPrice() {
		return netPrice;
	}

	public BigDecimal getTax() {
		return tax;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public BigDecimal getCreditSurcharge() {
		return creditSurcharge;
	}

	public String getCurrency() {
		return currency;
	}

	public List<InvoiceDataRow> getInvoiceDataRows() {
		return invoiceDataRows;
	}

	/**
	 * Sets the header prices and currency to null, then asks each row to do the same; the row list
	 * must be non-null, and buyer, text and row data remain.
	 */
	public void removePrices() {
		this.minOrderAmountFee = null;
		this.netPrice = null;
		this.tax = null;
		this.totalPrice = null;
		this.creditSurcharge = null;
		this.currency = null;

		for (InvoiceDataRow invoiceDataRow : invoiceDataRows) {
			invoiceDataRow.removePrices();
		}
	}

	/**
	 * A null fee or surcharge counts as zero, so netPrice 100 with a null fee and surcharge 5
	 * gives 95; the result goes negative when the deductions exceed the net price.
	 */
	private BigDecimal calculateNetPrice(final BigDecimal netPrice, BigDecimal minOrderAmountFee,
			BigDecimal creditSurcharge) {

		if (netPrice == null) {
			throw new IllegalArgumentException("netPrice cannot be null!");
		}

		// These reassign only the local parameters; the constructor stores the caller's original,
		// possibly null, fee and surcharge in the fields.
		minOrderAmountFee = minOrderAmountFee == null ? BigDecimal.ZERO : minOrderAmountFee;
		creditSurcharge = creditSurcharge == null ? BigDecimal.ZERO : creditSurcharge;

		return netPrice.subtract(minOrderAmountFee).subtract(creditSurcharge);
	}
}
