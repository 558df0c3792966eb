package com.talvetec.util.io.text;

import java.util.Locale;

/**
 * Defines a resource
 * 
 */
public interface ResourceFactory {

	/**
	 * The factory may be queried for resources
	 * 
	 * @param baseName the base name template path
	 * @param locale the locale
	 * 
	 * @return whether the baseName and locale are provided by this factory
	 */
	boolean handles(String baseName, Locale locale);

	/**
	 * Retrieve a resource value
	 * 
	 * @param baseName the resource base name
	 * @param locale the locale of the resource
	 * @param key the key of the value
	 * 
	 * @return the value or <code>null</code>
	 */
	String get(String baseName, Locale locale, String key);

	/**
	 * Change a property value
	 * 
	 * @param baseName the resource base name
	 * @param locale the locale of the resource
	 * @param key the key of the property being changed
	 * @param value the new value of the property
	 */
	void set(String baseName, Locale locale, String key, String value);

}
