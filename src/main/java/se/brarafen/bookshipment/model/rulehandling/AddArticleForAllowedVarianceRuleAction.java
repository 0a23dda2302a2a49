/*
 * Adds one system-generated supplementary row to booking rows whose article is paired with a
 * supplementary article, with the quantity based on how far the row has drifted from its stop-time
 * quantity beyond an allowed percentage. execute first checks that no affected base row already
 * carries its paired supplementary article, then handles each base row on its own. The first row
 * it meets whose quantity comes from the address file ends that loop. Such rows are then handled
 * as a group: their totals are summed and the single added row is hung on that first address-file
 * row. The allowed percentage is the inherited rule argument, and the article pairs are looked up
 * through findSupplementaryArticle.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

import org.apache.log4j.Logger;

import se.brarafen.bookshipment.commons.Change;
import se.brarafen.bookshipment.commons.ChangeCode;
import se.brarafen.bookshipment.commons.Parameter;
import se.brarafen.bookshipment.commons.ParameterStatus;
import se.brarafen.bookshipment.model.BaseBookingRow;
import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;
import se.brarafen.bookshipment.model.QuantityDetermination;
import se.brarafen.bookshipment.model.SupplementaryArticle;
import se.brarafen.bookshipment.model.SupplementaryBookingRow;

/**
 * RuleAction, which will add a SupplementaryBookingRow to the BaseBookingRow. The quantity of the added row is
 * based on the difference between the "stop-time-quantity", the current quantity and the allowed variance.
 *
 */
@Entity
@DiscriminatorValue(value="AddArticleForAllowedVariance")
public class AddArticleForAllowedVarianceRuleAction extends RuleAction implements Serializable {

	private static final long serialVersionUID = 5775356125912064147L;
	
	/**
	 * Pairs mapping an existing article to the supplementary article to add; all cascade
	 * operations, removal included, reach the pairs through the join table.
	 */
	@ManyToMany(cascade={CascadeType.ALL})
    @JoinTable(name="RULE_ACTION_X_ARTICLE_PAIR", 
            joinColumns=
                @JoinColumn(name="RULE_ACTION_ID", nullable=false), 
            inverseJoinColumns=
                @JoinColumn(name="ARTICLE_PAIR_ID", nullable=false))
	private Set<ArticlePair> addableArticles = new HashSet<ArticlePair>();
	
	private final static Logger log = Logger.getLogger(AddArticleForAllowedVarianceRuleAction.class);
	
	// For JPA
	protected AddArticleForAllowedVarianceRuleAction(){}
	
	public AddArticleForAllowedVarianceRuleAction(Set<ArticlePair> addableArticles, Integer variantPercent) {
		// The percentage is stored as the inherited string argument, or null when no percentage is
		// given; it is read back with getArgumentAsInteger.
		super(variantPercent != null ? variantPercent.toString() : null);
		this.addableArticles = addableArticles;
	}

	@Override
	public AppliedRuleResult execute(final String ruleNameForLogging, final Booking booking, final Set<BookingRow> flatListOfAffectedRows, ValidationRuntimeProperties validationRuntimeProperties) {
		// Internal users never trigger this action, so they always get an empty result with no
		// rows added.
		if(validationRuntimeProperties.userIsInternal()) {
			return new AppliedRuleResult();
		}
		final AppliedRuleResult result = new AppliedRuleResult();
		boolean quantityFromAddressFile = false;
		BaseBookingRow rowToHangThePunishmentOn = null;
		// If any affected base row already has its paired supplementary article, nothing is added
		// to any row and the result stays empty.
		if(noneOfTheseRowsAlreadyHaveTheSuppArticleAdded(flatListOfAffectedRows)) {
			for (BookingRow row : flatListOfAffectedRows) {
				if(row instanceof BaseBookingRow) {
					// Rows visited before the first address-file row get their own added row here;
					// once an address-file row is found the loop stops, so rows after it in the
					// set's iteration order are not handled one by one.
					if(row.getArticle().getQuantityDetermination() == QuantityDetermination.FROMADRESSFILE) {
						rowToHangThePunishmentOn = (BaseBookingRow) row; // take the first one and stop looking
						quantityFromAddressFile = true;
						break;
					} else {
						BaseBookingRow baseRow = (BaseBookingRow) row;
						SupplementaryArticle supplementaryArticleToAdd = findSupplementaryArticle(baseRow);
						if(supplementaryArticleToAdd != null) {
							SupplementaryBookingRow addedRow = baseRow.addSystemAddedSupplementaryRow(supplementaryArticleToAdd, getQuantityToAdd(baseRow));
							result.addChange(createChange(ruleNameForLogging, booking.getBookingNo(), baseRow, addedRow));
						} else {
							logNoArticleToAdd(booking.getBookingNo(), baseRow.getServiceIndex(), baseRow.getRowNo());
						}
					}
				}
			}
			if(quantityFromAddressFile) {
				// Only base rows whose quantity comes from the address file count towards both
				// totals, whether or not they were visited before the break.
				double totalNewQuantity = 0;
				for(BookingRow row : flatListOfAffectedRows) {
					if(row instanceof BaseBookingRow && row.getArticle().getQuantityDetermination() == QuantityDetermination.FROMADRESSFILE) {
						totalNewQuantity += row.getQuantity();					
					}
				}
				
				double totalStoptimeQuantity = 0;
				for (BookingRow row : flatListOfAffectedRows) {                     
					if(row instanceof BaseBookingRow && row.getArticle().getQuantityDetermination() == QuantityDetermination.FROMADRESSFILE) {                              
						totalStoptimeQuantity += row.getQuantityWhenStopTimePassed();                           
					}                                                       
				}                                                                               
				// Example: stop-time total 100, new total 130, argument 10 gives diff 30,
				// allowedDiff 10.0 and quantityToAdd 20. The quantity is cast to int at the add,
				// which truncates rather than rounds.
				double diff = Math.abs(totalStoptimeQuantity - totalNewQuantity);
				double allowedDiff = totalStoptimeQuantity * (getArgumentAsInteger()/100.0);
				double quantityToAdd = Math.abs(allowedDiff - diff);
				// The article pair is looked up only for the first address-file row, and all
				// address-file rows share that one added row.
				SupplementaryArticle supplementaryArticleToAdd = findSupplementaryArticle(rowToHangThePunishmentOn);
				if(supplementaryArticleToAdd != null) {
					SupplementaryBookingRow addedRow = rowToHangThePunishmentOn.addSystemAddedSupplementaryRow(supplementaryArticleToAdd, (int) quantityToAdd);
					result.addChange(createChange(ruleNameForLogging, booking.getBookingNo(), rowToHangThePunishmentOn, addedRow));
				} else {
					logNoArticleToAdd(booking.getBookingNo(), rowToHangThePunishmentOn.getServiceIndex(), rowToHangThePunishmentOn.getRowNo());
				}
			}
		}
		return result;
	}

	/**
	 * Returns false as soon as any base row has a supplementary row with the same SAP id as its
	 * paired article; the loop still runs over all rows. Base rows without a pair and non-base
	 * rows are skipped.
	 */
	private boolean noneOfTheseRowsAlreadyHaveTheSuppArticleAdded(Set<BookingRow> flatListOfAffectedRows) {
		boolean answer = true;
		for (BookingRow br : flatListOfAffectedRows) {
			if (br instanceof BaseBookingRow) {
				SupplementaryArticle articleToAdd = findSupplementaryArticle((BaseBookingRow)br);
				if (articleToAdd == null) {
					continue;
				}
				for (SupplementaryBookingRow sbr : ((BaseBookingRow) br).getSupplementaryBookingRows()) {
					if (sbr.getArticle().getSapId().equals(articleToAdd.getSapId())) {
						answer = false;
					}
				}
			}
		}
		return answer;
	}

	/**
	 * Hook for the quantity of each per-row addition; AddArticleRuleAction overrides it to copy
	 * the base row's quantity.
	 */
	protected Integer getQuantityToAdd(BaseBookingRow baseRow) {
		return calculateSurplusQuantity(baseRow);
	}

	/**
	 * Example: stop-time 200, current 230, 10 percent gives diff 30 and allowedDiff round(20.0) =
	 * 20, so 10 is added. The outer abs keeps the result non-negative.
	 */
	private Integer calculateSurplusQuantity(BaseBookingRow baseRow) {
		double variantPercent = getArgumentAsInteger();
		
		Integer diff = Math.abs(baseRow.getQuantityWhenStopTimePassed() - baseRow.getQuantity());
		Integer allowedDiff = (int)Math.round(baseRow.getQuantityWhenStopTimePassed() * (variantPercent/100.0));
		
		return Math.abs(allowedDiff-diff);

	}

	protected void logNoArticleToAdd(final String bookingNo, final Integer serviceIndex, Integer rowNo) {
		String mess = "AddArticleRuleAction:execute "
			+ "Couldn't find any supplementary article to add to the BaseBookingRow [serviceIndex=" + serviceIndex
			+ ", rowNo=" + rowNo + "] "
			+ "Booking number: " + bookingNo;
		log.warn(mess);
	}
	
	/**
	 * Returns the supplementary article of the first pair whose existing article equals the row's
	 * article, by equals. It returns null when there are no pairs or none match, and callers then
	 * log a warning instead of adding a row.
	 */
	protected SupplementaryArticle findSupplementaryArticle(BaseBookingRow baseRow) {
		if(addableArticles == null || addableArticles.size() == 0) {
			return null;
		} else {
			for (ArticlePair pair : addableArticles) {
				if (pair.getExistingArticle().equals(baseRow.getArticle())) {
					return pair.getArticleToAdd();
				}
			}
			return null;
		}
	}

	@SuppressWarnings("unused")
	private void logNotApplicableRowType(final String bookingNo, final Integer serviceIndex, Integer rowNo) {
		String mess = "AddArticleRuleAction:execute "
			+ "Tried to add a supplementaryArticle to a SupplementaryBookingRow [serviceIndex=" + serviceIndex 
			+ ", rowNo=" + rowNo + "] which is impossible. " 
			+ "Booking number: " + bookingNo;
		log.warn(mess);
	}	
	
	protected Change createChange(final String ruleNameForLogging, final String bookingNumber, final BaseBookingRow baseRow, final SupplementaryBookingRow addedRow) {
		// The base row's identifying parameters come first; the added row's service index, row
		// number and quantity are marked ADDED, and the rule name is inserted at the front as
		// INFO.
		List<Parameter> params = Parameter.createForServiceIndexAndRowNo(bookingNumber, baseRow.getServiceIndex(), baseRow.getRowNo());
		params.add( new Parameter("serviceIndex", addedRow.getServiceIndex().toString(), ParameterStatus.ADDED) );
		params.add( new Parameter("rowNo", addedRow.getRowNo().toString(), ParameterStatus.ADDED) );
		params.add( new Parameter("quantity", addedRow.getQuantity().toString(), ParameterStatus.ADDED) );
		params.add( 0, new Parameter("RuleName", ruleNameForLogging, ParameterStatus.INFO) );
		String changeMsg = "The SAP rule " + ruleNameForLogging + " on booking "
			+ bookingNumber + " on"
			+ " row with ServiceIndex: " + baseRow.getServiceIndex()
			+ " and"
			+ " RowNumber: " + baseRow.getRowNo()
			+ " added a booking"
			+ " row with RowNumber: " + addedRow.getRowNo()
			+ " and"
			+ " quantity: " + addedRow.getQuantity();
		Change change = new Change(params, ChangeCode.BOOKING_ROW_ADDED, changeMsg); 
		log.debug(changeMsg);
		return change;
	}

	/**
	 * A null pair set is exposed as an empty set, so a null set and an empty set compare equal in
	 * blindlyEquals; callers cannot modify the returned view.
	 */
	protected Set<ArticlePair> getAddableArticles() {
		if(this.addableArticles == null) {
			return Collections.unmodifiableSet(new HashSet<ArticlePair>());
		}
		return Collections.unmodifiableSet(this.addableArticles);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((addableArticles == null) ? 0 : addableArticles.hashCode());
		return result;
	}

	@Override
	public boolean blindlyEquals(Object obj) {
		if (!(obj instanceof AddArticleForAllowedVarianceRuleAction)) {
			return false;
		}
		AddArticleForAllowedVarianceRuleAction addArticleFAVR = (AddArticleForAllowedVarianceRuleAction) obj;
		return super.blindlyEquals(addArticleFAVR) && addArticleFAVR.getAddableArticles().equals(this.getAddableArticles());
	}
}
