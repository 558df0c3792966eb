/*
 * Tests how Property adds, looks up and walks the elements of aggregate properties: a List, an
 * array and Maps. Team starts with every aggregate null, so the tests also show that the first add
 * creates the list, array or map on the bean. Member marks its name getter with @Key, which gives
 * map entries their key. The second test covers what is refused: duplicate keys, values with no
 * key source, reads past the end and indexing into non-aggregates.
 */
package com.talvetec.util.bean;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BeanAggregatesTest {
	public static class Member {
		private String name;

		public Member() {
		}

		public Member(String name) {
			this.name = name;
		}

		/**
		 * Map aggregates of Member take the entry key from this getter, so a Member named "x"
		 * added to byName is stored under "x".
		 */
		@Key
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public static class Team {
		private List<Member> members;
		private Member[] array;
		private Map<String, Member> byName;
		private Map<String, String> tags;
		private Map<String, Object> objects;

		public List<Member> getMembers() {
			return members;
		}

		public void setMembers(List<Member> members) {
			this.members = members;
		}

		public Member[] getArray() {
			return array;
		}

		public void setArray(Member[] array) {
			this.array = array;
		}

		public Map<String, Member> getByName() {
			return byName;
		}

		public void setByName(Map<String, Member> byName) {
			this.byName = byName;
		}

		public Map<String, String> getTags() {
			return tags;
		}

		public void setTags(Map<String, String> tags) {
			this.tags = tags;
		}

		public Map<String, Object> getObjects() {
			return objects;
		}

		public void setObjects(Map<String, Object> objects) {
			this.objects = objects;
		}
	}

	/**
	 * Casts each element Property's value to Member and collects the names, so element order can
	 * be compared with a list of strings.
	 */
	private static List<String> names(Iterable<?> properties) {
		List<String> names = new ArrayList<String>();
		for (Object p : properties) {
			names.add(((Member) ((Property) p).getValue()).getName());
		}
		return names;
	}

	@Test
	public void addsAndWalksListArrayAndMapElements() {
		Team team = new Team();
		Property root = Property.newInstance(team);
		Property members = root.getProperty("members");
		// The bean's list is still null here, yet the aggregate size reads as 0.
		assertEquals(0, members.getAggregateSize());
		// addAggregateInstantiate creates a new Member as the element and returns its Property, so
		// a nested name can be set on it at once.
		members.addAggregateInstantiate().getProperty("name").setValue("a");
		members.addAggregate(new Member("b"));
		assertEquals(2, members.getAggregateSize());
		assertEquals(Arrays.asList("a", "b"), names(members.getProperties()));
		// List elements are keyed by their integer index, 0 and 1 for two elements.
		assertEquals(Arrays.asList(0, 1), new ArrayList<Object>(toList(members.getAggregateKeys())));
		assertSame(team.getMembers().get(1), members.getProperty(1).getValue());
		// getAggregateIterable returns the bean's own list object itself.
		assertSame(team.getMembers(), members.getAggregateIterable());

		Property array = root.getProperty("array");
		array.addAggregate(new Member("c"));
		// With no argument, addAggregate appends an empty slot that setValue then fills; two adds
		// leave an array of length 2.
		array.addAggregate().setValue(new Member("d"));
		assertEquals(2, team.getArray().length);
		assertEquals(Arrays.asList("c", "d"), names(array.getProperties()));
		assertEquals("d", ((Member) toList(array.getAggregateIterable()).get(1)).getName());

		Property byName = root.getProperty("byName");
		// The entry is added without a key; setting a Member value then gives it the key "x" from
		// the @Key getter.
		Property entry = byName.addAggregate();
		entry.setValue(new Member("x"));
		assertEquals("x", entry.getKey());
		// getAggregateInstance makes a detached element whose fields are filled before
		// addAggregate inserts it under "y".
		Property instance = byName.getAggregateInstance();
		instance.getProperty("name").setValue("y");
		byName.addAggregate(instance);
		// Keys come back in insertion order, x before y.
		assertEquals(Arrays.asList("x", "y"), toList(byName.getAggregateKeys()));
		assertEquals("y", team.getByName().get("y").getName());
		// The cast picks the getProperty overload that takes a key object; a plain String argument
		// would pick the by-name overload instead.
		assertEquals("x", ((Member) byName.getProperty((Object) "x").getValue()).getName());
		assertTrue(byName.containsAggregate(instance));
		assertEquals(Arrays.asList("x", "y"), names(byName.getProperties()));
	}

	private static List<Object> toList(Iterable<?> iterable) {
		List<Object> list = new ArrayList<Object>();
		for (Object o : iterable) {
			list.add(o);
		}
		return list;
	}

	@Test
	public void keysAndIndexesFollowTheRules() {
		Team team = new Team();
		Property root = Property.newInstance(team);
		Property byName = root.getProperty("byName");
		byName.addAggregate().setValue(new Member("x"));
		Property y = byName.addAggregate();
		y.setValue(new Member("y"));
		try {
			// Giving entry "y" a Member keyed "x" would clash with the existing x entry, so it is
			// refused and y keeps its old value.
			y.setValue(new Member("x"));
			fail();
		} catch (IllegalArgumentException e) {
		}
		assertEquals("y", team.getByName().get("y").getName());
		// Even for a Map<String,Object>, the key comes from the value's @Key getter, here "z".
		Property object = root.getProperty("objects").addAggregate();
		object.setValue(new Member("z"));
		assertEquals("z", object.getKey());
		assertEquals("z", ((Member) team.getObjects().get("z")).getName());
		Property dup = byName.getAggregateInstance();
		dup.getProperty("name").setValue("x");
		try {
			// A detached instance whose key is already present cannot be added.
			byName.addAggregate(dup);
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			// tags maps String to String, and a bare String has no @Key getter to supply a key, so
			// adding it as a ready-made instance fails.
			root.getProperty("tags").addAggregate(Property.newInstance("v"));
			fail();
		} catch (IllegalArgumentException e) {
		}
		Property tags = root.getProperty("tags");
		Property tag = tags.addAggregate();
		// Setting the key on the entry before its value lets a map whose values carry no key be
		// filled.
		tag.setKey("k");
		tag.setValue("v");
		assertEquals("v", team.getTags().get("k"));

		Property members = root.getProperty("members");
		Property third = Property.newInstance(new Member("c"));
		// For a list, the key "2" is read as an index. Adding there to the still-null list pads
		// positions 0 and 1 with null.
		third.setKey("2");
		members.addAggregate(third);
		assertEquals(Arrays.asList(null, null, "c"), Arrays.asList(team.getMembers().get(0), team.getMembers().get(1), team.getMembers().get(2).getName()));
		// getProperty(3) still returns a Property past the end, but containsAggregate is false for
		// it and reading its value throws.
		assertTrue(members.containsAggregate(members.getProperty(2)));
		assertFalse(members.containsAggregate(members.getProperty(3)));
		try {
			members.getProperty(3).getValue();
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			// root holds a plain bean, not an aggregate, so addAggregate is refused.
			root.addAggregate();
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			// Element 0 is typed as Member, not an aggregate, so indexing into it by integer
			// fails.
			members.getProperty(0).getProperty(0);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
}
