/*
 * Checks the stream classes together. Chunked output is teed through a capture stream into an
 * in-memory pipe and decoded back. Other tests cover chunk decoding across partial reads, the
 * pipe's read, mark and skip behaviour, line reading and a fixed-size ring buffer. The last test
 * splits a multipart-style stream whose separators arrive one byte at a time.
 */
package com.talvetec.util.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import org.junit.Test;

public class StreamsTest {

	@Test
	public void chunksCapturesAndPipes() throws IOException {
		PipeStream pipe = new PipeStream();
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// Written bytes are chunk-encoded first, then copied into sent while passing on to the
		// pipe, so sent holds the exact wire text.
		OutputStream out = new ChunkedOutputStream(new CaptureOutputStream(pipe.getOutputStream(), sent));
		out.write("hello".getBytes());
		out.write('!');
		out.close();
		// Each write becomes one chunk: hex length, CRLF, data, CRLF. Close adds the zero-length
		// chunk and a blank line that end the stream.
		assertEquals("5\r\nhello\r\n1\r\n!\r\n0\r\n\r\n", sent.toString());
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		assertEquals("hello!", IOUtils.readString(new CaptureInputStream(new ChunkedInputStream(pipe.getInputStream()), received)));
		assertEquals("hello!", received.toString());
	}

	@Test
	public void decodesChunksAcrossReads() throws IOException {
		// The byte cast wraps the values, so 2100 bytes cycle through all 256 values.
		byte[] data = new byte[2100];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		ByteArrayOutputStream chunked = new ByteArrayOutputStream();
		ChunkedOutputStream out = new ChunkedOutputStream(chunked);
		out.write(data, 0, 2000);
		// A zero-length chunk would mark the end, so the empty write must emit nothing or the last
		// 100 bytes would be lost on decoding.
		out.write(data, 2000, 0);
		out.write(data, 2000, 100);
		out.close();
		assertArrayEquals(data, IOUtils.read(new ChunkedInputStream(new ByteArrayInputStream(chunked.toByteArray()))));
		InputStream in = new ChunkedInputStream(bytes("1\r\nx\r\n0\r\n\r\n"));
		assertEquals('x', in.read());
		assertEquals(-1, in.read());
		in = new ChunkedInputStream(bytes("3\r\nabc\r\n0\r\n\r\n"));
		// An array read returns the chunk's 3 bytes, then -1 once the zero chunk is reached.
		assertEquals(3, in.read(data, 0, 3));
		assertEquals(-1, in.read(data, 0, 3));
		try {
			// The header declares 2 bytes but 3 come before the CRLF, so the mismatch is rejected.
			IOUtils.read(new ChunkedInputStream(bytes("2\r\nabc\r\n0\r\n\r\n")));
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// The input ends inside a 5-byte chunk, so decoding fails with EOF rather than
			// returning short data.
			IOUtils.read(new ChunkedInputStream(bytes("5\r\nab")));
			fail();
		} catch (java.io.EOFException expected) {
		}
	}

	@Test
	public void pipeReadsWhatIsWrittenLater() throws IOException {
		PipeStream pipe = new PipeStream();
		InputStream in = pipe.getInputStream();
		// An empty pipe answers -1 instead of blocking, yet bytes written later can still be read.
		assertEquals(-1, in.read());
		pipe.getOutputStream().write(new byte[] {(byte) 0xff, 1, 2, 3});
		// 0xff comes back as 255, not as the -1 end marker.
		assertEquals(0xff, in.read());
		in.mark(0);
		// Only 3 bytes remain, so skipping 5 skips 3; reset returns to the mark so they can be
		// read again.
		assertEquals(3, in.skip(5));
		in.reset();
		byte[] b = new byte[10];
		assertEquals(3, in.read(b, 0, 10));
		assertEquals(3, b[2]);
		assertEquals(-1, in.read(b, 0, 10));
	}

	@Test
	public void readsLines() throws IOException {
		InputStream in = bytes("a\r\nb\nc");
		assertEquals("a", IOUtils.readLine(in));
		// CRLF ends a line, but a lone LF does not: it is dropped, so "b\nc" reads as "bc".
		assertEquals("bc", IOUtils.readLine(in));
		assertNull(IOUtils.readLine(in));
	}

	@Test
	public void rollingBufferWrapsAndRefusesOverflow() throws IOException {
		// Capacity 4. After "abc" is written and "a" read, "de" wraps around the end, leaving the
		// buffer full, so one more byte overflows.
		RollingBuffer buffer = new RollingBuffer(4);
		buffer.write("abc".getBytes());
		assertEquals('a', buffer.read());
		buffer.write("de".getBytes());
		try {
			buffer.write('x');
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
		assertTrue(buffer.equals("bcde".getBytes()));
		byte[] b = new byte[4];
		// peek copies without consuming, so read(out) still gets all four bytes.
		assertEquals(4, buffer.peek(b));
		assertEquals("bcde", new String(b));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		buffer.read(out);
		assertEquals("bcde", out.toString());
		assertEquals(-1, buffer.read());
		// Only free space is filled: 4 of the 6 bytes are taken from the stream.
		assertEquals(4, buffer.write(bytes("012345")));
		buffer.skip(1);
		assertEquals(3, buffer.read(b));
		assertEquals("123", new String(b, 0, 3));
	}

	@Test
	public void splitsParts() throws IOException {
		// One byte a read, as a socket peer may send it, so that no marker arrives whole.
		InputStream slow = new FilterInputStream(bytes("pre\r\n--b\r\none\r\n--b\r\ntwo\r\n--b--\r\n")) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		};
		// Parts sit between separator markers, and the end marker closes the last part. The
		// preamble "pre" before the first separator does not become a part.
		StreamSplitter splitter = new StreamSplitter(slow, "\r\n--b\r\n".getBytes(), "\r\n--b--\r\n".getBytes());
		splitter.write("\r\n".getBytes());
		Iterator<StreamSplitter.SplitInputStream> parts = splitter.iterator();
		assertTrue(parts.hasNext());
		assertEquals("one", IOUtils.readString(parts.next()));
		assertTrue(parts.hasNext());
		assertEquals("two", IOUtils.readString(parts.next()));
		// The end marker stops iteration after two parts.
		assertFalse(parts.hasNext());
	}

	private static InputStream bytes(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}
}
