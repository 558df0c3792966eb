/*
 * Pairs an in-memory output stream with an input stream that reads straight from the output's
 * growing buffer. The reader keeps its own position and nothing is ever discarded, so -1 only
 * means the reader has caught up, and later writes make more data readable.
 */
package com.talvetec.util.io;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PipeStream {

	public class PipeOutputStream extends ByteArrayOutputStream {

		/**
		 * Exposes ByteArrayOutputStream's internal array; readers fetch it on every call because a
		 * growing write replaces it.
		 */
		byte[] getBuffer() {
			return buf;
		}

	}

	public class PipeInputStream extends InputStream {

		protected int pos;

		protected int mark;

		@Override
		public synchronized int read() {
			return (pos < outputStream.size()) ? (outputStream.getBuffer()[pos++] & 0xff) : -1;
		}

		@Override
		public synchronized int read(byte[] b, int off, int len) {
			if (b == null) {
				throw new NullPointerException();
			} else if (off < 0 || len < 0 || len > b.length - off) {
				throw new IndexOutOfBoundsException();
			}
			if (pos >= outputStream.size()) {
				return -1;
			}
			// Clamps the request to the bytes written so far: with size 10, pos 8 and len 5, two
			// bytes are copied.
			if (pos + len > outputStream.size()) {
				len = outputStream.size() - pos;
			}
			if (len <= 0) {
				return 0;
			}
			System.arraycopy(outputStream.getBuffer(), pos, b, off, len);
			pos += len;
			return len;
		}

		@Override
		public synchronized long skip(long n) {
			if (pos + n > outputStream.size()) {
				n = outputStream.size() - pos;
			}
			// A negative request passes the clamp above unchanged and ends here, returning 0 with
			// pos untouched.
			if (n < 0L) {
				return 0;
			}
			pos += n;
			return n;
		}

		@Override
		public synchronized int available() {
			return outputStream.size() - pos;
		}

		@Override
		public boolean markSupported() {
			return true;
		}

		@Override
		public synchronized void mark(int readAheadLimit) {
			// The read-ahead limit is not used, since held bytes are never dropped and reset can
			// always return to the mark.
			mark = pos;
		}

		@Override
		public synchronized void reset() {
			pos = mark;
		}

		@Override
		public void close() {
		}

	}

	PipeOutputStream outputStream = new PipeOutputStream();

	PipeInputStream inputStream = new PipeInputStream();

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

}
