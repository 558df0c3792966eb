/*
 * Wraps an iterable of keys so that iterating it yields Property objects for one bean and property
 * descriptor, with a new AggregateIterator over a fresh key iterator for each iterator() call.
 */
package com.talvetec.util.bean;

import java.beans.PropertyDescriptor;
import java.util.Iterator;

public
class AggregateIterable implements Iterable {

	private Object object;
	private PropertyDescriptor descriptor;
	private Iterable keyIterable;

	public
	AggregateIterable(Object object, PropertyDescriptor descriptor, Iterable keyIterable) {
		this.object = object;
		this.descriptor = descriptor;
		this.keyIterable = keyIterable;
	}

	public
	Iterator iterator() {
		return new AggregateIterator(object, descriptor, keyIterable.iterator());
	}

}
