package com.talvetec.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Circular byte buffer of fixed capacity: position is where unread data starts and length is how
 * many bytes are held, so writes land at (position + length) modulo the capacity and reads advance
 * position. Copies and comparisons split a wrapped span into two pieces. The byte-array writes
 * throw IndexOutOfBoundsException when data would not fit, while write(InputStream) reads only
 * into free space. length() reports the capacity, and available() reports the bytes held.
 */
public class RollingBuffer {

	private byte[] buffer;

	/**
	 * Index of the oldest unread byte, kept below the capacity by the modulo in each update.
	 */
	private int position;

	/**
	 * Number of bytes held, from 0 up to the capacity.
	 */
	private int length;

	public RollingBuffer(int size) {
		buffer = new byte[size];
	}

	public int read() {
		if (length > 0) {
			// Masking to 0 to 255 keeps a stored byte apart from the -1 that means empty.
			int result = buffer[position] & 0xFF;
			length--;
			position = (position + 1) % buffer.length;
			return result;
		} else {
			return -1;
		}
	}

	public int read(byte[] buffer) {
		return read(buffer, 0, buffer.length);
	}

	public int read(byte[] buffer, int position, int length) {
		// A request larger than the data held returns fewer bytes rather than failing.
		length = Math.min(this.length, length);
		get(buffer, position, length);
		decrement(length);
		return length;
	}

	public void read(OutputStream outputStream) throws IOException {
		// Held data wraps past the end and is written in two pieces: with capacity 8, position 6
		// and length 4, bytes 6 to 7 and then 0 to 1.
		if (position + length > buffer.length) {
			outputStream.write(buffer, position, buffer.length - position);
			outputStream.write(buffer, 0, length - (buffer.length - position));
		} else {
			outputStream.write(buffer, position, length);
		}
		clear();
	}

	/**
	 * Unlike read(), this returns the signed byte, so a stored 0xFF and an empty buffer both give
	 * -1.
	 */
	public byte peek() {
		if (length > 0) {
			return buffer[position];
		} else {
			return -1;
		}
	}

	public int peek(byte[] buffer) {
		return peek(buffer, 0, buffer.length);
	}

	public int peek(byte[] buffer, int position, int length) {
		length = Math.min(this.length, length);
		get(buffer, position, length);
		return length;
	}

	private void get(byte[] buffer, int position, int length) {
		// Callers pass a length no greater than the bytes held, so the copy wraps at most once.
		if (this.position + length > this.buffer.length) {
			int firstLength = this.buffer.length - this.position;
			System.arraycopy(this.buffer, this.position, buffer, position, firstLength);
			System.arraycopy(this.buffer, 0, buffer, position + firstLength, length - firstLength);
		} else {
			System.arraycopy(this.buffer, this.position, buffer, position, length);
		}
	}

	public void skip() {
		if (length > 0) {
			length--;
			position = (position + 1) % this.buffer.length;
		}
	}

	public void skip(int length) {
		length = Math.min(this.length, length);
		this.length -= length;
		position = (position + length) % this.buffer.length;
	}

	public boolean equals(byte[] buffer) {
		return equals(buffer, 0, buffer.length);
	}

	public boolean equals(byte[] buffer, int position, int length) {
		// Compares the next length unread bytes with buffer from position without consuming them;
		// length is not checked against available().
		if (this.position + length > this.buffer.length) {
			int firstLength = this.buffer.length - this.position;
			if (!compare(this.buffer, this.position, buffer, position, firstLength)) {
				return false;
			}
			return compare(this.buffer, 0, buffer, position + firstLength, length - firstLength);
		} else {
			return compare(this.buffer, this.position, buffer, position, length);
		}
	}

	private static boolean compare(byte[] left, int leftPosition, byte[] right, int rightPosition,
			int length) {
		for (int i = 0; i < length; i++) {
			if (left[leftPosition++] != right[rightPosition++]) {
				return false;
			}
		}
		return true;
	}

	public void write(int data) {
		checkCapacity(1);
		buffer[(position + length) % buffer.length] = (byte) data;
		length++;
	}

	public void write(byte[] buffer) {
		write(buffer, 0, buffer.length);
	}

	public void write(byte[] buffer, int position, int length) {
		checkCapacity(length);
		// append behind the data already held
		int start = (this.position + this.length) % this.buffer.length;
		// With capacity 8, position 5 and length 2, writing 4 bytes starts at 7: one byte fits at
		// index 7 and three go to indexes 0 to 2.
		if (start + length > this.buffer.length) {
			int firstLength = this.buffer.length - start;
			System.arraycopy(buffer, position, this.buffer, start, firstLength);
			System.arraycopy(buffer, position + firstLength, this.buffer, 0, length - firstLength);
		} else {
			System.arraycopy(buffer, position, this.buffer, start, length);
		}
		increment(length);
	}

	public int write(InputStream inputStream) throws IOException {
		int size;
		// When the data does not wrap, free space may lie both after the data and before position;
		// the front is read only when the tail filled completely, and only the first read's -1
		// ends the stream.
		if (position + length < buffer.length) {
			size = inputStream.read(buffer, position + length, buffer.length - (position + length));
			if ((position > 0) && (size == buffer.length - (position + length))) {
				int size2 = inputStream.read(buffer, 0, position);
				if (size2 > 0) {
					size += size2;
				}
			}
		} else {
			// Here free space is one block of capacity minus length bytes, starting at (position +
			// length) modulo the capacity; a full buffer asks for zero bytes.
			size = inputStream.read(buffer, (position + length) % buffer.length, buffer.length
					- length);
		}
		if (size == -1) {
			return -1;
		}
		length += size;
		return size;
	}

	public void checkCapacity(int length) {
		int capacity = buffer.length - this.length;
		if (length > capacity) {
			throw new IndexOutOfBoundsException("Write length " + length
					+ " exceeds free capacity " + capacity);
		}
	}

	/**
	 * Adds to the held count without moving data; write(byte[], int, int) calls it after copying.
	 */
	public void increment(int length) {
		this.length += length;
	}

	/**
	 * Consumes bytes by advancing position; unlike skip(int), it does not clamp to the data held.
	 */
	public void decrement(int length) {
		this.length -= length;
		position = (position + length) % buffer.length;
	}

	public int length() {
		return buffer.length;
	}

	public int available() {
		return length;
	}

	/**
	 * Drops all held bytes; the next write starts where the data ended.
	 */
	public void clear() {
		position = (position + length) % buffer.length;
		length = 0;
	}

}
