/*
 * Tests article combination restrictions against one booking that holds base article A1 on row 10
 * with supplementary article S1 on row 20. A NOTALLOWED restriction breaks when both articles are
 * booked. A FORCED one breaks when the second article is missing. apply reports one fault for the
 * restriction and applyOld reports one fault per row involved. Or-chains let any alternative
 * satisfy a forced restriction and merge their relevant articles into a single fault. The last
 * test checks equality over chains and that a chain leading back to itself ends.
 */
package se.brarafen.bookshipment.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static se.brarafen.bookshipment.model.Fixtures.baseArticle;
import static se.brarafen.bookshipment.model.Fixtures.baseRow;
import static se.brarafen.bookshipment.model.Fixtures.booking;
import static se.brarafen.bookshipment.model.Fixtures.daysFromNow;
import static se.brarafen.bookshipment.model.Fixtures.service;
import static se.brarafen.bookshipment.model.Fixtures.suppArticle;
import static se.brarafen.bookshipment.model.Fixtures.suppRow;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import se.brarafen.bookshipment.commons.Fault;
import se.brarafen.bookshipment.commons.FaultCode;
import se.brarafen.bookshipment.commons.Parameter;

public class RestrictionTest {

	/**
	 * JUnit builds a new instance for each test, so these fixtures and the booking start fresh
	 * every time.
	 */
	private final BaseArticle a1 = baseArticle("A1");
	private final BaseArticle a2 = baseArticle("A2");
	private final SupplementaryArticle s1 = suppArticle("S1");
	private final SupplementaryArticle s2 = suppArticle("S2");
	private final Service sv1 = service("SV1", a1, a2, s1, s2);
	// A1 on row 10 of service index 1, with S1 on row 20
	private final Booking booking = booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, null,
			baseRow(a1, sv1, 1, 10, 5, daysFromNow(3), suppRow(s1, sv1, 20, 5)));

	@Test
	public void notAllowedCombinationGivesOneCompositeFaultAndOneOldFaultPerAffectedRow() {
		ArticleCombinationRestriction restriction = new ArticleCombinationRestriction(a1, s1, RestrictionType.NOTALLOWED, sv1);

		// apply gives a single fault naming the row and service index of the first article and the
		// article it must not be combined with.
		List<Fault> faults = restriction.apply(booking).getCompositeFault().getFaults();
		assertEquals(1, faults.size());
		assertEquals(FaultCode.ARTICLE_COMBINATION_NOT_ALLOWED, faults.get(0).getCode());
		assertEquals("10", value(faults.get(0), "rowNo"));
		assertEquals("1", value(faults.get(0), "serviceIndex"));
		assertEquals("S1", value(faults.get(0), "relevantArticles"));
		assertEquals("For service SV1, article A1 must NOT be combined with article S1", faults.get(0).getMessage());

		Set<String> faultyRows = new HashSet<String>();
		// applyOld instead reports each row involved, A1's row 10 and S1's row 20. A set is used,
		// so their order does not matter.
		for (Fault fault : restriction.applyOld(booking).getCompositeFault().getFaults()) {
			assertEquals(FaultCode.ARTICLE_COMBINATION_NOT_ALLOWED, fault.getCode());
			faultyRows.add(value(fault, "rowNo"));
		}
		assertEquals(Set.of("10", "20"), faultyRows);
	}

	@Test
	public void forcedCombinationIsSatisfiedByTheOtherArticleOrByAnOrRestriction() {
		// S1 is booked on A1's row, so the forced combination holds and nothing is reported.
		assertTrue(new ArticleCombinationRestriction(a1, s1, RestrictionType.FORCED, sv1).apply(booking).isEmpty());

		// or links a second alternative. S2 is not booked but S1 is, so the chain as a whole is
		// satisfied.
		ArticleCombinationRestriction chain = new ArticleCombinationRestriction(a1, s2, RestrictionType.FORCED, sv1)
				.or(new ArticleCombinationRestriction(a1, s1, RestrictionType.FORCED, sv1));
		assertTrue(chain.apply(booking).isEmpty());
	}

	@Test
	public void brokenForcedCombinationNamesEveryRelevantArticleOfTheChain() {
		ArticleCombinationRestriction single = new ArticleCombinationRestriction(a1, s2, RestrictionType.FORCED, sv1);
		Fault fault = single.apply(booking).getCompositeFault().getFaults().get(0);
		assertEquals(FaultCode.ARTICLE_COMBINATION_MANDATORY, fault.getCode());
		assertEquals("S2", value(fault, "relevantArticles"));

		// The extra constructor argument links the alternative directly. Neither S2 nor A2 is
		// combined with A1, so the one fault lists both relevant articles in chain order, joined
		// by a semicolon.
		ArticleCombinationRestriction chain = new ArticleCombinationRestriction(a1, s2, RestrictionType.FORCED, sv1,
				new ArticleCombinationRestriction(a1, a2, RestrictionType.FORCED, sv1));
		List<Fault> faults = chain.apply(booking).getCompositeFault().getFaults();
		assertEquals(1, faults.size());
		assertEquals("S2;A2", value(faults.get(0), "relevantArticles"));
	}

	@Test
	public void restrictionWhoseFirstArticleIsNotBookedIsSatisfied() {
		// A2 is not on any row, so neither form of apply has anything to check.
		ArticleCombinationRestriction restriction = new ArticleCombinationRestriction(a2, s1, RestrictionType.NOTALLOWED, sv1);

		assertTrue(restriction.apply(booking).isEmpty());
		assertTrue(restriction.applyOld(booking).isEmpty());
	}

	/**
	 * The timeout turns an endless walk round a self-linked chain into a failure instead of a
	 * hang.
	 */
	@Test(timeout = 5000)
	public void orChainsTakePartInEqualityAndEndWhereTheyLeadBackToTheRestriction() {
		ArticleCombinationRestriction orS2 = new ArticleCombinationRestriction(a1, a2, RestrictionType.FORCED, sv1,
				new ArticleCombinationRestriction(a1, s2, RestrictionType.FORCED, sv1));
		ArticleCombinationRestriction sameOrS2 = new ArticleCombinationRestriction(a1, a2, RestrictionType.FORCED, sv1,
				new ArticleCombinationRestriction(a1, s2, RestrictionType.FORCED, sv1));
		ArticleCombinationRestriction orS1 = new ArticleCombinationRestriction(a1, a2, RestrictionType.FORCED, sv1,
				new ArticleCombinationRestriction(a1, s1, RestrictionType.FORCED, sv1));
		// Two chains built alike are equal and hash alike, while a different alternative makes
		// them unequal.
		assertEquals(orS2, sameOrS2);
		assertEquals(orS2.hashCode(), sameOrS2.hashCode());
		assertNotEquals(orS2, orS1);

		ArticleCombinationRestriction selfOr = new ArticleCombinationRestriction(a1, s1, RestrictionType.NOTALLOWED, sv1);
		// The restriction is linked to itself. apply must stop where the chain returns to it, and
		// reports its fault once.
		selfOr.or(selfOr);
		assertEquals(1, selfOr.apply(booking).getCompositeFault().getFaults().size());
	}

	/**
	 * Asserts that exactly one parameter of the name exists and returns its value.
	 */
	private String value(Fault fault, String name) {
		List<Parameter> parameters = fault.getParameters(name);
		assertEquals(1, parameters.size());
		return parameters.get(0).getValue();
	}
}
