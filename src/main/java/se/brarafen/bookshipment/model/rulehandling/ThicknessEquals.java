/*
 * Decides whether any service-index group of the applicable booking rows has articles whose
 * thickness equals the configured argument. The rows are grouped, each group is tested in turn,
 * and the rows of every matching group are collected into the inherited
 * flatListOfAffectedBookingRows. The result is true when that collection is non-empty after the
 * scan. Each matching group and the final negative result are written to the debug log.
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
@DiscriminatorValue(value = "ThicknessEquals")
public class ThicknessEquals extends RuleComponent implements Serializable {

	private static final long serialVersionUID = -8548318287774095538L;
	private static final Logger log = Logger.getLogger(ThicknessEquals.class);

	protected ThicknessEquals() {
		super();
	}

	public ThicknessEquals(Boolean applicableForExternalUsersOnly, String thicknessToCompare) {
		super(applicableForExternalUsersOnly, thicknessToCompare);
	}

	@Override
	public boolean isSatisfiedBy(Booking booking, Set<BookingRow> applicableRows) {
		// Rows are tested per service index, so a match in one group adds only that group's rows,
		// not every applicable row.
		Map<Integer, BookingRowGroup> rowGroups = BookingRowGroup.groupOnServiceIndex(applicableRows);
		for (Integer serviceIndex : rowGroups.keySet()) {
			BookingRowGroup rowGroup = rowGroups.get(serviceIndex);
			if (rowGroup.individualArticlesThicknessEquals(getArgument())) {
				log("TRUE", booking.getBookingNo(), serviceIndex);
				flatListOfAffectedBookingRows.addAll(rowGroup.getBookingRows());
			}
		}
		// The result comes from the collected rows rather than from a flag set in the loop, so one
		// matching group is enough for true.
		if (flatListOfAffectedBookingRows.size() > 0) {
			return true;
		}
		// The negative result names no service index because no single group is responsible for
		// it.
		log("FALSE", booking.getBookingNo(), null);
		return false;
	}
	
	private void log(String result, String bookingNumber, Integer serviceIndex) {
		String msg = "ThicknessEquals was evaluated to " + result + " as part of of a SAP Rule execution";
		if(serviceIndex != null) {
			msg += " on rows with serviceIndex: " + serviceIndex;
		}
		msg += " on Booking with bookingNo: " + bookingNumber;
		log.debug(msg);
	}
}
