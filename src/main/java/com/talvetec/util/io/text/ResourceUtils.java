package com.talvetec.util.io.text;

import java.util.Locale;

/**
 * The <code>ResourceUtils</code> class provides utility operations for resources
 * 
 */
public class ResourceUtils {

	/**
	 * Retrieve the parent of a locale
	 * 
	 * @param locale the locale to retrieve the parent from
	 */
	public static Locale getParent(Locale locale) {
		// Parent chain: de_DE_x gives de_DE, then de, then ROOT. ROOT has an empty language and so
		// has no parent (null).
		String language = locale.getLanguage();
		String country = locale.getCountry();
		String variant = locale.getVariant();

		if ("".equals(language)) {
			return null;
		}

		if ("".equals(country)) {
			return Locale.ROOT;
		}

		if ("".equals(variant)) {
			return new Locale(language);
		}

		return new Locale(language, country);
	}

	/**
	 * Construct the name from the base name and the locale
	 * 
	 * @param baseName the base name
	 * @param locale the locale
	 * 
	 * @return the name
	 */
	public static String getName(String baseName, Locale locale) {
		// "messages" with de_DE gives "messages_de_DE"; with ROOT it gives just "messages".
		return baseName + (Locale.ROOT.equals(locale) ? "" : "_") + locale.toString();
	}

}
