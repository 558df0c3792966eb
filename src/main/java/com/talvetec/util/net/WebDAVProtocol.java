package com.talvetec.util.net;

import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

public class WebDAVProtocol extends Protocol
{
	/**
	 * WebDAV protocol. Redirects to HTTP protocol.
	 */
	public static final String WEBDAV_PROTOCOL = "http";

	/* (non-Javadoc)
	 * @see com.talvetec.util.net.Protocol#getName()
	 */
	public String getName()
	{
		return WEBDAV_PROTOCOL;
	}

	/* (non-Javadoc)
	 * @see com.talvetec.util.net.Protocol#openConnection(java.net.URL, java.net.Proxy)
	 */
	protected URLConnection openConnection(URL url, Proxy proxy)
	{
		return new WebDAVURLConnection(url, proxy);
	}
}
