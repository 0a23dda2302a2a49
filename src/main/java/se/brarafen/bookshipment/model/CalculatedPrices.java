/*
 * Holds one net price, derived at construction and summed across instances with add.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlElement;

public class CalculatedPrices implements Serializable
{
  @XmlElement(required = true)
  private BigDecimal netPrice;
  
  public CalculatedPrices()
  {
    
  }
  
  public CalculatedPrices(BigDecimal netPrice, BigDecimal minOrderAmountFee, BigDecimal creditSurcharge)
  {
    this.netPrice = calculateNetPrice(netPrice , minOrderAmountFee , creditSurcharge);
  }
  
  /**
   * Changes this object in place and returns it; both net prices must be non-null, which the
   * no-argument constructor does not ensure.
   */
  public CalculatedPrices add(CalculatedPrices calculatedPricesToAdd)
  {
    this.netPrice = this.netPrice.add(calculatedPricesToAdd.getNetPrice());
    return this;
  }

  public BigDecimal getNetPrice()
  {
    return netPrice;
  }
  
  /**
   * Subtracts the minimum-order fee and credit surcharge from the given price, each counting as
   * zero when null; a null price throws. Example: 100 minus 10 minus 5 gives 85.
   */
  private BigDecimal calculateNetPrice(BigDecimal netPrice, BigDecimal minOrderAmountFee, BigDecimal creditSurcharge)
  {
    if (netPrice == null)
    {
      throw new IllegalArgumentException("netPrice cannot be null!");
    }
    minOrderAmountFee = minOrderAmountFee == null ? BigDecimal.ZERO : minOrderAmountFee;
    creditSurcharge = creditSurcharge == null ? BigDecimal.ZERO : creditSurcharge; 
    netPrice = netPrice.subtract(minOrderAmountFee).subtract(creditSurcharge);
    return netPrice;
  }
}
