package com.talvetec.util.bean;

import com.talvetec.util.Quantor;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.lang.StringUtils;

/**
 * Compares two beans of the same class property by property. The result map is computed once and
 * cached.
 */
public class Change<Type> {

	private Class<Type> type;
	private Type last;
	private Type current;
	private List<String> properties;
	private Map<String, PropertyChange> changes;
	private boolean alwaysChange;
	private Set<String> excludedPropertiesFromAlwaysChange;
	private PropertyChangeStrategy changeStrategy;

	public PropertyChangeStrategy getChangeStrategy() {
		return changeStrategy;
	}

	/**
	 * Clearing the cache makes the next query recompute with the new strategy.
	 */
	public void setChangeStrategy(PropertyChangeStrategy changeStrategy) {
		this.changeStrategy = changeStrategy;
		changes = null;
	}

	public Change(Type last, Type current, boolean alwaysChange) {
		this(last, current, alwaysChange, null);
	}

	@SuppressWarnings("unchecked")
	public Change(Type last, Type current, boolean alwaysChange, List<String> properties) {
		// current must be non-null, and last must have exactly the same runtime class; a subclass
		// is rejected.
		type = (Class<Type>) current.getClass();
		if (!type.equals(last.getClass())) {
			throw new IllegalArgumentException("Last type '" + last.getClass().getName()
					+ "' and current type '" + type.getName() + "' must match");
		}

		this.last = last;
		this.current = current;
		this.alwaysChange = alwaysChange;
		this.properties = properties;
		excludedPropertiesFromAlwaysChange = new HashSet<String>();
		changeStrategy = new DefaultPropertyChangeStrategy();
	}

	public Type getLast() {
		return last;
	}

	public Type getCurrent() {
		return current;
	}

	/**
	 * Was there a change in any of the considered properties?
	 * @return true if change exists
	 */
	public boolean isChange() {
		return !getChanges().isEmpty();
	}

	/**
	 * Was there any change in one of the given properties?
	 * @param properties to test
	 * @return true if change exists
	 */
	public boolean isChangeOneOf(String... properties) {
		for (String property : properties) {
			if (isChange(property)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Was there any change in all of the given properties?
	 * @param properties to test
	 * @return true if change exists
	 */
	public boolean isChangeAll(String... properties) {
		// With no properties given this returns true; isChangeOneOf returns false.
		for (String property : properties) {
			if (!isChange(property)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Was there any change in the given property?
	 * @param property property to test
	 * @return true if change exists
	 */
	public boolean isChange(String property) {
		// A property outside the considered list never counts as changed.
		if (getChanges().get(property) != null) {
			return true;
		}
		return false;
	}

	public List<String> getProperties() {
		// When no list was given, properties are collected once from current, not from last.
		if (properties == null) {
			PropertyCollector collector = new PropertyCollector();
			Property.newInstance(current).recurse(collector);
			properties = collector.getProperties();
		}
		return properties;
	}

	public Map<String, PropertyChange> getChanges() {
		if (changes == null) {
			// LinkedMap keeps changes in property order.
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

	private PropertyChange getChange(String property) {
		try {
			// Property names go through PropertyUtils, so nested expressions are read the same
			// way.
			PropertyChange change = new PropertyChange(property,
					PropertyUtils.getProperty(last, property),
					PropertyUtils.getProperty(current, property));
			// With alwaysChange, every non-excluded property is reported, whatever the strategy
			// says.
			if (alwaysChange && !excludedPropertiesFromAlwaysChange.contains(property)) {
				return change;
			}
			return change.isChange(changeStrategy) ? change : null;
		} catch (Exception exception) {
			// Checked reflection failures are wrapped; runtime ones pass through unchanged.
			throw exception instanceof RuntimeException ? (RuntimeException) exception : new RuntimeException(exception);
		}
	}

	/**
	 * Excludes the given properties from always being considered as changes; they are tested by the
	 * change strategy instead.
	 * 
	 * @param properties to exclude
	 */
	public void setExcludedPropertiesFromAlwaysChange(String... properties) {
		// Takes effect only before the changes are first computed, because the cache is not
		// cleared here.
		Collections.addAll(excludedPropertiesFromAlwaysChange, properties);
	}

	/**
	 * Can be only true if there are changes in all properties of the changeset. Throws an exception
	 * if there are changes only in some properties of the changeset.
	 * 
	 * @param changeset to test
	 * @return true if there is a change within the entire changeset; false if no change
	 */
	public static boolean isChangeset(Object object, String... changeset) {
		// The array is passed as the varargs array to Quantor, so each value is tested on its own.
		Object[] changesetObjects = Property.getProperties(object, changeset);

		// All values null means no change and all non-null means a change; a mix throws.
		if (!Quantor.exists(changesetObjects)) {
			return false;
		}
		if (Quantor.all(changesetObjects)) {
			return true;
		}
		throw new IllegalArgumentException("Properties {" + StringUtils.join(changeset, ", ")
				+ "} can only be changed together");
	}

	@Override
	public String toString() {
		// Lists only the names of changed properties, and computes the changes if needed.
		return getChanges().keySet().toString();
	}

}
