/*
 * Checks UrlClient navigation against a local HTTP server. The server echoes each request's
 * method, URI, content type, cookie header and body, and sets a session cookie on /login paths.
 * UrlState objects chain through navigate, each sharing the previous state's cookie store, so a
 * session started on one page is sent with the next.
 */
package com.talvetec.util.net;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talvetec.util.io.IOUtils;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BrowsingTest {

	private HttpServer server;
	private String base;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; base is read back after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			if (exchange.getRequestURI().getPath().startsWith("/login")) {
				exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=abc; Path=/");
			}
			exchange.getResponseHeaders().add("X-Page", exchange.getRequestURI().getPath());
			// Echo format: method, URI, Content-Type, Cookie, then the body, separated by spaces,
			// with "null" for any absent header.
			byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ exchange.getRequestHeaders().getFirst("Content-Type") + " " + exchange.getRequestHeaders().getFirst("Cookie")
					+ " " + IOUtils.readString(exchange.getRequestBody())).getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void postsFormAndKeepsSession() throws Exception {
		UrlState start = new UrlClient().begin();
		assertNull(start.getUrl());
		assertNull(start.getId());
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("user", "me");
		form.put("pass", "a b&c");
		// With post set, the form is sent as a urlencoded body: the space becomes "+" and "&"
		// becomes "%26".
		UrlState login = start.navigate(new MutableURL(base + "/login"), form, true);
		assertEquals("POST /login " + UrlState.FORM_URLENCODED + " null user=me&pass=a+b%26c",
				IOUtils.readString(login.getInputStream()));
		// The id is taken from the JSESSIONID cookie set by the response.
		assertEquals("abc", login.getId());
		assertEquals("/login", login.getProperty("X-Page"));

		UrlState next = login.navigate(new MutableURL(base + "/my%20next"), null, false);
		// The session cookie goes with the next request, and the escaped path is sent unchanged.
		assertEquals("GET /my%20next null JSESSIONID=abc ", IOUtils.readString(next.getInputStream()));
		assertEquals(base + "/my%20next", next.toString());
		assertSame(login.getCookies(), next.getCookies());
	}

	@Test
	public void queriesCookiesAndIds() throws Exception {
		UrlState start = new UrlClient().begin();
		MutableURL url = new MutableURL(base + "/find;jsessionid=u1?a=1");
		// Without post, the form is appended to the existing query with "&", and the id comes from
		// the ";jsessionid" path parameter.
		UrlState found = start.navigate(url, Collections.singletonMap("q", "x y"), false);
		assertEquals("GET /find;jsessionid=u1?a=1&q=x+y null null ", IOUtils.readString(found.getInputStream()));
		assertEquals("u1", found.getId());
		// The caller's URL keeps only its own query; the added form values appear only in the URL
		// of the new state.
		assertEquals(Collections.singletonMap("a", "1"), url.getQuery());
		assertEquals("x y", found.getUrl().getQuery().get("q"));

		UrlState login = found.navigate(new MutableURL(base + "/login"), null, false);
		// The cookie has Path=/, so it matches another path on the same host, but not a different
		// host. A fresh client starts with no cookies.
		assertEquals("abc", login.getCookies().get(new URL(base + "/other").openConnection(), "JSESSIONID"));
		assertNull(login.getCookies().get(new URL("http://127.0.0.2:1/").openConnection(), "JSESSIONID"));
		assertNull(new UrlClient().begin().getCookies().get(new URL(base + "/").openConnection(), "JSESSIONID"));
	}
}
