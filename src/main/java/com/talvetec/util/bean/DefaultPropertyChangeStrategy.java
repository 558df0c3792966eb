/*
 * Decides whether a property's value changed. The same reference or two nulls mean no change, a
 * single null means change, and otherwise differing hash codes or a false equals mean change.
 */
package com.talvetec.util.bean;

public
class DefaultPropertyChangeStrategy implements PropertyChangeStrategy {

	public
	boolean isChange(PropertyChange propertyChange) {
		Object last = propertyChange.getLast();
		Object current = propertyChange.getCurrent();

		if (last == current) {
			return false;
		} else if (last == null) {
			return (current != null);
		} else if (current == null) {
			return true;
		} else {
			// Under a consistent equals and hashCode, unequal hashes prove inequality, so equals
			// runs only when the hashes agree.
			if (last.hashCode() != current.hashCode()) {
				return true;
			} else {
				return !last.equals(current);
			}
		}
	}

}
