package com.talvetec.util.net;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Cookies kept between the requests of one UrlClient. The JDK's CookieManager matches them to
 * hosts and paths.
 *
 */
public class Cookies
{
	private static final String COOKIE = "Cookie";

	private CookieManager manager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	/**
	 * Keeps the cookies set by the response of the connection.
	 * @param connection a connection already answered
	 * @throws IOException
	 */
	public void store(URLConnection connection) throws IOException
	{
		manager.put(getUri(connection), connection.getHeaderFields());
	}

	/**
	 * Sends the kept cookies matching the URL of the connection, in one Cookie header.
	 * @param connection a connection not yet connected
	 * @throws IOException
	 */
	public void restore(URLConnection connection) throws IOException
	{
		List<String> cookies = manager.get(getUri(connection), connection.getRequestProperties()).get(COOKIE);
		if (cookies != null && !cookies.isEmpty())
			connection.setRequestProperty(COOKIE, StringUtils.join(cookies, "; "));
	}

	/**
	 * @return the value of the kept cookie with that name for the host of the connection, or null
	 */
	public String get(URLConnection connection, String name)
	{
		for (HttpCookie cookie : manager.getCookieStore().get(getUri(connection)))
			if (cookie.getName().equals(name))
				return cookie.getValue();
		return null;
	}

	private static URI getUri(URLConnection connection)
	{
		try
		{
			return connection.getURL().toURI();
		}
		catch (URISyntaxException e)
		{
			throw new IllegalArgumentException("Error creating URI", e);
		}
	}
}
