/*
 * Tests a CharAutomaton that maps the keys he, she, his and hers to their upper-case forms. The
 * tests cover scanning text for matches, replacing them, exact, prefix and suffix lookups,
 * removing keys, and the conflict check that runs on compile.
 */
package com.talvetec.util.string;

import static org.junit.Assert.*;

import org.junit.Test;

public class CharAutomatonTest {

	/**
	 * set returns the value a key held before, so null here shows that each key is new.
	 */
	private static CharAutomaton<String> automaton(boolean throwOnConflict) {
		CharAutomaton<String> automaton = new CharAutomaton<String>(throwOnConflict);
		for (String key : new String[] { "he", "she", "his", "hers" }) {
			assertNull(automaton.set(key, key.toUpperCase()));
		}
		return automaton;
	}

	private static String matches(CharAutomaton<String> automaton, String text) {
		StringBuilder buffer = new StringBuilder();
		for (CharAutomaton.Match<String> match : automaton.infix(text)) {
			// Each match prints as key=value begin-end. "his" at 1-4 in "ahishe" shows that the
			// end index is exclusive.
			buffer.append(match.getKey()).append('=').append(match.getValue()).append(' ').append(match.getBeginIndex()).append('-').append(match.getEndIndex()).append(';');
		}
		return buffer.toString();
	}

	@Test
	public void findsReplacesAndLooksUp() {
		CharAutomaton<String> automaton = automaton(false);
		// "she" at 3-6 is not reported because it overlaps "his" at 1-4, so matches are not
		// expected to overlap.
		assertEquals("his=HIS 1-4;he=HE 4-6;his=HIS 7-10;he=HE 11-13;", matches(automaton, "ahishe his hers"));
		assertEquals("aHISHE HIS HErs", automaton.replace("ahishe his hers").toString());
		assertEquals("HIS", automaton.get("his"));
		// prefix gives the shortest key that starts the text, while prefixAll lists every such
		// key.
		assertEquals("HE", automaton.prefix("hersx"));
		StringBuilder keys = new StringBuilder();
		for (CharEntry<String> entry : automaton.prefixAll("hersx")) {
			keys.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
		}
		assertEquals("he=HE;hers=HERS;", keys.toString());
		// "hi" is not a key, yet containsKey is true because it lies on the path to "his".
		assertTrue(automaton.containsKey("hi"));
		assertEquals("SHE", automaton.suffix("ushe"));
		assertEquals("HE", automaton.suffix("xhe"));
	}

	@Test
	public void missesRemovalAndConflicts() {
		CharAutomaton<String> automaton = automaton(false);
		assertEquals("", matches(automaton, "abc"));
		assertEquals("", matches(automaton, ""));
		assertNull(automaton.get("hi"));
		assertNull(automaton.get("hx"));
		assertFalse(automaton.containsKey("hx"));
		assertTrue(automaton.containsKey(""));
		assertNull(automaton.prefix("hi"));
		assertNull(automaton.prefix("x"));
		assertFalse(automaton.prefixAll("x").iterator().hasNext());
		assertNull(automaton.suffix("hex"));
		// With conflicts not thrown, setting an existing key returns the old value and leaves it
		// in place.
		assertEquals("HE", automaton.set("he", "other"));
		assertEquals("HE", automaton.get("he"));

		automaton.remove("hex");
		automaton.remove("he");
		assertNull(automaton.get("he"));
		// "he" no longer has a value, but containsKey stays true while "hers" still runs through
		// it.
		assertTrue(automaton.containsKey("he"));
		assertEquals("hers=HERS 0-4;she=SHE 5-8;", matches(automaton, "hers she he"));
		automaton.remove("hers");
		// Removing "hers" leaves no key under "he", so the path no longer counts as present.
		assertFalse(automaton.containsKey("he"));
		assertTrue(automaton.containsKey("his"));
		assertEquals("SHE", automaton.get("she"));

		try {
			automaton(true).compile();
			fail();
		} catch (IllegalArgumentException expected) {
			// With throwOnConflict set, compile fails because the key "she" ends with the key
			// "he".
			assertEquals("Conflict: 'she' and 'he'", expected.getMessage());
		}
		CharAutomaton<String> plain = new CharAutomaton<String>(true);
		plain.set("he", "1");
		plain.set("ahex", "2");
		// "he" ends first at 1-3, so the overlapping key "ahex" is not reported.
		assertEquals("he=1 1-3;", matches(plain, "ahex"));
	}
}
