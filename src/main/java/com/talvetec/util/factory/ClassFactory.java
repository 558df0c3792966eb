/*
 * Builds objects of a given class by reflection. get asks getConstructor for a declared
 * constructor whose parameter types fit the arguments, then lets Property.convert adapt the
 * arguments to those types before invoking it.
 */
package com.talvetec.util.factory;

import com.talvetec.util.bean.Property;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ClassFactory {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private ClassFactory() {
	}

	public static <Type> Type get(Class<Type> type, boolean fallback, Object... parameters)
			throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		// With no arguments, the no-arg constructor is called directly and no constructor search
		// is done.
		if (parameters.length == 0) {
			return type.newInstance();
		}

		Constructor<Type> constructor = getConstructor(type, fallback, parameters);
		// When no declared constructor matches the arguments, this falls back to the no-arg
		// constructor if fallback is set.
		if (constructor == null) {
			if (!fallback) {
				throw new InstantiationException("No constructor of " + type.getName() + " accepts the arguments");
			}
			return type.newInstance();
		}
		// Lets non-public constructors be invoked.
		constructor.setAccessible(true);

		Object[] objects = Property.convert(constructor.getParameterTypes(), parameters);
		return constructor.newInstance(objects);
	}

	public static <Type> Constructor<Type> getConstructor(Class<Type> type, boolean fallback, Object... parameters) {
		// The first fitting constructor wins, and getDeclaredConstructors returns constructors in
		// no specified order, so when several fit, which one is chosen is not fixed.
		for (Constructor<?> constructor : type.getDeclaredConstructors()) {
			Class<?>[] formalParameterTypes = constructor.getParameterTypes();
			if (Property.isAssignableFrom(formalParameterTypes, parameters)) {
				return (Constructor<Type>) constructor;
			}
		}
		return null;
	}

	public static Class<?>[] getParameterTypes(Object... parameters) {
		Class<?>[] parameterTypes = new Class<?>[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			// A null argument has no class of its own and is reported as Object.class.
			parameterTypes[i] = parameters[i] == null ? Object.class : parameters[i].getClass();
		}
		return parameterTypes;
	}

}
