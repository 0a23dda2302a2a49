/*
 * Lists price categories with short display names; getPriceCategoryHigh returns PRICECATEGORY2,
 * shown as "normal", and getPriceCategoryLow returns PRICECATEGORY1, shown as "low".
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

public enum PriceCategory implements Serializable {
	NOTAPPLICABLE("n/a"), PRICECATEGORY1("low"), PRICECATEGORY2("normal");

	private String displayName;

	PriceCategory(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public static PriceCategory getPriceCategoryHigh() {
		return PriceCategory.PRICECATEGORY2;
	}
	
	public static PriceCategory getPriceCategoryLow() {
		return PriceCategory.PRICECATEGORY1;
	}

}
