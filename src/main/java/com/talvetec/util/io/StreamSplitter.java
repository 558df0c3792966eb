/*
 * Splits one input stream into parts at each delimiter byte sequence and stops at an end byte
 * sequence. The parts and the iterator share one input and one buffer, so the parts must be read
 * one after another.
 */
package com.talvetec.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public class StreamSplitter implements Iterable<StreamSplitter.SplitInputStream> {

	public class SplitInputStream extends InputStream {

		@Override
		public int read() throws IOException {
			// One read may return fewer bytes than a marker, so the buffer is filled up to its
			// size, or to the stream's end, before it is compared.
			while (buffer.available() < buffer.length() && buffer.write(inputStream) != -1) {
				// fill
			}
			// Reports the end of this part while a marker sits in the buffer, and leaves the
			// marker unread so the iterator can act on it.
			if (buffer.equals(delimiter) || buffer.equals(end)) {
				return -1;
			}
			return buffer.read();
		}

	}

	final byte[] delimiter;
	final byte[] end;

	InputStream inputStream;

	RollingBuffer buffer;

	public StreamSplitter(InputStream inputStream, byte[] delimiter, byte[] end) {
		this.inputStream = inputStream;

		this.delimiter = delimiter;
		this.end = end;
		// The buffer is sized to the longer marker so that either marker can be compared with the
		// buffered bytes.
		this.buffer = new RollingBuffer(Math.max(delimiter.length, end.length));
	}

	public void write(byte[] b) {
		buffer.write(b);
	}

	public Iterator<SplitInputStream> iterator() {
		return new Iterator<SplitInputStream>() {

			public SplitInputStream next() {
				SplitInputStream inputStream = new SplitInputStream();
				try {
					while (inputStream.read() != -1) {
						// omit excess
					}
				} catch (IOException e) {
					throw new IllegalArgumentException("Error omitting junk", e);
				}

				if (buffer.equals(end)) {
					return null;
				}
				if (buffer.equals(delimiter)) {
					// Drops the delimiter so the next part starts after it. An end marker is left
					// in place, so hasNext turns false.
					buffer.skip(delimiter.length);
				}
				return inputStream;
			}

			public boolean hasNext() {
				return buffer.peek() != -1 && !buffer.equals(end);
			}

			public void remove() {
				throw new IllegalArgumentException();
			}

		};
	}

}
