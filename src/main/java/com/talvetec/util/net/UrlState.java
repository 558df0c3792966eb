package com.talvetec.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Navigation state of a UrlClient. Provides URL information and allows
 * navigating to other states from a current one.
 *
 */
public class UrlState implements State, Cloneable
{
	public static final String FORM_URLENCODED = "application/x-www-form-urlencoded";

	private UrlClient client;
	private Cookies cookies;
	private URLConnection connection;
	private Map<String, String> properties = new LinkedHashMap<String, String>();

	UrlState(UrlClient client)
	{
		this(client, new Cookies());
	}

	UrlState(UrlClient client, Cookies cookies)
	{
		this.client = client;
		this.cookies = cookies;
	}

	/**
	 * @return the associated UrlClient
	 */
	public UrlClient getClient()
	{
		return client;
	}

	public Cookies getCookies()
	{
		return cookies;
	}

	public InputStream getInputStream() throws IOException
	{
		return connection == null
			? null
			: connection.getInputStream();
	}

	/**
	 * Gets the current URL of the state. Can be different from the requested
	 * URL via redirections. This URL holds the cookie information.
	 * @return the current URL
	 */
	public MutableURL getUrl()
	{
		return connection == null
			? null
			: new MutableURL(connection.getURL());
	}

	/**
	 * Gets the JSESSIONID identifier, if exists. Checks server cookies and URL
	 * cookies.
	 * @return the JSESSIONID identifier, may be null
	 */
	public String getId()
	{
		if (connection == null)
			return null;
		String id = getCookies().get(connection, "JSESSIONID");
		if (id == null)
			id = getUrl().getCookies().get("jsessionid");
		return id;
	}

	public void setProperty(String name, String value)
	{
		properties.put(name, value);
	}

	public String getProperty(String name)
	{
		return connection == null
			? null
			: connection.getHeaderField(name);
	}

	/**
	 * Navigates to a a new URL from the current state. The cookies of the
	 * current state are submitted to the URL. The new state shares the
	 * cookies of the current one.
	 *
	 * @param url
	 * @param parameterMap
	 * @param post true to submit parameterMap as POST data, otherwise GET
	 * parameters are added to URL
	 * @return the state of the visited page
	 * @throws IOException when submitting the request
	 */
	public UrlState navigate(Address url, Map<String, String> parameterMap, boolean post) throws IOException
	{
		UrlState state = clone();
		state.open(url, parameterMap, post, properties);
		return state;
	}

	private void open(Address url, Map<String, String> parameterMap, boolean post, Map<String, String> properties) throws IOException
	{
		url = url.clone();
		if (!post && parameterMap != null)
			url.getQuery().putAll(parameterMap);

		connection = client.openConnection(url);

		for (Map.Entry<String, String> property : properties.entrySet())
			connection.setRequestProperty(property.getKey(), property.getValue());

		// For posting data to the Web server, set content type to form URL encoded
		if (post)
			connection.setRequestProperty("Content-Type", FORM_URLENCODED);

		cookies.restore(connection);

		if (post)
		{
			String query = UrlUtils.getQuery(parameterMap);
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(query.getBytes());
			out.flush();
		}

		connection.getInputStream();

		cookies.store(connection);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public UrlState clone()
	{
		return new UrlState(client, cookies);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return getUrl() == null
				? null
				: getUrl().toExternalForm();
	}
}
