/*
 * Converts a bean to a String map with Property.getMap and back with setMap. Values pass through
 * their string forms: the int count becomes "3", and the enum uses its @Name value "hi". The
 * boolean flag governs empties. With false, empty or null properties are kept out of the map, and
 * properties missing from the map keep their value on the way back. With true, they appear as keys
 * with null values, and missing entries reset the bean property to null.
 */
package com.talvetec.util.bean;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BeanMapTest {
	public enum Level {
		LOW, @Name("hi") HIGH
	}

	public static class Item {
		private String name;
		private int count;
		private Level level;
		private String note;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public Level getLevel() {
			return level;
		}

		public void setLevel(Level level) {
			this.level = level;
		}

		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}
	}

	@Test
	public void beanToMapAndBack() {
		Item item = new Item();
		item.setName("box");
		item.setCount(3);
		item.setLevel(Level.HIGH);
		item.setNote("");
		Map<String, String> map = new HashMap<String, String>();
		map.put("note", "stale");
		// The stale "note" entry is removed from the map because the bean's note is empty.
		Property.newInstance(item).getMap(map, false);
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("name", "box");
		expected.put("count", "3");
		expected.put("level", "hi");
		assertEquals(expected, map);

		Item copy = new Item();
		copy.setNote("kept");
		// note is absent from the map and the flag is false, so the bean's "kept" is left alone.
		Property.newInstance(copy).setMap(map, false);
		assertEquals("box", copy.getName());
		assertEquals(3, copy.getCount());
		assertEquals(Level.HIGH, copy.getLevel());
		assertEquals("kept", copy.getNote());
	}

	@Test
	public void keepEmptyNamesAndResetMissing() {
		Item item = new Item();
		item.setName("box");
		Map<String, String> map = new HashMap<String, String>();
		Property.newInstance(item).getMap(map, true);
		assertTrue(map.containsKey("note"));
		assertNull(map.get("level"));
		// All four properties appear, with null for level and note; count is an int and is always
		// present.
		assertEquals(4, map.size());
		map.clear();
		// The varargs form writes only the named properties: size 2, with note present but null.
		Property.newInstance(item).getMap(map, "name", "note");
		assertEquals(2, map.size());
		assertNull(map.get("note"));
		try {
			// Naming a property the bean lacks throws.
			Property.newInstance(item).getMap(map, "nothing");
			fail();
		} catch (IllegalArgumentException e) {
		}
		map.clear();
		item.setNote("x");
		item.setLevel(Level.LOW);
		// With true and an empty map, every object-typed property is reset to null.
		Property.newInstance(item).setMap(map, true);
		assertNull(item.getNote());
		assertNull(item.getName());
		assertNull(item.getLevel());
	}
}
