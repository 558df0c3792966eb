package com.talvetec.util.io.text;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The <code>TableMapIterable</code> iterates maps that are constructed from a string arrays according to a table with a header
 * 
 */
public class TableMapIterable implements Iterable<Map<String, String>> {

	final Iterator<String[]> iterator;

	String[] header;

	/**
	 * Construct an iterable returning maps with header entries as keys of the contents of a string array of values
	 * 
	 * @param iterable the rows, the first one being the header
	 */
	public TableMapIterable(Iterable<String[]> iterable) {
		this.iterator = iterable.iterator();
		// The header is consumed here, so the source needs at least one row. All iterators share
		// this one underlying iterator, so the rows can be read only once.
		this.header = iterator.next();
	}

	/**
	 * Map the rows following the header
	 * 
	 * @return the maps from header entries to values
	 */
	public Iterator<Map<String, String>> iterator() {
		return new Iterator<Map<String, String>>() {

			public boolean hasNext() {
				return iterator.hasNext();
			}

			public Map<String, String> next() {
				String[] values = iterator.next();
				Map<String, String> value = new LinkedHashMap<String, String>();
				// Values beyond the header are dropped, and short rows simply lack the later keys.
				// LinkedHashMap keeps column order; with a duplicate header name, the later column
				// wins.
				for (int i = 0; i < header.length && i < values.length; i++) {
					value.put(header[i], values[i]);
				}
				return value;
			}

			public void remove() {
				throw new IllegalStateException("Not implemented");
			}

		};
	}

}
