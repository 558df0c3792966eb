/*
 * Holds a URL as editable parts: scheme, user info, host, port, a Path, ordered cookie and query
 * maps, and a fragment, plus an optional base URL and stream handler. The constructors parse
 * through java.net.URI and pull the path parameters after ';' out as cookies. toExternalForm
 * rebuilds a string from the parts, and getURL, getURI, toString and compareTo all go through it.
 * Whether the URL is absolute depends only on the scheme being set, so setters can turn one form
 * into the other. navigate resolves another MutableURL against this one in place, while clone and
 * getBaseUrl build copies with their own path and maps.
 */
package com.talvetec.util.net;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * There is no relational difference between absolute or relative URLs as they can transform from
 * one to the other by altering the scheme, host and/or port properties. This allows us to maintain
 * just one URL class with points towards a context (which can be null) but can change from absolute
 * to relative by adding and removing the relevant properties.
 */
public class MutableURL implements Comparable<MutableURL>, Address {

  public static final String JSESSION_COOKIE_NAME = "jsessionid";

  private String scheme;
  private String userInfo;
  private String schemeSpecificPart;
  private String host;
  private int port = -1;
  private Path path;
  /**
   * Linked maps keep insertion order, so toExternalForm writes cookies and query parameters in the
   * order they were added.
   */
  private Map<String, String> cookies = new LinkedHashMap<String, String>();
  private Map<String, String> query = new LinkedHashMap<String, String>();
  private String fragment;

  /**
   * Base that getURL resolves the external form against, and that navigate takes over from its
   * target when the target has one.
   */
  private URL context;
  private URLStreamHandler handler;

  public MutableURL() {}

  public MutableURL(String uriString) {
    this(uriString, null);
  }

  public MutableURL(URL context, String uriString) {
    this(context, uriString, null);
  }

  public MutableURL(String uriString, URLStreamHandler handler) {
    this((URL) null, uriString, handler);
  }

  public MutableURL(MutableURL context, String uriString) {
    // The given MutableURL serves as a base only when it is absolute or has its own context;
    // otherwise the new URL gets a null base but still takes over its handler.
    this(context.isAbsolute() || context.context != null ? context.getURL() : null, uriString,
        context.handler);
  }

  public MutableURL(URL context, String uriString, URLStreamHandler handler) {
    // A string that is not valid URI syntax fails here with an IllegalArgumentException wrapping
    // the URISyntaxException.
    this(context, getUri(uriString), handler);
  }

  public MutableURL(URL url) {
    this(url, (URLStreamHandler) null);
  }

  public MutableURL(URL url, URLStreamHandler handler) {
    this(url, getUri(url), handler);
  }

  public MutableURL(URI uri) {
    this((URL) null, uri, null);
  }

  /**
   * Splits the path at its first ';' and parses the text after it as cookies. For example,
   * "/app;jsessionid=1?a=2" gives the path "/app" and the cookie text "jsessionid=1". The query and
   * fragment are taken raw, but the path is the decoded form, which toExternalForm escapes again.
   */
  public MutableURL(URL context, URI uri, URLStreamHandler handler) {
    this.context = context;
    this.handler = handler;
    scheme = uri.getScheme();
    userInfo = uri.getUserInfo();
    schemeSpecificPart = uri.getSchemeSpecificPart();
    host = uri.getHost();
    port = uri.getPort();

    String pathString = uri.getPath();

    if (pathString != null) {
      int cookieIndex = pathString.indexOf(';');

      if (cookieIndex >= 0) {
        // The cookie map is replaced with the map UrlUtils returns, whereas the query below is
        // copied into the map this object already owns.
        cookies = UrlUtils.getCookieMap(pathString.substring(cookieIndex + 1));
        pathString = pathString.substring(0, cookieIndex);
      }
    }

    path = new Path(pathString);
    query.putAll(UrlUtils.getParameterMap(uri.getRawQuery()));
    fragment = uri.getRawFragment();
  }

  private MutableURL(String scheme, String userInfo,
      String schemeSpecificPart, String host, int port, Path path,
      Map<String, String> cookies, Map<String, String> query, String fragment,
      URL context, URLStreamHandler handler) {
    this.scheme = scheme;
    this.userInfo = userInfo;
    this.schemeSpecificPart = schemeSpecificPart;
    this.host = host;
    this.port = port;
    this.path = path;
    this.cookies = cookies;
    this.query = query;
    this.fragment = fragment;
    this.context = context;
    this.handler = handler;
  }

  /**
   * Turns the checked URISyntaxException into an unchecked IllegalArgumentException, so the
   * constructors that take a URL declare no checked exception.
   */
  private static URI getUri(URL url) {
    try {
      return url.toURI();
    }
    catch (URISyntaxException exception) {
      throw new IllegalArgumentException("Error creating URI", exception);
    }
  }

  private static URI getUri(String uriString) {
    try {
      return new URI(uriString);
    }
    catch (URISyntaxException exception) {
      throw new IllegalArgumentException("Error creating URI", exception);
    }
  }

  /**
   * The path is kept decoded, so what a URI path may not hold is escaped again: "/my docs" gives
   * "/my%20docs".
   */
  private static String getRawPath(Path path) {
    try {
      return new URI(null, null, path.toString(), null, null).toString();
    }
    catch (URISyntaxException exception) {
      throw new IllegalArgumentException("Error escaping path", exception);
    }
  }

  public String getScheme() {
    return scheme;
  }

  public void setScheme(String scheme) {
    this.scheme = scheme;
  }

  public String getUserInfo() {
    return userInfo;
  }

  public void setUserInfo(String userInfo) {
    this.userInfo = userInfo;
  }

  public String getSchemeSpecificPart() {
    return schemeSpecificPart;
  }

  public void setSchemeSpecificPart(String schemeSpecificPart) {
    this.schemeSpecificPart = schemeSpecificPart;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public Path getPath() {
    return path;
  }

  public void setPath(Path path) {
    this.path = path;
  }

  public void setPath(String path) {
    setPath(new Path(path));
  }

  public Map<String, String> getCookies() {
    return cookies;
  }

  public void setCookies(Map<String, String> cookies) {
    this.cookies = cookies;
  }

  public Map<String, String> getQuery() {
    return query;
  }

  public void setQuery(Map<String, String> query) {
    this.query = query;
  }

  public String getFragment() {
    return fragment;
  }

  public void setFragment(String fragment) {
    this.fragment = fragment;
  }

  public URL getContext() {
    return context;
  }

  public void setContext(URL context) {
    this.context = context;
  }

  public URLStreamHandler getHandler() {
    return handler;
  }

  public void setHandler(URLStreamHandler handler) {
    this.handler = handler;
  }

  public URL getURL() {
    try {
      return new URL(context, toExternalForm(), handler);
    }
    catch (MalformedURLException exception) {
      throw new IllegalArgumentException("Error creating URL", exception);
    }
  }

  public URI getURI() {
    try {
      return new URI(toExternalForm());
    }
    catch (URISyntaxException exception) {
      throw new IllegalArgumentException("Error creating URI", exception);
    }
  }

  /**
   * Only the scheme decides this, so a URL with a host but no scheme still counts as relative.
   */
  public boolean isAbsolute() {
    return scheme != null;
  }

  public void checkAbsolute() {
    if (!isAbsolute()) {
      throw new IllegalArgumentException("URL '" + toExternalForm()
          + "' must be abolute");
    }
  }

  public void checkRelative() {
    if (isAbsolute()) {
      throw new IllegalArgumentException("URL '" + toExternalForm()
          + "' must be relative");
    }
  }

  public void navigate(Address address) {
    MutableURL url = (MutableURL) address;

    if (url.context != null) {
      context = url.context;
    }

    if (url.handler != null) {
      handler = url.handler;
    }

    if (url.isAbsolute()) {
      scheme = url.scheme;
      userInfo = url.userInfo;
      schemeSpecificPart = url.schemeSpecificPart;
      host = url.host;
      port = url.port;
      path = url.path.clone();
    }
    else {
      // A base with a host and an empty path resolves as "/".
      if (host != null && path.isEmpty() && !path.isAbsolute()) {
        path = Path.ROOT.clone();
      }
      path.navigate(url.getPath());
    }

    cookies = new LinkedHashMap<String, String>(url.cookies);
    query = new LinkedHashMap<String, String>(url.query);
    fragment = url.fragment;
  }

  /**
   * Keeps scheme, authority, context and handler, and resets everything after them. ROOT is cloned
   * because the shared constant is frozen, and navigating this copy would otherwise throw. The
   * result passes isBaseUrl.
   */
  public MutableURL getBaseUrl() {
    return new MutableURL(scheme, userInfo, schemeSpecificPart, host, port,
        Path.ROOT.clone(), new LinkedHashMap<String, String>(),
        new LinkedHashMap<String, String>(), null, context, handler);
  }

  public void checkBaseUrl() {
    if (!isBaseUrl()) {
      throw new IllegalArgumentException("URL '" + toExternalForm()
          + "' must be a base URL");
    }
  }

  /**
   * True for a path with no parts, such as "" or "/", together with no cookies, no query and an
   * empty or absent fragment.
   */
  public boolean isBaseUrl() {
    return path.isEmpty() && cookies.isEmpty() && query.isEmpty()
        && (fragment == null || "".equals(fragment));
  }

  /**
   * True when the path ends with a separator, as in "/a/b/".
   */
  public boolean isDir() {
    return path.isTrailing();
  }

  public String toExternalForm() {
    StringBuilder buffer = new StringBuilder();

    if (scheme != null) {
      buffer.append(scheme);
      buffer.append(':');
    }

    // Opaque URLs (e.g. mailto:) are written with their scheme specific part and fragment
    if (scheme != null && host == null && path.isEmpty() && !path.isAbsolute()) {
      buffer.append(schemeSpecificPart);
    }
    else {
      if (host != null) {
        buffer.append("//");

        if (userInfo != null) {
          buffer.append(userInfo);
          buffer.append('@');
        }

        // A host holding ':' is taken as an IPv6 literal and bracketed, so "::1" is written as
        // "[::1]". The start and end checks keep a host that already has brackets from getting
        // them twice.
        boolean needBrackets = host.indexOf(':') >= 0 && !host.startsWith("[")
            && !host.endsWith("]");

        if (needBrackets) {
          buffer.append('[');
        }
        buffer.append(host);

        if (needBrackets) {
          buffer.append(']');
        }
      }

      // -1 means no port was given, which is also what URI.getPort returns when the string has
      // none.
      if (port != -1) {
        buffer.append(':');
        buffer.append(port);
      }

      if (path != null) {
        buffer.append(getRawPath(path));
      }

      buffer.append(UrlUtils.getCookieString(cookies));

      if (!query.isEmpty()) {
        buffer.append('?');
        buffer.append(UrlUtils.getQuery(query));
      }
    }

    if (fragment != null) {
      buffer.append('#');
      buffer.append(fragment);
    }

    return buffer.toString();
  }

  /**
   * Orders by the external form text, so two URLs with the same parameters added in a different
   * order compare as unequal.
   */
  public int compareTo(MutableURL mutableURL) {
    return toExternalForm().compareTo(mutableURL.toExternalForm());
  }

  @Override
  public String toString() {
    return toExternalForm();
  }

  @Override
  public MutableURL clone() {
    // Path and maps are copied so that edits to the clone, including navigate, don't reach this
    // URL. Context and handler stay shared.
    Path path = this.path.clone();
    Map<String, String> cookies = new LinkedHashMap<String, String>(this.cookies);
    Map<String, String> query = new LinkedHashMap<String, String>(this.query);

    return new MutableURL(scheme, userInfo, schemeSpecificPart, host, port,
        path, cookies, query, fragment, context, handler);
  }
}
