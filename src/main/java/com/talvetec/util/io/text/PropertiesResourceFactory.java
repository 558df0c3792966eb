package com.talvetec.util.io.text;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The <code>PropertiesResourceFactory</code> provides resources sourced in properties files
 * 
 */
public class PropertiesResourceFactory implements ResourceFactory {

	/**
	 * Our immutable log
	 */
	private static final Log log = LogFactory.getLog(PropertiesResourceFactory.class);

	/**
	 * The class loader the properties files are loaded from
	 */
	private ClassLoader classLoader;

	/**
	 * The cache of properties
	 */
	private Map<String, Properties> propertiesMap = new HashMap<String, Properties>();

	/**
	 * Construct a properties resource factory with the application class loader
	 */
	public PropertiesResourceFactory() {
		// Uses the class loader that loaded this class.
		this.classLoader = this.getClass().getClassLoader();
	}

	/**
	 * Construct a properties resource factory with an external class loader
	 * 
	 * @param classLoader the class loader
	 */
	public PropertiesResourceFactory(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/**
	 * Does this factory defines properties for the baseName and locale
	 * 
	 * @param baseName the base name
	 * @param locale the locale
	 * 
	 * @return <code>true</code>, if there are properties defined for the baseName and locale, otherwise <code>false</code>
	 */
	public boolean handles(String baseName, Locale locale) {
		// Checking triggers loading and caching of the properties for this name.
		return getProperties(baseName, locale) != null;
	}

	/**
	 * Retrieve a property
	 * 
	 * @param baseName the resource base name
	 * @param locale the resource locale
	 * @param key the property key
	 * 
	 * @return the value of the property or <code>null</code>
	 */
	public String get(String baseName, Locale locale, String key) {
		Properties properties = getProperties(baseName, locale);
		return (String) (properties == null ? null : properties.get(key));
	}

	/**
	 * Retrieve a set of properties
	 * 
	 * @param baseName the properties base name
	 * @param locale the properties locale
	 * 
	 * @return a set of properties or <code>null</code>
	 */
	private Properties getProperties(String baseName, Locale locale) {

		// Compute the name
		String name = ResourceUtils.getName(baseName, locale);

		// Retrieve the properties
		Properties properties = null;
		// containsKey rather than get, so a cached null (nothing found) is also remembered and the
		// class path is not searched again.
		if (propertiesMap.containsKey(name)) {
			properties = propertiesMap.get(name);
		}
		else {

			// Compose the file name
			String fileName = name.replace('.', '/') + ".properties";

			// Load the properties
			try {
				// Every matching resource on the class path is loaded into the same Properties; a
				// key in a later resource overrides an earlier one.
				Enumeration<URL> urls = classLoader.getResources(fileName);
				while (urls.hasMoreElements()) {
					// Created only once a resource is found, so null means no file exists for this
					// name.
					if (properties == null) {
						properties = new Properties();
					}

					URL url = urls.nextElement();
					log.info("Loading properties '" + url.toExternalForm() + "'");

					// load the properties
					InputStream inputStream = url.openStream();
					try {
						properties.load(inputStream);
					}
					finally {
						// close the connection
						try {
							inputStream.close();
						}
						catch (IOException e) {
							// ignore
						}
					}
				}
			}
			catch (Exception e) {
				throw new IllegalStateException("Cannot load properties '" + fileName + "'", e);
			}

			propertiesMap.put(name, properties);
		}
		return properties;
	}

	/**
	 * Change a property value
	 * 
	 * @param baseName the resource base name
	 * @param locale the locale of the resource
	 * @param key the key of the property being changed
	 * @param value the new value of the property
	 */
	public void set(String baseName, Locale locale, String key, String value) {
		// Changes only the cached in-memory copy; nothing is written back to the properties file.
		// A name with no properties file has nothing to change.
		Properties properties = getProperties(baseName, locale);
		if (properties != null) {
			properties.setProperty(key, value);
		}
	}

}
