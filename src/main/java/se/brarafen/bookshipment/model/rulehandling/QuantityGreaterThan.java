/*
 * Rule component that groups the applicable rows by service index. It marks every row of each
 * group whose base rows' total quantity exceeds the long argument. Marked rows go into the
 * inherited flatListOfAffectedBookingRows, and the result is whether that list is non-empty. A
 * debug line is logged for each matching group, and once when nothing matched.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;
import se.brarafen.bookshipment.model.BookingRowGroup;

@Entity
@DiscriminatorValue("QuantityGreaterThan")
public class QuantityGreaterThan extends RuleComponent implements Serializable {

	private static final long serialVersionUID = 7387740338611730595L;
	private static final Logger log = Logger.getLogger(QuantityGreaterThan.class);

	protected QuantityGreaterThan() {
		// NOP
	}
	

	public QuantityGreaterThan(Boolean applicableForExternalUsersOnly, Long parameter) {
		super(applicableForExternalUsersOnly, parameter);
	}



	@Override
	public boolean isSatisfiedBy(Booking booking, Set<BookingRow> applicableRows) {
		Map<Integer, BookingRowGroup> rowGroups = BookingRowGroup.groupOnServiceIndex(applicableRows);

		for (Integer serviceIndex : rowGroups.keySet()) {
			BookingRowGroup rowGroup = rowGroups.get(serviceIndex);

			// The test is strictly greater: with argument 100, a group total of 100 is not marked
			// but 101 is.
			if (rowGroup.getBaseBookingRowsTotalQuantity() > getArgumentAsLong()) {
				flatListOfAffectedBookingRows.addAll(rowGroup.getBookingRows());
				log("TRUE", booking.getBookingNo(), serviceIndex); 
			}
		}
		
		if (flatListOfAffectedBookingRows.size() > 0) {
			return true;
		} else {
			log("FALSE", booking.getBookingNo(), null); 
			return false;
		}
			
	}

	
	/**
	 * A null service index leaves out the index part, as in the overall FALSE message.
	 */
	private void log(String result, String bookingNumber, Integer serviceIndex) {
		String msg = "QuantityGreaterThan was evaluated to " + result + " as part of of a SAP Rule execution";
		if (serviceIndex != null) {
			msg += " on rows with serviceIndex: " + serviceIndex;
		}
		msg += " on Booking with bookingNo: " + bookingNumber;
		log.debug(msg);
	}
}
