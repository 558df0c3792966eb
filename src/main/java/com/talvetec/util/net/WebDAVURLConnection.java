package com.talvetec.util.net;

import com.talvetec.util.io.ChunkedInputStream;
import com.talvetec.util.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * WebDAV connection. Does the HTTP/1.1 exchange itself, so any method
 * (PROPFIND, MKCOL, LOCK...) can be sent, which the JDK's own HTTP
 * connection refuses. One request per connection: the response body is
 * read whole and the socket closed.
 *
 */
public class WebDAVURLConnection extends HttpURLConnection
{
	private static final int DEFAULT_PORT = 80;

	private Proxy proxy;
	private ByteArrayOutputStream outputStream;
	private Map<String, String> headers;
	private InputStream inputStream;

	public WebDAVURLConnection(URL url, Proxy proxy)
	{
		super(url);
		this.proxy = proxy;
	}

	/* (non-Javadoc)
	 * @see java.net.HttpURLConnection#setRequestMethod(java.lang.String)
	 */
	public void setRequestMethod(String method) throws ProtocolException
	{
		if (connected)
			throw new ProtocolException("Cannot reset method: already connected");
		this.method = method;
	}

	/* (non-Javadoc)
	 * @see java.net.URLConnection#connect()
	 */
	public void connect() throws IOException
	{
		if (connected)
			return;

		// Through an HTTP proxy the request names the whole URL
		boolean httpProxy = usingProxy();
		int port = url.getPort() < 0 ? DEFAULT_PORT : url.getPort();
		SocketAddress address = httpProxy
			? proxy.address()
			: new InetSocketAddress(url.getHost(), port);
		String target = httpProxy ? url.toExternalForm() : url.getFile();
		if ("".equals(target))
			target = "/";

		Map<String, String> requestHeaders = new LinkedHashMap<String, String>();
		requestHeaders.put("Host", url.getPort() < 0 ? url.getHost() : url.getHost() + ":" + port);
		for (Map.Entry<String, List<String>> property : getRequestProperties().entrySet())
			requestHeaders.put(property.getKey(), StringUtils.join(property.getValue(), ", "));
		if (outputStream != null)
			requestHeaders.put("Content-Length", String.valueOf(outputStream.size()));
		// The socket is not kept, so the server may close it after the response
		if (!requestHeaders.containsKey("Connection"))
			requestHeaders.put("Connection", "close");

		Socket socket = new Socket();
		try
		{
			socket.connect(address, getConnectTimeout());
			socket.setSoTimeout(getReadTimeout());

			OutputStream out = new BufferedOutputStream(socket.getOutputStream());
			IOUtils.write(out, method + " " + target + " " + HttpUtils.HTTP11 + "\r\n");
			HttpUtils.writeHeaders(out, requestHeaders);
			if (outputStream != null)
				outputStream.writeTo(out);
			out.flush();

			// Status line such as HTTP/1.1 207 Multi-Status
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String statusLine = IOUtils.readLine(in);
			if (statusLine == null)
				throw new IOException("No response from '" + address + "'");
			String[] status = HttpUtils.HEADER_SPLIT.split(statusLine, 3);
			responseCode = Integer.parseInt(status[1]);
			responseMessage = status.length > 2 ? status[2] : "";
			headers = HttpUtils.readHeaders(in);

			byte[] body;
			String length = headers.get("Content-Length");
			if ("HEAD".equals(method) || responseCode == HTTP_NO_CONTENT || responseCode == HTTP_NOT_MODIFIED)
				body = new byte[0];
			else if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding")))
				body = IOUtils.read(new ChunkedInputStream(in));
			else if (length != null)
			{
				body = new byte[Integer.parseInt(length)];
				new DataInputStream(in).readFully(body);
			}
			else
				body = IOUtils.read(in);
			inputStream = new ByteArrayInputStream(body);
			// Only now, so a failed exchange is tried again by the next call
			connected = true;
		}
		finally
		{
			socket.close();
		}
	}

	/* (non-Javadoc)
	 * @see java.net.URLConnection#getOutputStream()
	 */
	public OutputStream getOutputStream() throws IOException
	{
		if (connected)
			throw new ProtocolException("Cannot write output after reading input");
		// As the JDK's connection does, a GET with a body becomes a POST
		if (HttpUtils.VERB_GET.equals(method))
			method = HttpUtils.VERB_POST;
		if (outputStream == null)
			outputStream = new ByteArrayOutputStream();
		return outputStream;
	}

	/* (non-Javadoc)
	 * @see java.net.URLConnection#getInputStream()
	 */
	public InputStream getInputStream() throws IOException
	{
		connect();
		return inputStream;
	}

	/* (non-Javadoc)
	 * @see java.net.HttpURLConnection#getResponseCode()
	 */
	public int getResponseCode() throws IOException
	{
		connect();
		return responseCode;
	}

	/* (non-Javadoc)
	 * @see java.net.HttpURLConnection#getResponseMessage()
	 */
	public String getResponseMessage() throws IOException
	{
		connect();
		return responseMessage;
	}

	/* (non-Javadoc)
	 * @see java.net.URLConnection#getHeaderField(java.lang.String)
	 */
	public String getHeaderField(String name)
	{
		return getHeaders().get(name);
	}

	/* (non-Javadoc)
	 * @see java.net.URLConnection#getHeaderFields()
	 */
	public Map<String, List<String>> getHeaderFields()
	{
		Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
		for (Map.Entry<String, String> header : getHeaders().entrySet())
			fields.put(header.getKey(), Collections.singletonList(header.getValue()));
		return fields;
	}

	/**
	 * Headers of the response, empty when the exchange fails, as the JDK's
	 * connection answers header calls instead of throwing.
	 */
	private Map<String, String> getHeaders()
	{
		try
		{
			connect();
		}
		catch (IOException e)
		{
			return Collections.emptyMap();
		}
		return headers;
	}

	/* (non-Javadoc)
	 * @see java.net.HttpURLConnection#disconnect()
	 */
	public void disconnect()
	{
		// The socket is closed once the response is read
	}

	/* (non-Javadoc)
	 * @see java.net.HttpURLConnection#usingProxy()
	 */
	public boolean usingProxy()
	{
		return proxy.type() == Proxy.Type.HTTP;
	}
}
