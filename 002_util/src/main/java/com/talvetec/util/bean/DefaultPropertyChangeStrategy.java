package com.talvetec.util.bean;

public class DefaultPropertyChangeStrategy implements PropertyChangeStrategy {

	@Override
	public boolean isChange(PropertyChange propertyChange) {
		// Null to a value, or a value to null, counts as a change.
		Object last = propertyChange.getLast();
		Object current = propertyChange.getCurrent();
		if (last == current) {
			return false;
		}
		if (last == null) {
			return current != null;
		}
		if (current == null) {
			return true;
		}

		// Shortcut: by the equals/hashCode contract, different hashes mean unequal objects. Equal
		// hashes fall through to equals.
		if (last.hashCode() != current.hashCode()) {
			return true;
		}

		return !last.equals(current);
	}

}
