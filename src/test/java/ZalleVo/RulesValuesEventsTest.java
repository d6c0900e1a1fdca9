/*
 * Tests three small pieces. The first is MostFrequentValueFunction's ranking of repeated values.
 * The second is ColumnMatchRule's matching by scope, by its own entries and by its parent's
 * entries, along with its clone and formula name. The third is ResponseAdapter, which passes a
 * finished EventResponse to a consumer.
 */
package ZalleVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class RulesValuesEventsTest {

	@Test
	public void mostFrequentValueByPosition() throws Exception {
		MostFrequentValueFunction lFunction = new MostFrequentValueFunction();
		String[] lValues = { "3", "5", "5", "3", "1" };
		// 3 and 5 each occur twice, and 3 comes first.
		assertEquals("3", lFunction.getMostFrequent(lValues, null));
		// The expected results fit a ranking of only the values seen more than once, with ties
		// ordered by first appearance: position 2 gives 5, and position 3 finds nothing and gives
		// an empty string.
		assertEquals("5", lFunction.getMostFrequent(lValues, new String[] { "2" }));
		assertEquals("", lFunction.getMostFrequent(lValues, new String[] { "3" }));
		// Values that each occur once give an empty string, as does a null array.
		assertEquals("", lFunction.getMostFrequent(new String[] { "1", "2" }, null));
		assertEquals("", lFunction.getMostFrequent(null, null));
	}

	@Test
	public void columnMatchRuleMatchesByScopeAndParent() {
		StringList<RuleEntry> lParentEntries = new StringList<RuleEntry>();
		lParentEntries.add(new RuleEntry("City"));
		ColumnMatchRule lParent = new ColumnMatchRule(new RuleSet(), "Contacts", lParentEntries, null);
		StringList<RuleEntry> lEntries = new StringList<RuleEntry>();
		lEntries.add(new RuleEntry("Name"));
		ColumnMatchRule lRule = new ColumnMatchRule(new RuleSet(), "Contacts", lEntries, lParent);

		// A context with no scope matches the rule's own entry.
		assertTrue(lRule.matches(new EntryContext(null, "Name"), false));
		assertTrue(lRule.matches(new EntryContext(ScopeKey.parse("Contacts"), "Name"), false));
		// A scope other than Contacts does not match, even with the second argument true.
		assertFalse(lRule.matches(new EntryContext(ScopeKey.parse("Memos"), "Name"), true));
		assertFalse(lRule.matches(new EntryContext(null, "City"), false));
		// City belongs only to the parent rule, so it matches only when the second argument is
		// true.
		assertTrue(lRule.matches(new EntryContext(null, "City"), true));
		// The clone shares the same entries list rather than a copy.
		assertSame(lEntries, ((ColumnMatchRule) lRule.clone()).getEntries());
		// The square brackets around the name do not appear in the formula's name.
		assertEquals("Contacts", new ColumnMatchRule(null, "[Contacts]", lEntries, null).getFormula().getName());
	}

	@Test
	public void responseAdapterHandsOnAFinishedResponse() throws Exception {
		ArrayList<EventResponse> lResponses = new ArrayList<EventResponse>();
		EventData lData = new EventData();
		new ResponseAdapter(lResponses::add).handleEvent(null, lData);
		// A null consumer is accepted, and nothing is added, so the list still holds one response.
		new ResponseAdapter(null).handleEvent(null, lData);
		assertEquals(1, lResponses.size());
		assertSame(lData, lResponses.get(0).getData());
		assertTrue(lResponses.get(0).isFinished());
	}
}
