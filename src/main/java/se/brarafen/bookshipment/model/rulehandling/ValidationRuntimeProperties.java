/*
 * Holds the per-validation facts that rule components read while they are evaluated: flags about
 * the user, the paying customer and the buyer number's block states, plus closed dates per
 * drop-off point id. Values are fixed at construction except the closed-date map, which has a
 * setter.
 */
package se.brarafen.bookshipment.model.rulehandling;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public class ValidationRuntimeProperties {

	private Boolean userIsInternal;
	private Boolean payingCustomerIsForDomesticPeriodicals;
	private Boolean buyerNumberIsOrderBlocked;
	private Boolean buyerNumberIsCreditBlocked;
	private Map<Long, Set<Date>> closedDatesForDropOffPoint;

	/**
	 * The credit-blocked flag comes before the order-blocked flag here, the reverse of the field
	 * order, so callers must pass them in this order.
	 */
	public ValidationRuntimeProperties(Boolean userIsInternal,
			Boolean payingCustomerIsForDomesticPeriodicals,
			Boolean buyerNumberIsCreditBlocked,
			Boolean buyerNumberIsOrderBlocked, Map<Long, Set<Date>> closedDatesForDropOffPoint) {
		this.userIsInternal = userIsInternal;
		this.payingCustomerIsForDomesticPeriodicals = payingCustomerIsForDomesticPeriodicals;
		this.buyerNumberIsCreditBlocked = buyerNumberIsCreditBlocked;
		this.buyerNumberIsOrderBlocked = buyerNumberIsOrderBlocked;
		this.closedDatesForDropOffPoint = closedDatesForDropOffPoint;
	}
	
	/**
	 * Leaves every flag and the map null, so callers get null Booleans rather than false.
	 */
	public ValidationRuntimeProperties() {
	}

	public Boolean userIsInternal() {
		return userIsInternal;
	}

	public Boolean payingCustomerIsForDomesticPeriodicals() {
		return payingCustomerIsForDomesticPeriodicals;
	}

	public Boolean isBuyerNumberOrderBlocked() {
		return buyerNumberIsOrderBlocked;
	}

	public Boolean isBuyerNumberCreditBlocked() {
		return buyerNumberIsCreditBlocked;
	}

	/**
	 * A null or empty map is read by TotalDaysForPartialDropOffGreaterThan as every drop-off point
	 * being open.
	 */
	public Map<Long, Set<Date>> getClosedDatesForDropOffPoint() {
		return closedDatesForDropOffPoint;
	}

	public void setClosedDatesForDropOffPoint(
			Map<Long, Set<Date>> closedDatesForDropOffPoint) {
		this.closedDatesForDropOffPoint = closedDatesForDropOffPoint;
	}

}
