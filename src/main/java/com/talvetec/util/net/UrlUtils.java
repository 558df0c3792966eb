package com.talvetec.util.net;

import com.talvetec.util.string.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

  private static final String ENCODING = "UTF-8";
  private static final String COOKIE_SEPARATOR = ";";
  private static final String HANDLER_PACKAGES_PROPERTY = "java.protocol.handler.pkgs";
  private static final String JDK_HANDLER_PACKAGE = "sun.net.www.protocol";
  private static final Pattern HANDLER_PACKAGES_SEPARATOR = Pattern.compile("\\s*\\|\\s*");
  private static final Pattern PROTOCOL_PATTERN = Pattern.compile("^([A-Za-z][A-Za-z0-9+.\\-]*):");

  /**
   * Keys and values are URL-encoded as UTF-8, so {a=1, b=x y} gives "a=1&b=x+y". A null value
   * writes the bare key.
   */
  public static String getQuery(Map<String, String> parameterMap) {
    StringBuilder buffer = new StringBuilder();

    for (Map.Entry<String, String> parameter : parameterMap.entrySet()) {
      if (buffer.length() > 0) {
        buffer.append('&');
      }

      buffer.append(encode(parameter.getKey()));

      if (parameter.getValue() != null) {
        buffer.append('=');
        buffer.append(encode(parameter.getValue()));
      }
    }

    return buffer.toString();
  }

  /**
   * The reverse of getQuery, in the order of the query. A parameter without '=' gets a null value.
   */
  public static Map<String, String> getParameterMap(String rawQuery) {
    Map<String, String> parameterMap = new LinkedHashMap<String, String>();

    if (rawQuery != null && !"".equals(rawQuery)) {
      for (String parameter : StringUtils.URL_PARAMETER_SEPARATOR.split(rawQuery)) {
        String[] pair = StringUtils.URL_PARAMETER_VALUE_SEPARATOR.split(parameter, 2);
        parameterMap.put(decode(pair[0]), pair.length > 1 ? decode(pair[1]) : null);
      }
    }

    return parameterMap;
  }

  /**
   * "jsessionid=1;b=2" gives {jsessionid=1, b=2}. The text comes from a decoded path, so the values
   * are taken as they are.
   */
  public static Map<String, String> getCookieMap(String cookieString) {
    Map<String, String> cookieMap = new LinkedHashMap<String, String>();

    for (String cookie : cookieString.split(COOKIE_SEPARATOR)) {
      String[] pair = StringUtils.URL_PARAMETER_VALUE_SEPARATOR.split(cookie, 2);
      cookieMap.put(pair[0], pair.length > 1 ? pair[1] : null);
    }

    return cookieMap;
  }

  /**
   * The reverse of getCookieMap with each cookie behind a ';', so {jsessionid=1} gives
   * ";jsessionid=1" and an empty map "".
   */
  public static String getCookieString(Map<String, String> cookieMap) {
    StringBuilder buffer = new StringBuilder();

    for (Map.Entry<String, String> cookie : cookieMap.entrySet()) {
      buffer.append(COOKIE_SEPARATOR);
      buffer.append(cookie.getKey());

      if (cookie.getValue() != null) {
        buffer.append('=');
        buffer.append(cookie.getValue());
      }
    }

    return buffer.toString();
  }

  /**
   * Lower case, as URL keeps it, so "HTTP://h/" gives "http". A spec without a scheme gives null.
   */
  public static String getProtocol(String spec) {
    Matcher matcher = PROTOCOL_PATTERN.matcher(spec);
    return matcher.find() ? matcher.group(1).toLowerCase(Locale.ENGLISH) : null;
  }

  /**
   * Reads the private static field of URL, which needs java.net opened to this module.
   */
  public static URLStreamHandlerFactory getDefaultURLStreamHandlerFactory() {
    try {
      return (URLStreamHandlerFactory) getFactoryField().get(null);
    }
    catch (IllegalAccessException exception) {
      throw new IllegalStateException("Error reading URL stream handler factory", exception);
    }
  }

  /**
   * URL accepts a factory only once, so the installed one is cleared first. URL then drops the
   * handlers it has cached, and asks the new factory for each protocol again.
   */
  public static void setURLStreamHandlerFactory(URLStreamHandlerFactory factory) {
    try {
      getFactoryField().set(null, null);
    }
    catch (IllegalAccessException exception) {
      throw new IllegalStateException("Error clearing URL stream handler factory", exception);
    }

    URL.setURLStreamHandlerFactory(factory);
  }

  private static Field getFactoryField() {
    try {
      Field field = URL.class.getDeclaredField("factory");
      field.setAccessible(true);
      return field;
    }
    catch (NoSuchFieldException exception) {
      throw new IllegalStateException("URL has no stream handler factory field", exception);
    }
  }

  /**
   * The first package of the java.protocol.handler.pkgs property, then the JDK's, that has a
   * handler for the protocol's name, or null.
   */
  public static String getHandlerPackage(Protocol protocol) {
    String packageNames = System.getProperty(HANDLER_PACKAGES_PROPERTY, "");

    for (String packageName : HANDLER_PACKAGES_SEPARATOR.split(packageNames.trim())) {
      if (getHandlerClass(packageName, null, protocol.getName()) != null) {
        return packageName;
      }
    }

    return getHandlerClass(JDK_HANDLER_PACKAGE, null, protocol.getName()) == null
        ? null : JDK_HANDLER_PACKAGE;
  }

  /**
   * A new instance of <packageName>.<protocolName>.Handler, or null if there is none. A null loader
   * means the system class loader. A JDK handler needs its package exported to this module.
   */
  public static URLStreamHandler getHandler(String packageName, ClassLoader loader,
      String protocolName) {
    Class<?> handlerClass = getHandlerClass(packageName, loader, protocolName);

    if (handlerClass == null) {
      return null;
    }

    try {
      return (URLStreamHandler) handlerClass.getDeclaredConstructor().newInstance();
    }
    catch (Exception exception) {
      throw new IllegalArgumentException("Error creating handler '" + handlerClass.getName()
          + "'", exception);
    }
  }

  private static Class<?> getHandlerClass(String packageName, ClassLoader loader,
      String protocolName) {
    if (packageName == null || "".equals(packageName)) {
      return null;
    }

    try {
      return Class.forName(packageName + "." + protocolName + ".Handler", false,
          loader == null ? ClassLoader.getSystemClassLoader() : loader);
    }
    catch (ClassNotFoundException exception) {
      return null;
    }
  }

  /**
   * URLStreamHandler.openConnection is protected, so the URL is parsed again with the handler,
   * which URL then calls. Unchecked, as Protocol subclasses open connections without IOException.
   */
  public static URLConnection openConnection(URLStreamHandler handler, URL url, Proxy proxy) {
    try {
      return new URL(null, url.toExternalForm(), handler).openConnection(proxy);
    }
    catch (IOException exception) {
      throw new IllegalArgumentException("Error opening URL '" + url + "'", exception);
    }
  }

  private static String encode(String string) {
    try {
      return URLEncoder.encode(string, ENCODING);
    }
    catch (UnsupportedEncodingException exception) {
      throw new IllegalStateException(exception);
    }
  }

  private static String decode(String string) {
    try {
      return URLDecoder.decode(string, ENCODING);
    }
    catch (UnsupportedEncodingException exception) {
      throw new IllegalStateException(exception);
    }
  }
}
