/*
 * Presents a Connection as an HttpURLConnection, so code written against the JDK class can drive
 * it. URL, header and stream calls are forwarded to the connection. Checked IOExceptions from the
 * property calls are rethrown unchecked because the overridden signatures cannot declare them.
 */
package com.talvetec.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUrlConnectionAdapter extends HttpURLConnection
{
  private Connection connection;

  public HttpUrlConnectionAdapter(URL url, Connection connection) throws IOException
  {
    super(url);
    this.connection = connection;
    // The constructor pushes the URL into the connection, so getURL later reads it back from
    // there.
    connection.setUrl(url);
  }

  public void connect()
  {
  }

  public void disconnect()
  {
  }

  public boolean usingProxy()
  {
    return false;
  }

  public URL getURL()
  {
    try
    {
      return connection.getUrl();
    }
    catch (IOException exception)
    {
      throw new IllegalArgumentException(exception);
    }
  }

  public String getHeaderField(String name)
  {
    try
    {
      return connection.getProperty(name);
    }
    catch (IOException exception)
    {
      throw new RuntimeException(exception);
    }
  }

  public void setRequestProperty(String key, String value)
  {
    try
    {
      connection.setProperty(key, value);
    }
    catch (IOException exception)
    {
      throw new RuntimeException(exception);
    }
  }

  public OutputStream getOutputStream() throws IOException
  {
    return connection.getOutputStream();
  }

  public InputStream getInputStream() throws IOException
  {
    return connection.getInputStream();
  }

  public Connection getConnection()
  {
    return connection;
  }
}
