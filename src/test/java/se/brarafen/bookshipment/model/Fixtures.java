/*
 * Builds the catalog objects, rows and bookings shared by the model tests. Each builder fixes
 * every argument a test does not vary and exposes only the ones the tests choose. Rows and
 * bookings are built through the model's own factory methods, so any numbering or linking those
 * methods perform happens here too.
 */
package se.brarafen.bookshipment.model;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds the catalog objects, rows and bookings the tests share. Dates are relative to now.
 */
public final class Fixtures {

	private Fixtures() {
	}

	/**
	 * Calendar rolls over month and year ends, and a negative count moves back in time.
	 */
	public static Date daysFromNow(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/**
	 * Returns a one-element set tagged with language sv.
	 */
	public static Set<Description> descriptions(String text) {
		return new HashSet<Description>(Collections.singleton(new Description("sv", text)));
	}

	/**
	 * The defaults are no price category, no partial drop-off, a quantity given by the user and no
	 * manual price base amount.
	 */
	public static BaseArticle baseArticle(String sapId) {
		return baseArticle(sapId, PriceCategory.NOTAPPLICABLE, false, QuantityDetermination.FROMUSER, false);
	}

	public static BaseArticle baseArticle(String sapId, PriceCategory priceCategory, boolean partialDropOff,
			QuantityDetermination quantityDetermination, boolean manualPriceBaseAmount) {
		// The validity runs from 30 days back to a year ahead, so every fixture article covers
		// today.
		return new BaseArticle(sapId, daysFromNow(-30), daysFromNow(365), quantityDetermination, false, false,
				ArticleAvailability.ALL, false, manualPriceBaseAmount, new HashSet<DynamicProperty>(),
				descriptions(sapId + " text"), priceCategory, Sorted.NOTAPPLICABLE, DeliveryTime.INTERVAL_0_TO_2, 1, 1,
				partialDropOff);
	}

	public static SupplementaryArticle suppArticle(String sapId) {
		return new SupplementaryArticle(sapId, daysFromNow(-30), daysFromNow(365), QuantityDetermination.FROMBASEARTICLE,
				false, false, ArticleAvailability.ALL, false, false, descriptions(sapId + " text"), false, false);
	}

	public static Service service(String sapId, Article... articles) {
		return Service.create(sapId, false, false, ServiceCategory.SHIPMENT, PartDropOff.ALL, false, false, 1, 1,
				new HashSet<Article>(Arrays.asList(articles)), descriptions(sapId + " text"));
	}

	/**
	 * Every call creates its own DropOffInfo with the given date, which lets tests tell rows apart
	 * with assertSame. Passing no supplementary rows yields an empty set, not null.
	 */
	public static BaseBookingRow baseRow(BaseArticle article, Service service, Integer serviceIndex, Integer rowNo,
			int quantity, Date dropOffDate, SupplementaryBookingRow... suppRows) {
		return BaseBookingRow.createBaseBookingRow(new HashSet<SupplementaryBookingRow>(Arrays.asList(suppRows)),
				article, new HashSet<ChosenDynamicProperty>(), null, service, serviceIndex, rowNo,
				BookingStatus.PRELIMINARY, null, quantity, null, null, null, null, "row",
				new DropOffInfo(1L, "C1", dropOffDate, null), null, false, null);
	}

	/**
	 * Supplementary rows get no drop-off info of their own.
	 */
	public static SupplementaryBookingRow suppRow(SupplementaryArticle article, Service service, Integer rowNo,
			int quantity) {
		return SupplementaryBookingRow.createSupplementaryBookingRow(article, service, rowNo, BookingStatus.PRELIMINARY,
				null, quantity, null, null, null, "supp", null, null, false, null);
	}

	/**
	 * The highest current row number is passed through unchanged. BookingTest covers null, zero
	 * and positive values.
	 */
	public static Booking booking(BookingType type, BookingStatus status, Integer highestCurrentRowNumber,
			BaseBookingRow... rows) {
		return Booking.create("B1", CreationSource.SGUI, "tester", type, status, "booking",
				new DropOffInfo(1L, "C1", daysFromNow(5), null), "buyer", new Date(), null, null, null, null, null,
				null, false, null, new HashSet<BaseBookingRow>(Arrays.asList(rows)), highestCurrentRowNumber, null);
	}
}
