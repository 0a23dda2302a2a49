/*
 * Tests Rule as a whole. Its conditions can be combined with And and Or. Its actions on true run
 * on the rows the condition affects and its actions on false on the remaining rows. Top-level
 * application is limited to applicable articles, and external-only conditions fail for internal
 * users. It also covers combining actions and equality. The shared EXTERNAL and INTERNAL
 * properties and the rows helper are used by the other rulehandling tests as well.
 */
package se.brarafen.bookshipment.model.rulehandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static se.brarafen.bookshipment.model.Fixtures.baseArticle;
import static se.brarafen.bookshipment.model.Fixtures.baseRow;
import static se.brarafen.bookshipment.model.Fixtures.booking;
import static se.brarafen.bookshipment.model.Fixtures.daysFromNow;
import static se.brarafen.bookshipment.model.Fixtures.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import se.brarafen.bookshipment.commons.Change;
import se.brarafen.bookshipment.commons.ChangeCode;
import se.brarafen.bookshipment.commons.Fault;
import se.brarafen.bookshipment.commons.FaultCode;
import se.brarafen.bookshipment.model.Article;
import se.brarafen.bookshipment.model.BaseArticle;
import se.brarafen.bookshipment.model.BaseBookingRow;
import se.brarafen.bookshipment.model.Booking;
import se.brarafen.bookshipment.model.BookingRow;
import se.brarafen.bookshipment.model.BookingStatus;
import se.brarafen.bookshipment.model.BookingType;
import se.brarafen.bookshipment.model.Service;

public class RuleTest {

	/**
	 * The two differ only in the first flag. A condition built with true as its first argument is
	 * met under EXTERNAL but not under INTERNAL.
	 */
	static final ValidationRuntimeProperties EXTERNAL = new ValidationRuntimeProperties(false, false, false, false, null);
	static final ValidationRuntimeProperties INTERNAL = new ValidationRuntimeProperties(true, false, false, false, null);

	/**
	 * Copies the flat list of base and supplementary rows into a new TreeSet. This needs rows to
	 * be comparable, and rows that compare equal collapse into one.
	 */
	static Set<BookingRow> rows(Booking booking) {
		return new TreeSet<BookingRow>(booking.getBothTypesOfBookingRowsInFlatList());
	}

	private final BaseArticle a1 = baseArticle("A1");
	private final BaseArticle a2 = baseArticle("A2");
	private final Service sv1 = service("SV1", a1, a2);
	/**
	 * Row 10 has quantity 10 and row 20 quantity 2, on either side of the limit 5 used below.
	 */
	private final BaseBookingRow large = baseRow(a1, sv1, 1, 10, 10, daysFromNow(3));
	private final BaseBookingRow small = baseRow(a2, sv1, 2, 20, 2, daysFromNow(3));
	private final Booking booking = booking(BookingType.ORDINARY, BookingStatus.PRELIMINARY, null, large, small);

	@Test
	public void ruleRunsItsActionsOnTrueOnTheAffectedRowsAndItsActionsOnFalseOnTheRest() {
		// Any day of the month is at least 1, so the And holds just where quantity exceeds 5. The
		// booking is ORDINARY, so the PART branch of the Or adds nothing.
		IRuleComponent condition = new Or(new And(new DayOfMonthGreaterThan(false, 0), new QuantityGreaterThan(false, 5L)),
				new BookingTypeIsPartialDropOff(false, BookingType.PART));
		Rule rule = new Rule("R1", condition, new RuleActions(new ErrorRuleAction()),
				new RuleActions(new SetQuantityWhenStopTimePassedRuleAction()), new HashSet<Article>(Arrays.asList(a1, a2)));

		// The error action runs on row 10 alone. The action on false records row 20's quantity 2
		// and leaves row 10's null.
		AppliedRuleResult result = rule.apply(booking, EXTERNAL);

		List<Fault> faults = result.getCompositeFault().getFaults();
		assertEquals(1, faults.size());
		assertEquals(FaultCode.SAP_RULE_ERROR, faults.get(0).getCode());
		assertEquals("10", faults.get(0).getParameters("rowNo").get(0).getValue());
		List<Change> changes = result.getCompositeChange().getChanges();
		assertEquals(1, changes.size());
		assertEquals(ChangeCode.QUANTITY_WHEN_STOP_TIME_PASSED_CHANGED, changes.get(0).getCode());
		assertEquals(Integer.valueOf(2), small.getQuantityWhenStopTimePassed());
		assertNull(large.getQuantityWhenStopTimePassed());
	}

	@Test
	public void topLevelApplyKeepsToTheApplicableArticlesAndExternalOnlyConditionsFailForInternalUsers() {
		Rule onlyA2 = new Rule("R2", new QuantityGreaterThan(false, 0L), new ErrorRuleAction(),
				new HashSet<Article>(Arrays.asList(a2)));
		// Both quantities exceed 0, but with only A2 applicable the top-level call reports just
		// row 20.
		List<Fault> faults = onlyA2.apply(booking, EXTERNAL, true).getCompositeFault().getFaults();
		assertEquals(1, faults.size());
		assertEquals("20", faults.get(0).getParameters("rowNo").get(0).getValue());

		// True as the condition's first argument makes it external-only. Both rows fault under
		// EXTERNAL and nothing is reported under INTERNAL.
		Rule externalOnly = new Rule("R3", new QuantityGreaterThan(true, 0L), new ErrorRuleAction(),
				new HashSet<Article>(Arrays.asList(a1, a2)));
		assertEquals(2, externalOnly.apply(booking, EXTERNAL).getCompositeFault().getFaults().size());
		assertTrue(externalOnly.apply(booking, INTERNAL).isEmpty());
	}

	@Test
	public void actionsOfDifferentKindsCanBeCombined() {
		// Actions of different classes go into one RuleActions.
		RuleActions actions = new RuleActions(Arrays.<IRuleAction>asList(new DeleteStopTime(), new ErrorRuleAction()));
		assertEquals(2, actions.getRuleActions().size());

		Rule rule = new Rule("R4", new QuantityGreaterThan(false, 5L), Collections.<Article>singleton(a1));
		rule.addRuleActionsOnFalse(Collections.<IRuleAction>singleton(new ErrorRuleAction()));
		// Adding a single action leaves two actions on false.
		assertEquals(2, rule.getRuleActionsOnFalse().size());
		assertEquals(1, rule.apply(booking, EXTERNAL).getCompositeFault().getFaults().size());
	}

	@Test
	public void rulesAndActionsAreEqualByTheirContentAndUnequalToOtherKindsOfAction() {
		RuleActions onTrue = new RuleActions(new ErrorRuleAction());
		Rule rule = new Rule("R5", new QuantityGreaterThan(false, 5L), onTrue, Collections.<Article>singleton(a1));
		// the name in a string of its own, as when the rule is loaded apart
		Rule same = new Rule(new String("R5"), new QuantityGreaterThan(false, 5L), onTrue, Collections.<Article>singleton(a1));
		// Rules built from equal parts are equal, even with the name in a separate string object,
		// and so are actions wrapping them.
		assertEquals(rule, same);
		assertEquals(new ApplyRuleRuleAction(rule), new ApplyRuleRuleAction(same));

		// equals returns false for an action of another class instead of failing.
		assertFalse(new ApplyRuleRuleAction(rule).equals(new ErrorRuleAction()));
		assertFalse(new AddArticleForAllowedVarianceRuleAction(Collections.<ArticlePair>emptySet(), 20).equals(new ErrorRuleAction()));
	}
}
