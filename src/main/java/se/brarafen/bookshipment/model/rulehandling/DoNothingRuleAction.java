/*
 * Rule action that leaves the booking untouched and always returns an empty AppliedRuleResult. A
 * rule with this action produces neither changes nor faults when it matches.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;

@Entity
@DiscriminatorValue("DoNothing")
public class DoNothingRuleAction extends RuleAction implements Serializable {

	private static final long serialVersionUID = 1672193199189558818L;

	//Does nothing
	@Override
	public AppliedRuleResult execute(String ruleNameForLogging, Booking booking,
			Set<BookingRow> affectedRows,ValidationRuntimeProperties validationRuntimeProperties) {
		return new AppliedRuleResult();
	}

	@Override
	public boolean blindlyEquals(Object obj) {
		// Another action class is not equal; the comparison itself is left to the superclass.
		if (!(obj instanceof DoNothingRuleAction)) {
			return false;
		}
		DoNothingRuleAction doNothingRuleAction = (DoNothingRuleAction) obj;
		return super.blindlyEquals(doNothingRuleAction);
	}

}
