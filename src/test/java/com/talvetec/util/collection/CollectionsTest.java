/*
 * Tests the collection helpers. ChainMap falls back to a parent map and writes to the map where a
 * key already lives. SurjectHashMap maps many keys to one value and answers reverse lookups.
 * LazyMap creates each value on first access. ListMap is a live map view over a list. The array,
 * integer-range, adapting and merging iterables are also covered, along with a comparator that
 * never returns 0.
 */
package com.talvetec.util.collection;

import static org.junit.Assert.*;

import com.talvetec.util.collection.adapter.Adapter;
import com.talvetec.util.collection.adapter.IterableAdapter;
import com.talvetec.util.collection.merge.MergeCollection;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class CollectionsTest {

	@Test
	public void mapsAndIterates() {
		ChainMap<String, Integer> root = new ChainMap<>();
		ChainMap<String, Integer> child = new ChainMap<>(root);
		root.put("a", 1);
		child.put("b", 2);
		// child reads through to root, but root does not see child's keys.
		assertEquals(Integer.valueOf(1), child.get("a"));
		assertNull(root.get("b"));
		SurjectHashMap<String, Integer> surject = new SurjectHashMap<>();
		surject.put("a", 1);
		surject.put("b", 1);
		// Two keys sharing a value are both returned by the reverse lookup.
		assertEquals(set("a", "b"), surject.getKeys(1));
		assertEquals(Integer.valueOf(1), surject.getValue("b"));
		// The bounds 1 and 3 cover indexes 1 and 2.
		assertEquals(Arrays.asList("y", "z"), list(new ArrayIterable<>(new String[] {"x", "y", "z"}, 1, 3)));
		assertEquals(Arrays.asList(1, 2), list(new IterableAdapter<>(Arrays.asList("a", "bb"), new Adapter<String, Integer>() {
			public Integer convert(String s) {
				return s.length();
			}
		})));
		// Each source is already sorted, and the merge interleaves them by the comparator.
		assertEquals(Arrays.asList(1, 2, 3, 5), list(new MergeCollection<>(Comparator.<Integer> naturalOrder(), Arrays.asList(1, 3), Arrays.asList(2, 5))));
	}

	@Test
	public void chainMapWritesWhereTheKeyLives() {
		ChainMap<String, Integer> root = new ChainMap<>();
		ChainMap<String, Integer> child = new ChainMap<>(root);
		root.put("a", 1);
		// The key lives in root, so the write lands there: child stays empty and root's a becomes
		// 2.
		child.put("a", 2);
		assertEquals("{}", child.toString());
		assertEquals(Integer.valueOf(2), root.get("a"));
		root.remove("a");
		// With a gone from root, the null is stored locally. That local entry hides root's later 3
		// (contains true, get null) until it is removed.
		child.put("a", null);
		root.put("a", 3);
		assertTrue(child.contains("a"));
		assertNull(child.get("a"));
		child.remove("a");
		assertEquals(Integer.valueOf(3), child.get("a"));
		assertFalse(child.contains("b"));
	}

	@Test
	public void lazyMapCreatesOnce() {
		final List<String> created = new ArrayList<>();
		LazyMap<String, Integer> map = new LazyMap<String, Integer>() {
			protected Integer create(String key) {
				created.add(key);
				// The empty key creates null, and that result is kept like any other.
				return key.isEmpty() ? null : key.length();
			}
		};
		assertEquals(Integer.valueOf(2), map.get("ab"));
		assertEquals(Integer.valueOf(2), map.get("ab"));
		// The first containsKey runs create and stores its null result but answers false. After
		// that the key is present, and get returns the stored null without creating again, so each
		// key is created once.
		assertFalse(map.containsKey(""));
		assertTrue(map.containsKey(""));
		assertNull(map.get(""));
		assertEquals(Arrays.asList("ab", ""), created);
	}

	@Test
	public void listMapReadsThroughList() {
		List<String> lines = new ArrayList<>(Arrays.asList("a=1", "-", "b=2"));
		Map<String, String> map = new ListMap<String, String, String>(lines) {
			public Map.Entry<String, String> convert(String s) {
				int i = s.indexOf('=');
				// Lines without '=' convert to null and are skipped, so "-" does not count and
				// size is 2.
				return i < 0 ? null : new AbstractMap.SimpleEntry<>(s.substring(0, i), s.substring(i + 1));
			}
		};
		assertEquals(2, map.size());
		assertEquals("2", map.get("b"));
		lines.add("c=3");
		// The map reads the list live, so a line added later is found.
		assertEquals("3", map.get("c"));
		Iterator<Map.Entry<String, String>> i = map.entrySet().iterator();
		assertEquals("a", i.next().getKey());
		assertTrue(i.hasNext());
		// A second hasNext must not skip an entry.
		assertTrue(i.hasNext());
		assertEquals("b", i.next().getKey());
		assertEquals("c", i.next().getKey());
		assertFalse(i.hasNext());
		try {
			// Reading past the end throws IllegalArgumentException.
			i.next();
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void surjectMapMovesRemappedKeys() {
		SurjectHashMap<String, Integer> map = new SurjectHashMap<>();
		map.put("a", 1);
		map.put("b", 1);
		map.put("a", 2);
		// Remapping a to 2 takes it out of value 1's key set.
		assertEquals(set("b"), map.getKeys(1));
		map.put(set("b", "c"), 2);
		// b moves to 2, leaving no key for 1, so value 1 disappears and getKeys returns null.
		assertNull(map.getKeys(1));
		assertEquals(set(2), map.getValues());
		assertEquals(Integer.valueOf(2), map.removeKey("a"));
		// removeValue returns the keys that value had, or an empty set for an unknown value.
		assertEquals(set("b", "c"), map.removeValue(2));
		assertTrue(map.getKeys().isEmpty());
		assertTrue(map.removeValue(3).isEmpty());
		map.put(set("x", "y"), 5);
		// Passing 5's own key set as the argument still works: x and y move to 6 and 5 disappears.
		map.put(map.getKeys(5), 6);
		assertEquals(set("x", "y"), map.getKeys(6));
		assertNull(map.getKeys(5));
	}

	@Test
	public void iteratesArraysRangesAndSources() {
		String[] array = {"x", "y"};
		Iterable<String> iterable = new com.talvetec.util.ArrayIterable<>(array);
		array[1] = "z";
		// The iterable wraps the array without copying, so the later write shows, and it can be
		// iterated again with the same result.
		assertEquals(Arrays.asList("x", "z"), list(iterable));
		assertEquals(list(iterable), list(iterable));
		try {
			new ArrayIterator<>(array).remove();
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// The range is half-open, so 2 to 4 gives 2 and 3; reversed bounds give nothing.
		assertEquals(Arrays.asList(2, 3), list(new IntegerIterable(2, 4)));
		assertFalse(new IntegerIterator(4, 2).hasNext());
		List<String> source = new ArrayList<>(Arrays.asList("a", "b"));
		Iterator<Integer> adapted = new IterableAdapter<>(source, new Adapter<String, Integer>() {
			public Integer convert(String s) {
				return s.length();
			}
		}).iterator();
		adapted.next();
		adapted.remove();
		// remove on the adapted iterator removes the element from the source list.
		assertEquals(Arrays.asList("b"), source);
		MergeCollection<String> merged = new MergeCollection<>(String.CASE_INSENSITIVE_ORDER, Arrays.asList("a", "C"), Arrays.asList("A", "b"));
		// "a" and "A" are equal under the comparator; the one from the first collection comes
		// first.
		assertEquals(Arrays.asList("a", "A", "b", "C"), list(merged));
		assertEquals(4, merged.size());
		Set<Integer> results = new HashSet<>();
		for (int i = 0; i < 100; i++) {
			results.add(RandomComparator.INSTANCE.compare("a", "a"));
		}
		// Comparing equal strings 100 times gives only -1 and 1, never 0.
		assertEquals(set(-1, 1), results);
	}

	@SafeVarargs
	private static <T> Set<T> set(T... elements) {
		return new HashSet<>(Arrays.asList(elements));
	}

	private static <T> List<T> list(Iterable<T> iterable) {
		List<T> list = new ArrayList<>();
		for (T element : iterable) {
			list.add(element);
		}
		return list;
	}
}
