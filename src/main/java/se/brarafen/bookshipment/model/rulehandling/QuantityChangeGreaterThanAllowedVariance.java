/*
 * Rule component that marks booking rows whose quantity differs from the quantity recorded when
 * the stop time passed by more than a percentage, which is given as the integer argument. Rows are
 * checked one by one until a row appears whose article's quantity is determined from the address
 * file. From then on all rows are judged together on summed quantities. Marked rows go into the
 * inherited flatListOfAffectedBookingRows, which this code only adds to, and the result is whether
 * that list is non-empty.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;
import se.brarafen.bookshipment.model.QuantityDetermination;

@Entity
@DiscriminatorValue("QuantityChangeGreaterThanAllowedVariance")
public class QuantityChangeGreaterThanAllowedVariance extends RuleComponent implements Serializable {

	private static final long serialVersionUID = 6725319005886631059L;

	protected QuantityChangeGreaterThanAllowedVariance() {
		// NOP
	}
	

	public QuantityChangeGreaterThanAllowedVariance(Boolean applicableForExternalUsersOnly, Integer percent) {
		super(applicableForExternalUsersOnly, percent);
	}



	@Override
	public boolean isSatisfiedBy(Booking booking, Set<BookingRow> applicableRows) {
		boolean isFromAddressFile = false;

		// Check if the booking has FromAddressFile Article
		for (BookingRow row : applicableRows) {
			if (row.getArticle().getQuantityDetermination() == QuantityDetermination.FROMADRESSFILE) {
				isFromAddressFile = true;
				// Rows checked before this point stay in the affected list even though the set is
				// then judged as a whole.
				break;
			} else {
				if (isSatisfiedBy(booking.getBookingNo(), row)) {
					flatListOfAffectedBookingRows.add(row);
				}
			} 
		}

		if (isFromAddressFile) {
			double totalNewQuantity = 0;
			for (BookingRow row : applicableRows) {
				totalNewQuantity += row.getQuantity();
			}

			double totalStoptimeQuantity = 0;
			boolean stoptimeQuantityRecorded = false;
			for (BookingRow row : applicableRows) {
				// A row with no recorded stop-time quantity adds 0 to the total.
				totalStoptimeQuantity += row.getQuantityWhenStopTimePassed() == null ? 0 : row.getQuantityWhenStopTimePassed();
				stoptimeQuantityRecorded |= row.getQuantityWhenStopTimePassed() != null;
			}

			double diff = Math.abs(totalStoptimeQuantity - totalNewQuantity);
			// Dividing by 100.0 keeps the fraction. With argument 10, a stop-time total of 200 and
			// a new total of 225 give a diff of 25 against an allowed 20, so every applicable row
			// is marked.
			double allowedDiff = totalStoptimeQuantity * (getArgumentAsInteger()/100.0);

			// As for a single row, no recorded stop-time quantity means there is nothing to vary from.
			if (stoptimeQuantityRecorded && diff > allowedDiff) {
				for (BookingRow row : applicableRows) {
					log("QuantityChangeGreaterThanAllowedVariance", "TRUE", booking.getBookingNo(), row);
					flatListOfAffectedBookingRows.add(row);
				}
				return true;
			}
		}

		// Also true when only single-row checks matched, even if the summed totals stayed within
		// the variance.
		if (flatListOfAffectedBookingRows.size() > 0) {
			return true;
		} else {
			return false;
		}

	}
	
	private boolean isSatisfiedBy(String bookingNumber, BookingRow row) {
		// A row with no recorded stop-time quantity is not marked, and nothing is logged for it.
		if (row.getQuantityWhenStopTimePassed() == null) {
			return false;
		}
		
		double quantity = row.getQuantity();
		double quantityWhenStopTimePassed = row.getQuantityWhenStopTimePassed();
		
		double diff = Math.abs(quantityWhenStopTimePassed - quantity);
		double allowedDiff = quantityWhenStopTimePassed * (getArgumentAsInteger()/100.0);
	
		// The test is strictly greater: stop-time 50, quantity 55 and argument 10 give a diff of 5
		// against an allowed 5.0, so the row is not marked.
		if (diff > allowedDiff) {
			log("QuantityChangeGreaterThanAllowedVariance", "TRUE", bookingNumber, row);
			return true;
		} else {
			log("QuantityChangeGreaterThanAllowedVariance", "FALSE", bookingNumber, row);
			return false;
		}
	}
	
	@Override
	public String toString() {
		return "QuantityChangeGreaterThanAllowedVariance";
	}
}
