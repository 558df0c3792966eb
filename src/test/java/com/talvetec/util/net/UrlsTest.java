/*
 * Tests MutableURL and Path, which parse a URL into editable parts and write it back. Those parts
 * are scheme, user, host, port, a Path, ';' cookies, a decoded query map and the fragment. The
 * tests check exact round trips of many spec forms and percent-encoding of added query values.
 * They also check relative navigation that keeps ".." until compress is called, base and absolute
 * checks, cloning, and Path's frozen instances.
 */
package com.talvetec.util.net;

import static org.junit.Assert.*;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class UrlsTest {

	@Test
	public void parsesEditsNavigatesAndWrites() throws Exception {
		// The ";jsessionid=1" cookie is split out of the path, the "+" in the query decodes to a
		// space, and toExternalForm still reproduces the spec exactly.
		String spec = "http://u@127.0.0.1:8080/app/x;jsessionid=1?a=2&b=x+y#f";
		MutableURL url = new MutableURL(spec);
		assertEquals("127.0.0.1", url.getHost());
		assertEquals(8080, url.getPort());
		assertEquals("/app/x", url.getPath().toString());
		assertEquals("1", url.getCookies().get(MutableURL.JSESSION_COOKIE_NAME));
		assertEquals("x y", url.getQuery().get("b"));
		assertEquals("f", url.getFragment());
		assertEquals(spec, url.toExternalForm());

		// New values are UTF-8 percent-encoded ("&" as %26, "=" as %3D, "ü" as %C3%BC), while the
		// parsed "x+y" is written back as it was. Parsing the result gives the original value.
		url.getQuery().put("c", "d&e=\u00fc");
		url.getCookies().clear();
		url.setFragment(null);
		assertEquals("http://u@127.0.0.1:8080/app/x?a=2&b=x+y&c=d%26e%3D%C3%BC", url.toString());
		assertEquals("d&e=\u00fc", new MutableURL(url.toString()).getQuery().get("c"));

		// navigate resolves "../y/z" against the directory "/app/" without removing the dots,
		// which gives "/app/../y/z"; compress removes "app/..". The relative reference's ";s=2"
		// and query come along.
		url.navigate(new MutableURL("../y/z;s=2?q=1"));
		assertEquals("http://u@127.0.0.1:8080/app/../y/z;s=2?q=1", url.toString());
		url.getPath().compress();
		assertEquals("http://u@127.0.0.1:8080/y/z;s=2?q=1", url.getURL().toExternalForm());

		// The base URL keeps scheme, user, host and port with path "/", and only such a URL passes
		// isBaseUrl.
		MutableURL base = url.getBaseUrl();
		assertEquals("http://u@127.0.0.1:8080/", base.toString());
		assertTrue(base.isBaseUrl());
		assertFalse(url.isBaseUrl());
		assertEquals("http://h/a/b?x=1", new MutableURL(new URL("http://h/a/"), "b?x=1").getURL().toString());
		assertEquals("http://h/a/b#f", new MutableURL(new MutableURL("http://h/a/"), "b#f").getURL().toString());
	}

	@Test
	public void navigation() {
		MutableURL url = new MutableURL("http://h/a/b?x=1");
		// A segment without a slash replaces the last one ("b" becomes "c"). After "d/" the next
		// segment is appended, a query-only reference keeps the path, and "/r" replaces the whole
		// path.
		url.navigate(new MutableURL("c"));
		assertEquals("http://h/a/c", url.toString());
		url.navigate(new MutableURL("d/"));
		url.navigate(new MutableURL("e"));
		assertEquals("http://h/a/d/e", url.toString());
		url.navigate(new MutableURL("?q=2"));
		assertEquals("http://h/a/d/e?q=2", url.toString());
		url.navigate(new MutableURL("/r"));
		assertEquals("http://h/r", url.toString());

		MutableURL target = new MutableURL("https://g:8443/x/");
		// An absolute target replaces everything, and later edits to url leave target unchanged.
		url.navigate(target);
		url.getPath().append("y");
		url.getQuery().put("k", "v");
		assertEquals("https://g:8443/x/y?k=v", url.toString());
		assertEquals("https://g:8443/x/", target.toString());

		// Edits to the clone's path and cookies do not reach url.
		MutableURL copy = url.clone();
		copy.getPath().append("z");
		copy.getCookies().put("s", "1");
		assertEquals("https://g:8443/x/y?k=v", url.toString());
		assertEquals("https://g:8443/x/y/z;s=1?k=v", copy.toString());
		assertTrue(url.compareTo(copy) > 0);

		MutableURL host = new MutableURL("http://127.0.0.1:8080");
		// A URL with no path resolves "page.html" under "/".
		host.navigate(new MutableURL("page.html"));
		assertEquals("http://127.0.0.1:8080/page.html", host.toString());
	}

	@Test
	public void specialForms() {
		// These round-trip unchanged: an opaque mailto, a bracketed IPv6 host, relative and
		// query-only specs, a fragment alone, an empty cookie ";c", a valueless "f", and existing
		// escapes such as %20 and %25.
		for (String spec : new String[] { "mailto:a@b.c", "http://[::1]:80/x", "a/b?x=1", "http://h", "?q=1",
				"mailto:a@b.c#f", "#f", "/a/;c?f&e=", "http://h/?a=%26", "http://h.test/my%20docs/a%25.txt" }) {
			assertEquals(spec, new MutableURL(spec).toExternalForm());
		}
		MutableURL url = new MutableURL("http://h/a");
		// An IPv6 literal set as the host gains brackets when written.
		url.setHost("::1");
		assertEquals("http://[::1]/a", url.toString());
		MutableURL query = new MutableURL("?q=1");
		query.getQuery().put("r", "2");
		assertEquals("?q=1&r=2", query.toString());
		// A valueless parameter maps to null, while "e=" maps to an empty string.
		assertNull(new MutableURL("/a/?f&e=").getQuery().get("f"));
		assertEquals("", new MutableURL("/a?e=").getQuery().get("e"));

		MutableURL relative = new MutableURL("a/b");
		assertFalse(relative.isAbsolute());
		relative.checkRelative();
		try {
			relative.checkAbsolute();
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			new MutableURL("http://h/a").checkBaseUrl();
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// An unescaped space in the spec throws IllegalArgumentException.
			new MutableURL("http://h/a b");
			fail();
		} catch (IllegalArgumentException expected) {
		}

		Map<String, String> empty = new LinkedHashMap<String, String>();
		// Empty maps give empty strings, and a null or empty query string gives an empty map.
		// getProtocol lower-cases the scheme, stops at the first colon ("xpath"), and returns null
		// for "/a:b".
		assertEquals("", UrlUtils.getCookieString(empty));
		assertEquals("", UrlUtils.getQuery(empty));
		assertTrue(UrlUtils.getParameterMap(null).isEmpty());
		assertTrue(UrlUtils.getParameterMap("").isEmpty());
		assertEquals("http", UrlUtils.getProtocol("HTTP://h/"));
		assertEquals("xpath", UrlUtils.getProtocol("xpath:java:/d.xml!/a"));
		assertNull(UrlUtils.getProtocol("/a:b"));
	}

	@Test
	public void paths() {
		Path path = new Path("/a/b/");
		assertTrue(path.isAbsolute());
		assertTrue(path.isTrailing());
		assertEquals("b", path.getLast());
		// A backslash also separates parts, and "/" alone is absolute but not trailing.
		assertArrayEquals(new String[] { "a", "b", "c" }, new Path("a\\b/c").getParts());
		assertEquals("/", new Path("/").toString());
		assertFalse(new Path("/").isTrailing());

		path.navigate("c");
		assertEquals("/a/b/c", path.toString());
		// Appending to a trailing path keeps ".." and "." until compress, which turns
		// "/a/b/../d/./e/" into "/a/d/e/".
		path.navigate("../d/./e/");
		assertEquals("/a/b/../d/./e/", path.toString());
		path.compress();
		assertEquals(new Path("/a/d/e/"), path);
		path.navigate("");
		assertEquals("/a/d/e/", path.toString());
		// A leading slash replaces the path, and replace swaps in "y/" whole, even making it
		// relative.
		path.navigate("/x");
		assertEquals("/x", path.toString());
		path.replace("y/");
		assertEquals("y/", path.toString());
		// On a relative path compress keeps a leading ".." that has nothing left to cancel:
		// "../a/./b/../c" gives "../a/c".
		Path relative = new Path("../a/./b/../c");
		relative.compress();
		assertEquals("../a/c", relative.toString());

		// The clone is taken before freeze, so it stays editable. The frozen path, ROOT and
		// CURRENT all reject navigate with IllegalArgumentException.
		Path frozen = new Path("/a");
		Path clone = frozen.clone();
		frozen.freeze();
		clone.append("b");
		assertEquals("/a/b", clone.toString());
		assertEquals("/a", frozen.toString());
		for (Path immutable : new Path[] { frozen, Path.ROOT, Path.CURRENT }) {
			try {
				immutable.navigate("x");
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			// The third part of "/a/../.." would climb above the root, so construction fails and
			// names part 3; the same dots on a relative path are kept.
			new Path("/a/../..");
			fail();
		} catch (IllegalArgumentException expected) {
			assertTrue(expected.getMessage().startsWith("Path part 3"));
		}
		assertEquals("../..", new Path("../..").toString());
	}
}
