/*
 * Turns each key from the wrapped key iterator into Property.newInstance(object, descriptor, key),
 * one at a time as next() is called. hasNext and remove are delegated straight to the key
 * iterator.
 */
package com.talvetec.util.bean;

import java.beans.PropertyDescriptor;
import java.util.Iterator;

public
class AggregateIterator implements Iterator {

	private Object object;
	private PropertyDescriptor descriptor;
	private Iterator<?> keyIterator;

	public
	AggregateIterator(Object object, PropertyDescriptor descriptor, Iterator<?> keyIterator) {
		this.object = object;
		this.descriptor = descriptor;
		this.keyIterator = keyIterator;
	}

	public
	boolean hasNext() {
		return keyIterator.hasNext();
	}

	public
	Object next() {
		Object key = keyIterator.next();
		return Property.newInstance(object, descriptor, key);
	}

	public
	void remove() {
		keyIterator.remove();
	}

}
