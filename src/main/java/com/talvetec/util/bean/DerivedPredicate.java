/*
 * Accepts a Property whose isDerived() is true, and casts its argument to Property; getInstance
 * lazily caches one shared instance.
 */
package com.talvetec.util.bean;

import org.apache.commons.collections.Predicate;

public class DerivedPredicate implements Predicate {

	private static Predicate predicate;

	public static Predicate getInstance() {
		if (predicate == null) {
			predicate = new DerivedPredicate();
		}
		return predicate;
	}

	@Override
	public boolean evaluate(Object object) {
		Property property = (Property) object;
		return property.isDerived();
	}

}
