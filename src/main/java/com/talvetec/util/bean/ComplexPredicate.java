/*
 * Accepts a Property that is not primitive, and casts its argument, so any other type throws
 * ClassCastException; getInstance lazily creates one shared instance.
 */
package com.talvetec.util.bean;

import org.apache.commons.collections.Predicate;

public class ComplexPredicate implements Predicate {

	private static Predicate predicate;

	public static Predicate getInstance() {
		if (predicate == null) {
			predicate = new ComplexPredicate();
		}
		return predicate;
	}

	@Override
	public boolean evaluate(Object object) {
		Property property = (Property) object;
		return !property.isPrimitive();
	}

}
