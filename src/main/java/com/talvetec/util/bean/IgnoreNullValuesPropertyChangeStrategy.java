/*
 * Reports a change only when both values are non-null and unequal; a move to or from null counts
 * as no change.
 */
package com.talvetec.util.bean;

public class IgnoreNullValuesPropertyChangeStrategy implements PropertyChangeStrategy {

	@Override
	public boolean isChange(PropertyChange propertyChange) {
		Object last = propertyChange.getLast();
		Object current = propertyChange.getCurrent();
		if (last == current) {
			return false;
		}
		if (last == null || current == null) {
			return false;
		}

		// Different hashes prove inequality; equal hashes fall back to equals.
		if (last.hashCode() != current.hashCode()) {
			return true;
		}

		return !last.equals(current);
	}

}
