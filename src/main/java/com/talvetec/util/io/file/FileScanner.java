package com.talvetec.util.io.file;

import java.io.File;

/**
 * A <code>FileScanner</code> is an abstract class to scan a file or directory
 */
public abstract class FileScanner {

	/**
	 * Scan the specified file, or the specified directory recursively
	 * 
	 * @param dir The file or directory
	 */
	public final void scan(File dir) {
		// Directories are never filtered; only non-directory entries go through filter before
		// scanFile.
		if (dir.isDirectory()) {
			scanDir(dir);
		}
		else if (filter(dir)) {
			scanFile(dir);
		}
	}

	/**
	 * Scan each entry of the specified directory
	 * 
	 * @param dir The directory
	 */
	public void scanDir(File dir) {
		File[] files = dir.listFiles();
		// An unreadable directory lists as null and is skipped.
		if (files == null) {
			return;
		}
		for (File file : files) {
			scan(file);
		}
	}

	/**
	 * Filter a file in the traversal
	 * 
	 * @return <code>true</code>, if the file is to be included, otherwise <code>false</code>
	 */
	public boolean filter(File file) {
		// By default every file is accepted.
		return true;
	}

	/**
	 * Scan a file. This operation is executed for all files not rejected by the filter
	 * 
	 * @param file the file to handle
	 */
	public abstract void scanFile(File file);

}
