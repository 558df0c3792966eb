package com.talvetec.util.bean;

import java.io.InputStream;

/**
 * Utility class for loading Java properties with the same name as the class.
 */
public class PropertiesLoader {

	// Construct
	private PropertiesLoader()
	{

	}

	// Methods
	public static java.util.Properties load (Class<?> klass)
	{
		java.util.Properties result = new java.util.Properties();
		try {
			// Looks for the resource at the class path root, e.g. class Foo loads
			// "/Foo.properties" whatever its package.
			InputStream in = klass.getResourceAsStream ("/" + klass.getSimpleName() + ".properties");
			if (in != null)
				try { result.load (in); } finally { in.close (); }
		} catch (Exception exception) {
			// Missing or unreadable properties yield an empty result
		}
		return result;
	}
}
