package com.talvetec.util.io.text;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;

/**
 * The <code>TextFileIterable</code> iterates the lines of a text file
 * 
 */
public class TextFileIterable implements Iterable<String> {

	final File file;

	public TextFileIterable(File file) {
		this.file = file;
	}

	/**
	 * Read the lines
	 * 
	 * @return the lines of the file
	 */
	public Iterator<String> iterator() {
		try {
			return new Iterator<String>() {

				// Each iterator opens its own reader, using the platform default charset.
				// FileNotFoundException from this initializer surfaces from iterator() as
				// IllegalArgumentException.
				private BufferedReader reader = new BufferedReader(new FileReader(file));

				private String next;

				/**
				 * Does that file have more lines
				 */
				public boolean hasNext() {
					// Reads one line ahead and keeps it, so repeated hasNext calls do not skip
					// lines.
					return getNext() != null;
				}

				/**
				 * Retrieve the next line
				 */
				public String next() {
					String line = getNext();
					// Clearing forces the next call to read a fresh line.
					next = null;
					return line;
				}

				/**
				 * Removing a line is not supported
				 */
				public void remove() {
					throw new IllegalStateException("Not implemented");
				}

				// compute the next line if required
				private String getNext() {
					if (next == null) {
						next = readLine();
					}
					return next;
				}

				/**
				 * Read the next line
				 */
				public String readLine() {
					try {
						if (reader == null) {
							return null;
						}
						String s = reader.readLine();
						if (s == null) {
							// The reader is closed at the end of the file or on a read error, not when a
							// caller stops early.
							reader.close();
							reader = null;
						}
						return s;
					}
					catch (IOException e) {
						try {
							reader.close();
						}
						catch (IOException ignored) {
							// the read error is reported
						}
						throw new IllegalStateException("Cannot read line", e);
					}
				}
			};
		}
		catch (FileNotFoundException e) {
			throw new IllegalArgumentException("File not found", e);
		}
	}

}
