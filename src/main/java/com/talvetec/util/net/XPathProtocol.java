package com.talvetec.util.net;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * XPath protocol. Extracts portion of another URL using XPath.
 *
 */
public class XPathProtocol extends Protocol
{
	private Protocol protocol;

	public XPathProtocol()
	{
	}

	/**
	 * Creates an XPath protocol.
	 * @param protocol the protocol used to resolve URLs referred within an XPath
	 */
	public XPathProtocol(Protocol protocol)
	{
		this.protocol = protocol;
	}

	/* (non-Javadoc)
	 * @see com.talvetec.util.net.Protocol#getName()
	 */
	public String getName()
	{
		return "xpath";
	}

	/* (non-Javadoc)
	 * @see com.talvetec.util.net.Protocol#openConnection(java.net.URL, java.net.Proxy)
	 */
	protected URLConnection openConnection(URL url, Proxy proxy) throws IOException
	{
		String sUrl = url.toExternalForm();
		sUrl = sUrl.substring(getName().length() + 1);
		int index = sUrl.indexOf("!");
		if (index < 1)
			throw new MalformedURLException("XPath URL must contain '!' followed by XPath expression");
		URL u = ProtocolFactory.getUrl(sUrl.substring(0, index), protocol);
		String xpath = sUrl.substring(index + 1);
		return new XPathURLConnection(u, proxy, xpath);
	}
}
