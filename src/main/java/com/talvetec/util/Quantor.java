package com.talvetec.util;

import java.util.Iterator;

/**
 * Provides methods for universal and existential quantor
 */
public class Quantor {

	private Quantor() {
	}

	/**
	 * Is there an object that is not null?
	 */
	public static boolean exists(Object... objects) {
		for (Object object : objects) {
			if (object != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Are all objects not null?
	 */
	public static boolean all(Object... objects) {
		for (Object object : objects) {
			if (object == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Is object contained in objects?
	 */
	public static boolean in(Object value, Object... objects) {
		for (Object object : objects) {
			if (object == null ? value == null : object.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Are all objects equal to each other?
	 */
	public static boolean unify(Object... objects) {
		if (objects.length == 0) {
			return true;
		}
		Object unify = objects[0];
		for (int i = 1; i < objects.length; i++) {
			Object object = objects[i];
			if (unify == null ? object != null : !unify.equals(object)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Are all objects equal to each other?
	 */
	public static <Type> boolean unify(Iterable<Type> iterable) {
		Iterator<Type> iterator = iterable.iterator();
		if (!iterator.hasNext()) {
			return true;
		}
		Type unify = iterator.next();
		while (iterator.hasNext()) {
			Type object = iterator.next();
			if (unify == null ? object != null : !unify.equals(object)) {
				return false;
			}
		}
		return true;
	}

}
