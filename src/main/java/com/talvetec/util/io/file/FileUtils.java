package com.talvetec.util.io.file;

import java.io.File;

/**
 * The <code>FileUtils</code> class contains utility operations for file names
 * 
 */
public class FileUtils {

	/**
	 * The extension separator
	 */
	public final static String EXTENSION_SEPARATOR = ".";

	/**
	 * Retrieve the basename of the specified file, i.e. the filename without path and extension
	 * 
	 * @param file the file
	 * 
	 * @return the basename
	 */
	public static String getBasename(File file) {
		return getBasename(file.getName());
	}

	/**
	 * Retrieve the basename of the specified filename, i.e. the filename without extension
	 * 
	 * @param filename the filename
	 * 
	 * @return the basename
	 */
	public static String getBasename(String filename) {
		// Only the last dot counts, so "archive.tar.gz" gives "archive.tar", and ".profile" gives
		// an empty basename.
		int index = filename.lastIndexOf(EXTENSION_SEPARATOR);
		return index < 0 ? filename : filename.substring(0, index);
	}

	/**
	 * Retrieve the file extension, i.e. turn filename.txt into txt
	 * 
	 * @param file the file
	 * 
	 * @return the file type
	 */
	public static String getExtension(File file) {
		return getExtension(file.getName());
	}

	/**
	 * Retrieve the file extension, i.e. turn filename.txt into txt
	 * 
	 * @param filename the filename
	 * 
	 * @return the file type
	 */
	public static String getExtension(String filename) {
		int index = filename.lastIndexOf(EXTENSION_SEPARATOR);
		// A name without a dot yields an empty extension; "archive.tar.gz" yields "gz".
		return index < 0 ? "" : filename.substring(index + 1);
	}

	/**
	 * Adds a suffix to the basename of the file: filename.txt becomes filename[suffix].txt
	 * 
	 * @param file file
	 * @param suffix the suffix
	 * 
	 * @return the modified file entry
	 */
	public static File addSuffix(File file, String suffix) {
		// A null extension keeps the current one.
		return addSuffix(file, suffix, null);
	}

	/**
	 * Adds a suffix to the basename of the file: filename.txt becomes filename[suffix].[extension]
	 * 
	 * @param file file
	 * @param suffix the suffix
	 * @param extension the new extension, without the dot, or <code>null</code> if old should be kept
	 * 
	 * @return the modified file entry
	 */
	public static File addSuffix(File file, String suffix, String extension) {
		// For a bare name without a parent, getParentFile is null and the result is a relative
		// File with the new name.
		return new File(file.getParentFile(), addSuffix(file.getName(), suffix, extension));
	}

	/**
	 * Adds a suffix to the basename of the filename: filename.txt becomes filename[suffix].txt
	 * 
	 * @param filename filename
	 * @param suffix the suffix
	 * 
	 * @return the modified filename
	 */
	public static String addSuffix(String filename, String suffix) {
		return addSuffix(filename, suffix, null);
	}

	/**
	 * Adds a suffix to the basename of the filename: filename.txt becomes filename[suffix].[extension]
	 * 
	 * @param filename filename
	 * @param suffix the suffix
	 * @param extension the new extension, without the dot, or <code>null</code> if old should be kept
	 * 
	 * @return the modified filename
	 */
	public static String addSuffix(String filename, String suffix, String extension) {
		String basename = getBasename(filename);
		if (extension == null) {
			extension = getExtension(filename);
		}
		// For "report.txt" and suffix "_v2" this gives "report_v2.txt". The separator is always
		// added, so "readme" becomes "readme_v2.".
		return basename + suffix + EXTENSION_SEPARATOR + extension;
	}

}
