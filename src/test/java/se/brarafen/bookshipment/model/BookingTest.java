/*
 * Unit tests, run without a database, of how a booking numbers, groups and cleans its rows. Each
 * test builds rows through Fixtures with chosen service indexes, row numbers, quantities and
 * dates, hands them to a booking, and checks the outcome: row numbers, groups keyed on service
 * index, the current drop-off, invoice data and price removal. JUnit builds a fresh instance for
 * each test method, so the articles and service in the fields are never shared between tests.
 */
package se.brarafen.bookshipment.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static se.brarafen.bookshipment.model.Fixtures.baseArticle;
import static se.brarafen.bookshipment.model.Fixtures.baseRow;
import static se.brarafen.bookshipment.model.Fixtures.booking;
import static se.brarafen.bookshipment.model.Fixtures.daysFromNow;
import static se.brarafen.bookshipment.model.Fixtures.service;
import static se.brarafen.bookshipment.model.Fixtures.suppArticle;
import static se.brarafen.bookshipment.model.Fixtures.suppRow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BookingTest {

	private final BaseArticle a1 = baseArticle("A1");
	private final BaseArticle a2 = baseArticle("A2");
	private final BaseArticle partial = baseArticle("P1", PriceCategory.NOTAPPLICABLE, true, QuantityDetermination.FROMUSER, false);
	private final SupplementaryArticle s1 = suppArticle("S1");
	private final Service sv1 = service("SV1", a1, a2, s1);

	/**
	 * All four rows start without a number, the supplementary one included, and the given highest
	 * is 30. They are therefore expected to get 40, 50, 60 and 70 in steps of ten, which leaves 70
	 * as the highest.
	 */
	@Test
	public void createNumbersNewRowsAboveTheHighestKnownAndGroupsThemOnServiceIndex() {
		BaseBookingRow first = baseRow(a1, sv1, 1, null, 5, daysFromNow(3), suppRow(s1, sv1, null, 5));
		BaseBookingRow second = baseRow(a2, sv1, 1, null, 3, daysFromNow(3));
		BaseBookingRow other = baseRow(a1, sv1, 2, null, 7, daysFromNow(3));

		Booking booking = booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, 30, first, second, other);

		assertEquals(Arrays.asList(40, 50, 60, 70), rowNumbers(booking));
		assertEquals(Integer.valueOf(70), booking.getHighestCurrentRowNumber());
		// This is compared as an ordered list, so getBookingRows is expected to return the rows
		// ordered by service index.
		assertEquals(Arrays.asList(1, 1, 2), serviceIndexes(booking.getBookingRows()));
		Map<Integer, BookingRowGroup> groups = booking.getBookingRowsGroupedOnServiceIndex();
		// Group 1 counts only base quantities, 5 + 3 = 8, and leaves out the supplementary row's
		// 5. Its articles are a1, a2 and s1.
		assertEquals(Long.valueOf(8), groups.get(1).getBaseBookingRowsTotalQuantity());
		assertEquals(3, groups.get(1).getArticles().size());
		assertEquals(3, groups.get(1).getBothTypesOfBookingRowsInFlatList().size());
		assertEquals(Integer.valueOf(other.getRowNo() + 10), groups.get(2).getNextRowNo());
		assertEquals(2, first.getAllBookingRowsWithSameServiceIndex().size());
	}

	/**
	 * Both the highest value of 0 and the row number of -5 are expected to be ignored. The row
	 * numbered 10 keeps its number, and the other row continues at 10 + 10 = 20.
	 */
	@Test
	public void rowNumbersContinueFromTheRowsWhenNoValidHighestIsGiven() {
		BaseBookingRow numbered = baseRow(a1, sv1, 1, 10, 5, daysFromNow(3));
		BaseBookingRow unnumbered = baseRow(a2, sv1, 1, -5, 3, daysFromNow(3));

		Booking booking = booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, 0, numbered, unnumbered);

		assertEquals(Integer.valueOf(10), numbered.getRowNo());
		assertEquals(Integer.valueOf(20), unnumbered.getRowNo());
		assertEquals(Integer.valueOf(20), booking.getHighestCurrentRowNumber());
	}

	/**
	 * With a highest of 40 the added row is expected to get 40 + 10 = 50 and to take service index
	 * 1 from its base row. Removing system-generated rows then leaves only the original 10 and 20.
	 */
	@Test
	public void systemAddedSupplementaryRowGetsTheNextNumberAndIsRemovedAgain() {
		BaseBookingRow row = baseRow(a1, sv1, 1, 10, 5, daysFromNow(3), suppRow(s1, sv1, 20, 5));
		Booking booking = booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, 40, row);

		SupplementaryBookingRow added = row.addSystemAddedSupplementaryRow(s1, 2);

		assertEquals(Integer.valueOf(50), added.getRowNo());
		assertEquals(Integer.valueOf(1), added.getServiceIndex());
		assertSame(row, added.getBaseBookingRow());
		assertEquals(3, booking.getBothTypesOfBookingRowsInFlatList().size());
		booking.removeSystemGeneratedRows();
		assertEquals(Arrays.asList(10, 20), rowNumbers(booking));
	}

	/**
	 * Each fixture row has its own DropOffInfo, so assertSame shows whose drop-off was picked. An
	 * ordinary booking is expected to use its own. A PART booking is expected to use the
	 * definitive row with the latest date, day 8 over day 6, passing over the preliminary row at
	 * day 10. With no definitive row at all, early's drop-off is expected.
	 */
	@Test
	public void currentDropOffInfoIsTheBookingsOwnForAnOrdinaryBookingAndTheLatestDefinitivePartialOtherwise() {
		BaseBookingRow early = baseRow(a1, sv1, 1, 10, 5, daysFromNow(2));
		BaseBookingRow definitive = baseRow(partial, sv1, 2, 20, 5, daysFromNow(6));
		BaseBookingRow laterDefinitive = baseRow(partial, sv1, 3, 30, 5, daysFromNow(8));
		BaseBookingRow preliminary = baseRow(partial, sv1, 4, 40, 5, daysFromNow(10));
		definitive.setBookingStatus(BookingStatus.DEFINITIVE);
		laterDefinitive.setBookingStatus(BookingStatus.DEFINITIVE);

		Booking ordinary = booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, null, early, definitive);
		assertSame(ordinary.getDropOffInfo(), ordinary.getCurrentDropOffInfo());

		Booking part = booking(BookingType.PART, BookingStatus.PRELIMINARY, null, early, definitive, laterDefinitive, preliminary);
		assertSame(laterDefinitive.getDropOffInfo(), part.getCurrentDropOffInfo());

		Booking noDefinitive = booking(BookingType.PART, BookingStatus.PRELIMINARY, null, preliminary, early);
		assertSame(early.getDropOffInfo(), noDefinitive.getCurrentDropOffInfo());
	}

	/**
	 * Only the search-time factory receives the two extra values INV1 and OCR1. A fixture booking,
	 * which passes neither, is expected to report no invoice data. Removing prices must clear the
	 * booking's own prices and those of every row, the supplementary row included.
	 */
	@Test
	public void calculatedPricesAreRemovedFromBookingAndRowsAndInvoiceDataIsKnownWhenSearching() {
		BaseBookingRow row = baseRow(a1, sv1, 1, 10, 5, daysFromNow(3), suppRow(s1, sv1, 20, 5));
		row.setCalculatedPrices(new CalculatedPrices(BigDecimal.TEN, null, null));
		row.getSupplementaryBookingRows().iterator().next().setCalculatedPrices(new CalculatedPrices(BigDecimal.ONE, null, null));
		Booking booking = Booking.createWhenSearching("B1", CreationSource.SB2B, "tester", BookingType.ORDINARY,
				BookingStatus.PRELIMINARY, "booking", null, "buyer", new Date(), new BookingCalculatedPrices(), null, null,
				null, null, null, false, null, new HashSet<BaseBookingRow>(Arrays.asList(row)), null, "INV1", "OCR1", null);

		assertTrue(booking.hasInvoiceData());
		assertFalse(booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, null, row).hasInvoiceData());
		booking.removeCalculatedPrices();
		assertNull(booking.getCalculatedPrices());
		for (BookingRow bookingRow : booking.getBothTypesOfBookingRowsInFlatList()) {
			assertNull(bookingRow.getCalculatedPrices());
		}
	}

	/**
	 * The twins have identical fields, yet both must survive in the HashSet and be grouped under
	 * the null key, giving a total of 5 + 5 = 10.
	 */
	@Test
	public void groupingKeepsRowsWithoutServiceIndexOrRowNumber() {
		BaseBookingRow twin = baseRow(a1, sv1, null, null, 5, daysFromNow(3));
		BaseBookingRow otherTwin = baseRow(a1, sv1, null, null, 5, daysFromNow(3));

		Map<Integer, BookingRowGroup> groups = BookingRowGroup.groupOnServiceIndex(new HashSet<BookingRow>(Arrays.asList(twin, otherTwin)));

		assertEquals(Long.valueOf(10), groups.get(null).getBaseBookingRowsTotalQuantity());
	}

	/**
	 * The numbers are sorted so that the comparison does not depend on the order of the flat list.
	 */
	private List<Integer> rowNumbers(Booking booking) {
		List<Integer> numbers = new ArrayList<Integer>();
		for (BookingRow row : booking.getBothTypesOfBookingRowsInFlatList()) {
			numbers.add(row.getRowNo());
		}
		numbers.sort(null);
		return numbers;
	}

	private List<Integer> serviceIndexes(Iterable<BaseBookingRow> rows) {
		List<Integer> indexes = new ArrayList<Integer>();
		for (BaseBookingRow row : rows) {
			indexes.add(row.getServiceIndex());
		}
		return indexes;
	}
}
