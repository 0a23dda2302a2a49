/*
 * Article subtype stored with discriminator value "0" in the article inheritance table. It adds a
 * flag for whether the article may occur more than once. The constructor hands every other value
 * to Article's constructor. isBaseArticle always returns false here, which is how
 * Service.getSupplementaryArticles picks these articles and safely casts them.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("0")
public class SupplementaryArticle extends Article implements Serializable
{

	/**
	 * A nullable column, so the getter can return null.
	 */
	@Column(name = "MULTIPLE_OCCURANCES_ALLOWED")
	private Boolean multipleOccurancesAllowed;

	protected SupplementaryArticle()
	{

	}

	public SupplementaryArticle(final String sapID, final Date validFrom, final Date validTo, final QuantityDetermination quantityDetermination, final Boolean requiresTotalWeigth,
			final Boolean manualDescription, final ArticleAvailability articleAvailability, final Boolean manualPricePerUnit, final Boolean manualPriceBaseAmount,
			final Set<Description> descriptions, final Boolean multipleOccurancesAllowed, final Boolean partialDropOff)
	{
		super(sapID, validFrom, validTo, quantityDetermination, requiresTotalWeigth, manualDescription, articleAvailability, manualPricePerUnit, manualPriceBaseAmount, descriptions,
				partialDropOff);
		this.multipleOccurancesAllowed = multipleOccurancesAllowed;
	}

	public Boolean isMultipleOccurancesAllowed()
	{
		return multipleOccurancesAllowed;
	}

	@Override
	public boolean isBaseArticle()
	{
		return false;
	}

}
