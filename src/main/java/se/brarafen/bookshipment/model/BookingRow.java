/*
 * Abstract booking row that holds one line of a booking: its service position, status, quantities,
 * weights, drop-off details and prices. Subclasses supply isBaseRow and getArticle, which the
 * natural ordering and BookingRowGroup rely on. compareTo orders rows by service index, row
 * number, quantity, total weight and finally article SAP id, so sorted sets keep rows in booking
 * order. JAXB access is NONE, so only annotated fields and getters map to XML; service,
 * calculatedPrices and quantityFromAddressfile carry no annotation and are left out.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public abstract class BookingRow implements Serializable, Comparable<BookingRow>
{
  private Integer rowNo;
  private Integer serviceIndex;
  private AddressFile addressFile;
  private Service service;
  private BookingStatus bookingStatus;
  private Date stopDate;
  private Integer quantity;
  private Integer quantityWhenStopTimePassed;
  private Integer quantityFromAddressfile;
  @XmlElement(required = true)
  private Double totalWeight;
  @XmlElement(required = true)
  private Double weightPerItem;
  @XmlElement(required = true)
  private String rowDescription;
  private DropOffInfo dropOffInfo;
  @XmlElement(required = false)
  private ManualPrice manualPrice;
  @XmlElement(required=true)
  private Boolean isAddedBySystem;
  private CalculatedPrices calculatedPrices;
  
  protected BookingRow() {}

  /**
   * Stores each argument as given except rowNo, which goes through the check below; the weights
   * and quantities are not cross-checked, so totalWeight need not equal quantity times
   * weightPerItem.
   */
  protected BookingRow(AddressFile addressFile, Service service,
      Integer serviceIndex, Integer rowNo, BookingStatus bookingStatus,
      Date stopDate, Integer quantity, Integer quantityWhenStopTimePassed,
      Integer quantityFromAddressfile, Double totalWeight,
      Double weightPerItem, String rowDescription, DropOffInfo dropOffInfo,
      ManualPrice manualPrice, Boolean isAddedBySystem,
      CalculatedPrices calculatedPrices)
  {
    this.addressFile = addressFile;
    this.service = service;
    this.serviceIndex = serviceIndex;
    // Row numbers that are not positive are stored as null.
    this.rowNo = (rowNo != null && rowNo > 0) ? rowNo : null;
    this.bookingStatus = bookingStatus;
    this.stopDate = stopDate;
    this.quantity = quantity;
    this.quantityWhenStopTimePassed = quantityWhenStopTimePassed;
    this.quantityFromAddressfile = quantityFromAddressfile;
    this.totalWeight = totalWeight;
    this.weightPerItem = weightPerItem;
    this.rowDescription = rowDescription;
    this.dropOffInfo = dropOffInfo;
    this.manualPrice = manualPrice;
    this.isAddedBySystem = isAddedBySystem;
    this.calculatedPrices = calculatedPrices;
  }

  @XmlElement(required = true)
  public AddressFile getAddressFile()
  {
    return addressFile;
  }

  public void setAddressFile(AddressFile addressFile)
  {
    this.addressFile = addressFile;
  }
  
  public Service getService()
  {
    return service;
  }
  
  /**
   * BookingRowGroup casts every row answering true to BaseBookingRow, so an implementation
   * returning true must be that type.
   */
  public abstract boolean isBaseRow();
  
  /**
   * compareTo reads the SAP id of this article whenever two rows tie on service index and row
   * number, so it must then be non-null with a non-null SAP id.
   */
  public abstract Article getArticle();

  @Override
  public int compareTo(BookingRow o)
  {
    final int BEFORE = -1;
    final int AFTER = 1;
    // Missing indexes and row numbers sort first.
    int thisServiceIndex = this.serviceIndex != null ? this.serviceIndex : -10;
    int thatServiceIndex = o.getServiceIndex() != null
        ? o.getServiceIndex() : -10;
    int thisRowNo = this.rowNo != null ? this.rowNo : -10;
    int thatRowNo = o.getRowNo() != null ? o.getRowNo() : -10;
    // First sort by serviceIndex.
    if (thisServiceIndex < thatServiceIndex)
    {
      return BEFORE;
    }
    else if (thisServiceIndex > thatServiceIndex)
    {
      return AFTER;
    }
    // If same serviceIndex then sort by rowNo
    if (thisRowNo < thatRowNo)
    {
      // Example: two rows with service index 2 and row numbers 10 and 20 stop here, the first
      // sorting before the second.
      return BEFORE;
    }
    else if (thisRowNo > thatRowNo)
    {
      return AFTER;
    }
    // If same rowNo then sort by quantity, then weight, then SAP id.
    String thisSapId = this.getArticle().getSapId();
    String thatSapId = o.getArticle().getSapId();
    // getQuantity is unboxed here, so each row compared this far needs a non-null quantity.
    int thisQuantity = this.getQuantity();
    int thatQuantity = o.getQuantity();
    if (thisQuantity < thatQuantity)
    {
      return BEFORE;
    }
    else if (thisQuantity > thatQuantity)
    {
      return AFTER;
    }
    // then weight
    double thisWeight = this.getTotalWeight() == null ? 0d : this.getTotalWeight();
    double thatWeight = o.getTotalWeight() == null ? 0d : o.getTotalWeight();
    if (thisWeight < thatWeight)
    {
      return BEFORE;
    }
    else if (thisWeight > thatWeight)
    {
      return AFTER;
    }
    else
    {
      // else ordinary string comparison for SAP id; distinct rows without row numbers that
      // agree on all of it are still told apart.
      int bySapId = thisSapId.compareTo(thatSapId);
      // Only rows with no row number get this tie-break; two rows with the same non-null row
      // number that agree on every key compare as 0, and a TreeSet keeps just one of them.
      if (bySapId == 0 && this != o && this.rowNo == null && o.getRowNo() == null)
      {
        return Integer.compare(System.identityHashCode(this), System.identityHashCode(o));
      }
      return bySapId;
    }
  }

  @XmlElement(required = true)
  public BookingStatus getBookingStatus()
  {
    return bookingStatus;
  }

  @XmlElement(required = true)
  public Date getStopDate()
  {
    return stopDate;
  }

  public void setStopDate(Date stopDate)
  {
    this.stopDate = stopDate;
  }

  @XmlElement(required = true)
  public Integer getQuantity()
  {
    return quantity;
  }

  @XmlElement(required = true)
  public Integer getQuantityWhenStopTimePassed()
  {
    return quantityWhenStopTimePassed;
  }

  public Double getTotalWeight()
  {
    return totalWeight;
  }

  public Double getWeightPerItem()
  {
    return weightPerItem;
  }

  public String getRowDescription()
  {
    return rowDescription;
  }

  @XmlElement(required = true)
  public DropOffInfo getDropOffInfo()
  {
    return dropOffInfo;
  }
  
  public void setDropOffInfo(DropOffInfo dropOffInfo)
  {
    this.dropOffInfo = dropOffInfo;
  }

  public ManualPrice getManualPrice()
  {
    return manualPrice;
  }

  public Boolean isAddedBySystem()
  {
    return isAddedBySystem;
  }

  public CalculatedPrices getCalculatedPrices()
  {
    return calculatedPrices;
  }

  @XmlElement(required = true)
  public Integer getRowNo()
  {
    return rowNo;
  }

  @XmlElement(required = true)
  public Integer getServiceIndex()
  {
    return serviceIndex;
  }
  
  /**
   * Stores the value as given, so unlike the constructor a zero or negative row number is kept
   * rather than turned into null.
   */
  public void setRowNo(Integer rowNo)
  {
    this.rowNo = rowNo;
  }

  protected void setServiceIndex(Integer serviceIndex)
  {
    this.serviceIndex = serviceIndex;
  }
  
  public void setCalculatedPrices(CalculatedPrices calculatedPrices)
  {
    this.calculatedPrices = calculatedPrices;
  }

  public void removeCalculatedPrices()
  {
    this.calculatedPrices = null;
  }

  public void setQuantityWhenStopTimePassed(Integer quantityWhenStopTimePassed)
  {
    this.quantityWhenStopTimePassed = quantityWhenStopTimePassed;
  }

  public Integer getQuantityFromAddressfile()
  {
    return quantityFromAddressfile;
  }

  public void setQuantityFromAddressfile(Integer quantityFromAddressfile)
  {
    this.quantityFromAddressfile = quantityFromAddressfile;
  }

  public void setManualPrice(ManualPrice manualPrice)
  {
    this.manualPrice = manualPrice;
  }
  
  public void setQuantity(Integer quantity)
  {
    this.quantity = quantity;
  }

  public void setBookingStatus(BookingStatus bookingStatus)
  {
    this.bookingStatus = bookingStatus;
  }
}
