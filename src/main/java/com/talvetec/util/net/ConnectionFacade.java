/*
 * Forwards every Connection call unchanged to the wrapped connection. Subclasses can then override
 * only the methods they need to alter, as CaptureConnection does for the two streams.
 */
package com.talvetec.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ConnectionFacade implements Connection
{
  /**
   * The delegate; the constructor does not check it, so a null connection fails only on the first
   * forwarded call.
   */
  private Connection connection;

  public ConnectionFacade(Connection connection)
  {
    this.connection = connection;
  }

  public URL getUrl() throws IOException
  {
    return connection.getUrl();
  }

  public void setUrl(URL url) throws IOException
  {
    connection.setUrl(url);
  }

  public InputStream getInputStream() throws IOException
  {
    return connection.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException
  {
    return connection.getOutputStream();
  }

  public void setProperty(String name, String value) throws IOException
  {
    connection.setProperty(name, value);
  }

  public String getProperty(String name) throws IOException
  {
    return connection.getProperty(name);
  }

  public Iterable<String> getPropertyNames() throws IOException
  {
    return connection.getPropertyNames();
  }

  public String getMethod() throws IOException
  {
    return connection.getMethod();
  }

  public void setMethod(String method) throws IOException
  {
    connection.setMethod(method);
  }
}
