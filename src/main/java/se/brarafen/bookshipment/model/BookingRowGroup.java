/*
 * Groups the base booking rows of a booking by service index and answers questions about one
 * group. groupOnServiceIndex drops supplementary rows, sorts the rest by BookingRow's natural
 * order and cuts the sorted run wherever the service index changes, giving one group per index.
 * Each group keeps its base rows in a TreeSet in that order and reaches supplementary rows only
 * through each base row.
 */
package se.brarafen.bookshipment.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

public class BookingRowGroup 
{
  /**
   * Ordered by BookingRow.compareTo; rows that compare as equal are kept once.
   */
  private TreeSet<BaseBookingRow> bookingRows = new TreeSet<BaseBookingRow>();

  public BookingRowGroup(Set<BaseBookingRow> bookingRows)
  {
    if (bookingRows != null)
    {
      this.bookingRows = new TreeSet<BaseBookingRow>(bookingRows);
    }
  }

  /**
   * Sorting puts service index first, so rows sharing an index are adjacent and one pass suffices;
   * a null index becomes a null key. Example: base rows with indexes 1, 1, 2 give keys 1 and 2
   * holding two rows and one row. Null input or no base rows give an empty unmodifiable map.
   */
  public static Map<Integer, BookingRowGroup> groupOnServiceIndex(Set<BookingRow> rowsToGroup)
  {
    if(rowsToGroup == null)
    {
      return Collections.unmodifiableMap(new HashMap<Integer, BookingRowGroup>());
    }
    Set<BaseBookingRow> baseBookingRows = extractBaseBookingRows(rowsToGroup);
    Map<Integer, BookingRowGroup> returnMap = new HashMap<Integer, BookingRowGroup>();
    Set<BaseBookingRow> sortedByServiceIndex = new TreeSet<BaseBookingRow>(baseBookingRows);
    Integer currentIndex = null;
    TreeSet<BaseBookingRow> currentSet = null;
    for(BaseBookingRow row : sortedByServiceIndex)
    {
      if (currentSet == null)
      {
        currentIndex = row.getServiceIndex();
        currentSet = new TreeSet<BaseBookingRow>();
      }
      if(!Objects.equals(currentIndex, row.getServiceIndex()))
      {
        returnMap.put(currentIndex, new BookingRowGroup(currentSet));
        currentIndex = row.getServiceIndex();
        currentSet = new TreeSet<BaseBookingRow>();
      }
      currentSet.add(row);
    }
    if (currentSet != null)
    {
      // Stores the last run, which the loop itself never puts in the map.
      returnMap.put(currentIndex, new BookingRowGroup(currentSet));
    }
    return Collections.unmodifiableMap(returnMap);
  }
  
  private static Set<BaseBookingRow> extractBaseBookingRows(Set<BookingRow> rowsToGroup)
  {
    Set<BaseBookingRow> baseRows = new HashSet<BaseBookingRow>();
    if(rowsToGroup == null)
    {
      return baseRows;
    }
    for(BookingRow row : rowsToGroup)
    {
      if(row.isBaseRow())
      {
        baseRows.add((BaseBookingRow) row);
      }
    }
    return baseRows;
  }

  public Set<BaseBookingRow> getBookingRows()
  {
    if(bookingRows == null)
    {
      Collections.unmodifiableSet(new TreeSet<BaseBookingRow>());
    }
    return Collections.unmodifiableSet(bookingRows);
  }
  
  /**
   * Sums quantities of base rows only, adding into a Long. Example: rows of 5 and 7 give 12.
   */
  public Long getBaseBookingRowsTotalQuantity()
  {
    if(bookingRows == null)
    {
      return 0l;
    }
    Long total = 0l;
    
    for(BaseBookingRow row : bookingRows)
    {
      total = total + row.getQuantity();
    }
    return total;
  }

  /**
   * Base rows come first in sorted order, then the supplementary rows of each base row in that
   * same order.
   */
  public List<BookingRow> getBothTypesOfBookingRowsInFlatList()
  {
    List<BookingRow> rows = new ArrayList<BookingRow>();
    rows.addAll(bookingRows);
    for (BaseBookingRow baseRow : bookingRows)
    {
      if (baseRow.getSupplementaryBookingRows() != null)
      {
        for(SupplementaryBookingRow suppRow : baseRow.getSupplementaryBookingRows())
        {
          rows.add(suppRow);
        }
      }
    }
    return Collections.unmodifiableList(rows);
  }

  /**
   * Each base row's article is followed at once by its supplementary rows' articles; repeated
   * articles are kept.
   */
  public List<Article> getArticles()
  {
    List<Article> returnList = new ArrayList<Article>();
    for (BaseBookingRow baseRow : bookingRows)
    {
      returnList.add(baseRow.getArticle());
      if (baseRow.getSupplementaryBookingRows() != null)
      {
        for(SupplementaryBookingRow suppRow : baseRow.getSupplementaryBookingRows())
        {
          returnList.add(suppRow.getArticle());
        }
      }
    }
    return returnList;
  }


  /**
   * Adds 10 to the row number of the last row in sort order; with no rows, or when that row has no
   * number, it returns 10. Example: a last row number of 30 gives 40.
   */
  public Integer getNextRowNo()
  {
    Integer highest = bookingRows.isEmpty() ? null : bookingRows.last().getRowNo();
    return highest == null ? 10 : highest + 10;
  }

  /**
   * Rows are checked in order: a row with no chosen properties ends the check with false, and a
   * thickness property whose value key equals thicknessToMatch ends it with true; if neither
   * happens the result is false.
   */
  public boolean individualArticlesThicknessEquals(String thicknessToMatch)
  {
    for(BaseBookingRow baseRow : bookingRows)
    {
      if(baseRow.getChosenDynamicProperties() == null || baseRow.getChosenDynamicProperties().size() == 0)
      {
        return false;
      }
      for (ChosenDynamicProperty chosen : baseRow.getChosenDynamicProperties())
      {
        String keyValue = chosen.getChosenValue().getValueKey();
        boolean isThickEquals  = keyValue.equals(thicknessToMatch) ? true : false;
        boolean isThick = chosen.getDynamicProperty().isThickness();
        if (isThick && isThickEquals)
        { return true; }
      }
    }
    return false;
  }
}
