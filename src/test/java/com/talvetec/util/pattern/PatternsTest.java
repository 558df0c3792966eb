/*
 * Tests the predicate combinators, PropertyPredicate and PropertyComparator, which read JavaBean
 * properties by name, and the list collectors. Item is the bean they inspect. The shared fixtures
 * are apple (size 3), pear (size 1) and plum (size 2).
 */
package com.talvetec.util.pattern;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PatternsTest {

	/**
	 * A bean exposing "name" and "size" through getters; toString returns the name, so failed list
	 * assertions show readable item names.
	 */
	public static class Item {
		private String name;
		private Integer size;

		public Item() {
		}

		Item(String name, Integer size) {
			this.name = name;
			this.size = size;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getSize() {
			return size;
		}

		public void setSize(Integer size) {
			this.size = size;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private static final Item APPLE = new Item("apple", 3), PEAR = new Item("pear", 1), PLUM = new Item("plum", 2);

	@SuppressWarnings("unchecked")
	@Test
	public void collectsAndSortsByProperties() {
		// Keeps items whose name contains "p" and whose size is 1 or 3: apple (3) and pear (1)
		// pass, plum (2) fails on size and fig (1) fails on name.
		Predicate<Item> predicate = new Conjunction<Item>(new Predicate[] {
				new PropertyPredicate<Item, String>("name", new ContainsPredicate<String>("p")),
				new Disjunction<Item>(new Predicate[] {
						new PropertyPredicate<Item, Integer>("size", new EqualPredicate<Integer>(1)),
						new PropertyPredicate<Item, Integer>("size", new EqualPredicate<Integer>(3)) }) });
		Collector<Item> collector = new PredicateListCollector<Item>(predicate);
		for (Item item : Arrays.asList(APPLE, PEAR, PLUM, new Item("fig", 1))) {
			collector.visit(item);
		}
		// The collector returns matches in the order they were visited.
		List<Item> list = collector.getValue();
		assertEquals(Arrays.asList(APPLE, PEAR), list);

		list = new ArrayList<Item>(Arrays.asList(APPLE, PEAR, PLUM));
		// Reverse order on size sorts 3, 2, 1, which gives apple, plum, pear.
		Collections.sort(list, new PropertyComparator<Item, Integer>("size", Collections.<Integer>reverseOrder()));
		assertEquals(Arrays.asList(APPLE, PLUM, PEAR), list);
		ListCollector<Item> all = new ListCollector<Item>();
		// collect and visit both add the item, and duplicates are kept.
		all.collect(PEAR);
		all.visit(PEAR);
		assertEquals(Arrays.asList(PEAR, PEAR), all.getValue());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void edgeCases() {
		// An empty conjunction is true and an empty disjunction is false.
		assertTrue(new Conjunction<Object>(new Predicate[0]).evaluate("x"));
		assertFalse(new Disjunction<Object>(new Predicate[0]).evaluate("x"));
		// A null pattern only contains null, and other values are matched by their string form, so
		// "2" is found in 123.
		assertTrue(new ContainsPredicate<Object>(null).evaluate(null));
		assertFalse(new ContainsPredicate<Object>("a").evaluate(null));
		assertFalse(new ContainsPredicate<Object>(null).evaluate("a"));
		assertTrue(new ContainsPredicate<Object>("2").evaluate(123));
		assertTrue(new EqualPredicate<Object>(null).evaluate(null));
		assertFalse(new EqualPredicate<Object>(null).evaluate("a"));
		assertFalse(new EqualPredicate<Object>("a").evaluate(null));
		// A new Item's null name equals a null target. An unknown property ("color") throws
		// IllegalArgumentException.
		assertTrue(new PropertyPredicate<Item, String>("name", new EqualPredicate<String>(null)).evaluate(new Item()));
		try {
			new PropertyPredicate<Item, Object>("color", new EqualPredicate<Object>(null)).evaluate(APPLE);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
