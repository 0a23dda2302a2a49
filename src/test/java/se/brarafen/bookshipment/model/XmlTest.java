/*
 * Writes model objects to XML with JAXB and checks the output. Each value is wrapped in a
 * JAXBElement whose root name lies in the model namespace, so no root element annotation is
 * needed. Expected elements are then searched for with regular expressions that accept any
 * namespace prefix. The invoice is also read back, to check that its fields and derived net prices
 * survive the round trip.
 */
package se.brarafen.bookshipment.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static se.brarafen.bookshipment.model.Fixtures.baseArticle;
import static se.brarafen.bookshipment.model.Fixtures.daysFromNow;
import static se.brarafen.bookshipment.model.Fixtures.descriptions;
import static se.brarafen.bookshipment.model.Fixtures.service;
import static se.brarafen.bookshipment.model.Fixtures.suppArticle;
import static se.brarafen.bookshipment.model.Fixtures.suppRow;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

public class XmlTest {

	private static final String NAMESPACE = "http://model.bookshipment.brarafen.se";

	@Test
	public void invoiceDataIsWrittenInTheModelNamespaceAndReadBack() throws JAXBException {
		InvoiceDataRow row = new InvoiceDataRow("10", "A1", "article", "t1", null, null, null, BigDecimal.ONE,
				BigDecimal.TEN, null, new BigDecimal("50"), new BigDecimal("2"), "SEK",
				Arrays.asList(new InvoiceDataRowProperty("P1", "THIN", "thickness")));
		InvoiceData invoice = new InvoiceData("I1", "R1", "buyer", "Buyer AB", "Street 1", "11122", "Town", daysFromNow(0),
				daysFromNow(2), "D1", "Point", "Street 2", "11133", "Town", "text", "system", new BigDecimal("10"),
				new BigDecimal("100"), new BigDecimal("25"), new BigDecimal("125"), new BigDecimal("5"), "SEK",
				Arrays.asList(row));

		// The root element's namespace must appear in the output for the element to be written in
		// the model namespace.
		String xml = write(InvoiceData.class, invoice, "invoiceData");
		assertTrue(xml.contains(NAMESPACE));

		JAXBContext context = JAXBContext.newInstance(InvoiceData.class);
		// Unmarshalling with an explicit type returns a JAXBElement regardless of the root element
		// name, and getValue gives the invoice.
		InvoiceData read = context.createUnmarshaller()
				.unmarshal(new StreamSource(new StringReader(xml)), InvoiceData.class).getValue();
		assertEquals("I1", read.getInvoiceDataNo());
		assertEquals("Street 2", read.getDropOffStreetAddress());
		// After reading back, the net price is still 100 less the fee 10 and the surcharge 5.
		assertEquals(new BigDecimal("85"), read.getNetPrice());
		InvoiceDataRow readRow = read.getInvoiceDataRows().get(0);
		// The row's 50 less its surcharge 2 is still 48 after reading.
		assertEquals(new BigDecimal("48"), readRow.getNetPrice());
		assertEquals("THIN", readRow.getInvoiceDataRowProperties().get(0).getPropertyValue());
	}

	@Test
	public void bookingRowIsWrittenWithItsSupplementaryRowsPropertiesDropOffAndManualPrice() throws JAXBException {
		AllowedValue thin = new AllowedValue("THIN", descriptions("thin"), false);
		DynamicProperty thickness = DynamicProperty.create("Z1_THICKNESS", true, "mm", descriptions("thickness"),
				new HashSet<AllowedValue>(Arrays.asList(thin)));
		BaseArticle a1 = baseArticle("A1");
		SupplementaryArticle s1 = suppArticle("S1");
		Service sv1 = service("SV1", a1, s1);
		// The row carries a supplementary row 20, a chosen thickness, drop-off details and a
		// manual price whose base amount is negative.
		BaseBookingRow row = BaseBookingRow.createBaseBookingRow(
				new HashSet<SupplementaryBookingRow>(Arrays.asList(suppRow(s1, sv1, 20, 3))), a1,
				Collections.singleton(new ChosenDynamicProperty(thickness, thin)), null, sv1, 1, 10,
				BookingStatus.PRELIMINARY, null, 7, null, null, null, null, "row text",
				new DropOffInfo(4L, "C9", daysFromNow(3), new DropOffContact("Anna", "08-1", "070-1", "anna@example.se")),
				new ManualPrice(new BigDecimal("1.50"), new BigDecimal("-1")), false, null);

		String xml = write(BaseBookingRow.class, row, "baseBookingRow");
		// These are pairs of element name and text. Names such as rowNo and sapId repeat, so each
		// pair only proves that some element of that name holds that text.
		for (String[] element : new String[][] { { "rowNo", "10" }, { "serviceIndex", "1" }, { "quantity", "7" },
				{ "rowNo", "20" }, { "sapId", "S1" }, { "sapId", "A1" }, { "valueKey", "THIN" }, { "sapId", "Z1_THICKNESS" },
				{ "dropOffPointId", "4" }, { "name", "Anna" }, { "email", "anna@example.se" },
				{ "text", "A1 text" } }) {
			assertElement(xml, element[0], element[1]);
		}
		// the negative base amount was dropped, so the manual price holds the unit price alone
		assertTrue(xml, Pattern.compile("<(\\w+:)?manualPricePerUnit>1.50</(\\w+:)?manualPricePerUnit></(\\w+:)?manualPrice>")
				.matcher(xml).find());
	}

	@Test
	public void serviceIsWrittenWithItsArticlesAndDescriptions() throws JAXBException {
		Service sv1 = service("SV1", baseArticle("A1"), suppArticle("S1"));

		String xml = write(Service.class, sv1, "service");
		// DOTALL lets .* run across line breaks, so A1 must appear somewhere between the opening
		// and closing baseArticles tags.
		assertTrue(xml, Pattern.compile("baseArticles>.*<(\\w+:)?sapId>A1<.*</(\\w+:)?baseArticles", Pattern.DOTALL)
				.matcher(xml).find());
		assertTrue(xml, Pattern.compile("supplementaryArticles>.*<(\\w+:)?sapId>S1<", Pattern.DOTALL).matcher(xml).find());
		assertElement(xml, "text", "SV1 text");
		assertElement(xml, "language", "sv");
	}

	/**
	 * Builds a new context for the given type on each call. The QName gives the root element its
	 * name and namespace, independent of the class.
	 */
	private <T> String write(Class<T> type, T value, String elementName) throws JAXBException {
		StringWriter writer = new StringWriter();
		JAXBContext.newInstance(type).createMarshaller()
				.marshal(new JAXBElement<T>(new QName(NAMESPACE, elementName), type, value), writer);
		return writer.toString();
	}

	private void assertElement(String xml, String name, String value) {
		// Pattern.quote makes the value match literally. The optional prefix group accepts both
		// prefixed and default-namespace elements.
		String element = "<(\\w+:)?" + name + ">" + Pattern.quote(value) + "</(\\w+:)?" + name + ">";
		assertTrue(name + "=" + value + " in " + xml, Pattern.compile(element).matcher(xml).find());
	}
}
