/*
 * Price totals for a whole booking: total, tax and currency code on top of the shared
 * CalculatedPrices, with its own bound copies of the minimum order fee and credit surcharge.
 */
package se.brarafen.bookshipment.model;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlElement;

public class BookingCalculatedPrices extends CalculatedPrices {

  @XmlElement(required = true)
  private BigDecimal totalPrice;

  @XmlElement(required = true)
  private BigDecimal tax;

  @XmlElement(required = true)
  private String currencyCode;

  @XmlElement(required = true)
  private BigDecimal minOrderAmountFee;

  @XmlElement(required = true)
  private BigDecimal creditSurcharge;

  /**
   * No-argument constructor needed for XML unmarshalling.
   */
  public BookingCalculatedPrices() {
  }

  public BookingCalculatedPrices(BigDecimal totalPrice, BigDecimal netPrice, BigDecimal tax, String currencyCode,
      BigDecimal minOrderAmountFee, BigDecimal creditSurcharge) {
    // netPrice is kept only by the superclass, while the fee and surcharge go both there and into
    // this class's fields, which the getters here return.
    super(netPrice, minOrderAmountFee, creditSurcharge);
    this.totalPrice = totalPrice;
    this.tax = tax;
    this.currencyCode = currencyCode;
    this.minOrderAmountFee = minOrderAmountFee;
    this.creditSurcharge = creditSurcharge;
  }

  public BigDecimal getTotalPrice() {
    return this.totalPrice;
  }

  public BigDecimal getTax() {
    return this.tax;
  }

  public String getCurrencyCode() {
    return this.currencyCode;
  }

  public BigDecimal getMinOrderAmountFee() {
    return this.minOrderAmountFee;
  }

  public BigDecimal getCreditSurcharge() {
    return this.creditSurcharge;
  }
}
