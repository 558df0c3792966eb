package com.talvetec.util.bean;

import org.apache.commons.collections.Predicate;

public class NotNullPredicate implements Predicate {

	private static Predicate predicate;

	public static Predicate getInstance() {
		if (predicate == null) {
			predicate = new NotNullPredicate();
		}
		return predicate;
	}

	@Override
	public boolean evaluate(Object object) {
		Property property = (Property) object;
		// Tests the wrapped value, not the Property object itself.
		if (property.getValue() != null) {
			return true;
		}
		return false;
	}

}
