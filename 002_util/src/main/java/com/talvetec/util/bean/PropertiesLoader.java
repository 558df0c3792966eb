package com.talvetec.util.bean;

import java.io.InputStream;

public class PropertiesLoader {

	private PropertiesLoader() {
	}

	public static java.util.Properties load(Class<?> type) {
		java.util.Properties properties = new java.util.Properties();
		try {
			// Only the simple name is used, at the classpath root: class a.b.Foo loads
			// "/Foo.properties".
			String resource = "/" + type.getSimpleName() + ".properties";
			InputStream stream = type.getResourceAsStream(resource);
			// A missing resource or a failed read yields whatever was loaded so far, possibly
			// nothing.
			if (stream != null) {
				properties.load(stream);
			}
		} catch (Exception exception) {
		}
		return properties;
	}

}
