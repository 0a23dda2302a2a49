/*
 * Tests the price types of the model. The expected net prices show that a minimum-order fee and a
 * credit surcharge are taken off the net amount passed in, and that a missing deduction counts as
 * nothing. A missing net amount is refused. Removing prices from invoice data clears the price
 * fields of the invoice and its rows but keeps the other data. A manual price drops a negative
 * amount but keeps zero.
 */
package se.brarafen.bookshipment.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;

public class PricesTest {

	@Test
	public void netPriceIsLessTheMinimumOrderFeeAndTheCreditSurcharge() {
		BookingCalculatedPrices prices = new BookingCalculatedPrices(new BigDecimal("125"), new BigDecimal("100"),
				new BigDecimal("25"), "SEK", new BigDecimal("10"), new BigDecimal("5"));
		// 85 is 100 less the fee 10 and the surcharge 5. The 125 and 25 take no part in it.
		assertEquals(new BigDecimal("85"), prices.getNetPrice());
		assertEquals(new BigDecimal("10"), prices.getMinOrderAmountFee());

		// With a null fee only the surcharge comes off: 100 - 5 = 95.
		assertEquals(new BigDecimal("95"), new CalculatedPrices(new BigDecimal("100"), null, new BigDecimal("5")).getNetPrice());
		// Adding keeps the deductions already made: 85 + 50 = 135, since the added prices carry no
		// fee or surcharge.
		assertEquals(new BigDecimal("135"), prices.add(new CalculatedPrices(new BigDecimal("50"), null, null)).getNetPrice());
	}

	@Test(expected = IllegalArgumentException.class)
	public void aMissingNetPriceIsRefused() {
		new CalculatedPrices(null, BigDecimal.ONE, BigDecimal.ONE);
	}

	@Test
	public void invoiceDataReducesNetPricesAndRemovesAllPrices() {
		InvoiceDataRow row = new InvoiceDataRow("10", "A1", "article", null, null, null, null, BigDecimal.ONE,
				BigDecimal.TEN, null, new BigDecimal("50"), new BigDecimal("2"), "SEK", null);
		InvoiceData invoice = new InvoiceData("I1", null, "buyer", null, null, null, null, null, null, null, null, null,
				null, null, null, null, null, new BigDecimal("100"), new BigDecimal("25"), new BigDecimal("125"),
				new BigDecimal("5"), "SEK", Arrays.asList(row));
		// The row's 50 less its surcharge 2 gives 48.
		assertEquals(new BigDecimal("48"), row.getNetPrice());
		// The null before the 100 leaves no minimum-order fee, so only the surcharge 5 comes off:
		// 95.
		assertEquals(new BigDecimal("95"), invoice.getNetPrice());

		invoice.removePrices();

		assertNull(invoice.getNetPrice());
		assertNull(invoice.getTax());
		assertNull(invoice.getTotalPrice());
		assertNull(invoice.getCurrency());
		assertNull(row.getNetPrice());
		assertNull(row.getCreditSurcharge());
		// Fields that are not prices survive removePrices, on the invoice and on the row.
		assertEquals("buyer", invoice.getBuyerNo());
		assertEquals(BigDecimal.ONE, row.getQuantity());
	}

	@Test
	public void manualPriceDropsANegativeAmountAndKeepsZero() {
		ManualPrice price = new ManualPrice(new BigDecimal("-5"), BigDecimal.ZERO);

		// The negative per-unit amount becomes null while the zero base amount stays, so the price
		// equals one built without a per-unit amount.
		assertNull(price.getManualPricePerUnit());
		assertEquals(BigDecimal.ZERO, price.getManualPriceBaseAmount());
		assertEquals(new ManualPrice(null, BigDecimal.ZERO), price);
	}
}
