/*
 * JPA entity that saves a booking under an owner, found by booking number or by a list of owner
 * ids through the two named queries. The columns hold booking number, owner, alias, public flag
 * and description; the Booking object is transient, so a template read from the database has a
 * null booking until setBooking is called. JAXB access is NONE and only the id is annotated, so it
 * is the only XML element.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@Entity
@Table(name = "BOOKING_TEMPLATE")
@XmlAccessorType(XmlAccessType.NONE)
@NamedQueries({
@NamedQuery(name="Bookingtemplate.getTemplateByBookingNumber", query = "SELECT BT "
    + "FROM se.brarafen.bookshipment.model.BookingTemplate BT "
        + "WHERE BT.bookingNo = ?1"),
@NamedQuery(name="Bookingtemplate.findByOwnerId", query = "SELECT BT "
    + "FROM se.brarafen.bookshipment.model.BookingTemplate BT "
        + "WHERE BT.ownerId in (?1)")}) // parameter is a list of owner ids
public class BookingTemplate implements Serializable 
{
  // Drawn from BOOKING_TEMPLATE_SEQ with allocation size 1, so each new row takes the next
  // sequence value with no block cached; null until the entity is persisted.
  @Id
  @GeneratedValue(generator="BookingTemplateSeq", strategy = GenerationType.SEQUENCE)
  @SequenceGenerator(name="BookingTemplateSeq", sequenceName="BOOKING_TEMPLATE_SEQ", allocationSize = 1)  
  @Column(name = "BOOKING_TEMPLATE_ID", nullable = false)
  @XmlElement(required = true)
  private Long id;

  @Column(name = "BOOKING_NUMBER", length = 255, nullable = false)
  private String bookingNo;
  
  @Column(name = "OWNER_ID", length = 30, nullable = false)
  private String ownerId;

  @Column(name = "ALIAS", length = 100, nullable = true)
	private String alias;
  
  @Column(name = "VISIBLE_PUBLIC", nullable = true)
	private Boolean visiblePublic;

  @Transient
  private Booking booking;
  
  @Column(name = "DESCRIPTION", length = 255, nullable = true)
  private String description;
    
  // Optimistic locking counter: the JPA provider raises it on each update and rejects a write made
  // from a stale version.
  @Version
  @Column(name = "OBJECT_VERSION")
  private Integer version;
  
  // JPA builds entities through a no-argument constructor.
  protected BookingTemplate() {  
  }

  public BookingTemplate(String bookingNo, Booking booking, String ownerId, String alias, 
      Boolean visiblePublic, String description) 
  {
    this.bookingNo = bookingNo;
    this.booking = booking;
    this.ownerId = ownerId;
    this.alias = alias;
    this.visiblePublic = visiblePublic;
    this.description = description;
  }

  public Booking getBooking()
  {
    return booking;
  }

  public void setBooking(Booking booking)
  {
    this.booking = booking;
  }

  public Long getId()
  {
    return id;
  }

  public void setVersion(Integer version)
  {
    this.version = version;
  }

  public Integer getVersion()
  {
    return version;
  }

  public String getBookingNo()
  {
    return bookingNo;
  }

  public void setBookingNo(String bookingNo)
  {
    this.bookingNo = bookingNo;
  }

  public String getOwnerId()
  {
    return ownerId;
  }

  public void setOwnerId(String ownerId)
  {
    this.ownerId = ownerId;
  }

  public String getAlias()
  {
    return alias;
  }

  public void setAlias(String alias)
  {
    this.alias = alias;
  }

  public Boolean getVisiblePublic()
  {
    return visiblePublic;
  }

  public void setVisiblePublic(Boolean visiblePublic)
  {
    this.visiblePublic = visiblePublic;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

}
