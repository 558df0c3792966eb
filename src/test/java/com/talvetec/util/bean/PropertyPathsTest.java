/*
 * Walks bean properties as a tree. recurse with a PropertyCollector yields the dotted path of each
 * leaf, and @Properties fixes which properties a bean lists and in what order. PropertyStack turns
 * the pushed properties into a trace string. ProjectIterable maps a list of beans to one named
 * property, and the iterators' error cases are checked.
 */
package com.talvetec.util.bean;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class PropertyPathsTest {
	public static class Customer {
		private String name;
		private Customer friend;

		public Customer() {
		}

		public Customer(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Customer getFriend() {
			return friend;
		}

		public void setFriend(Customer friend) {
			this.friend = friend;
		}
	}

	/**
	 * Lists the walked properties in this order; items is left out, so it never shows in the
	 * collected paths.
	 */
	@Properties({ "total", "customer", "id" })
	public static class Order {
		private Customer customer;
		private String id;
		private Integer total;
		private List<Customer> items;

		public Customer getCustomer() {
			return customer;
		}

		public void setCustomer(Customer customer) {
			this.customer = customer;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public Integer getTotal() {
			return total;
		}

		public void setTotal(Integer total) {
			this.total = total;
		}

		public List<Customer> getItems() {
			return items;
		}

		public void setItems(List<Customer> items) {
			this.items = items;
		}
	}

	@Properties("missing")
	public static class Broken {
	}

	@Test
	public void listsDottedPathsOfATree() {
		Customer c = new Customer("ann");
		c.setFriend(new Customer("bob"));
		PropertyCollector collector = new PropertyCollector();
		Property.newInstance(c).recurse(collector);
		// bob's friend is null, so "friend.friend" is a leaf. Without @Properties the paths are
		// sorted alphabetically.
		assertEquals(Arrays.asList("friend.friend", "friend.name", "name"), collector.getProperties());
		Order order = new Order();
		order.setCustomer(c);
		collector = new PropertyCollector();
		Property.newInstance(order).recurse(collector);
		assertEquals(Arrays.asList("total", "customer.friend.friend", "customer.friend.name", "customer.name", "id"), collector.getProperties());
		List<String> names = new ArrayList<String>();
		for (Object name : new ProjectIterable<Customer, String>(Arrays.asList(c, c.getFriend()), "name")) {
			names.add((String) name);
		}
		assertEquals(Arrays.asList("ann", "bob"), names);
	}

	@Test
	public void traceAndIteratorRules() {
		PropertyStack stack = new PropertyStack();
		// With nothing pushed, the trace is this marker string.
		assertEquals("<document root>", stack.getTrace());
		Order order = new Order();
		order.setItems(new ArrayList<Customer>(Arrays.asList(new Customer("a"), new Customer("b"))));
		Property root = Property.newInstance(order);
		Property items = root.getProperty("items");
		stack.push(root);
		stack.push(items);
		stack.push(items.getProperty(1));
		stack.push(items.getProperty(1).getProperty("name"));
		// The trace starts with the root bean's class name. The list shows as "items[]" and its
		// element as "items[1]".
		assertEquals(Order.class.getName() + ".items[].items[1].name", stack.getTrace());
		try {
			// A @Properties entry that names no bean property fails when the iterator is built.
			new PropertyIterator(new Broken());
			fail();
		} catch (IllegalArgumentException e) {
		}
		Iterator<Property> it = new PropertyIterable(order).iterator();
		assertEquals("total", it.next().getName());
		try {
			// PropertyIterator refuses remove.
			it.remove();
			fail();
		} catch (IllegalArgumentException e) {
		}
		Iterator<Object> projected = new ProjectIterable<Customer, Object>(order.getItems(), "nothing").iterator();
		try {
			// An unknown property name fails on next; remove afterwards throws
			// IllegalStateException.
			projected.next();
			fail();
		} catch (RuntimeException e) {
		}
		try {
			projected.remove();
			fail();
		} catch (IllegalStateException e) {
		}
	}
}
