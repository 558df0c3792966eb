package com.talvetec.util;

import static org.junit.Assert.*;

import com.talvetec.util.bean.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.Predicate;
import org.junit.Test;

public class PropertyFilteringTest {
	public static class Item {
		private String id = "1";
		private String name;
		private int size;
		private Item child;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getSize() {
			return size;
		}

		public Item getChild() {
			return child;
		}

		public void setChild(Item child) {
			this.child = child;
		}

		@Transient
		public String getNote() {
			return "n";
		}

		public void setSecret(String secret) {
		}
	}

	private static List<String> names(Iterable<?> properties) {
		List<String> names = new ArrayList<String>();
		for (Object p : properties) {
			names.add(((Property) p).getName());
		}
		return names;
	}

	private static List<String> filter(Iterable<Property> properties, Predicate predicate) {
		return names(PredicateUtils.filter(properties, predicate));
	}

	@Test
	public void filtersPropertiesWithPredicates() {
		Item item = new Item();
		item.setChild(new Item());
		Iterable<Property> all = new PropertyIterable(item);
		assertEquals(Arrays.asList("child", "class", "id", "name", "note", "secret", "size"), names(all));
		assertEquals(Arrays.asList("child", "id", "name", "note", "size"), filter(all, DerivedGetterPredicate.getInstance()));
		Iterable<Property> getters = Property.newInstance(item).getProperties();
		assertEquals(Arrays.asList("child", "id", "name", "note", "secret", "size"), filter(all, DerivedPredicate.getInstance()));
		assertEquals(Arrays.asList("child", "class", "id", "name", "note", "size"), filter(all, GetterPredicate.getInstance()));
		assertEquals(Arrays.asList("child", "id", "note", "size"), filter(getters, new DerivedNotNullPredicate()));
		assertEquals(Arrays.asList("id", "note", "size"), filter(getters, DerivedNotNullPrimitivePredicate.getInstance()));
		assertEquals(Arrays.asList("child"), filter(getters, DerivedNotNullComplexPredicate.getInstance()));
		assertEquals(Arrays.asList("child"), filter(all, ComplexPredicate.getInstance()));
		assertEquals(Arrays.asList("class", "id", "name", "note", "secret", "size"), filter(all, PrimitivePredicate.getInstance()));
		assertEquals(Arrays.asList("note"), filter(all, TransientPredicate.getInstance()));
		assertEquals(Arrays.asList("child", "id", "note", "size"), filter(getters, NotNullPredicate.getInstance()));
		assertEquals(Arrays.asList("id", "name"), filter(all, new NamePredicate("name", "id", "other")));
		assertEquals("id", PredicateUtils.filterSingle(all, IdPredicate.instance()).getName());
		assertEquals("child", PredicateUtils.filterFirst(getters, NotNullPredicate.getInstance()).getName());
		assertTrue(PredicateUtils.contains(all, TransientPredicate.getInstance()));
		assertEquals(Arrays.asList("id", "size"), names(FilterIterable.newInstance(getters, PredicateUtils.and(PrimitivePredicate.getInstance(), NotNullPredicate.getInstance(), new NamePredicate("id", "name", "size")))));
		assertEquals(Arrays.asList("id"), names(com.talvetec.util.collection.FilterIterable.newInstance(all, IdPredicate.instance())));
	}

	@Test
	public void noneOneOrMany() {
		Iterable<Property> all = new PropertyIterable(new Item());
		Predicate none = new NamePredicate();
		assertNull(PredicateUtils.filterSingle(all, none));
		assertNull(PredicateUtils.filterFirst(all, none));
		assertFalse(PredicateUtils.contains(all, none));
		assertTrue(PredicateUtils.filter(all, none).isEmpty());
		try {
			PredicateUtils.filterSingle(all, new NamePredicate("id", "name"));
			fail();
		} catch (IllegalArgumentException e) {
		}
		FilterIterable<Property> ids = FilterIterable.newInstance(all, IdPredicate.instance());
		assertEquals(names(ids), names(ids));
	}
}
