/*
 * Adapts a servlet request and response to the Connection interface. Reads go to the request: URL,
 * input stream, headers and method. Writes go to the response: output stream and headers. Setting
 * the URL sends a redirect, and setting the method always throws.
 */
package com.talvetec.util.net;

import com.talvetec.util.collection.EnumerationIterator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletConnection implements Connection {

  private HttpServletRequest request;
  private HttpServletResponse response;

  /**
   * Builds a new iterator over the request's header names on each call, so it can be iterated more
   * than once.
   */
  private class HeaderIterable implements Iterable<String> {

    public Iterator<String> iterator() {
      return new EnumerationIterator<>(getRequest().getHeaderNames());
    }
  }

  public ServletConnection(HttpServletRequest request,
      HttpServletResponse response) {
    this.request = request;
    this.response = response;
  }

  public HttpServletRequest getRequest() {
    return request;
  }

  public HttpServletResponse getResponse() {
    return response;
  }

  public URL getUrl() throws IOException {
    // A direct request supplies its own URL; otherwise the URL is built from the request URL,
    // which leaves out the query string.
    if (request instanceof HttpServletDirectRequest) {
      return ((HttpServletDirectRequest) request).getURL();
    }
    else {
      return new URL(request.getRequestURL().toString());
    }
  }

  public void setUrl(URL url) throws IOException {
    response.sendRedirect(url.toExternalForm());
  }

  public InputStream getInputStream() throws IOException {
    return request.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException {
    // Gives null when no response was supplied, so a read-only connection can be built with a null
    // response.
    return response == null ? null : response.getOutputStream();
  }

  public void setProperty(String name, String value) {
    response.setHeader(name, value);
  }

  public String getProperty(String name) {
    return request.getHeader(name);
  }

  public Iterable<String> getPropertyNames() {
    return new HeaderIterable();
  }

  public String getMethod() throws IOException {
    return request.getMethod();
  }

  public void setMethod(String method) throws IOException {
    throw new IllegalStateException(
        "Cannot set method of ServletConnection");
  }
}
