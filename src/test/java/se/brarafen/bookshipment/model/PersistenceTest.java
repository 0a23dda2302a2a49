/*
 * Round-trips a full catalog, its restrictions, price data, a template and a rule through JPA on
 * an in-memory H2 database. The rule is applied before it is stored and again after it is
 * reloaded, and the two results must describe alike. The named queries and find calls then check
 * the stored graph from a fresh EntityManager, so what they return comes back from the database.
 * The last part removes a service group and the rule and checks that articles shared with another
 * service remain.
 */
package se.brarafen.bookshipment.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static se.brarafen.bookshipment.model.Fixtures.baseArticle;
import static se.brarafen.bookshipment.model.Fixtures.baseRow;
import static se.brarafen.bookshipment.model.Fixtures.booking;
import static se.brarafen.bookshipment.model.Fixtures.daysFromNow;
import static se.brarafen.bookshipment.model.Fixtures.descriptions;
import static se.brarafen.bookshipment.model.Fixtures.service;
import static se.brarafen.bookshipment.model.Fixtures.suppArticle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.Test;

import se.brarafen.bookshipment.commons.Change;
import se.brarafen.bookshipment.commons.Fault;
import se.brarafen.bookshipment.model.rulehandling.AddArticleRuleAction;
import se.brarafen.bookshipment.model.rulehandling.And;
import se.brarafen.bookshipment.model.rulehandling.AppliedRuleResult;
import se.brarafen.bookshipment.model.rulehandling.ApplyRuleRuleAction;
import se.brarafen.bookshipment.model.rulehandling.ArticlePair;
import se.brarafen.bookshipment.model.rulehandling.DayOfMonthGreaterThan;
import se.brarafen.bookshipment.model.rulehandling.ErrorRuleAction;
import se.brarafen.bookshipment.model.rulehandling.QuantityGreaterThan;
import se.brarafen.bookshipment.model.rulehandling.Rule;
import se.brarafen.bookshipment.model.rulehandling.RuleActions;
import se.brarafen.bookshipment.model.rulehandling.ValidationRuntimeProperties;

public class PersistenceTest {

	private final ValidationRuntimeProperties external = new ValidationRuntimeProperties(false, false, false, false, null);

	@Test
	public void storedCatalogAndRulesAreFoundByTheNamedQueriesAndTheReloadedRuleGivesTheSameResult() {
		Map<String, String> settings = new HashMap<String, String>();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after each EntityManager closes.
		// The create setting builds the schema from the entities when the factory starts.
		settings.put("javax.persistence.jdbc.driver", "org.h2.Driver");
		settings.put("javax.persistence.jdbc.url", "jdbc:h2:mem:persistence;DB_CLOSE_DELAY=-1");
		settings.put("hibernate.hbm2ddl.auto", "create");
		EntityManagerFactory factory = Persistence.createEntityManagerFactory("bookshipment", settings);

		AllowedValue thin = new AllowedValue("THIN", descriptions("thin"), false);
		DynamicProperty thickness = DynamicProperty.create("Z1_THICKNESS", true, "mm", descriptions("thickness"),
				new HashSet<AllowedValue>(Arrays.asList(thin, new AllowedValue("THICK", descriptions("thick"), true))));
		BaseArticle a1 = baseArticle("A1");
		// a2 has a validity of only one day back to one day ahead, and it carries the thickness
		// property with both of its allowed values.
		BaseArticle a2 = new BaseArticle("A2", daysFromNow(-1), daysFromNow(1), QuantityDetermination.FROMUSER, false,
				false, ArticleAvailability.ALL, false, false, Collections.singleton(thickness), descriptions("a2"),
				PriceCategory.PRICECATEGORY1, Sorted.SORTED, DeliveryTime.INTERVAL_0_TO_1, 1, 1, false);
		SupplementaryArticle s1 = suppArticle("S1");
		Service sv1 = service("SV1", a1, a2, s1);
		ServiceGroup group = ServiceGroup.create("SG1", descriptions("group"), Collections.singleton(sv1));
		// Three levels of sort order are nested here: group, then service, then two articles.
		ServiceGroupSortOrder groupOrder = new ServiceGroupSortOrder(group, Collections.singleton(new ServiceSortOrder(sv1,
				new HashSet<ArticleSortOrder>(Arrays.asList(new ArticleSortOrder(a1, 1), new ArticleSortOrder(s1, 2))), 1)), 1);
		// The NOTALLOWED restriction carries a FORCED restriction as its alternative, and that
		// alternative is read back after reload.
		ArticleCombinationRestriction restriction = new ArticleCombinationRestriction(a1, s1, RestrictionType.NOTALLOWED,
				sv1, new ArticleCombinationRestriction(a1, a2, RestrictionType.FORCED, sv1));
		PostalCodePriceCategory postalCode = new PostalCodePriceCategory("11122", PriceCategory.PRICECATEGORY1, "SE",
				daysFromNow(-1), daysFromNow(1));
		// Both directions of the link are set by hand before anything is persisted.
		AddressFilePriceCat priceCat = new AddressFilePriceCat("PRICECATEGORY1", null);
		priceCat.setZipCodeQuantityCollection(Collections.singleton(new ZipCodeQuantity(priceCat, "11122", BigDecimal.TEN)));
		AddressFile addressFile = new AddressFile("file.csv", 10, 5, 1, Collections.singleton(priceCat));
		priceCat.setAddressFileId(addressFile);
		BookingTemplate template = new BookingTemplate("BT1", null, "owner1", "alias", true, "template");
		Rule errorRule = new Rule("R2", new QuantityGreaterThan(false, 0L), new ErrorRuleAction(),
				new HashSet<Article>(Arrays.asList(a1)));
		// The day of month is always at least 1, so the And depends on quantity. The booking has
		// one row at 10, above 5, and one at 1, below it. The result is expected to hold both the
		// added row from the first action and the error from the applied rule R2.
		Rule rule = new Rule("R1", new And(new DayOfMonthGreaterThan(false, 0), new QuantityGreaterThan(false, 5L)),
				new RuleActions(new AddArticleRuleAction(Collections.singleton(new ArticlePair(a1, s1)))),
				new RuleActions(new ApplyRuleRuleAction(errorRule)), new HashSet<Article>(Arrays.asList(a1)));
		String before = describe(rule.apply(bookingForRule(a1, s1, sv1), external));
		assertTrue(before, before.contains("BOOKING_ROW_ADDED") && before.contains("SAP_RULE_ERROR"));

		EntityManager em = factory.createEntityManager();
		em.getTransaction().begin();
		// Articles, services and properties are never persisted directly. The queries below expect
		// them to have been stored through the objects listed here.
		for (Object entity : Arrays.asList(group, groupOrder, restriction, postalCode, addressFile, template, rule)) {
			em.persist(entity);
		}
		em.getTransaction().commit();
		em.close();

		em = factory.createEntityManager();
		// A new EntityManager returns new instances, so this equality depends on the article's
		// equals and not on object identity.
		assertEquals(a1, em.createNamedQuery("Article.findBySAPId").setParameter(1, "A1").getSingleResult());
		assertEquals(3, em.createNamedQuery("Article.findBySAPIds").setParameter(1, Arrays.asList("A1", "A2", "S1"))
				.getResultList().size());
		Service loadedService = (Service) em.createNamedQuery("Service.findBySAPIds")
				.setParameter(1, Arrays.asList("SV1")).getSingleResult();
		assertEquals(2, loadedService.getBaseArticles().size());
		assertEquals("SG1", loadedService.getServiceGroup().getSapId());
		DynamicProperty loadedProperty = (DynamicProperty) em.createNamedQuery("DynamicProperty.findBySAPId")
				.setParameter(1, "Z1_THICKNESS").getSingleResult();
		assertEquals(2, loadedProperty.getAllowedValues().size());
		assertEquals("owner1", ((BookingTemplate) em.createNamedQuery("Bookingtemplate.getTemplateByBookingNumber")
				.setParameter(1, "BT1").getSingleResult()).getOwnerId());
		assertEquals(1, em.createNamedQuery("Bookingtemplate.findByOwnerId").setParameter(1, Arrays.asList("owner1"))
				.getResultList().size());

		// This navigates from the stored group order down to its single service order and expects
		// its two article orders.
		assertEquals(2, em.find(ServiceGroupSortOrder.class, groupOrder.getId()).getServices().iterator().next()
				.getArticleSortOrder().size());
		assertEquals(RestrictionType.FORCED,
				em.find(ArticleCombinationRestriction.class, restriction.getId()).getOrRestriction().getRestrictionType());
		assertEquals(postalCode, em.find(PostalCodePriceCategory.class, postalCode.getId()));
		AddressFile loadedFile = em.find(AddressFile.class, addressFile.getId());
		assertEquals("11122", loadedFile.getAddressFilePriceCatCollection().iterator().next()
				.getZipCodeQuantityCollection().iterator().next().getZipCode());

		// The reloaded rule runs against a freshly built booking. describe sorts its lines, so
		// only the content has to match.
		Rule loadedRule = em.find(Rule.class, rule.getId());
		assertEquals(before, describe(loadedRule.apply(bookingForRule(a1, s1, sv1), external)));
		em.close();

		// removing a rule and a service leaves the articles that other services share with them
		em = factory.createEntityManager();
		em.getTransaction().begin();
		// a1 is fetched into this EntityManager so that the new service refers to the stored
		// article and not to a detached copy.
		ServiceGroup sharing = ServiceGroup.create("SG2", descriptions("sharing"),
				Collections.singleton(service("SV2", em.find(BaseArticle.class, a1.getId()))));
		em.persist(sharing);
		em.getTransaction().commit();
		// The group is removed in a second transaction, after the first one has committed it.
		em.getTransaction().begin();
		em.remove(sharing);
		em.remove(em.find(Rule.class, rule.getId()));
		em.getTransaction().commit();
		em.close();
		em = factory.createEntityManager();
		// SV1 must still have its three articles, even though a1 was shared with the removed SV2.
		assertEquals(3, ((Service) em.createNamedQuery("Service.findBySAPIds").setParameter(1, Arrays.asList("SV1"))
				.getSingleResult()).getArticles().size());
		em.close();
		factory.close();
	}

	private Booking bookingForRule(BaseArticle a1, SupplementaryArticle s1, Service sv1) {
		return booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, null,
				baseRow(a1, sv1, 1, 10, 10, daysFromNow(3)), baseRow(a1, sv1, 2, 20, 1, daysFromNow(3)));
	}

	/**
	 * Changes and faults are joined into one sorted list, so the result does not depend on the
	 * order in which they were produced.
	 */
	private String describe(AppliedRuleResult result) {
		List<String> lines = new ArrayList<String>();
		for (Change change : result.getCompositeChange().getChanges()) {
			lines.add(change.getCode() + " " + change.getMessage());
		}
		for (Fault fault : result.getCompositeFault().getFaults()) {
			lines.add(fault.getCode() + " " + fault.getMessage());
		}
		Collections.sort(lines);
		return lines.toString();
	}
}
