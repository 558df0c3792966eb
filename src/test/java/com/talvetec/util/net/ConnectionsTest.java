/*
 * Exercises the Connection abstraction across its implementations, checking both the headers and
 * the bodies that pass through each. A Jetty servlet wrapped in a ServletConnection talks over
 * loopback to a client-side UrlConnection. PipeConnection pairs and a ByteArrayConnection behind
 * an HttpUrlConnectionAdapter run entirely in memory. StreamConnection parses a raw header block
 * from its input and writes one ahead of its output. The echo servlet reports what it received in
 * an X-Echo response header and copies the request body back, so the client side can assert on
 * both.
 */
package com.talvetec.util.net;

import static org.junit.Assert.*;

import com.talvetec.util.io.IOUtils;
import com.talvetec.util.io.StreamStateException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

public class ConnectionsTest {

	/**
	 * Reports the method, the URL, the sorted names of the X- headers and the value of x-a in
	 * X-Echo, then echoes the body; the property is set before the copy so it goes out ahead of
	 * any body bytes.
	 */
	public static class EchoServlet extends HttpServlet {

		@Override
		protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
			Connection connection = new ServletConnection(request, response);
			// A TreeSet sorts the names, so the reported list reads "[X-A, X-B]" whatever order
			// the headers arrive in.
			Set<String> names = new TreeSet<String>();
			for (String name : connection.getPropertyNames()) {
				if (name.startsWith("X-")) {
					names.add(name);
				}
			}
			// The lowercase "x-a" still finds the client's "X-A" (the test expects "1"), and
			// getUrl here has no query string: the test expects "/echo", not "/echo?q=1".
			connection.setProperty("X-Echo", connection.getMethod() + " " + connection.getUrl() + " " + names + " "
					+ connection.getProperty("x-a"));
			IOUtils.copy(connection.getInputStream(), connection.getOutputStream());
		}
	}

	/**
	 * Copies an Iterable of property names into a List so its order can be compared with
	 * assertEquals.
	 */
	private static List<String> list(Iterable<String> names) {
		List<String> list = new ArrayList<String>();
		for (String name : names) {
			list.add(name);
		}
		return list;
	}

	@Test
	public void servletAndUrlConnectionTalk() throws Exception {
		// Port 0 lets the OS pick a free port; the chosen port is read back from the first
		// connector to build the base URL.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new EchoServlet()), "/*");
		server.setHandler(context);
		server.start();
		try {
			String base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			HttpURLConnection http = (HttpURLConnection) new URL(base + "/echo?q=1").openConnection();
			// HttpURLConnection only hands out an output stream for a request body when doOutput
			// is set.
			http.setDoOutput(true);
			// CaptureConnection records the bytes read and written through the wrapped connection;
			// these are checked afterwards with getInputBytes and getOutputBytes.
			CaptureConnection connection = new CaptureConnection(new UrlConnection(http));
			connection.setMethod("PUT");
			connection.setProperty("X-A", "1");
			connection.setProperty("X-B", "2");
			IOUtils.write(connection.getOutputStream(), "hello");
			assertEquals("hello", IOUtils.readString(connection.getInputStream()));
			assertEquals("PUT " + base + "/echo [X-A, X-B] 1", connection.getProperty("X-Echo"));
			assertArrayEquals("hello".getBytes(), connection.getInputBytes());
			assertArrayEquals("hello".getBytes(), connection.getOutputBytes());
			// The client keeps the full URL with "?q=1", unlike the servlet's view asserted just
			// above.
			assertEquals(base + "/echo?q=1", connection.getUrl().toString());
			assertEquals("PUT", connection.getMethod());

			// Without a method or a body the request goes out as GET: the echo shows an empty X-
			// list "[]" and "null" for the missing x-a header, and the body is empty.
			UrlConnection get = new UrlConnection();
			get.setUrl(new URL(base + "/x"));
			assertEquals("", IOUtils.readString(get.getInputStream()));
			assertEquals("GET " + base + "/x [] null", get.getProperty("X-Echo"));
			assertTrue(get.getPropertyNames().contains("X-Echo"));
			// Setting POST and writing a body sends it, and the servlet copies it back unchanged.
			UrlConnection post = new UrlConnection();
			post.setUrl(new URL(base + "/p"));
			post.setMethod("POST");
			IOUtils.write(post.getOutputStream(), "body");
			assertEquals("body", IOUtils.readString(post.getInputStream()));
		} finally {
			server.stop();
		}
	}

	@Test
	public void inMemoryConnections() throws Exception {
		URL url = new URL("http://h/a");
		// create returns two linked ends: a URL, property or method set on one end is seen on the
		// other end but not on itself, so pipe[0] still reports GET and has no "Name". The lookup
		// on pipe[1] is case-insensitive.
		PipeConnection[] pipe = PipeConnection.create();
		pipe[0].setUrl(url);
		assertSame(url, pipe[1].getUrl());
		pipe[0].setProperty("Name", "v");
		assertEquals("v", pipe[1].getProperty("name"));
		assertNull(pipe[0].getProperty("Name"));
		pipe[0].setMethod("POST");
		assertEquals("POST", pipe[1].getMethod());
		assertEquals("GET", pipe[0].getMethod());
		// Bytes cross in both directions: "ab" written on end 0 is read on end 1, and 'c' written
		// on end 1 is read on end 0.
		IOUtils.write(pipe[0].getOutputStream(), "ab");
		pipe[1].getOutputStream().write('c');
		assertEquals("ab", IOUtils.readString(pipe[1].getInputStream()));
		assertEquals('c', pipe[0].getInputStream().read());

		// The bytes set here are what the adapter reads as input. After the adapter writes "out",
		// getBytes returns "out", yet the adapter's input stream still yields "in".
		ByteArrayConnection bytes = new ByteArrayConnection();
		bytes.setBytes("in".getBytes());
		// Building the adapter sets its URL on the wrapped connection, and request properties are
		// stored under upper-cased names ("CONTENT-TYPE").
		HttpURLConnection adapter = new HttpUrlConnectionAdapter(url, bytes);
		assertSame(url, bytes.getUrl());
		adapter.setRequestProperty("Content-Type", "text/plain");
		assertEquals("text/plain", adapter.getContentType());
		assertEquals(Arrays.asList("CONTENT-TYPE"), list(bytes.getPropertyNames()));
		IOUtils.write(adapter.getOutputStream(), "out");
		assertArrayEquals("out".getBytes(), bytes.getBytes());
		assertEquals("in", IOUtils.readString(adapter.getInputStream()));
	}

	@Test
	public void streamHeaders() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Headers are parsed up to the blank line, keeping their original spelling and order.
		// Lookup ignores case, and a line with no colon ("Bare") is listed but has a null value.
		// What follows the blank line is left as the body.
		StreamConnection stream = new StreamConnection(
				new ByteArrayInputStream("Content-Type: a/b\r\nHost: h:80\r\nBare\r\n\r\nbody".getBytes()), out);
		assertEquals("a/b", stream.getProperty("content-type"));
		assertEquals("h:80", stream.getProperty("HOST"));
		assertNull(stream.getProperty("Bare"));
		assertEquals(Arrays.asList("Content-Type", "Host", "Bare"), list(stream.getPropertyNames()));
		assertEquals("body", IOUtils.readString(stream.getInputStream()));

		// "x-a" replaces "X-A" as a single header, and a null value is written as a bare name. The
		// header block and the blank line go out on the first write, ahead of "data!".
		stream.setProperty("X-A", "1");
		stream.setProperty("x-a", "2");
		stream.setProperty("Y", null);
		IOUtils.write(stream.getOutputStream(), "data");
		stream.getOutputStream().write('!');
		assertEquals("x-a: 2\r\ny\r\n\r\ndata!", out.toString().toLowerCase());
		// Once the headers are written, any further setProperty throws StreamStateException.
		try {
			stream.setProperty("Z", "1");
			fail();
		} catch (StreamStateException expected) {
		}
		// Null streams passed to the constructor come back as null rather than being wrapped.
		StreamConnection none = new StreamConnection(null, null);
		assertNull(none.getInputStream());
		assertNull(none.getOutputStream());
	}
}
