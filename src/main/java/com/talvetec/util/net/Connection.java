/*
 * Abstracts a request and response channel: a URL, input and output streams, named string
 * properties and a method, each of which may throw IOException.
 */
package com.talvetec.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public interface Connection
{
  URL getUrl() throws IOException;
  void setUrl(URL url) throws IOException;

  InputStream getInputStream() throws IOException;

  OutputStream getOutputStream() throws IOException;

  void setProperty(String name, String value) throws IOException;

  String getProperty(String name) throws IOException;

  Iterable<String> getPropertyNames() throws IOException;

  String getMethod() throws IOException;

  void setMethod(String method) throws IOException;
}
