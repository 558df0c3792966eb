/*
 * Decodes chunked transfer encoding: each chunk is a hexadecimal size line, that many data bytes
 * and an empty line, and a zero size ends the body. Both read methods share left, the bytes still
 * unread in the current chunk, with a negative value meaning the end was seen.
 */
package com.talvetec.util.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class ChunkedInputStream extends InputStream {

	private InputStream inputStream;

	/**
	 * Zero means the next size line must be read before any further data byte.
	 */
	private int left = 0;

	public ChunkedInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	@Override
	public int read() throws IOException {
		if (left == 0) {
			left = Integer.parseInt(IOUtils.readLine(inputStream), 16);
		}

		// A zero size line drops left below zero, so this call and every later one return -1.
		if (--left < 0) {
			return -1;
		}
		int c = inputStream.read();

		if (left == 0 && !"".equals(IOUtils.readLine(inputStream))) {
			throw new IllegalArgumentException("Illegal chunk encoding");
		}
		return c;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (left < 0) {
			return -1;
		}

		// For "5\r\nhello\r\n0\r\n" with len 10, the loop reads five bytes, checks the empty line,
		// meets the zero size and returns 5; the next call returns -1.
		int result = 0;
		while (result < len) {
			if (left == 0) {
				left = Integer.parseInt(IOUtils.readLine(inputStream), 16);
				if (left == 0) {
					left = -1;
					return result > 0 ? result : -1;
				}
			}
			// Never reads past the current chunk, so the next size line is not taken as data.
			int size = len - result < left ? len - result : left;
			size = inputStream.read(b, off, size);
			if (size < 0) {
				throw new EOFException("Stream ends inside a chunk");
			}
			off += size;
			result += size;
			left -= size;

			if (left == 0 && !"".equals(IOUtils.readLine(inputStream))) {
				throw new IllegalArgumentException("Illegal chunk encoding");
			}
		}
		return result;
	}

}
