package com.talvetec.util.bean;

import java.util.Iterator;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.NotImplementedException;

public class ProjectIterator<Type, SelectType> implements Iterator<SelectType> {

	private Iterator<Type> iterator;
	private String property;

	public ProjectIterator(Iterator<Type> iterator, String property) {
		this.iterator = iterator;
		this.property = property;
	}

	@Override
	public boolean hasNext() {
		return iterator.hasNext();
	}

	@SuppressWarnings("unchecked")
	@Override
	public SelectType next() {
		Object next = iterator.next();
		try {
			return (SelectType) PropertyUtils.getProperty(next, property);
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
	}

	@Override
	public void remove() {
		throw new NotImplementedException();
	}

}
