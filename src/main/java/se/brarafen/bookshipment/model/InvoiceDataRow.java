/*
 * Describes one invoice line: article, service and free text rows, quantity and weight, prices,
 * and a list of InvoiceDataRowProperty entries. The constructor derives the net price the same way
 * the invoice header does. The header calls removePrices on each row to strip the price fields and
 * leave the rest.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * FIELD access lets JAXB fill the private fields directly; serviceDescription is the only field
 * that can be changed after construction.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class InvoiceDataRow implements Serializable {

	// Identiy fields
	@XmlElement(required = true)
	private String rowNumber;
	private String articleId;
	@XmlElement(required = true)
	private String articleDescription;

	// Services
	@XmlElement(required = true)
	private String serviceDescription;

	// Text
	private String textRow1;
	private String textRow2;
	private String textRow3;
	private String textRow4;

	// Quantity, Weight
	private BigDecimal quantity;
	private BigDecimal totalWeight;

	// Price
	private BigDecimal minOrderAmountFee;
	private BigDecimal netPrice;
	private BigDecimal creditSurcharge;
	private String currency;

	private List<InvoiceDataRowProperty> invoiceDataRowProperties;

	public InvoiceDataRow() {
	}

	/**
	 * serviceDescription is not among the arguments and stays null until setServiceDescription is
	 * called, even though it is a required XML element; netPrice must be non-null.
	 */
	public InvoiceDataRow(String rowNumber, String articleId, String articleDescription, String textRow1,
			String textRow2, String textRow3, String textRow4, BigDecimal quantity, BigDecimal totalWeight,
			BigDecimal minOrderAmountFee, BigDecimal netPrice, BigDecimal creditSurcharge, String currency,
			List<InvoiceDataRowProperty> invoiceDataRowProperties) {

		this.rowNumber = rowNumber;
		this.articleId = articleId;
		this.articleDescription = articleDescription;
		this.textRow1 = textRow1;
		this.textRow2 = textRow2;
		this.textRow3 = textRow3;
		this.textRow4 = textRow4;
		this.quantity = quantity;
		this.totalWeight = totalWeight;
		this.minOrderAmountFee = minOrderAmountFee;
		// Stores netPrice less the fee and the surcharge, e.g. 50 less a null fee (zero) less 2
		// gives 48; the fee and surcharge fields keep their raw values.
		this.netPrice = calculateNetPrice(netPrice, minOrderAmountFee, creditSurcharge);
		this.creditSurcharge = creditSurcharge;
		this.currency = currency;
		this.invoiceDataRowProperties = invoiceDataRowProperties;
	}

	public String getRowNumber() {
		return rowNumber;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getArticleDescription() {
		return articleDescription;
	}

	public void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	public String getServiceDescription() {
		return serviceDescription;
	}

	public String getTextRow1() {
		return textRow1;
	}

	public String getTextRow2() {
		return textRow2;
	}

	public String getTextRow3() {
		return textRow3;
	}

	public String getTextRow4() {
		return textRow4;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public BigDecimal getTotalWeight() {
		return totalWeight;
	}

	public BigDecimal getMinOrderAmountFee() {
		return minOrderAmountFee;
	}

	public BigDecimal getNetPrice() {
		return netPrice;
	}

	public BigDecimal getCreditSurcharge() {
		return creditSurcharge;
	}

	public String getCurrency() {
		return currency;
	}

	public List<InvoiceDataRowProperty> getInvoiceDataRowProperties() {
		return invoiceDataRowProperties;
	}

	/**
	 * Rows carry no tax or total, so only the fee, net price, surcharge and currency are cleared;
	 * quantity, weight and texts remain.
	 */
	public void removePrices() {
		this.minOrderAmountFee = null;
		this.netPrice = null;
		this.creditSurcharge = null;
		this.currency = null;
	}

	/**
	 * A null fee or surcharge is read as zero; a null netPrice raises IllegalArgumentException.
	 */
	private BigDecimal calculateNetPrice(BigDecimal netPrice, BigDecimal minOrderAmountFee, BigDecimal creditSurcharge) {

		if (netPrice == null) {
			throw new IllegalArgumentException("netPrice cannot be null!");
		}

		minOrderAmountFee = minOrderAmountFee == null ? BigDecimal.ZERO : minOrderAmountFee;
		creditSurcharge = creditSurcharge == null ? BigDecimal.ZERO : creditSurcharge;

		return netPrice.subtract(minOrderAmountFee).subtract(creditSurcharge);
	}
}
