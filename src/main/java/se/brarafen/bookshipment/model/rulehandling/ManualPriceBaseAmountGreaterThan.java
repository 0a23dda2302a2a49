/*
 * Matches booking rows whose manual price base amount is greater than a configured BigDecimal.
 * Unlike the date-based components, it examines every applicable row, not only base rows. Matches
 * go into the inherited affected-rows set, and the result is true when that set is non-empty.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;

@Entity
@DiscriminatorValue("ManualPriceBaseAmountGreaterThan")
public class ManualPriceBaseAmountGreaterThan extends RuleComponent implements Serializable {

	protected ManualPriceBaseAmountGreaterThan() {}// Hibernate

	public ManualPriceBaseAmountGreaterThan(Boolean applicableForExternalUsersOnly,
			BigDecimal priceBaseAmount) {
		super(applicableForExternalUsersOnly, priceBaseAmount);
	}
	
	@Override
	public boolean isSatisfiedBy(Booking booking,
			Set<BookingRow> applicableRows) {
		for(BookingRow row : applicableRows){
			if(isSatisfiedBy(booking.getBookingNo(), row)){
				flatListOfAffectedBookingRows.add(row);
			}
		}
		if(flatListOfAffectedBookingRows.size()>0){
			return true;
		}
		return false;
	}

	private boolean isSatisfiedBy(String bookingNumber, BookingRow bookingRow) {
		// Rows whose article has no manual price base amount never match, and their manual price
		// is never read.
		if(!bookingRow.getArticle().hasManualPriceBaseAmount()){
			return false;
		}
		BigDecimal bookingRowAmount = bookingRow.getManualPrice().getManualPriceBaseAmount();
		// A missing amount counts as zero. With a threshold of 0 or more such a row never matches;
		// with a threshold of -1 it would.
		bookingRowAmount = bookingRowAmount != null ? bookingRowAmount : BigDecimal.ZERO;
		BigDecimal comparisonValue = getArgumentAsBigDecimal();
		
		//compareTo ignores the scale, unlike equals()
		if(bookingRowAmount.compareTo(comparisonValue) == 1 ){ 
			// Reached only when compareTo returns 1. 100.50 against a threshold of 100.00 matches,
			// while 100.0 against 100.00 compares equal and does not.
			log("ManualPriceBaseAmountGreaterThan","TRUE",bookingNumber,bookingRow);
			return true;
		} else {
			log("ManualPriceBaseAmountGreaterThan","FALSE",bookingNumber,bookingRow);
			return false;
		}
	}
}
