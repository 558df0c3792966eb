/*
 * Reflection helpers for JVM descriptors, names and class objects, and for instantiating classes,
 * scanning class path roots, searching annotations and unwrapping proxies. toCname maps a Class or
 * a source-style name such as "int[]" to a descriptor such as "[I", toClassName maps a descriptor
 * back, and toClass resolves names to Class objects. Object unwrapping goes through the nested
 * SpringProxy, so Spring types are touched only inside that call. The static skipSpring flag
 * records a failed attempt, and every later call reads it.
 */
package com.talvetec.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.aop.framework.Advised;

public class ClassUtils {
	public static final String MANIFEST_PATH = "META-INF/MANIFEST.MF";
	public static final String CLASS_EXTENSION = ".class";

	/**
	 * Keeps the Advised reference in its own class so that a missing Spring shows up as an error
	 * from this call, which unproxy(Object) catches.
	 */
	private static class SpringProxy {
		public static Object unproxy(Object object) {
			// Returns the advised target; any exception from getTarget is swallowed and the proxy
			// itself is returned.
			if (object != null && object instanceof Advised)
				try {
					object = ((Advised) object).getTargetSource().getTarget();
				} catch (Exception e) {
					// catch ignored
				}

			return object;
		}
	}

	public static final int CLASS_EXTENSION_LENGTH = CLASS_EXTENSION.length();

	/**
	 * Compared by name, so neither library has to be on the class path for unproxy(Class) to work.
	 */
	public static final List<String> PROXY_CLASSES = Arrays.asList("javassist.util.proxy.ProxyObject",
	        "org.springframework.aop.SpringProxy");

	/**
	 * Set once a Spring lookup fails, never reset, and shared by all callers.
	 */
	private static boolean skipSpring;

	/**
	 * For List<Map<K, V>>, index 0 gives Map.class; an argument that is a type variable or
	 * wildcard fails the cast.
	 */
	public static Class<?> getTypeParameter(ParameterizedType type, int index) {
		Type actualTypeArgument = type.getActualTypeArguments()[index];
		if (actualTypeArgument instanceof ParameterizedType)
			return (Class<?>) ((ParameterizedType) actualTypeArgument).getRawType();
		else
			return (Class<?>) actualTypeArgument;
	}

	public static <T> T instantiate(Class<T> type) {
		try {
			return type.newInstance();
		} catch (Exception exception) {
			throw new IllegalArgumentException("Error instantiating class '" + type.getName() + "'", exception);
		}
	}

	/**
	 * getConstructor needs public constructors with exactly the runtime argument classes, and a
	 * null argument is typed as Object. So an Integer argument will not match an int or Number
	 * parameter. Every failure is wrapped in IllegalArgumentException.
	 */
	public static <T> T instantiate(Class<T> type, Object... params) {
		Class<?>[] paramTypes = getTypes(params);

		try {
			Constructor<T> constructor = type.getConstructor(paramTypes);
			return constructor.newInstance(params);
		} catch (Exception exception) {
			throw new IllegalArgumentException("Error instantiating class '" + type.getName() + "'", exception);
		}
	}

	public static Class<?>[] getTypes(Object... params) {
		Class<?>[] paramTypes = new Class[params.length];
		for (int i = 0; i < params.length; i++)
			paramTypes[i] = getType(params[i]);
		return paramTypes;
	}

	public static Class<? extends Object> getType(Object object) {
		return object == null ? Object.class : object.getClass();
	}

	public static String getClassFile(String name) {
		return name.replace('.', '/') + CLASS_EXTENSION;
	}

	/**
	 * Drops the last CLASS_EXTENSION_LENGTH characters unchecked and turns both kinds of slash
	 * into dots, e.g. "com/a/B.class" gives "com.a.B".
	 */
	public static String getClassName(String file) {
		return file.substring(0, file.length() - CLASS_EXTENSION_LENGTH).replace('/', '.').replace('\\', '.');
	}

	public static String toClassName(Class<?> type) {
		return toClassName(toCname(type));
	}

	/**
	 * Parses a descriptor by its first character. For 'L', the first and last characters are cut
	 * and any generic part from '<' is dropped, so "Ljava/util/List<Ljava/lang/String;>;" gives
	 * "java.util.List". '[' recurses and appends "[]", so "[[I" gives "int[][]".
	 */
	public static String toClassName(String cname) {
		switch (cname.charAt(0)) {
			case 'L':
				String type = cname.substring(1, cname.length() - 1);
				int index = type.indexOf('<');
				if (index >= 0)
					type = type.substring(0, index);

				return type.replace('/', '.');
			case '[':
				return toClassName(cname.substring(1)) + "[]";
			case 'B':
				return "byte";
			case 'C':
				return "char";
			case 'D':
				return "double";
			case 'F':
				return "float";
			case 'I':
				return "int";
			case 'J':
				return "long";
			case 'S':
				return "short";
			case 'Z':
				return "boolean";
			case 'V':
				return "void";
			default:
				throw new IllegalArgumentException("Unknown method signature parameter type '" + cname.charAt(0) + "'");
		}
	}

	/**
	 * E.g. String[] gives "[Ljava/lang/String;", and int[][] gives "[[I".
	 */
	public static String toCname(Class<?> type) {
		if (type.isPrimitive())
			if (type == void.class)
				return "V";
			else if (type == int.class)
				return "I";
			else if (type == boolean.class)
				return "Z";
			else if (type == byte.class)
				return "B";
			else if (type == short.class)
				return "S";
			else if (type == long.class)
				return "J";
			else if (type == char.class)
				return "C";
			else if (type == float.class)
				return "F";
			else if (type == double.class)
				return "D";
			else
				throw new IllegalArgumentException("Unknown primitive type '" + type.getName() + "'");

		if (type.isArray())
			return "[" + toCname(type.getComponentType());

		return "L" + type.getName().replace('.', '/') + ";";
	}

	/**
	 * Accepts descriptors "L...;", source arrays "x[]", primitive keywords and plain class names.
	 * Arrays go through toCname(String), so "java.lang.String[]" is loaded as
	 * "[Ljava.lang.String;". Class.forName here uses this class's loader.
	 */
	public static Class<?> toClass(String className) throws ClassNotFoundException {
		if (className.startsWith("L") && className.endsWith(";"))
			return Class.forName(className.substring(1, className.length() - 1).replace('/', '.'));
		if (className.endsWith("[]"))
			return Class.forName("[" + toCname(className.substring(0, className.length() - 2)));
		if ("void".equals(className))
			return void.class;
		if ("int".equals(className))
			return int.class;
		if ("boolean".equals(className))
			return boolean.class;
		if ("byte".equals(className))
			return byte.class;
		if ("short".equals(className))
			return short.class;
		if ("long".equals(className))
			return long.class;
		if ("char".equals(className))
			return char.class;
		if ("float".equals(className))
			return float.class;
		if ("double".equals(className))
			return double.class;
		return Class.forName(className);
	}

	/**
	 * Unlike toCname(Class), object names keep their dots, which is the array-name form
	 * Class.forName accepts.
	 */
	public static String toCname(String className) {
		if (className.endsWith("[]"))
			return "[" + toCname(className.substring(0, className.length() - 2));
		if ("void".equals(className))
			return "V";
		if ("int".equals(className))
			return "I";
		if ("boolean".equals(className))
			return "Z";
		if ("byte".equals(className))
			return "B";
		if ("short".equals(className))
			return "S";
		if ("long".equals(className))
			return "J";
		if ("char".equals(className))
			return "C";
		if ("float".equals(className))
			return "F";
		if ("double".equals(className))
			return "D";
		return "L" + className + ";";
	}

	public static List<URL> getClassPath() {
		return getClassPath(Thread.currentThread().getContextClassLoader());
	}

	/**
	 * Collects directory roots from getResources(""), and jar roots by cutting MANIFEST_PATH off
	 * each manifest URL. The LinkedHashSet keeps discovery order and drops repeated URLs. Either
	 * scan failing throws IllegalArgumentException.
	 */
	public static List<URL> getClassPath(ClassLoader classLoader) {
		Set<URL> urls = new LinkedHashSet<>();

		// class path
		try {
			Enumeration<URL> resources = classLoader.getResources("");
			while (resources.hasMoreElements())
				urls.add(resources.nextElement());
		} catch (Exception exception) {
			throw new IllegalArgumentException("Error scanning class path", exception);
		}

		// jars
		try {
			Enumeration<URL> resources = classLoader.getResources(MANIFEST_PATH);
			while (resources.hasMoreElements()) {
				String resourceString = resources.nextElement().toExternalForm();
				urls.add(new URL(resourceString.substring(0, resourceString.length() - MANIFEST_PATH.length())));
			}
		} catch (Exception exception) {
			throw new IllegalArgumentException("Error scanning class path", exception);
		}

		return new ArrayList<>(urls);
	}

	/**
	 * Prints each entry to standard error and marks a repeat when two URLs share the same external
	 * form.
	 */
	public static void showClassPath(ClassLoader classLoader) {
		try {
			Set<String> classPath = new HashSet<>();
			for (URL url : getClassPath(classLoader)) {
				String classPathEntry = url.toExternalForm();
				if (classPath.add(classPathEntry))
					System.err.println("classpath: " + classPathEntry);
				else
					System.err.println("duplicate classpath: " + classPathEntry);
			}
		} catch (Exception exception) {
			throw new IllegalArgumentException("Error logging classpath", exception);
		}
	}

	/**
	 * Searches depth first, in this order: the type's own annotation, then the whole superclass
	 * chain with its interfaces, then the type's own interfaces in declaration order. Returns null
	 * if nothing is found.
	 */
	public static <AnnotationType extends Annotation> AnnotationType getAnnotation(Class<?> type,
	        Class<AnnotationType> annotationType) {
		AnnotationType annotation = type.getAnnotation(annotationType);
		if (annotation != null)
			return annotation;

		if (type.getSuperclass() != null) {
			annotation = getAnnotation(type.getSuperclass(), annotationType);
			if (annotation != null)
				return annotation;
		}

		for (Class<?> interfaceType : type.getInterfaces()) {
			annotation = getAnnotation(interfaceType, annotationType);
			if (annotation != null)
				return annotation;
		}

		return null;
	}

	/**
	 * After the first Throwable, every later call on any thread returns its argument unchanged.
	 */
	public static Object unproxy(Object object) {
		// optimize, don't do it if there's a dependency error
		if (!skipSpring)
			try {
				return SpringProxy.unproxy(object);
			} catch (Throwable exception) {
				// no spring framework, skip the test
				skipSpring = true;
			}

		return object;
	}

	/**
	 * Only directly declared interfaces are checked; a match returns the superclass, which is the
	 * proxied class for subclass-based proxies.
	 */
	public static Class<?> unproxy(Class<?> type) {
		for (Class<?> interfaceClass : type.getInterfaces())
			if (PROXY_CLASSES.contains(interfaceClass.getName()))
				return type.getSuperclass();

		return type;
	}

	/**
	 * Searches public methods, inherited ones included, and returns the first one with the name,
	 * or null if none has it. getMethods has no fixed order, so for overloads the choice is not
	 * defined.
	 */
	public static Method getMethod(Class<? extends Object> type, String name) {
		for (Method method : type.getMethods())
			if (name.equals(method.getName()))
				return method;

		return null;
	}
}
