/*
 * Wraps an existing HttpURLConnection and forwards each overridden call to it, returning its
 * result and letting its exceptions through, so the wrapped connection holds all request and
 * response state. A subclass can override one method, call super to reach the wrapped connection,
 * and change only that behaviour. Callers use the facade where an HttpURLConnection is expected,
 * in the call order the wrapped connection requires.
 */
package com.talvetec.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Forwards every call unchanged to the wrapped connection, as ConnectionFacade does for
 * Connection; subclasses override single methods to add behaviour.
 */
public class HttpUrlConnectionFacade extends HttpURLConnection
{
  /**
   * Set once by the constructor and read by every forwarding method, so a null here makes each
   * call throw NullPointerException.
   */
  private HttpURLConnection connection;

  public HttpUrlConnectionFacade(URL url, HttpURLConnection connection)
  {
    // HttpURLConnection has no default constructor. The inherited fields such as connected and
    // method keep their defaults, since the overridden methods consult the wrapped connection
    // instead.
    super(url);
    this.connection = connection;
  }

  /**
   * The wrapped connection's URL, which differs from the requested one after a redirect.
   */
  public URL getURL()
  {
    return connection.getURL();
  }

  public void setRequestMethod(String method) throws ProtocolException
  {
    // The wrapped connection checks the method name and refuses a change after connecting.
    connection.setRequestMethod(method);
  }

  public String getRequestMethod()
  {
    return connection.getRequestMethod();
  }

  public void setRequestProperty(String key, String value)
  {
    connection.setRequestProperty(key, value);
  }

  public void addRequestProperty(String key, String value)
  {
    connection.addRequestProperty(key, value);
  }

  public String getRequestProperty(String key)
  {
    return connection.getRequestProperty(key);
  }

  public Map<String, List<String>> getRequestProperties()
  {
    return connection.getRequestProperties();
  }

  public void setDoOutput(boolean doOutput)
  {
    connection.setDoOutput(doOutput);
  }

  public boolean getDoOutput()
  {
    return connection.getDoOutput();
  }

  public void setDoInput(boolean doInput)
  {
    connection.setDoInput(doInput);
  }

  public boolean getDoInput()
  {
    return connection.getDoInput();
  }

  public void setConnectTimeout(int timeout)
  {
    connection.setConnectTimeout(timeout);
  }

  public int getConnectTimeout()
  {
    return connection.getConnectTimeout();
  }

  public void setReadTimeout(int timeout)
  {
    connection.setReadTimeout(timeout);
  }

  public int getReadTimeout()
  {
    return connection.getReadTimeout();
  }

  public void setInstanceFollowRedirects(boolean followRedirects)
  {
    connection.setInstanceFollowRedirects(followRedirects);
  }

  public boolean getInstanceFollowRedirects()
  {
    return connection.getInstanceFollowRedirects();
  }

  public void setIfModifiedSince(long ifModifiedSince)
  {
    connection.setIfModifiedSince(ifModifiedSince);
  }

  public long getIfModifiedSince()
  {
    return connection.getIfModifiedSince();
  }

  public void setUseCaches(boolean useCaches)
  {
    connection.setUseCaches(useCaches);
  }

  public boolean getUseCaches()
  {
    return connection.getUseCaches();
  }

  public void setAllowUserInteraction(boolean allowUserInteraction)
  {
    connection.setAllowUserInteraction(allowUserInteraction);
  }

  public boolean getAllowUserInteraction()
  {
    return connection.getAllowUserInteraction();
  }

  public void setChunkedStreamingMode(int chunkLength)
  {
    // The streaming modes work only if set before the wrapped connection connects. The JDK throws
    // IllegalStateException once it has connected.
    connection.setChunkedStreamingMode(chunkLength);
  }

  public void setFixedLengthStreamingMode(int contentLength)
  {
    connection.setFixedLengthStreamingMode(contentLength);
  }

  public void setFixedLengthStreamingMode(long contentLength)
  {
    connection.setFixedLengthStreamingMode(contentLength);
  }

  public void connect() throws IOException
  {
    // Only the wrapped connection connects, so the facade's own connected flag stays false.
    connection.connect();
  }

  public int getResponseCode() throws IOException
  {
    // Sends the request first if the wrapped connection has not yet connected.
    return connection.getResponseCode();
  }

  public String getResponseMessage() throws IOException
  {
    return connection.getResponseMessage();
  }

  public String getHeaderField(String name)
  {
    return connection.getHeaderField(name);
  }

  public String getHeaderField(int n)
  {
    return connection.getHeaderField(n);
  }

  public String getHeaderFieldKey(int n)
  {
    return connection.getHeaderFieldKey(n);
  }

  public Map<String, List<String>> getHeaderFields()
  {
    return connection.getHeaderFields();
  }

  public InputStream getInputStream() throws IOException
  {
    // With the JDK's HTTP connection, an error status makes this throw, and the body is then read
    // through getErrorStream.
    return connection.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException
  {
    return connection.getOutputStream();
  }

  public InputStream getErrorStream()
  {
    return connection.getErrorStream();
  }

  public void disconnect()
  {
    // Releases the wrapped connection, since the facade holds no resources of its own.
    connection.disconnect();
  }

  public boolean usingProxy()
  {
    return connection.usingProxy();
  }
}
