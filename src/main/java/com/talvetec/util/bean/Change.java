/*
 * Compares two beans of the same class property by property and reports which properties differ.
 * Names come from the given list or, lazily, from walking current with a PropertyCollector.
 * getChanges reads each name on both beans through PropertyUtils and keeps a PropertyChange when
 * the strategy sees a difference, or unconditionally in always-change mode. The map is built once
 * and cached, so settings must be made before the first query.
 */
package com.talvetec.util.bean;

import com.talvetec.util.Quantor;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.lang.StringUtils;

public
class Change<Type> {

	private Class<Type> type;
	private Type last;
	private Type current;
	private List<String> properties;
	private Map<String, PropertyChange> changes;
	private boolean alwaysChange;
	private Set<String> excludedPropertiesFromAlwaysChange;
	private PropertyChangeStrategy changeStrategy;

	public
	PropertyChangeStrategy getChangeStrategy() {
		return changeStrategy;
	}

	public
	void setChangeStrategy(PropertyChangeStrategy changeStrategy) {
		this.changeStrategy = changeStrategy;
		// Clearing the cache makes the next query recompute every change with the new strategy.
		this.changes = null;
	}

	public
	Change(Type last, Type current, boolean alwaysChange) {
		this(last, current, alwaysChange, null);
	}

	@SuppressWarnings("unchecked")
	public
	Change(Type last, Type current, boolean alwaysChange, List<String> properties) {
		// A null last or current fails here with NullPointerException, and a subclass instance is
		// rejected because the classes must be identical.
		type = (Class<Type>)current.getClass();

		if (!type.equals(last.getClass())) {
			throw new IllegalArgumentException("Last type '" + last.getClass().getName() + "' and current type '" + type.getName() + "' must match");
		}

		this.last = last;
		this.current = current;
		this.alwaysChange = alwaysChange;
		this.properties = properties;
		this.excludedPropertiesFromAlwaysChange = new HashSet<String>();
		this.changeStrategy = new DefaultPropertyChangeStrategy();
	}

	public
	Type getLast() {
		return last;
	}

	public
	Type getCurrent() {
		return current;
	}

	public
	boolean isChange() {
		return !getChanges().isEmpty();
	}

	/**
	 * With no names this returns false, while isChangeAll returns true.
	 */
	public
	boolean isChangeOneOf(String... properties) {
		for (String property : properties) {
			if (isChange(property)) {
				return true;
			}
		}
		return false;
	}

	public
	boolean isChangeAll(String... properties) {
		for (String property : properties) {
			if (!isChange(property)) {
				return false;
			}
		}
		return true;
	}

	public
	boolean isChange(String property) {
		return (getChanges().get(property) != null);
	}

	public
	List<String> getProperties() {
		if (properties == null) {
			PropertyCollector collector = new PropertyCollector();
			Property.newInstance(current).recurse(collector);
			properties = collector.getProperties();
		}
		return properties;
	}

	public
	Map<String, PropertyChange> getChanges() {
		if (changes == null) {
			// LinkedMap keeps insertion order, so changes follow the order of getProperties.
			changes = new LinkedMap();
			for (String property : getProperties()) {
				PropertyChange change = getChange(property);
				if (change != null) {
					changes.put(property, change);
				}
			}
		}
		return changes;
	}

	private
	PropertyChange getChange(String property) {
		try {
			PropertyChange change  = new PropertyChange(property, getValue(last, property), getValue(current, property));
			// In always-change mode every property that is not excluded is reported, even when its
			// two values are equal.
			if (alwaysChange && !excludedPropertiesFromAlwaysChange.contains(property)) {
				return change;
			} else {
				return (change.isChange(changeStrategy) ? change : null);
			}
		} catch (Exception exception) {
			// Checked exceptions from property access are wrapped, so callers only ever see
			// runtime exceptions.
			throw exception instanceof RuntimeException ? (RuntimeException)exception : new RuntimeException(exception);
		}
	}

	private static
	Object getValue(Object object, String property) throws Exception {
		try {
			return PropertyUtils.getProperty(object, property);
		} catch (NestedNullException exception) {
			// A property under a null bean reads as null.
			return null;
		}
	}

	/**
	 * Does not clear the cached map, so it only affects results when called before the first
	 * query.
	 */
	public
	void setExcludedPropertiesFromAlwaysChange(String... properties) {
		Collections.addAll(excludedPropertiesFromAlwaysChange, properties);
	}

	/**
	 * Reads the named properties of one object. Returns false when Quantor.exists fails for them
	 * and true when Quantor.all holds. Any mix throws, because the named properties may only be
	 * changed together.
	 */
	public static
	boolean isChangeset(Object object, String... changeset) {
		Object[] changesetObjects = Property.getProperties(object, changeset);

		if (!Quantor.exists(changesetObjects)) {
			return false;
		} else if (Quantor.all(changesetObjects)) {
			return true;
		} else {
			throw new IllegalArgumentException("Properties {" + StringUtils.join(changeset, ", ") +  "} can only be changed together");
		}
	}

	@Override
	public
	String toString() {
		return getChanges().keySet().toString();
	}

}
