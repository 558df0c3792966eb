/*
 * Keeps a whole connection in memory. Bytes given to setBytes become the input stream, and
 * everything written to the output stream is read back with getBytes. Property names are
 * upper-cased on both set and get, so lookups ignore case, and the LinkedHashMap keeps names in
 * insertion order for getPropertyNames.
 */
package com.talvetec.util.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class ByteArrayConnection implements Connection
{
  private URL url;
  private InputStream inputStream;
  private ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
  private Map<String, String> propertyMap = new LinkedHashMap<String, String>();
  private String method;

  public URL getUrl()
  {
    return url;
  }

  public void setUrl(URL url)
  {
    this.url = url;
  }

  public InputStream getInputStream()
  {
    return inputStream;
  }

  public OutputStream getOutputStream()
  {
    return outputStream;
  }

  public String getProperty(String name)
  {
    return propertyMap.get(name.toUpperCase());
  }

  public void setProperty(String name, String value)
  {
    propertyMap.put(name.toUpperCase(), value);
  }

  public Iterable<String> getPropertyNames()
  {
    return propertyMap.keySet();
  }

  public byte[] getBytes()
  {
    return outputStream.toByteArray();
  }

  /**
   * Each call replaces the input stream; until the first call, getInputStream returns null.
   */
  public void setBytes(byte[] bytes)
  {
    inputStream = new ByteArrayInputStream(bytes);
  }

  public String getMethod() throws IOException
  {
    return method;
  }

  public void setMethod(String method) throws IOException
  {
    this.method = method;
  }
}
