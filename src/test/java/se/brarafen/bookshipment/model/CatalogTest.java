/*
 * Checks how catalog objects link to one another. A service group becomes the owner of its
 * services, a service splits its articles into base and supplementary and picks them out by price
 * category, and a dynamic property owns its allowed values. Each sort-order constructor is
 * expected to link its children back to itself. A chosen property value must belong to the
 * property it is chosen for.
 */
package se.brarafen.bookshipment.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static se.brarafen.bookshipment.model.Fixtures.baseArticle;
import static se.brarafen.bookshipment.model.Fixtures.descriptions;
import static se.brarafen.bookshipment.model.Fixtures.service;
import static se.brarafen.bookshipment.model.Fixtures.suppArticle;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class CatalogTest {

	/**
	 * Creating thickness with thin in its set is expected to set thin's back-reference to
	 * thickness.
	 */
	private final AllowedValue thin = new AllowedValue("THIN", descriptions("thin"), false);
	private final DynamicProperty thickness = DynamicProperty.create("Z1_THICKNESS", true, "mm",
			descriptions("thickness"), new HashSet<AllowedValue>(Arrays.asList(thin)));

	@Test
	public void serviceGroupHoldsServicesWhoseArticlesAreSplitByKindAndPriceCategory() {
		// PRICECATEGORY1 is expected to serve as the low price category and PRICECATEGORY2 as the
		// ordinary one. A service that holds only a supplementary article has no low one, so it
		// returns null.
		BaseArticle low = baseArticle("LOW", PriceCategory.PRICECATEGORY1, false, QuantityDetermination.FROMUSER, false);
		BaseArticle ordinary = baseArticle("ORD", PriceCategory.PRICECATEGORY2, false, QuantityDetermination.FROMUSER, false);
		SupplementaryArticle supplementary = suppArticle("S1");
		Service service = service("SV1", low, ordinary, supplementary);

		ServiceGroup group = ServiceGroup.create("SG1", descriptions("group"), Collections.singleton(service));

		assertSame(group, service.getServiceGroup());
		assertEquals(new HashSet<Article>(Arrays.asList(low, ordinary)), new HashSet<Article>(service.getBaseArticles()));
		assertEquals(Collections.singleton(supplementary), service.getSupplementaryArticles());
		assertSame(low, service.getLowPriceCategoryArticle());
		assertSame(ordinary, service.getOrdinaryPriceCategoryArticle());
		assertNull(service("SV2", supplementary).getLowPriceCategoryArticle());
		assertSame(thickness, thin.getDynamicProperty());
		assertSame(thin, new ChosenDynamicProperty(thickness, thin).getChosenValue());

		ArticleSortOrder articleOrder = new ArticleSortOrder(low, 1);
		ServiceSortOrder serviceOrder = new ServiceSortOrder(service, Collections.singleton(articleOrder), 1);
		ServiceGroupSortOrder groupOrder = new ServiceGroupSortOrder(group, Collections.singleton(serviceOrder), 1);
		assertSame(serviceOrder, articleOrder.getServiceSortOrder());
		assertSame(groupOrder, serviceOrder.getServiceGroupSortOrder());
	}

	/**
	 * otherProperty has the same code and text as thin but was created under Z1_COLOUR. The
	 * expected exception shows that a matching code alone is not accepted.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void chosenDynamicPropertyRefusesAValueThatIsNotOneOfThePropertys() {
		AllowedValue otherProperty = new AllowedValue("THIN", descriptions("thin"), false);
		DynamicProperty.create("Z1_COLOUR", false, "", descriptions("colour"), Collections.singleton(otherProperty));

		new ChosenDynamicProperty(thickness, otherProperty);
	}
}
