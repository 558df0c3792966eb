/*
 * Turns source objects into new target objects by copying same-named bean properties, with both
 * classes read from the subclass's generic type arguments. transform checks the source, creates a
 * target, copies into it with getPredicate as the filter, then checks the target, giving null when
 * either check fails. The list methods collect the non-null results, and iterate wraps this
 * converter in a TransformIterable. getPredicate, createNullResult, createTargetList and both
 * validate methods are hooks with permissive defaults.
 */
package com.talvetec.util;

import com.talvetec.util.bean.Property;
import com.talvetec.util.collection.ArrayIterable;
import com.talvetec.util.transform.TransformIterable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Predicate;

/**
 * Provides abstract conversion. Methods need to be overriden selectively.
 */
public abstract class Converter<SourceType, TargetType> {
	public void convert(SourceType source, TargetType target) {
		// Both objects are wrapped as root properties, and same-named children are copied by
		// reference; a null predicate copies every pair whose target has a setter and accepts the
		// value.
		Property.newInstance(source).copy(Property.newInstance(target), getPredicate());
	}

	public List<TargetType> transformList(Iterable<SourceType> sourceList) {
		if (sourceList == null)
			return createNullResult();

		List<TargetType> targetList = createTargetList();
		for (SourceType source : sourceList) {
			// transform gives null for a rejected source or target, and such results are skipped,
			// so the list may be shorter than the input.
			TargetType target = transform(source);
			if (target != null)
				targetList.add(target);
		}
		return targetList;
	}

	public List<TargetType> transformList(SourceType... sourceList) {
		if (sourceList == null)
			return createNullResult();

		List<TargetType> targetList = createTargetList();
		for (SourceType source : sourceList) {
			TargetType target = transform(source);
			if (target != null)
				targetList.add(target);
		}
		return targetList;
	}

	public List<TargetType> transformListReverse(List<SourceType> sourceList) {
		if (sourceList == null)
			return createNullResult();

		List<TargetType> targetList = createTargetList();
		// Walking from the end and inserting at index 0 keeps source order in the result; with the
		// default ArrayList each insert shifts every element already added.
		for (int i = sourceList.size() - 1; i >= 0; i--) {
			SourceType source = sourceList.get(i);
			TargetType target = transform(source);
			if (target != null)
				targetList.add(0, target);
		}
		return targetList;
	}

	public TargetType transform(SourceType source) {
		if (!validateSource(source))
			return null;

		// The default ignores the source; overriding newInstance lets the target class depend on
		// it.
		TargetType target = newInstance(source);
		convert(source, target);

		if (validateTarget(target))
			return target;

		return null;
	}

	/**
	 * The target class needs an accessible no-argument constructor. The checked reflection
	 * failures are rethrown unchecked.
	 */
	public TargetType createTargetInstance() {
		try {
			return getTargetType().newInstance();
		} catch (InstantiationException exception) {
			throw new RuntimeException(exception);
		} catch (IllegalAccessException exception) {
			throw new RuntimeException(exception);
		}
	}

	public TargetType newInstance(SourceType source) {
		return createTargetInstance();
	}

	public Class<SourceType> getSourceType() {
		Type type = getTypes()[0];
		// A parameterized argument such as List<Foo> gives its raw class List.
		if (type instanceof ParameterizedType)
			return (Class<SourceType>) ((ParameterizedType) type).getRawType();
		else
			return (Class<SourceType>) type;
	}

	public Class<TargetType> getTargetType() {
		Type type = getTypes()[1];
		if (type instanceof ParameterizedType)
			return (Class<TargetType>) ((ParameterizedType) type).getRawType();
		else
			return (Class<TargetType>) type;
	}

	private Type[] getTypes() {
		// Only the runtime class's direct superclass is read, so the class must itself extend
		// Converter with two concrete arguments; a plain further subclass sees a non-generic
		// superclass and gets IllegalStateException.
		Type type = getClass().getGenericSuperclass();

		if (!(type instanceof ParameterizedType))
			throw new IllegalStateException("Cannot infere type");

		Type[] typeArguments = ((ParameterizedType) type).getActualTypeArguments();
		if (typeArguments.length != 2)
			throw new IllegalStateException("Cannot infere type");

		return typeArguments;
	}

	public Iterable<TargetType> iterate(Iterable<SourceType> iterable) {
		return new TransformIterable<SourceType, TargetType>(iterable, this);
	}

	public Iterable<TargetType> iterate(SourceType... objects) {
		return iterate(new ArrayIterable<SourceType>(objects));
	}

	public Predicate getPredicate() {
		return null;
	}

	public List<TargetType> createNullResult() {
		return null;
	}

	public List<TargetType> createTargetList() {
		return new ArrayList<TargetType>();
	}

	public boolean validateSource(SourceType source) {
		return true;
	}

	public boolean validateTarget(TargetType target) {
		return true;
	}
}
