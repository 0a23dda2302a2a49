/*
 * Holds an optional manually set unit price and base amount, either of which may be null. Negative
 * inputs are turned into null at construction. Equality and the hash code both compare the two
 * amounts.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlElement;

public class ManualPrice implements Serializable {
	private static final long serialVersionUID = -4424189725230426031L;

	@XmlElement(required = false)
	private BigDecimal manualPricePerUnit;
	@XmlElement(required = false)
	private BigDecimal manualPriceBaseAmount;

	public ManualPrice() {
	}

	/**
	 * Each argument is checked on its own, e.g. (-5, 20) stores null and 20; zero is kept because
	 * only values below zero are dropped.
	 */
	public ManualPrice(BigDecimal manualPricePerUnit, BigDecimal manualPriceBaseAmount) {
		if (manualPricePerUnit != null && manualPricePerUnit.doubleValue() < 0) {
			manualPricePerUnit = null;
		}
		if (manualPriceBaseAmount != null && manualPriceBaseAmount.doubleValue() < 0) {
			manualPriceBaseAmount = null;
		}
		this.manualPricePerUnit = manualPricePerUnit;
		this.manualPriceBaseAmount = manualPriceBaseAmount;
	}

	public BigDecimal getManualPricePerUnit() {
		return manualPricePerUnit;
	}

	public BigDecimal getManualPriceBaseAmount() {
		return manualPriceBaseAmount;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same two fields as equals, so equal instances hash alike.
		result = prime * result + ((manualPriceBaseAmount == null) ? 0 : manualPriceBaseAmount.hashCode());
		result = prime * result + ((manualPricePerUnit == null) ? 0 : manualPricePerUnit.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		// The exact class comparison means an instance of a subclass never equals a plain
		// ManualPrice.
		if (getClass() != obj.getClass()) {
			return false;
		}

		ManualPrice other = (ManualPrice) obj;

		// BigDecimal.equals also compares scale, so 2.0 and 2.00 count as different amounts here.
		if (manualPriceBaseAmount == null) {
			if (other.getManualPriceBaseAmount() != null) {
				return false;
			}
		} else if (!manualPriceBaseAmount.equals(other.getManualPriceBaseAmount())) {
			return false;
		}

		if (manualPricePerUnit == null) {
			if (other.getManualPricePerUnit() != null) {
				return false;
			}
		} else if (!manualPricePerUnit.equals(other.getManualPricePerUnit())) {
			return false;
		}

		return true;
	}
}
