/*
 * Starts two loopback servers on a shared daemon thread pool before each test and closes them
 * afterwards. The echo server relays each accepted socket's input back to it through a Streamer.
 * The proxy reads a CONNECT request line and its headers, records them in requests, answers 200
 * and splices the client socket to the named target with HttpUtils.connect. The fields are static
 * so HttpsProxyTest can start these servers and read their recorded requests. Header reading and
 * writing, Streamer, SocketUtils.toAddress and Dns.resolveNames are also checked.
 */
package com.talvetec.util.net;

import static org.junit.Assert.*;

import com.talvetec.util.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpHelpersTest {

	static ExecutorService pool;
	static ServerSocket echo;
	static ServerSocket proxy;
	/**
	 * Holds one entry per CONNECT, made of the request line followed by the parsed header map; it
	 * is synchronized because proxy threads add to it while tests read it.
	 */
	static List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void start() throws IOException {
		// Daemon threads with an empty uncaught-exception handler keep relay threads that are
		// still blocked from holding the JVM open or printing errors once their sockets close.
		pool = Executors.newCachedThreadPool((Runnable task) -> {
			Thread thread = new Thread(task);
			thread.setDaemon(true);
			thread.setUncaughtExceptionHandler((Thread t, Throwable closed) -> {
			});
			return thread;
		});
		// The list is static and shared, so it is cleared at the start of every test.
		requests.clear();
		echo = new ServerSocket(0, 10, InetAddress.getByName(NetUtils.LOOPBACK_ADDRESS));
		proxy = new ServerSocket(0, 10, InetAddress.getByName(NetUtils.LOOPBACK_ADDRESS));
		pool.execute(() -> {
			try {
				// Each accept loop ends when stop closes its server socket, which makes accept
				// throw an IOException that is swallowed here.
				for (;;) {
					Socket socket = echo.accept();
					pool.execute(new Streamer(socket.getInputStream(), socket.getOutputStream()));
				}
			} catch (IOException closed) {
			}
		});
		pool.execute(() -> {
			try {
				for (;;) {
					Socket socket = proxy.accept();
					String line = IOUtils.readLine(socket.getInputStream());
					// readHeaders consumes the header block through the blank line, so the tunnel
					// starts at the first payload byte; the target "host:port" is the second word
					// of the request line.
					requests.add(line + " " + HttpUtils.readHeaders(socket.getInputStream()));
					IOUtils.write(socket.getOutputStream(), "HTTP/1.1 200 Connection established\r\n\r\n");
					HttpUtils.connect(pool, socket, SocketUtils.createSocket(line.split(" ")[1]));
				}
			} catch (IOException closed) {
			}
		});
	}

	@After
	public void stop() throws IOException {
		echo.close();
		proxy.close();
		pool.shutdownNow();
	}

	/**
	 * Writes the text and reads back exactly text.length() bytes, looping because a single read
	 * may return fewer; the tests send ASCII text, so the character count equals the byte count.
	 */
	static String roundTrip(Socket socket, String text) throws IOException {
		socket.getOutputStream().write(text.getBytes());
		byte[] buffer = new byte[text.length()];
		InputStream in = socket.getInputStream();
		for (int read = 0; read < buffer.length; read += in.read(buffer, read, buffer.length - read)) {
		}
		return new String(buffer);
	}

	@Test
	public void tunnelsThroughProxy() throws Exception {
		Socket socket = SocketUtils.createSocket("127.0.0.1:" + proxy.getLocalPort());
		// The recorded request, checked below, shows that proxyConnect sends "CONNECT host:port
		// HTTP/1.1" with a Host header equal to the target.
		HttpUtils.proxyConnect(socket, "127.0.0.1", echo.getLocalPort());
		assertEquals("ping", roundTrip(socket, "ping"));
		assertEquals("pong", roundTrip(socket, "pong"));
		socket.close();
		String target = "127.0.0.1:" + echo.getLocalPort();
		// Both round trips reuse one tunnel, so only a single CONNECT is recorded.
		assertEquals(Collections.singletonList("CONNECT " + target + " HTTP/1.1 {Host=" + target + "}"), requests);
	}

	@Test
	public void headersAndRelays() throws Exception {
		// Lookup ignores case, a name with no colon is present with a null value, and a repeated
		// header keeps its last value ("X" gives "2"). An empty stream gives an empty map.
		Map<String, String> headers = HttpUtils.readHeaders(
				new ByteArrayInputStream("Host: h:8080\r\ncontent-type: a/b\r\nBare\r\nX: 1\r\nX: 2\r\n\r\nbody".getBytes()));
		assertEquals("h:8080", headers.get("host"));
		assertEquals("a/b", headers.get("Content-Type"));
		assertTrue(headers.containsKey("Bare"));
		assertNull(headers.get("Bare"));
		assertEquals("2", headers.get("X"));
		assertTrue(HttpUtils.readHeaders(new ByteArrayInputStream(new byte[0])).isEmpty());

		Map<String, String> out = new LinkedHashMap<String, String>();
		out.put("Host", "h:8080");
		out.put("Bare", null);
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		// Each entry is written as "Name: value\r\n", or as just the name when the value is null,
		// followed by a blank line; parsing that output back gives an equal map.
		HttpUtils.writeHeaders(written, out);
		assertEquals("Host: h:8080\r\nBare\r\n\r\n", written.toString());
		assertEquals(out, HttpUtils.readHeaders(new ByteArrayInputStream(written.toByteArray())));

		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		new Streamer(new ByteArrayInputStream("relay".getBytes()), copy).run();
		assertEquals("relay", copy.toString());

		// toAddress splits "host:port"; a missing port gives 0 and a non-numeric port throws
		// NumberFormatException.
		assertEquals(new InetSocketAddress("h", 80), SocketUtils.toAddress("h:80"));
		assertEquals(0, SocketUtils.toAddress("h").getPort());
		try {
			SocketUtils.toAddress("h:x");
			fail();
		} catch (NumberFormatException expected) {
		}
		assertArrayEquals(new String[] { "localhost" }, Dns.resolveNames(NetUtils.LOOPBACK_ADDRESS));
		assertEquals("localhost", Dns.resolveNames("localhost")[0]);
	}
}
