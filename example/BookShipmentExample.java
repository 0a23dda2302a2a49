/*
 * Builds a tiny catalog: one base article and one supplementary article under a single service. It
 * then books two base rows on service indexes 1 and 2, the first carrying a supplementary row, and
 * prints every row with its supplementary rows indented under it. The same booking then goes first
 * to an article combination restriction and then to a quantity rule, and each result is printed as
 * its faults followed by its changes. Dates are relative to the moment the program runs.
 */
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import se.brarafen.bookshipment.commons.Change;
import se.brarafen.bookshipment.commons.Fault;
import se.brarafen.bookshipment.model.*;
import se.brarafen.bookshipment.model.rulehandling.*;

/**
 * Builds a small catalog and a booking, then applies an article combination restriction and a rule
 * to it and prints what comes back.
 */
public class BookShipmentExample {

	public static void main(String[] args) {
		// The same window is passed to every article, reaching from 30 days back to a year ahead
		// so that it covers today.
		Date from = daysFromNow(-30);
		Date to = daysFromNow(365);
		BaseArticle letters = new BaseArticle("LETTERS", from, to, QuantityDetermination.FROMUSER, false, false,
				ArticleAvailability.ALL, false, false, new HashSet<DynamicProperty>(), descriptions("Letters"),
				PriceCategory.PRICECATEGORY2, Sorted.SORTED, DeliveryTime.INTERVAL_0_TO_2, 100, 100, false);
		SupplementaryArticle express = new SupplementaryArticle("EXPRESS", from, to, QuantityDetermination.FROMBASEARTICLE,
				false, false, ArticleAvailability.ALL, false, false, descriptions("Express"), false, false);
		Service mail = Service.create("MAIL", false, false, ServiceCategory.SHIPMENT, PartDropOff.ALL, false, false, 100,
				100, new HashSet<Article>(Arrays.asList(letters, express)), descriptions("Mail"));

		// A single drop-off five days ahead is shared by the booking and all its rows.
		DropOffInfo dropOff = new DropOffInfo(1L, "C1", daysFromNow(5), new DropOffContact("Anna", "08-1", "070-1", "anna@example.se"));
		// The row number is left null, and the row is attached to the first base row through the
		// set passed below.
		SupplementaryBookingRow expressRow = SupplementaryBookingRow.createSupplementaryBookingRow(express, mail, null,
				BookingStatus.PRELIMINARY, null, 800, null, null, null, "express", dropOff, null, false, null);
		// Quantity 800 exceeds the 500 limit of the rule below, while the second row's 200 does
		// not.
		BaseBookingRow firstRow = BaseBookingRow.createBaseBookingRow(Collections.singleton(expressRow), letters,
				new HashSet<ChosenDynamicProperty>(), null, mail, 1, null, BookingStatus.PRELIMINARY, null, 800, null, null,
				null, null, "first mailing", dropOff, null, false, null);
		// A null set is passed here, where the first row gets a set holding its supplementary row.
		BaseBookingRow secondRow = BaseBookingRow.createBaseBookingRow(null, letters, new HashSet<ChosenDynamicProperty>(),
				null, mail, 2, null, BookingStatus.PRELIMINARY, null, 200, null, null, null, null, "second mailing", dropOff,
				null, false, null);
		// No highest current row number is passed, so the rows keep whatever numbering the booking
		// gives them.
		Booking booking = Booking.create("B1", CreationSource.SGUI, "example", BookingType.ORDINARY,
				BookingStatus.PRELIMINARY, "Example booking", dropOff, "BUYER1", new Date(), null, null, null, null, null,
				null, false, null, new HashSet<BaseBookingRow>(Arrays.asList(firstRow, secondRow)), null, null);

		System.out.println("Rows of booking " + booking.getBookingNo() + ":");
		for (BaseBookingRow row : booking.getBookingRows()) {
			print(row, "  ");
			// Supplementary rows are printed one level deeper so that they read as belonging to
			// the base row above.
			for (SupplementaryBookingRow supplementaryRow : row.getSupplementaryBookingRows()) {
				print(supplementaryRow, "    ");
			}
		}

		// The first row combines LETTERS with EXPRESS under MAIL, which is the pairing this
		// restriction marks as not allowed.
		ArticleCombinationRestriction restriction = new ArticleCombinationRestriction(letters, express,
				RestrictionType.NOTALLOWED, mail);
		print("Restriction LETTERS not with EXPRESS", restriction.apply(booking));

		Rule rule = new Rule("MaxQuantity", new QuantityGreaterThan(false, 500L), new ErrorRuleAction(),
				new HashSet<Article>(Arrays.asList(letters)));
		print("Rule MaxQuantity (quantity greater than 500)",
				rule.apply(booking, new ValidationRuntimeProperties(false, false, false, false, null)));
	}

	private static void print(BookingRow row, String indent) {
		System.out.println(indent + "row " + row.getRowNo() + ", service index " + row.getServiceIndex() + ": "
				+ row.getArticle().getSapId() + " x " + row.getQuantity());
	}

	/**
	 * An empty result prints only the title, because both loops then run zero times.
	 */
	private static void print(String title, AppliedRuleResult result) {
		System.out.println(title + ":");
		for (Fault fault : result.getCompositeFault().getFaults()) {
			System.out.println("  fault " + fault.getCode() + ": " + fault.getMessage());
		}
		for (Change change : result.getCompositeChange().getChanges()) {
			System.out.println("  change " + change.getCode() + ": " + change.getMessage());
		}
	}

	private static Set<Description> descriptions(String text) {
		return new HashSet<Description>(Collections.singleton(new Description("en", text)));
	}

	/**
	 * Calendar rolls over month and year ends, and a negative count moves back in time.
	 */
	private static Date daysFromNow(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}
}
