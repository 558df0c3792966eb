/*
 * Tests Property.copy between beans. Source and Target share property names but differ in type
 * (count is Integer versus String) and in writability (Target.id has only a getter). The tests
 * show what moves: matching name and type are written, a type mismatch or a missing setter leaves
 * the target alone, and nested beans pass by reference. A predicate can narrow what is copied.
 */
package com.talvetec.util.bean;

import static org.junit.Assert.*;

import org.junit.Test;

public class BeanCopyTest {
	public static class Source {
		private String name;
		private Integer count;
		private String note;
		private String id;
		private Source child;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getCount() {
			return count;
		}

		public void setCount(Integer count) {
			this.count = count;
		}

		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public Source getChild() {
			return child;
		}

		public void setChild(Source child) {
			this.child = child;
		}
	}

	public static class Target {
		private String name;
		private String count;
		private String note;
		private Source child;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public String getId() {
			return "fixed";
		}

		public Source getChild() {
			return child;
		}

		public void setChild(Source child) {
			this.child = child;
		}
	}

	private static Source source() {
		Source s = new Source();
		s.setName("ann");
		s.setCount(3);
		s.setId("7");
		s.setChild(new Source());
		return s;
	}

	@Test
	public void copiesOntoAnotherBeanAndIntoAFreshOne() {
		Source s = source();
		Target t = new Target();
		t.setCount("old");
		t.setNote("old");
		// The asserts below trace each case. name copies. count keeps "old" because Integer and
		// String differ. note becomes null because the null source note is still copied. id stays
		// "fixed" for lack of a setter. child is the same instance, so the copy is shallow.
		Property.copy(s, t);
		assertEquals("ann", t.getName());
		assertEquals("old", t.getCount());
		assertNull(t.getNote());
		assertEquals("fixed", t.getId());
		assertSame(s.getChild(), t.getChild());

		// The one-argument form creates a new instance of the source class and fills it the same
		// shallow way.
		Source c = Property.copy(s);
		assertNotSame(s, c);
		assertEquals("ann", c.getName());
		assertEquals(Integer.valueOf(3), c.getCount());
		assertEquals("7", c.getId());
		assertSame(s.getChild(), c.getChild());
	}

	@Test
	public void predicateChoosesWhatIsCopied() {
		Target t = new Target();
		t.setNote("keep");
		// NotNullPredicate skips source properties whose value is null, so the target's "keep"
		// survives while name is still copied.
		Property.newInstance(source()).copy(Property.newInstance(t), NotNullPredicate.getInstance());
		assertEquals("keep", t.getNote());
		assertEquals("ann", t.getName());
		t = new Target();
		// NamePredicate limits copying to the named property: child is set and name stays null.
		Property.newInstance(source()).copy(Property.newInstance(t), new NamePredicate("child"));
		assertNull(t.getName());
		assertNotNull(t.getChild());
	}
}
