/*
 * Exercises ProtocolFactory and the URL schemes registered with it. java: reads classpath
 * resources, and xpath: selects nodes from a document named by an inner URL written before '!'.
 * HttpFacadeProtocol and WebDAVProtocol supply HTTP connections. Before each test a JDK HttpServer
 * is started that echoes the method, the URI, the Depth header and the request body, and an XML
 * document is written to the classpath root for java: URLs. After each test the http registration
 * is removed and the server and document are cleaned up.
 */
package com.talvetec.util.net;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talvetec.util.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProtocolsTest {

	private static final String XML = "<a><b>first</b><b>second</b></a>";

	private HttpServer server;
	private String base;
	private File doc;

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			String method = exchange.getRequestMethod();
			String echo = method + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Depth")
					+ " " + IOUtils.readString(exchange.getRequestBody());
			// PROPFIND gets its echo wrapped in a multistatus element with status 207, "/moved"
			// gets 302 with a Location, and anything else gets 200.
			byte[] body = ("PROPFIND".equals(method) ? "<multistatus>" + echo + "</multistatus>" : echo).getBytes();
			exchange.getResponseHeaders().add("Content-Type", "text/xml");
			boolean chunked = exchange.getRequestURI().getPath().startsWith("/chunk");
			boolean moved = "/moved".equals(exchange.getRequestURI().getPath());
			if (moved) {
				exchange.getResponseHeaders().add("Location", "/page");
			}
			// With the JDK server a response length of 0 selects chunked transfer encoding, which
			// is used for paths under "/chunk".
			exchange.sendResponseHeaders("PROPFIND".equals(method) ? 207 : moved ? 302 : 200, chunked ? 0 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The document sits in the classpath root, so it is reachable as java:/ProtocolsTest.xml.
		doc = new File(new File(ProtocolsTest.class.getResource("/").toURI()), "ProtocolsTest.xml");
		FileOutputStream out = new FileOutputStream(doc);
		IOUtils.write(out, XML);
		out.close();
	}

	@After
	public void stop() {
		// Drops the http registration so it does not carry over into the next test.
		ProtocolFactory.remove(HttpFacadeProtocol.HTTP_PROTOCOL);
		server.stop(0);
		doc.delete();
	}

	@Test
	public void servesOwnSchemes() throws Exception {
		JavaProtocol java = new JavaProtocol();
		ProtocolFactory.register(java);
		ProtocolFactory.register(new XPathProtocol());
		// JavaProtocol reports no parent; HttpFacadeProtocol, registered over http, reports a
		// non-null one.
		assertNull(java.getParent());
		// Registering makes ProtocolFactory the default URLStreamHandlerFactory, which is why a
		// plain new URL("java:...") works.
		assertTrue(UrlUtils.getDefaultURLStreamHandlerFactory() instanceof ProtocolFactory);
		assertEquals(XML, IOUtils.readString(new URL("java:/ProtocolsTest.xml").openStream()));
		// The part before '!' is the inner document URL and the part after is the XPath; [2] picks
		// "second". endsWith allows any leading text in the result.
		String node = IOUtils.readString(ProtocolFactory.getUrl("xpath:java:/ProtocolsTest.xml!/a/b[2]").openStream());
		assertTrue(node, node.endsWith("<b>second</b>") && !node.contains("first"));

		HttpFacadeProtocol http = new HttpFacadeProtocol();
		ProtocolFactory.register(http);
		assertNotNull(http.getParent());
		HttpURLConnection page = (HttpURLConnection) ProtocolFactory.getUrl(base + "/page?x=1").openConnection();
		assertTrue(page instanceof HttpUrlConnectionFacade);
		// "null" is the missing Depth header, and the body is empty for a GET.
		assertEquals("GET /page?x=1 null ", IOUtils.readString(page.getInputStream()));
		assertEquals(200, page.getResponseCode());
		assertEquals("text/xml", page.getContentType());
		HttpURLConnection moved = (HttpURLConnection) ProtocolFactory.getUrl(base + "/moved").openConnection();
		// With redirects disabled, the 302 is returned instead of being followed to /page.
		moved.setInstanceFollowRedirects(false);
		assertEquals(302, moved.getResponseCode());

		ProtocolFactory.register(new WebDAVProtocol());
		// Through WebDAVProtocol a PROPFIND with a Depth header and a body reaches the server, and
		// header lookup on the response ignores case.
		HttpURLConnection dav = (HttpURLConnection) ProtocolFactory.getUrl(base + "/dav/").openConnection();
		dav.setRequestMethod("PROPFIND");
		dav.setRequestProperty("Depth", "1");
		dav.setDoOutput(true);
		IOUtils.write(dav.getOutputStream(), "<propfind/>");
		assertEquals(207, dav.getResponseCode());
		assertEquals("<multistatus>PROPFIND /dav/ 1 <propfind/></multistatus>", IOUtils.readString(dav.getInputStream()));
		assertEquals("text/xml", dav.getHeaderField("content-type"));
	}

	@Test
	public void webDavExchange() throws Exception {
		ProtocolFactory.register(new WebDAVProtocol());
		HttpURLConnection chunked = (HttpURLConnection) ProtocolFactory.getUrl(base + "/chunk").openConnection();
		assertEquals("GET /chunk null ", IOUtils.readString(chunked.getInputStream()));
		assertEquals("chunked", chunked.getHeaderField("Transfer-Encoding"));
		// After the response has been read, setRequestMethod throws ProtocolException.
		try {
			chunked.setRequestMethod("MKCOL");
			fail();
		} catch (ProtocolException expected) {
		}

		HttpURLConnection post = (HttpURLConnection) ProtocolFactory.getUrl(base + "/p").openConnection();
		// Writing a body without setting a method or doOutput makes the server see a POST.
		IOUtils.write(post.getOutputStream(), "x=1");
		assertEquals("POST /p null x=1", IOUtils.readString(post.getInputStream()));

		// Through an HTTP proxy the request line carries the absolute URL, and it goes to the test
		// server; port 1 is never contacted.
		HttpURLConnection proxied = (HttpURLConnection) ProtocolFactory.getUrl("http://127.0.0.1:1/d?q")
				.openConnection(new Proxy(Proxy.Type.HTTP, server.getAddress()));
		assertEquals("GET http://127.0.0.1:1/d?q null ", IOUtils.readString(proxied.getInputStream()));

		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// With the connection refused, getHeaderField returns null while getResponseCode throws
		// IOException.
		HttpURLConnection refused = (HttpURLConnection) ProtocolFactory.getUrl("http://127.0.0.1:" + closed.getLocalPort() + "/")
				.openConnection();
		assertNull(refused.getHeaderField("Content-Type"));
		try {
			refused.getResponseCode();
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void errors() throws Exception {
		// Registering by class name works. An unknown class, a class that is not a protocol, or an
		// unregistered scheme gives IllegalArgumentException. A missing resource fails on
		// openStream, and an xpath URL without '!' fails on openConnection.
		ProtocolFactory.register(JavaProtocol.class.getName());
		assertTrue(ProtocolFactory.get(JavaProtocol.JAVA_PROTOCOL) instanceof JavaProtocol);
		ProtocolFactory.register(new XPathProtocol());
		try {
			ProtocolFactory.getUrl("java:/NoSuch.xml").openStream();
			fail();
		} catch (IOException expected) {
		}
		try {
			ProtocolFactory.getUrl("xpath:java:/ProtocolsTest.xml").openConnection();
			fail();
		} catch (MalformedURLException expected) {
		}
		for (String name : new String[] { "com.talvetec.NoSuchProtocol", String.class.getName() }) {
			try {
				ProtocolFactory.register(name);
				fail(name);
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			ProtocolFactory.getUrl("nosuch:x");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
