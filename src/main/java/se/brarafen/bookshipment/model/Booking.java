/*
 * A booking that holds header data (numbers, type, status, prices, invoice fields) and a set of
 * base rows, each owning its supplementary rows. The create factory numbers any unnumbered rows,
 * links every row back to the booking, and records the highest row number, which BaseBookingRow
 * later uses when it numbers rows the system adds. createWhenSearching runs the same path and then
 * fills in the invoice identifiers. Rows can be read back sorted, unsorted, as one flat list or
 * grouped by service index, and system-added rows and calculated prices can be stripped.
 * getCurrentDropOffInfo picks a drop-off from the rows for bookings that are not ordinary.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

import se.brarafen.bookshipment.commons.ReadOnly;

public class Booking implements Serializable {

  private static final long serialVersionUID = -7943719847027881927L;

  private String bookingNo;
  private CreationSource createdFrom;
  private String createdBy;
  private BookingType bookingType;
  private BookingStatus bookingStatus;
  private String bookingName;
  private DropOffInfo dropOffInfo;
  private String buyerNo;
  private Date creationDate;
  private BookingCalculatedPrices calculatedPrices;
  private PeriodicalsInfo periodicalsInfo;
  private String ownNotes;
  private String invoiceText;
  private String changeStateId;
  private BuyerContact buyerContact;
  private Boolean template;
  private Date stopTime;
  /**
   * Highest row number known when the booking was built; only create sets it and there is no
   * setter, so it does not follow rows added later.
   */
  private Integer highestCurrentRowNumber = null;

  /**
   * Holds base rows only; supplementary rows are reached through each base row.
   */
  private Set<BaseBookingRow> baseBookingRows = new HashSet<BaseBookingRow>();

  private Boolean mayViewInvoiceData;
  private String invoiceDataNo;
  private String invoiceOCRNumber;
  private ReadOnly readOnly;

  private BookingState bookingState;

  /**
   * Hidden so bookings are built through the factories, which set the fields directly.
   */
  protected Booking() {
  };

  public static Booking create(String bookingNo, CreationSource createdFrom, String createdBy,
      BookingType bookingType, BookingStatus bookingStatus, String bookingName, DropOffInfo dropOffInfo,
      String buyerNo, Date creationDate, BookingCalculatedPrices calculatedPrices,
      PeriodicalsInfo periodicalsInfo, String ownNotes, String invoiceText, String changeStateId,
      BuyerContact buyerContact, Boolean template, Date stopTime, Set<BaseBookingRow> baseBookingRows,
      Integer highestCurrentRowNumber, ReadOnly readOnly) {
    Booking booking = new Booking();
    booking.bookingNo = bookingNo;
    booking.createdFrom = createdFrom;
    booking.createdBy = createdBy;
    booking.bookingType = bookingType;
    booking.bookingStatus = bookingStatus;
    booking.bookingName = bookingName;
    booking.dropOffInfo = dropOffInfo;
    booking.buyerNo = buyerNo;
    booking.creationDate = creationDate;
    booking.calculatedPrices = calculatedPrices;
    booking.periodicalsInfo = periodicalsInfo;
    booking.ownNotes = ownNotes;
    booking.invoiceText = invoiceText;
    booking.changeStateId = changeStateId;
    booking.buyerContact = buyerContact;
    booking.template = template;
    booking.stopTime = stopTime;
    
    // With null rows the empty default set stays and highestCurrentRowNumber stays null.
    if (baseBookingRows != null) {
      // A counter below 1, such as 0 or -5, counts as unknown, so numbering falls back to scanning
      // the rows.
      if (highestCurrentRowNumber != null && highestCurrentRowNumber < 1) {
        highestCurrentRowNumber = null;
      }
      // Numbering comes first so the highest number below includes the new rows; rows 10 and 20
      // plus one unnumbered row with no counter give it 30 and a stored highest of 30, and with a
      // counter of 50 it gets 60.
      baseBookingRows = addRowNumberToNewRows(baseBookingRows, highestCurrentRowNumber);
      // The back-reference must be set before any row method that reads its booking is called.
      baseBookingRows = setBookingReferenceOnRows(booking, baseBookingRows);
      booking.baseBookingRows = baseBookingRows;
      booking.highestCurrentRowNumber = getHighestOf(findHighestRowNumber(baseBookingRows), highestCurrentRowNumber);
    }
    
    booking.readOnly = readOnly;
    return booking;
  }

  /**
   * Only this path sets the invoice numbers, so bookings made by create report hasInvoiceData as
   * false.
   */
  public static Booking createWhenSearching(String bookingNo, CreationSource createdFrom, String createdBy,
      BookingType bookingType, BookingStatus bookingStatus, String bookingName, DropOffInfo dropOffInfo,
      String buyerNo, Date creationDate, BookingCalculatedPrices calculatedPrices,
      PeriodicalsInfo periodicalsInfo, String ownNotes, String invoiceText, String changeStateId,
      BuyerContact buyerContact, Boolean template, Date stopTime, Set<BaseBookingRow> baseBookingRows,
      Integer highestCurrentRowNumber, String invoiceDataNo, String invoiceOCRNumber, ReadOnly readOnly) {
    Booking booking = create(bookingNo, createdFrom, createdBy, bookingType, bookingStatus, bookingName, dropOffInfo,
        buyerNo, creationDate, calculatedPrices, periodicalsInfo, ownNotes, invoiceText, changeStateId, buyerContact,
        template, stopTime, baseBookingRows, highestCurrentRowNumber, readOnly);
    booking.invoiceDataNo = invoiceDataNo;
    booking.invoiceOCRNumber = invoiceOCRNumber;
    return booking;
  }

  /**
   * Null-tolerant maximum that returns null only when both inputs are null; getHighestOf(30, null)
   * gives 30.
   */
  private static Integer getHighestOf(Integer no1, Integer no2) {
    if (no1 == null && no2 == null) {
      return null;
    } else if (no1 == null && no2 != null) {
      return no2;
    } else if ((no2 == null && no1 != null)) {
      return no1;
    }
    
    if (no1 > no2) {
      return no1;
    }
    return no2;
  }

  /**
   * Returns the same set so the caller can chain it after numbering.
   */
  private static Set<BaseBookingRow> setBookingReferenceOnRows(Booking booking, Set<BaseBookingRow> bookingRows) {
    if (bookingRows != null) {
      for (BaseBookingRow bookingRow : bookingRows) {
        bookingRow.setBooking(booking);
      }  
    }
    return bookingRows;
  }

  // Rows without a valid row number get one, in steps of 10 above the highest known
  private static Set<BaseBookingRow> addRowNumberToNewRows(Set<BaseBookingRow> bookingRows, Integer highestCurrentRowNumber) {
    if (bookingRows == null) {
      return null;
    }
    if (highestCurrentRowNumber == null) {
      highestCurrentRowNumber = findHighestRowNumber(bookingRows);
    }
    Integer next = highestCurrentRowNumber == null ? 10 : highestCurrentRowNumber + 10;
    // Which new row gets which number follows the set's iteration order, which a HashSet does not
    // fix.
    for (BaseBookingRow baseRow : bookingRows) {
      if (baseRow.getRowNo() == null || baseRow.getRowNo() < 0) {
        baseRow.setRowNo(next);
        next += 10;
      }
      if (baseRow.getSupplementaryBookingRows() != null) {
        for (SupplementaryBookingRow suppRow : baseRow.getSupplementaryBookingRows()) {
          if (suppRow.getRowNo() == null || suppRow.getRowNo() < 0) {
            suppRow.setRowNo(next);
            next += 10;
          }
        }
      }
    }
    return bookingRows;
  }

  /**
   * Scans base and supplementary rows, starting below every valid number; rows 10 and 20 with a
   * supplementary row at 25 give 25.
   */
  protected static Integer findHighestRowNumber(Set<BaseBookingRow> bookingRows) {
    Integer highest = -1;
    for (BaseBookingRow baseRow : bookingRows) {
      highest = (baseRow.getRowNo() != null && baseRow.getRowNo() > highest) ? baseRow.getRowNo() : highest;
      if (baseRow.getSupplementaryBookingRows() != null) {
        for (SupplementaryBookingRow suppRow : baseRow.getSupplementaryBookingRows()) {
          highest = (suppRow.getRowNo() != null && suppRow.getRowNo() > highest) ? suppRow.getRowNo() : highest;
        }
      }
    }
    // The sentinel survives only when the set is empty or no row has a number of 0 or more, and
    // then the result is null.
    if (highest == -1) {
      return null;
    }
    return highest;
  }

  /**
   * System-added supplementary rows are cleared from every base row first, then base rows flagged
   * as system-added are dropped; a null flag keeps the row.
   */
  public void removeSystemGeneratedRows() {
    Iterator<BaseBookingRow> baseIter = baseBookingRows.iterator();
    while (baseIter.hasNext()) {
      BaseBookingRow baseRow = baseIter.next();
      if (baseRow.getSupplementaryBookingRows() != null) {
        baseRow.removeSystemGeneratedRows();
      }
      Boolean isAddedBySystem = baseRow.isAddedBySystem();
      if (isAddedBySystem != null && isAddedBySystem.booleanValue() == true) {
        baseIter.remove();
      }
    }
  }

  /**
   * Base rows come first in set order, then each base row's supplementary rows in sorted order;
   * the list is read-only.
   */
  public List<BookingRow> getBothTypesOfBookingRowsInFlatList() {
    List<BookingRow> rows = new ArrayList<BookingRow>();
    rows.addAll(baseBookingRows);
    for (BaseBookingRow baseRow : baseBookingRows) {
      if (baseRow.getSupplementaryBookingRows() != null) {
        for (SupplementaryBookingRow suppRow : baseRow.getSupplementaryBookingRows()) {
          rows.add(suppRow);
        }
      }
    }

    return Collections.unmodifiableList(rows);
  }

  /**
   * Sorted copy, so BaseBookingRow must be Comparable; adding to or removing from the result
   * throws UnsupportedOperationException.
   */
  public Set<BaseBookingRow> getBookingRows() {
    if (baseBookingRows == null) {
      return Collections.unmodifiableSet(new TreeSet<BaseBookingRow>());
    }
    return Collections.unmodifiableSet(new TreeSet<BaseBookingRow>(baseBookingRows));
  }

  /**
   * Read-only view over the live set rather than a copy, so it shows later changes to the rows.
   */
  public Set<BaseBookingRow> getUnsortedBookingRows() {
    if (baseBookingRows == null) {
      return Collections.unmodifiableSet(new HashSet<BaseBookingRow>());
    }
    return Collections.unmodifiableSet(baseBookingRows);
  }

  /**
   * Unlike create, this neither numbers the rows nor sets their booking reference.
   */
  public void setBaseBookingRows(Set<BaseBookingRow> baseRows) {
    baseBookingRows = baseRows;
  }

  public String getBookingNo() {
    return bookingNo;
  }

  public CreationSource getCreatedFrom() {
    return createdFrom;
  }

  public String getCreatedBy() {
    return createdBy;
  }

  public BookingType getBookingType() {
    return bookingType;
  }

  public BookingStatus getBookingStatus() {
    return bookingStatus;
  }

  public void setBookingStatus(BookingStatus bookingStatus) {
    this.bookingStatus = bookingStatus;
  }

  public String getBookingName() {
    return bookingName;
  }

  public DropOffInfo getDropOffInfo() {
    return dropOffInfo;
  }

  public void setDropOffInfo(DropOffInfo dropOffInfo) {
    this.dropOffInfo = dropOffInfo;
  }

  public void setStopTime(Date stopTime) {
    this.stopTime = stopTime;
  }

  public String getBuyerNo() {
    return buyerNo;
  }

  public Date getCreationDate() {
    return creationDate;
  }

  public BookingCalculatedPrices getCalculatedPrices() {
    return calculatedPrices;
  }

  /**
   * Clears prices at booking level and on every base and supplementary row, by going through the
   * flat list.
   */
  public void removeCalculatedPrices() {
    calculatedPrices = null;
    for (BookingRow bookingRow : getBothTypesOfBookingRowsInFlatList()) {
      bookingRow.removeCalculatedPrices();
    }
  }

  public PeriodicalsInfo getPeriodicalsInfo() {
    return periodicalsInfo;
  }

  public String getOwnNotes() {
    return ownNotes;
  }

  public String getInvoiceText() {
    return invoiceText;
  }

  public String getChangeStateId() {
    return changeStateId;
  }

  public void setChangeStateId(String changeStateId) {
    this.changeStateId = changeStateId;
  }

  public BuyerContact getBuyerContact() {
    return buyerContact;
  }

  public Boolean isTemplate() {
    return template;
  }

  public Date getStopTime() {
    return stopTime;
  }

  public void setBookingNo(String bookingNo) {
    this.bookingNo = bookingNo;
  }

  public Integer getHighestCurrentRowNumber() {
    return this.highestCurrentRowNumber;
  }

  /**
   * StringUtils.isNotBlank treats null, empty and whitespace-only text as blank, so only a real
   * number gives true.
   */
  public Boolean hasInvoiceData() {
    return StringUtils.isNotBlank(invoiceDataNo);
  }

  public void setMayViewInvoiceData(Boolean mayViewInvoiceData) {
    this.mayViewInvoiceData = mayViewInvoiceData;
  }

  public Boolean mayViewInvoiceData() {
    return mayViewInvoiceData;
  }

  public String getInvoiceDataNo() {
    return invoiceDataNo;
  }

  public String getInvoiceOCRNumber() {
    return invoiceOCRNumber;
  }

  public void setCalculatedPrices(BookingCalculatedPrices calculatedPrices) {
    this.calculatedPrices = calculatedPrices;
  }

  public BookingState getBookingState() {
    return bookingState;
  }

  public void setBookingState(BookingState bookingState) {
    this.bookingState = bookingState;
  }

  /**
   * Only base rows are copied in, so supplementary rows are not grouped here; an empty booking
   * gets an immutable empty map.
   */
  public Map<Integer, BookingRowGroup> getBookingRowsGroupedOnServiceIndex() {
    Set<BookingRow> bookingRows = new HashSet<BookingRow>();
    for (BookingRow row : baseBookingRows) {
      bookingRows.add(row);
    }
    if (bookingRows.size() == 0) {
      return Collections.emptyMap();
    }
    return Collections.unmodifiableMap(BookingRowGroup.groupOnServiceIndex(bookingRows));
  }

  public void setCreationDate(Date creationDate) {
    this.creationDate = creationDate;
  }

  public ReadOnly isReadOnly() {
    return readOnly;
  }

  public void setReadOnly(ReadOnly readOnly) {
    this.readOnly = readOnly;
  }

  // Ordinary bookings use their own drop-off info; others prefer the latest definitive partial drop-off,
  // falling back to the earliest row drop-off
  public DropOffInfo getCurrentDropOffInfo() {
    if (getBookingType().equals(BookingType.ORDINARY)) {
      return dropOffInfo;
    }
    DropOffInfo latest = null;
    DropOffInfo first = null;
    for (BaseBookingRow baseBookingRow : baseBookingRows) {
      // The first row seeds the earliest value; the date check just after then compares it with
      // itself and leaves it unchanged.
      if (first == null) {
        first = baseBookingRow.getDropOffInfo();
      }
      if (baseBookingRow.getDropOffInfo().getDropOffDate().before(first.getDropOffDate())) {
        first = baseBookingRow.getDropOffInfo();
      }
      // Only definitive partial drop-off rows may become the latest: with drop-offs on day 5 and
      // day 2 where only the day-5 row qualifies, day 5 is returned; if none qualify, day 2 is.
      if (baseBookingRow.getArticle().isPartialDropOffArticle()
          && baseBookingRow.getBookingStatus().equals(BookingStatus.DEFINITIVE)) {
        if (latest == null) {
          latest = baseBookingRow.getDropOffInfo();
        }
        if (baseBookingRow.getDropOffInfo().getDropOffDate().after(latest.getDropOffDate())) {
          latest = baseBookingRow.getDropOffInfo();
        }

      }
    }
    if (latest != null) {
      return latest;
    } else {
      // With no base rows both values stay null, so null is returned.
      return first;
    }
  }
}
