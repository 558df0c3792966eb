/*
 * Reads and writes bean properties by name through Property, with conversion to and from strings.
 * Person covers the conversion paths: a plain String, an int renamed by @Name to "years", an enum
 * whose RED is spelled "r", a Class given by its source-style name, a String with a per-property
 * @Formatter, a nested bean and a getter-only computed value. A format map pushed onto a static
 * stack overrides string conversion by type until it is popped.
 */
package com.talvetec.util.bean;

import static org.junit.Assert.*;

import com.talvetec.util.format.Format;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class BeanPropertiesTest {
	public enum Color {
		@Name("r") RED, GREEN
	}

	/**
	 * format upper-cases and parse lower-cases, so a stored value and its string form differ in
	 * case. The Locale argument is not used.
	 */
	public static class Upper implements Format<String> {
		public Upper(Locale locale) {
		}

		public String format(String s) {
			return s == null ? null : s.toUpperCase();
		}

		public String parse(String s) {
			return s.toLowerCase();
		}
	}

	public static class Address {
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
		private String code;
		private int age;
		private Color color;
		private Class<?> type;
		private Address address;
		private Object any;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Formatter(Upper.class)
		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		@Name("years")
		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public Color getColor() {
			return color;
		}

		public void setColor(Color color) {
			this.color = color;
		}

		public Class<?> getType() {
			return type;
		}

		public void setType(Class<?> type) {
			this.type = type;
		}

		public Address getAddress() {
			return address;
		}

		public void setAddress(Address address) {
			this.address = address;
		}

		public Object getAny() {
			return any;
		}

		public void setAny(Object any) {
			this.any = any;
		}

		public String getLabel() {
			return name + "/" + age;
		}
	}

	@Test
	public void readsAndWritesPropertiesByName() {
		Person person = new Person();
		Property root = Property.newInstance(person);
		root.getProperty("name").setValue("ann");
		root.getProperty("years").setString("42");
		root.getProperty("color").setString("r");
		root.getProperty("type").setString("java.lang.String");
		root.getProperty("code").setString("XY");
		// address is null; getPropertyInstantiate creates the Address before the city is set on
		// it.
		root.getProperty("address").getPropertyInstantiate("city").setString("Oslo");
		assertEquals("ann", person.getName());
		assertEquals(42, person.getAge());
		assertEquals(Color.RED, person.getColor());
		assertEquals(String.class, person.getType());
		// setString went through Upper.parse, so "XY" is stored as "xy"; getString formats it back
		// to "XY".
		assertEquals("xy", person.getCode());
		assertEquals("Oslo", person.getAddress().getCity());
		assertEquals("Oslo", root.getProperty("address").getProperty("city").getValue());
		assertEquals("42", root.getProperty("years").getString());
		assertEquals("r", root.getProperty("color").getString());
		assertEquals("java.lang.String", root.getProperty("type").getString());
		// Array classes are accepted and produced in source form, "int[][]".
		root.getProperty("type").setString("int[][]");
		assertEquals(int[][].class, person.getType());
		assertEquals("int[][]", root.getProperty("type").getString());
		assertEquals("XY", root.getProperty("code").getString());
		assertEquals("ann/42", root.getProperty("label").getValue());
		Map<Class, Class<? extends Format>> formats = new HashMap<Class, Class<? extends Format>>();
		formats.put(String.class, Upper.class);
		// While this map is pushed, String properties are formatted with Upper, so name reads
		// "ANN". The int property years is unaffected, and once the map is popped name is plain
		// again.
		Property.pushFormatMap(formats);
		try {
			assertEquals("ANN", root.getProperty("name").getString());
			assertEquals("42", root.getProperty("years").getString());
		} finally {
			// pop returns the map that was pushed; finally keeps the stack balanced even if an
			// assertion fails.
			assertSame(formats, Property.popFormatMap());
		}
		assertEquals("ann", root.getProperty("name").getString());
	}

	@Test
	public void rejectsWhatTheBeanCannotDo() {
		Property root = Property.newInstance(new Person());
		try {
			// The property is exposed only under its @Name, "years", so "age" is refused.
			root.getProperty("age");
			fail();
		} catch (IllegalArgumentException e) {
		}
		// "RED" is the constant name but is refused because RED is written "r"; "blue" matches
		// nothing.
		for (String s : new String[] { "RED", "blue" }) {
			try {
				root.getProperty("color").setString(s);
				fail(s);
			} catch (IllegalArgumentException e) {
			}
		}
		try {
			// label has only a getter.
			root.getProperty("label").setValue("x");
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			// No value can be instantiated for a property declared as Object.
			root.getProperty("any").getValueInstantiate();
			fail();
		} catch (IllegalArgumentException e) {
		}
		// Under a null address, getProperty returns null instead of throwing, but getProperties
		// throws NullPointerException.
		assertNull(root.getProperty("address").getProperty("city"));
		try {
			root.getProperty("address").getProperties();
			fail();
		} catch (NullPointerException e) {
		}
		// Outside a push and pop pair the stack is empty: peek gives null while pop throws
		// EmptyStackException.
		assertNull(Property.peekFormatMap());
		try {
			Property.popFormatMap();
			fail();
		} catch (EmptyStackException e) {
		}
	}
}
