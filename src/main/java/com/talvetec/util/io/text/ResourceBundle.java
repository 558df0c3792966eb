package com.talvetec.util.io.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The <code>ResourceBundle</code> provides resources like a HashMap.
 * <P>
 * The main difference is the resource bundle hierarchy that allows multiple factories
 * 
 */
public class ResourceBundle extends HashMap<String, String> {

	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The factories managed by this resource bundle
	 */
	private static List<ResourceFactory> factories = new ArrayList<ResourceFactory>();

	// The cache of resource bundles by name
	private static Map<String, ResourceBundle> cache = Collections.synchronizedMap(new HashMap<String, ResourceBundle>());

	// The template path base name
	private String baseName;

	// The template locale
	private Locale locale;

	// The factory of this resource bundle
	private ResourceFactory factory;

	// The parent resource bundle or null for the root
	private ResourceBundle parent;

	/**
	 * Private constructor of a <code>ResourceBundle</code> instance
	 * 
	 * @param baseName the base path name of the resource
	 * @param locale the locale
	 * @param factory the factory of this resource bundle
	 */
	private ResourceBundle(String baseName, Locale locale, ResourceFactory factory) {
		// The parent chain is built here, so creating a de_DE bundle also creates and caches de
		// and the root bundle.
		this.baseName = baseName;
		this.locale = locale;
		this.factory = factory;

		Locale parentLocale = ResourceUtils.getParent(locale);
		if (parentLocale != null) {
			parent = get(baseName, parentLocale);
		}
	}

	/**
	 * Register a resource factory. There is no unregister.
	 * 
	 * @param factory the factory to register
	 */
	public static void register(ResourceFactory factory) {
		factories.add(factory);
	}

	/**
	 * Return a resource bundle instance.
	 * 
	 * @param baseName the resource bundle base name
	 * @param locale the resource bundle locale
	 */
	public static ResourceBundle get(String baseName, Locale locale) {

		// check that there are factories defined
		if (factories.isEmpty()) {
			// Factories must be registered before the first lookup.
			throw new IllegalArgumentException("No factories defined for ResourceBundle");
		}

		// get from cache
		String name = ResourceUtils.getName(baseName, locale);
		// Null results are cached too, so a name no factory handles is not asked of the factories
		// again.
		if (cache.containsKey(name)) {
			return cache.get(name);
		}

		// iterate and check for multiple returns
		ResourceBundle result = null;
		synchronized (cache) {
			for (ResourceFactory factory : factories) {
				ResourceBundle bundle = get(baseName, locale, factory);
				if (bundle != null) {
					if (result != null) {
						// At most one factory may supply a given name; two matches are an error.
						throw new IllegalArgumentException("Conflicting factories for ResourceBundle baseName '" + baseName + "' locale " + locale);
					}
					result = bundle;
				}
			}
			cache.put(name, result);
		}

		return result;
	}

	/**
	 * Walks up the locale chain for one factory until it handles a locale or the root is reached,
	 * e.g. de_DE, then de, then ROOT.
	 */
	private static ResourceBundle get(String baseName, Locale locale, ResourceFactory factory) {
		if (factory.handles(baseName, locale)) {
			return new ResourceBundle(baseName, locale, factory);
		}

		if (Locale.ROOT.equals(locale)) {
			return null;
		}

		return get(baseName, ResourceUtils.getParent(locale), factory);
	}

	/**
	 * Retrieve the base name
	 */
	public String getBaseName() {
		return baseName;
	}

	/**
	 * Retrieve the locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Retrieve the parent or <code>null</code>, if this is the root
	 */
	public ResourceBundle getParent() {
		return parent;
	}

	/**
	 * Does this resource bundle contain a value
	 * 
	 * @param key the key in question
	 * 
	 * @return <code>true</code>, if the resource bundle contains the key, otherwise <code>false</code>
	 */
	@Override
	public boolean containsKey(Object key) {
		// True if this bundle or any ancestor has a non-null value for the key.
		return get(key) != null;
	}

	/**
	 * Retrieve a value from the resource bundle or its ancestors
	 * 
	 * @param key the key in question
	 * 
	 * @return the resource value
	 */
	@Override
	public String get(Object key) {
		String value;
		if (super.containsKey(key)) {
			value = super.get(key);
		}
		else {
			value = factory.get(baseName, locale, (String) key);
			// Misses are cached as null, so the factory is asked once per key; ancestors are still
			// consulted.
			super.put((String) key, value);
		}
		if (value != null) {
			return value;
		}

		if (parent != null) {
			return parent.get(key);
		}

		return null;
	}

	/**
	 * Replace a value in the resource bundle
	 * 
	 * @param key the key to be added or updated
	 * 
	 * @param value the new value
	 * 
	 * @return the old value
	 */
	@Override
	public String put(String key, String value) {
		// The old value comes only from this bundle's own cache, not from ancestors, and is null
		// if the key was never read.
		String old = super.put(key, value);
		factory.set(baseName, locale, key, value);
		return old;
	}

	/**
	 * Copies all of the mappings from the specified map to this resource bundle
	 * 
	 * @param values the values
	 */
	@Override
	public void putAll(Map<? extends String, ? extends String> values) {
		for (Entry<? extends String, ? extends String> entry : values.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Display the resource bundle name
	 */
	@Override
	public String toString() {
		// Same text as the cache key, e.g. "messages_de_DE".
		return ResourceUtils.getName(baseName, locale);
	}

}
