/*
 * Subclass of the allowed-variance action that, for each affected base row with a paired
 * supplementary article, adds that article in the same quantity as the base row. Affected
 * supplementary rows are mapped to their base row, and a set of handled base rows ensures each
 * base row gets at most one added row per execution. Unlike the parent, it does not first check
 * whether the article is already present and has no address-file grouping. It reuses the parent's
 * article lookup, change creation and logging.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.model.BaseBookingRow;
import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;
import se.brarafen.bookshipment.model.SupplementaryArticle;
import se.brarafen.bookshipment.model.SupplementaryBookingRow;

/**
 * RuleAction, which will add a SupplementaryBookingRow to the BaseBookingRow
 *
 */
@Entity
@DiscriminatorValue(value="AddArticle")
public class AddArticleRuleAction extends AddArticleForAllowedVarianceRuleAction implements Serializable {

	private static final long serialVersionUID = -1647419872215557326L;
	
	private final static Logger log = Logger.getLogger(AddArticleRuleAction.class);
	
	// For JPA
	protected AddArticleRuleAction(){} 

	public AddArticleRuleAction(Set<ArticlePair> addableArticles) {
		// No variance percentage is passed, so the inherited argument is null; this class never
		// reads it because getQuantityToAdd is overridden.
		super(addableArticles, null);
	}

	@Override
	public AppliedRuleResult execute(final String ruleNameForLogging, final Booking booking, Set<BookingRow> flatListOfAffectedRows, ValidationRuntimeProperties validationRuntimeProperties) {
		// Internal users always get an empty result.
		if(validationRuntimeProperties.userIsInternal()) {
			return new AppliedRuleResult();
		}
		final AppliedRuleResult result = new AppliedRuleResult();
		final Set<BaseBookingRow> handledBaseRows = new HashSet<BaseBookingRow>();
		for(BookingRow row : flatListOfAffectedRows) { 
			if(row instanceof SupplementaryBookingRow) {
				row = ((SupplementaryBookingRow)row).getBaseBookingRow();
			}
			// Every affected row that is not a supplementary row is taken to be a base row.
			BaseBookingRow baseRow = (BaseBookingRow) row;
			// A base row and its supplementary rows may all be affected; the base row gets its row once.
			if(!handledBaseRows.add(baseRow)) {
				continue;
			}
			SupplementaryArticle supplementaryArticleToAdd = findSupplementaryArticle(baseRow);
			if(supplementaryArticleToAdd != null) {
				// The added row's quantity comes from the overridden getQuantityToAdd, so it
				// mirrors the base row's current quantity.
				SupplementaryBookingRow addedRow = baseRow.addSystemAddedSupplementaryRow(supplementaryArticleToAdd, getQuantityToAdd(baseRow));
				result.addChange(createChange(ruleNameForLogging, booking.getBookingNo(), baseRow, addedRow));
			} else {
				logNoArticleToAdd(booking.getBookingNo(), baseRow.getServiceIndex(), baseRow.getRowNo());
			}
		}
		return result;		
	}

	@Override
	protected Integer getQuantityToAdd(BaseBookingRow baseRow) {
		// Example: a base row of quantity 500 gets a supplementary row of quantity 500.
		return baseRow.getQuantity();
	}
	

	@Override
	public boolean blindlyEquals(Object obj) {
		if (obj == null) {
			return false;
		}
		// The instanceof test already returns false for null, so the explicit null check above
		// gives the same answer.
		if (!(obj instanceof AddArticleRuleAction)) {
			return false;
		}
		AddArticleRuleAction addArticle = (AddArticleRuleAction) obj;
		return super.blindlyEquals(addArticle);
	}
}
