/*
 * Checks two maps that hold their values through references: a weak-value map used like a plain
 * map, and a soft-value map built over a caller-supplied backing map. The caller-supplied map lets
 * the second test reach the reference objects directly. It clears and enqueues them by hand, so
 * collection is simulated without waiting on the garbage collector.
 */
package com.talvetec.util.collection.reference;

import static org.junit.Assert.*;

import java.lang.ref.Reference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

public class ReferenceMapsTest {

	@Test
	public void mapsLiveValues() {
		Map<String, String> map = new WeakValueMap<>();
		map.put("a", "x");
		map.put("b", "y");
		assertEquals("x", map.get("a"));
		assertEquals(2, map.size());
		assertTrue(map.containsValue("y"));
		Map<String, String> expected = new HashMap<>();
		expected.put("a", "x");
		expected.put("b", "y");
		assertEquals(expected, new HashMap<String, String>(map));
		assertEquals(new HashSet<String>(expected.values()), new HashSet<String>(map.values()));
		assertEquals("x", map.remove("a"));
		assertEquals(Collections.singleton("b"), map.keySet());
	}

	@Test
	public void dropsReclaimedValues() {
		// The backing map stores one reference entry per key, which is why its values can be cast
		// to Reference below.
		Map<String, ReferenceValueMap.ReferenceEntry<String, String>> backing = new HashMap<>();
		Map<String, String> map = new SoftValueMap<>(backing);
		map.put("a", "x");
		Map.Entry<String, String> entry = map.entrySet().iterator().next();
		Reference<?> reclaimed = (Reference<?>) backing.get("a");
		// Clearing the reference mimics the collector reclaiming "x"; an entry already taken from
		// the iterator keeps its key but now reports a null value.
		reclaimed.clear();
		assertEquals("a", entry.getKey());
		assertNull(entry.getValue());
		map.put("b", "y");
		Reference<?> replaced = (Reference<?>) backing.get("b");
		map.put("b", "z");
		replaced.clear();
		replaced.enqueue();
		// Both references are queued, but only "a" is still mapped to its queued reference; "b"
		// was re-put with "z", so its queued reference is stale and must not evict the live
		// mapping.
		reclaimed.enqueue();
		map.put("c", null);
		assertNull(map.get("a"));
		assertFalse(map.containsKey("a"));
		assertEquals(2, map.size());
		assertEquals("z", map.get("b"));
		assertTrue(map.containsKey("c"));
		// "c" is mapped to null yet containsValue(null) is false.
		assertFalse(map.containsValue(null));
		try {
			entry.setValue("v");
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		for (Iterator<Map.Entry<String, String>> i = map.entrySet().iterator(); i.hasNext();) {
			if ("z".equals(i.next().getValue())) {
				i.remove();
			}
		}
		// Only "c" survives: "a" was purged from the queue and "b" was removed through the entry
		// iterator.
		assertEquals(Collections.singleton("c"), backing.keySet());
	}
}
