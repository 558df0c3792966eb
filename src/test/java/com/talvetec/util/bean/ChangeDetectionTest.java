/*
 * Tests Change, which compares two beans of the same class property by property, through nested
 * beans and list elements. It reports differences under dotted paths such as "place.city" or
 * "places[1].city", listed alphabetically. A change strategy can filter what counts as a change,
 * and properties can be excluded from the always-change list. The static isChangeset checks that a
 * set of properties is all filled or all empty.
 */
package com.talvetec.util.bean;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ChangeDetectionTest {
	public static class Place {
		private String city;

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}
	}

	public static class Person {
		private String name;
		private Integer age;
		/**
		 * Every Person starts with a Place, so city is compared even when the constructor is given
		 * null.
		 */
		private Place place = new Place();

		public Person() {
		}

		public Person(String name, Integer age, String city) {
			this.name = name;
			this.age = age;
			place.setCity(city);
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getAge() {
			return age;
		}

		public void setAge(Integer age) {
			this.age = age;
		}

		public Place getPlace() {
			return place;
		}

		public void setPlace(Place place) {
			this.place = place;
		}
	}

	public static class Other extends Person {
	}

	public static class Car {
		private Place place;
		private List<Place> places;

		public Place getPlace() {
			return place;
		}

		public void setPlace(Place place) {
			this.place = place;
		}

		public List<Place> getPlaces() {
			return places;
		}

		public void setPlaces(List<Place> places) {
			this.places = places;
		}
	}

	@Test
	public void reportsChangedProperties() {
		Change<Person> change = new Change<Person>(new Person("ann", 1, "Oslo"), new Person("ann", 2, "Bergen"), false);
		assertTrue(change.isChange());
		// Only age and city differ, so getChanges holds those two, while getProperties lists every
		// compared path.
		assertEquals(Arrays.asList("age", "place.city"), new ArrayList<String>(change.getChanges().keySet()));
		assertEquals(Arrays.asList("age", "name", "place.city"), change.getProperties());
		PropertyChange age = change.getChanges().get("age");
		// getLast is the value from the first bean, getCurrent the value from the second.
		assertEquals(1, age.getLast());
		assertEquals(2, age.getCurrent());
		assertTrue(change.isChange("place.city"));
		assertFalse(change.isChange("name"));
		assertTrue(change.isChangeOneOf("name", "age"));
		assertFalse(change.isChangeOneOf("name"));
		assertTrue(change.isChangeAll("age", "place.city"));
		assertFalse(change.isChangeAll("age", "name"));
		// Equal beans, including null cities on both sides, yield no change.
		assertFalse(new Change<Person>(new Person("a", 1, null), new Person("a", 1, null), false).isChange());
	}

	@Test
	public void strategiesExclusionsAndChangesets() {
		Change<Person> change = new Change<Person>(new Person(null, 1, "x"), new Person("bob", 2, null), false);
		// By default, null to "bob" and "x" to null both count as changes.
		assertEquals(Arrays.asList("age", "name", "place.city"), new ArrayList<String>(change.getChanges().keySet()));
		change.setChangeStrategy(new IgnoreNullValuesPropertyChangeStrategy());
		// IgnoreNullValuesPropertyChangeStrategy drops changes where either side is null, leaving
		// only age, 1 to 2.
		assertEquals(Arrays.asList("age"), new ArrayList<String>(change.getChanges().keySet()));
		// With true and a property list, name and age are reported even though the two beans are
		// equal. Excluding age leaves only name.
		change = new Change<Person>(new Person(), new Person(), true, Arrays.asList("name", "age"));
		change.setExcludedPropertiesFromAlwaysChange("age");
		assertEquals(Arrays.asList("name"), new ArrayList<String>(change.getChanges().keySet()));
		try {
			// Both beans must be of exactly the same class; a subclass on one side is refused.
			new Change<Person>(new Person(), new Other(), false);
			fail();
		} catch (IllegalArgumentException e) {
		}
		// isChangeset is false when none of the named properties is set and true when all are. It
		// throws when only some are set.
		assertFalse(Change.isChangeset(new Person(), "name", "age"));
		assertTrue(Change.isChangeset(new Person("a", 1, null), "name", "age"));
		try {
			Change.isChangeset(new Person("a", null, null), "name", "age");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void readsPropertyUnderNullBeanAsNull() {
		Car last = new Car();
		Car current = new Car();
		current.setPlace(new Place());
		current.getPlace().setCity("Oslo");
		// last has no place, so its city is read as null rather than failing, and current's city
		// shows as a change.
		assertEquals(Arrays.asList("place.city"), new ArrayList<String>(new Change<Car>(last, current, false).getChanges().keySet()));
	}

	@Test
	public void reportsChangedListElement() {
		Car last = new Car();
		Car current = new Car();
		last.setPlaces(Arrays.asList(new Place(), new Place()));
		current.setPlaces(Arrays.asList(new Place(), new Place()));
		current.getPlaces().get(1).setCity("Oslo");
		Change<Car> change = new Change<Car>(last, current, false);
		assertEquals(Arrays.asList("places[1].city"), new ArrayList<String>(change.getChanges().keySet()));
		// place is null on both sides and appears as the leaf "place"; each list element adds its
		// own indexed paths.
		assertEquals(Arrays.asList("place", "places[0].city", "places[1].city"), change.getProperties());
	}
}
