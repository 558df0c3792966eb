package com.talvetec.util;

import com.talvetec.util.bean.Property;
import com.talvetec.util.transform.TransformIterable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides abstract conversion. Methods need to be overriden selectively.
 */
public abstract class Converter<SourceType, TargetType> {

	/**
	 * By default this delegates to Property.copy, from a wrapper of the source to a wrapper of the
	 * target. Subclasses override this method or transform.
	 */
	public void convert(SourceType source, TargetType target) {
		Property.newInstance(source).copy(Property.newInstance(target));
	}

	public List<TargetType> transformList(Iterable<SourceType> sourceList) {
		List<TargetType> targetList = new ArrayList<TargetType>();
		for (SourceType source : sourceList) {
			TargetType target = transform(source);
			targetList.add(target);
		}
		return targetList;
	}

	/**
	 * Items are transformed from last to first, but each result is inserted at index 0, so the
	 * output keeps source order. For [a, b, c], transform runs on c, b, a and the method returns
	 * [t(a), t(b), t(c)].
	 */
	public List<TargetType> transformListReverse(List<SourceType> sourceList) {
		List<TargetType> targetList = new ArrayList<TargetType>();
		for (int i = sourceList.size() - 1; i >= 0; i--) {
			SourceType source = sourceList.get(i);
			TargetType target = transform(source);
			targetList.add(0, target);
		}
		return targetList;
	}

	public TargetType transform(SourceType source) {
		try {
			TargetType target = createTargetInstance();
			convert(source, target);
			return target;
		} catch (ConverterException exception) {
			throw new ConverterException("Converter overrides neither convert nor transform");
		}
	}

	/**
	 * The target class needs an accessible no-argument constructor. The checked reflection
	 * failures are rethrown unchecked.
	 */
	public TargetType createTargetInstance() {
		try {
			TargetType target = getTargetType().newInstance();
			return target;
		} catch (InstantiationException exception) {
			throw new RuntimeException(exception);
		} catch (IllegalAccessException exception) {
			throw new RuntimeException(exception);
		}
	}

	@SuppressWarnings("unchecked")
	public Class<SourceType> getSourceType() {
		// A parameterized argument reduces to its raw class, so List<String> yields List. A type
		// variable argument fails the cast.
		Type type = getTypes()[0];
		if (type instanceof ParameterizedType) {
			return (Class<SourceType>) ((ParameterizedType) type).getRawType();
		}
		return (Class<SourceType>) type;
	}

	@SuppressWarnings("unchecked")
	public Class<TargetType> getTargetType() {
		Type type = getTypes()[1];
		if (type instanceof ParameterizedType) {
			return (Class<TargetType>) ((ParameterizedType) type).getRawType();
		}
		return (Class<TargetType>) type;
	}

	/**
	 * Only the direct superclass is read. The runtime class must extend a two-argument generic
	 * type with concrete arguments. A class extending a non-generic converter subclass throws
	 * here.
	 */
	private Type[] getTypes() {
		Type type = getClass().getGenericSuperclass();
		if (!(type instanceof ParameterizedType)) {
			throw new IllegalStateException("Cannot infere type");
		}
		Type[] typeArguments = ((ParameterizedType) type).getActualTypeArguments();
		if (typeArguments.length != 2) {
			throw new IllegalStateException("Cannot infere type");
		}
		return typeArguments;
	}

	/**
	 * Wraps the iterable with this converter; no element is transformed here.
	 */
	public Iterable<TargetType> iterate(Iterable<SourceType> iterable) {
		return new TransformIterable<SourceType, TargetType>(iterable, this);
	}

	public Iterable<TargetType> iterate(SourceType... objects) {
		return iterate(new ArrayIterable<SourceType>(objects));
	}

}
