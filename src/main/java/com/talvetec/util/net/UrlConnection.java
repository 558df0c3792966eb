/*
 * Adapts a java.net.URLConnection to the Connection interface, either wrapping one that is passed
 * in or opening one from a URL, through the proxy when one is given. Request headers are set on
 * the wrapped connection, while getProperty and getPropertyNames read response header fields.
 */
package com.talvetec.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;

public class UrlConnection implements Connection
{
	private Proxy proxy;
	/**
	 * Stays null until setUrl runs when built with the no-argument or proxy constructor, and every
	 * accessor dereferences it.
	 */
	private URLConnection connection;

	public UrlConnection()
	{
	}

	public UrlConnection(URLConnection connection)
	{
		this.connection = connection;
	}

	public UrlConnection(Proxy proxy)
	{
		this.proxy = proxy;
	}

	public URL getUrl()
	{
		return connection.getURL();
	}

	public void setUrl(URL url) throws IOException
	{
		connection = proxy == null
			? url.openConnection()
			: url.openConnection(proxy);
		// As UrlState does, doOutput is set so that getOutputStream can send a body.
		connection.setDoOutput(true);
	}

	public InputStream getInputStream() throws IOException
	{
		return connection.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException
	{
		return connection.getOutputStream();
	}

	public void setProperty(String name, String value)
	{
		connection.setRequestProperty(name, value);
	}

	/**
	 * Reads a response header, unlike setProperty, so calling it can make the request happen.
	 */
	public String getProperty(String name)
	{
		return connection.getHeaderField(name);
	}

	public Collection<String> getPropertyNames()
	{
		return connection.getHeaderFields().keySet();
	}

	/**
	 * Works only when the wrapped connection is HTTP; any other kind gives a ClassCastException.
	 */
	public String getMethod()
	{
		return ((HttpURLConnection) connection).getRequestMethod();
	}

	public void setMethod(String method) throws IOException
	{
		((HttpURLConnection) connection).setRequestMethod(method);
	}
}
