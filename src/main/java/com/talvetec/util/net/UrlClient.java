package com.talvetec.util.net;

import com.talvetec.util.config.ConfigUtils;
import com.talvetec.util.config.Product;

import java.io.IOException;
import java.net.Proxy;
import java.net.URLConnection;

/**
 * Client that connects URLs using URLConnection.
 *
 */
public class UrlClient implements Client
{
	/**
	 * Name of the user agent property.
	 */
	public static final String USER_AGENT_NAME = "User-Agent";

	private static String defaultUserAgent;

	private static String getDefaultUserAgent()
	{
		if (defaultUserAgent == null)
		{
			defaultUserAgent = "Talvetec UrlClient ";
			Product product = ConfigUtils.getProduct(UrlClient.class);
			if (product == null)
				defaultUserAgent += "1.0";
			else
				defaultUserAgent += product.getVersion() + " " + product.getDate();
		}
		return defaultUserAgent;
	}

	private String userAgent;
	private Proxy proxy;

	/**
	 * @return the User-Agent property to send with connection
	 */
	public String getUserAgent()
	{
		if (userAgent == null)
			userAgent = getDefaultUserAgent();
		return userAgent;
	}

	/**
	 * Sets a User-Agent property to send with connection.
	 * @param userAgent
	 */
	public void setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
	}

	public Proxy getProxy()
	{
		return proxy;
	}

	public void setProxy(Proxy proxy)
	{
		this.proxy = proxy;
	}

	/**
	 * Creates the URL connection (not opened).
	 */
	URLConnection openConnection(Address url) throws IOException
	{
		URLConnection connection;
		if (proxy == null)
			connection = url.getURL().openConnection();
		else
			connection = url.getURL().openConnection(proxy);
		connection.setRequestProperty(USER_AGENT_NAME, getUserAgent());
		return connection;
	}

	/* (non-Javadoc)
	 * @see com.talvetec.util.net.Client#begin()
	 */
	public UrlState begin()
	{
		return new UrlState(this);
	}
}
