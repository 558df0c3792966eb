/*
 * Tests ByteAutomaton, which maps UTF-8 key bytes to values (here each key's upper-case form). It
 * finds key occurrences in text with byte offsets, replaces them, and answers exact, prefix,
 * all-prefix, suffix and key-prefix lookups. The tests also cover removal and conflict checking.
 * The last test checks that ByteMap's key, value and entry iterators remove the element they just
 * returned.
 */
package com.talvetec.util.string;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.junit.Test;

public class ByteAutomatonTest {

	private static byte[] b(String string) {
		return string.getBytes(StandardCharsets.UTF_8);
	}

	private static String s(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static ByteAutomaton<byte[]> automaton(boolean throwOnConflict) {
		ByteAutomaton<byte[]> automaton = new ByteAutomaton<byte[]>(throwOnConflict);
		for (String key : new String[] { "he", "she", "his", "hers", "é" }) {
			automaton.set(b(key), b(key.toUpperCase()));
		}
		return automaton;
	}

	/**
	 * Renders each match as "key=VALUE begin-end;", where begin and end are byte offsets with the
	 * end exclusive.
	 */
	private static String matches(ByteAutomaton<byte[]> automaton, String text) {
		StringBuilder buffer = new StringBuilder();
		for (ByteAutomaton.Match<byte[]> match : automaton.infix(b(text))) {
			buffer.append(s(match.getKey())).append('=').append(s(match.getValue())).append(' ').append(match.getBeginIndex()).append('-').append(match.getEndIndex()).append(';');
		}
		return buffer.toString();
	}

	@Test
	public void findsReplacesAndLooksUp() {
		ByteAutomaton<byte[]> automaton = automaton(false);
		// In "ahisheéhe", "his" covers bytes 1-4 and then "he" 4-6, so the overlapping "she" at
		// 3-6 is not reported. "é" takes two UTF-8 bytes, 6-8.
		assertEquals("his=HIS 1-4;he=HE 4-6;é=É 6-8;he=HE 8-10;", matches(automaton, "ahisheéhe"));
		// At "hers" the shorter "he" is replaced and "rs" is left unchanged.
		assertEquals("aHISHE É HErs", s(automaton.replace(b("ahishe é hers"))));
		assertEquals("HIS", s(automaton.get(b("his"))));
		// prefix gives "HE" for "hersx", while prefixAll returns "he" and then "hers".
		assertEquals("HE", s(automaton.prefix(b("hersx"))));
		StringBuilder keys = new StringBuilder();
		for (ByteEntry<byte[]> entry : automaton.prefixAll(b("hersx"))) {
			keys.append(s(entry.getKey())).append(';');
		}
		assertEquals("he;hers;", keys.toString());
		// containsKey is true for "hi", which only starts a key, even though get("hi") returns
		// null.
		assertTrue(automaton.containsKey(b("hi")));
		// For "ushe", suffix gives "SHE" rather than "HE".
		assertEquals("SHE", s(automaton.suffix(b("ushe"))));
	}

	@Test
	public void missesRemovalAndConflicts() {
		ByteAutomaton<byte[]> automaton = automaton(false);
		assertEquals("", matches(automaton, "abc"));
		assertNull(automaton.get(b("hi")));
		assertFalse(automaton.containsKey(b("hx")));
		assertNull(automaton.prefix(b("hi")));
		assertNull(automaton.suffix(b("hex")));
		automaton.remove(b("he"));
		assertNull(automaton.get(b("he")));
		// With "he" removed, only "hers" matches, at bytes 0-4.
		assertEquals("hers=HERS 0-4;", matches(automaton, "hers he"));
		automaton.remove(b("hers"));
		// With "he" and "hers" both gone, no key starts with "he", while "his" stays.
		assertFalse(automaton.containsKey(b("he")));
		assertTrue(automaton.containsKey(b("his")));
		try {
			// In conflict mode this key set makes compile throw IllegalArgumentException.
			automaton(true).compile();
			fail();
		} catch (IllegalArgumentException expected) {
		}
		ByteAutomaton<byte[]> twice = new ByteAutomaton<byte[]>(true);
		twice.set(b("he"), b("1"));
		try {
			// Setting a key twice in conflict mode throws and keeps the first value.
			twice.set(b("he"), b("2"));
			fail();
		} catch (RuntimeException expected) {
		}
		assertEquals("1", s(twice.get(b("he"))));
	}

	@Test
	public void mapIteratorsRemoveTheReturnedElement() {
		// Runs once each over keys, values and entries. The 7 keys -3 to 3 are removed when even
		// (-2, 0, 2), leaving 4. A negative odd key gives a remainder of -1, which is still
		// non-zero.
		for (int kind = 0; kind < 3; kind++) {
			ByteMap<String> map = new ByteMap<String>();
			for (int key = -3; key < 4; key++) {
				map.put((byte) key, "v" + key);
			}
			Iterator<?> iterator = kind == 0 ? map.keys().iterator() : kind == 1 ? map.values().iterator() : map.entries().iterator();
			int seen = 0;
			while (iterator.hasNext()) {
				Object next = iterator.next();
				// Gets the key back from each kind of element: an entry's key, the number after
				// "v" in a value such as "v-3", or the Byte itself.
				byte key = next instanceof ByteMap.Entry ? ((ByteMap.Entry<?>) next).key() : next instanceof String ? Byte.parseByte(((String) next).substring(1)) : (Byte) next;
				if (key % 2 == 0) {
					iterator.remove();
				}
				seen++;
			}
			// Seeing all 7 elements shows that removing during iteration skips none.
			assertEquals(7, seen);
			assertEquals(4, map.size());
			for (int key = -3; key < 4; key++) {
				assertEquals(key % 2 != 0, map.contains((byte) key));
			}
		}
	}
}
