package com.talvetec.util.io.text;

import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * The <code>CsvIterable</code> iterates string arrays that are split from a string
 * 
 */
public class CsvIterable implements Iterable<String[]> {

	/**
	 * By default, lines are split on tab characters.
	 */
	public static final Pattern DEFAULT_SPLITTER = Pattern.compile("\t");

	final Iterable<String> iterable;
	final Pattern splitter;

	public CsvIterable(Iterable<String> iterable) {
		this(iterable, DEFAULT_SPLITTER);
	}

	public CsvIterable(Iterable<String> iterable, Pattern splitter) {
		this.iterable = iterable;
		this.splitter = splitter;
	}

	/**
	 * Split the lines
	 * 
	 * @return the split string arrays
	 */
	public Iterator<String[]> iterator() {
		return new Iterator<String[]>() {

			// the iterator through the iterable of strings
			Iterator<String> iterator = iterable.iterator();

			public boolean hasNext() {
				return iterator.hasNext();
			}

			public String[] next() {
				String next = iterator.next();
				// Null lines pass through as null rows. Pattern.split drops trailing empty fields,
				// so "a\tb\t\t" gives two fields, not four.
				return next == null ? null : splitter.split(next);
			}

			public void remove() {
				throw new IllegalStateException("Not implemented");
			}

		};
	}

}
