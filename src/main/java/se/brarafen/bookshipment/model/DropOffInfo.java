/*
 * Drop-off details for a booking row: point id, customer number, contact and date, all four
 * required XML elements under access type NONE. Only the date can be changed after construction.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class DropOffInfo implements Serializable
{
  private static final long serialVersionUID = 4429848927532426817L;

  @XmlElement(required = true)
  private Long dropOffPointId;

  @XmlElement(required = true)
  private String dropOffCustomerNumber;

  @XmlElement(required = true)
  private DropOffContact dropOffContact;

  @XmlElement(required = true)
  private Date dropOffDate;

  public DropOffInfo()
  {

  }

  /**
   * The date comes before the contact in this parameter list, unlike the field order, so
   * positional callers must follow it.
   */
  public DropOffInfo(Long dropOffPointId, String dropOffCustomerNumber,
      Date dropOffDate, DropOffContact dropOffContact)
  {
    this.dropOffPointId = dropOffPointId;
    this.dropOffCustomerNumber = dropOffCustomerNumber;
    this.dropOffDate = dropOffDate;
    this.dropOffContact = dropOffContact;
  }

  public Long getDropOffPointId()
  {
    return dropOffPointId;
  }

  public String getDropOffCustomerNumber()
  {
    return dropOffCustomerNumber;
  }

  public DropOffContact getDropOffContact()
  {
    return dropOffContact;
  }

  public Date getDropOffDate()
  {
    return dropOffDate;
  }

  public void setDropOffDate(Date dropOffDate)
  {
    this.dropOffDate = dropOffDate;
  }
}
