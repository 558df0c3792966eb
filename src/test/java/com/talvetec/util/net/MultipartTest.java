/*
 * Covers writing and reading multipart bodies over Connection objects. A Multipart built on the
 * writing end of a pipe chooses a 16-character alphanumeric boundary and sets a multipart/mixed
 * Content-Type that the reading end sees. A Multipart on the reading end takes the boundary from
 * that header and returns each part in turn as a Connection with its own headers and body.
 * HeaderValue parsing and formatting, and the rejection of inputs that are not multipart, are
 * checked as well.
 */
package com.talvetec.util.net;

import static org.junit.Assert.*;

import com.talvetec.util.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;

import org.junit.Test;

public class MultipartTest {

	private static Multipart reader(String headers, String body) {
		// Builds a reader from a header block, a blank line and a body, with no output stream.
		return new Multipart(new StreamConnection(new ByteArrayInputStream((headers + "\r\n" + body).getBytes()), null));
	}

	@Test
	public void writesAndSplitsParts() throws Exception {
		PipeConnection[] pipe = PipeConnection.create();
		String boundary = new Multipart(pipe[0]).getOutputBoundary();
		assertTrue(boundary, boundary.matches("[A-Za-z0-9]{16}"));
		assertEquals("multipart/mixed; boundary=\"" + boundary + "\"", pipe[1].getProperty(Multipart.CONTENT_TYPE));

		OutputStream out = pipe[0].getOutputStream();
		IOUtils.write(out, "--" + boundary + "\r\n");
		// The part's headers go through a StreamConnection sharing the pipe's output, so they are
		// written, with their blank line, right before "one\r\ntwo".
		StreamConnection part = new StreamConnection(null, out);
		part.setProperty(Multipart.CONTENT_DISPOSITION, "form-data; name=\"a\"");
		IOUtils.write(part.getOutputStream(), "one\r\ntwo");
		// The CRLF before each delimiter belongs to the delimiter, so the first body keeps only
		// its own inner CRLF. The second part has no headers and the body "--second", which is not
		// taken as a delimiter because it is not the boundary.
		IOUtils.write(out, "\r\n--" + boundary + "\r\n\r\n--second\r\n--" + boundary + "--\r\n");

		Multipart multipart = new Multipart(pipe[1]);
		assertEquals(boundary, multipart.getInputBoundary());
		Connection first = multipart.nextMultipart();
		assertEquals("form-data; name=\"a\"", first.getProperty("content-disposition"));
		assertEquals("one\r\ntwo", IOUtils.readString(first.getInputStream()));
		assertEquals("--second", IOUtils.readString(multipart.nextMultipart().getInputStream()));
	}

	@Test
	public void boundariesAndSkippedParts() throws Exception {
		// The type and the "Boundary" parameter are matched whatever their case, while getValue
		// keeps the original spelling.
		Multipart multipart = reader("Content-Type: Multipart/Form-Data; charset=x; Boundary=b1\r\n",
				"--b1\r\nA: 1\r\n\r\nunread\r\n--b1\r\nA: 2\r\n\r\nlast\r\n--b1--\r\n");
		assertEquals("Multipart/Form-Data", multipart.getContentType().getValue());
		assertEquals("b1", multipart.getInputBoundary());
		// The first part's body is never read; asking for the next part skips what is left of it.
		assertEquals("1", multipart.nextMultipart().getProperty("A"));
		Connection second = multipart.nextMultipart();
		assertEquals("2", second.getProperty("A"));
		assertEquals("last", IOUtils.readString(second.getInputStream()));

		// Spaces around ';' and '=' are trimmed, and a quoted value keeps its ';'. On output,
		// parameters are written as "; name=" followed by the value in quotes.
		HeaderValue value = new HeaderValue("text/plain ;a = \"x; y\"; b=z");
		assertEquals("text/plain", value.getValue());
		assertEquals("x; y", value.getParameters().get("a"));
		assertEquals("z", value.getParameters().get("b"));
		value.getParameters().remove("a");
		assertEquals("text/plain; b=\"z\"", value.toString());
	}

	@Test
	public void notMultipart() throws Exception {
		// The three headers give no Content-Type, a non-multipart type with a boundary, and a
		// multipart type without one; each makes nextMultipart throw MultipartException.
		for (String headers : new String[] { "", "Content-Type: text/plain; boundary=b\r\n", "Content-Type: multipart/mixed\r\n" }) {
			try {
				reader(headers, "--b\r\n\r\nx\r\n--b--\r\n").nextMultipart();
				fail(headers);
			} catch (MultipartException expected) {
			}
		}
	}
}
