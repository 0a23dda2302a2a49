/*
 * A booking row that carries a base article, its chosen dynamic properties and a set of
 * supplementary rows, plus a back-reference to the Booking that holds it. The factory builds the
 * row and stamps each supplied supplementary row with this row and its serviceIndex.
 * Booking.create must call setBooking before getAllBookingRowsWithSameServiceIndex or
 * addSystemAddedSupplementaryRow runs, since both read the booking. Rows added by the system can
 * later be stripped again with removeSystemGeneratedRows.
 */
package se.brarafen.bookshipment.model;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class BaseBookingRow extends BookingRow {

  /**
   * Back-reference filled in by Booking through setBooking; until then it is null and any method
   * that reads it throws NullPointerException.
   */
  private Booking booking;

  @XmlElement(required = true)
  private Set<SupplementaryBookingRow> supplementaryBookingRows = new HashSet<SupplementaryBookingRow>();

  @XmlElement(required = true)
  private BaseArticle article;

  @XmlElement(required = true)
  private Set<ChosenDynamicProperty> chosenDynamicProperties = new HashSet<ChosenDynamicProperty>();

  /**
   * No-argument constructor for XML binding; the fields keep their empty default sets.
   */
  public BaseBookingRow() {
  }

  public static BaseBookingRow createBaseBookingRow(Set<SupplementaryBookingRow> supplementaryBookingRows,
      BaseArticle article, Set<ChosenDynamicProperty> chosenDynamicProperties, AddressFile addressFile,
      Service service, Integer serviceIndex, Integer rowNo, BookingStatus bookingStatus, Date stopDate,
      Integer quantity, Integer quantityWhenStopTimePassed, Integer quantityFromAddressFile, Double totalWeight,
      Double weightPerItem, String rowDescription, DropOffInfo dropOffInfo, ManualPrice manualPrice,
      Boolean isAddedBySystem, CalculatedPrices calculatedPrices) {
    BaseBookingRow bookingRow = new BaseBookingRow(supplementaryBookingRows, article, chosenDynamicProperties,
        addressFile, service, serviceIndex, rowNo, bookingStatus, stopDate, quantity, quantityWhenStopTimePassed,
        quantityFromAddressFile, totalWeight, weightPerItem, rowDescription, dropOffInfo, manualPrice, isAddedBySystem,
        calculatedPrices);
    // The constructor swaps a null set for an empty one, but this loop reads the parameter, so it
    // needs its own null guard.
    if (supplementaryBookingRows != null) {
      for (SupplementaryBookingRow suppRow : supplementaryBookingRows) {
        // Each supplementary row is pointed at this base row and given the base row's
        // serviceIndex, replacing whatever index it held.
        setBaseRowInfoOnNewSupplementaryRow(serviceIndex, bookingRow, suppRow);
      }
    }
    return bookingRow;
  }

  private static void setBaseRowInfoOnNewSupplementaryRow(Integer serviceIndex,
      BaseBookingRow bookingRow, SupplementaryBookingRow suppRow) {
    suppRow.setBaseBookingRow(bookingRow);
    suppRow.setServiceIndex(serviceIndex);
  }

  /**
   * The given supplementary set is kept as is rather than copied, so later additions change the
   * caller's set; chosenDynamicProperties may stay null.
   */
  private BaseBookingRow(Set<SupplementaryBookingRow> supplementaryBookingRows, BaseArticle article,
      Set<ChosenDynamicProperty> chosenDynamicProperties, AddressFile addressFile, Service service,
      Integer serviceIndex, Integer rowNo, BookingStatus bookingStatus, Date stopDate, Integer quantity,
      Integer quantityWhenStopTimePassed, Integer quantityFromAddressFile, Double totalWeight, Double weightPerItem,
      String rowDescription, DropOffInfo dropOffInfo, ManualPrice manualPrice, Boolean isAddedBySystem,
      CalculatedPrices calculatedPrices) {
    super(addressFile, service, serviceIndex, rowNo, bookingStatus, stopDate, quantity, quantityWhenStopTimePassed,
        quantityFromAddressFile, totalWeight, weightPerItem, rowDescription, dropOffInfo, manualPrice, isAddedBySystem,
        calculatedPrices);
    this.article = article;
    this.chosenDynamicProperties = chosenDynamicProperties;
    this.supplementaryBookingRows = supplementaryBookingRows != null ? supplementaryBookingRows
        : new HashSet<SupplementaryBookingRow>();
  }

  /**
   * Returns a sorted, read-only copy, so the rows must be Comparable; rows that compare as equal
   * show up once, and changes must go through the setter or addSystemAddedSupplementaryRow.
   */
  public Set<SupplementaryBookingRow> getSupplementaryBookingRows() {
    if (supplementaryBookingRows == null) {
      return Collections.unmodifiableSet(new TreeSet<SupplementaryBookingRow>());
    }
    return Collections.unmodifiableSet(new TreeSet<SupplementaryBookingRow>(supplementaryBookingRows));
  }

  public boolean usesCommonDynamicProperties() {
    return getService().useCommonDynamicProperties();
  }

  public boolean usesCommonSupplementaryArticles() {
    return getService().useCommonSupplementaryArticle();
  }

  /**
   * Gathers the base rows on the booking that share this row's serviceIndex, leaving out partial
   * drop-off articles; for indexes 1, 1 and 2 with this row at 1, two rows come back, this one
   * included.
   */
  public Set<BaseBookingRow> getAllBookingRowsWithSameServiceIndex() {
    if (getServiceIndex() == null) {
      throw new RuntimeException("BaseBookingRow is missing a serviceIndex");
    }
    Set<BaseBookingRow> subSet = new HashSet<BaseBookingRow>();
    for (BaseBookingRow row : booking.getBookingRows()) {
      BaseArticle baseArticle = row.getArticle();
      if (baseArticle == null) {
        throw new RuntimeException("BaseBookingRow is missing a baseArticle");
      }
      if (!baseArticle.isPartialDropOffArticle() && row.getServiceIndex().equals(getServiceIndex())) {
        subSet.add(row);
      }
    }
    return subSet;
  }

  @Override
  public BaseArticle getArticle() {
    return article;
  }

  public Set<ChosenDynamicProperty> getChosenDynamicProperties() {
    return chosenDynamicProperties;
  }

  public void setChosenDynamicProperties(Set<ChosenDynamicProperty> cdp) {
    chosenDynamicProperties = cdp;
  }

  protected void setBooking(Booking booking) {
    this.booking = booking;
  }

  @Override
  public boolean isBaseRow() {
    return true;
  }

  /**
   * Builds a supplementary row flagged as system-added, copying service, status, stop date and
   * drop-off info from this row, with zero weights, an empty description and no manual or
   * calculated prices.
   */
  public SupplementaryBookingRow addSystemAddedSupplementaryRow(SupplementaryArticle supplementaryArticleToAdd, Integer quantity) {
    Integer rowNo = createRowNoForNewSupplementaryRow();
    Integer quantityWhenStopTimePassed = getQuantityWhenStopTimePassed();
    // If the base row has no stored quantity, the new quantity is used only once the stop time has
    // passed or the booking is definitive: status DEFINITIVE with quantity 3 gives 3, any other
    // status gives null.
    if (quantityWhenStopTimePassed == null) {
      quantityWhenStopTimePassed = (getBookingStatus() == BookingStatus.STOP_TIME_PASSED || getBookingStatus() == BookingStatus.DEFINITIVE) ? quantity: null; 
    }
    Double totalWeight = 0.0;
    Double perItemWeight = 0.0;
    ManualPrice manualPrice = null;
    SupplementaryBookingRow suppRow = SupplementaryBookingRow.createSupplementaryBookingRow(supplementaryArticleToAdd, getService(), rowNo,
        getBookingStatus(), getStopDate(), quantity, quantityWhenStopTimePassed, totalWeight, perItemWeight, "",
        getDropOffInfo(), manualPrice, Boolean.TRUE, null);
    setBaseRowInfoOnNewSupplementaryRow(getServiceIndex(), this, suppRow);
    // The row goes into the live set, so the next call's row-number scan sees it: with highest 30,
    // one call yields 40 and a second yields 50.
    supplementaryBookingRows.add(suppRow);

    return suppRow;
  }

  // Next row number is 10 above the highest known on the booking
  private Integer createRowNoForNewSupplementaryRow() {
    Integer bookingCurrent = Booking.findHighestRowNumber(booking.getBookingRows());
    Integer internalCurrent = booking.getHighestCurrentRowNumber();
    // When nothing is numbered and the booking has no counter, the result is 0 + 10 = 10; rows 10,
    // 20, 30 with a counter of 50 give 60.
    bookingCurrent = (bookingCurrent == null) ? 0 : bookingCurrent;
    bookingCurrent = (internalCurrent != null) ? Math.max(internalCurrent, bookingCurrent) : bookingCurrent; 
    return bookingCurrent + 10;
  }

  public void setSupplementaryBookingRows(Set<SupplementaryBookingRow> suppRows) {
    this.supplementaryBookingRows = suppRows;
  }

  /**
   * Removal goes through the iterator because removing from the set inside a for-each would throw
   * ConcurrentModificationException.
   */
  public void removeSystemGeneratedRows() {
    Iterator<SupplementaryBookingRow> suppIter = supplementaryBookingRows.iterator();
    while (suppIter.hasNext()) {
      SupplementaryBookingRow suppRow = suppIter.next();
      if (suppRow.isAddedBySystem()) {
        suppIter.remove();
      }
    }
  }

}
