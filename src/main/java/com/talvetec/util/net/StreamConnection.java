/*
 * Runs a header-prefixed protocol over a raw pair of streams. Incoming headers are read through
 * HttpUtils.readHeaders the first time a property, the property names or the input stream are
 * asked for, and are cached after that. Outgoing headers collect in a map until the first
 * getOutputStream call, which writes them and clears the map. So every setProperty must come
 * before getOutputStream, and later calls throw StreamStateException. URL and method are only
 * stored.
 */
package com.talvetec.util.net;

import com.talvetec.util.collection.LinkedCaseInsensitiveHashMap;
import com.talvetec.util.io.StreamStateException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

public class StreamConnection implements Connection {

  private InputStream inputStream;
  private OutputStream outputStream;
  private Map<String, String> inputPropertyMap;
  private Map<String, String> outputPropertyMap = new LinkedCaseInsensitiveHashMap<>();
  private URL url;
  private String method;

  public StreamConnection(InputStream inputStream, OutputStream outputStream) {
    this.inputStream = inputStream;
    this.outputStream = outputStream;
  }

  public URL getUrl() {
    return url;
  }

  public void setUrl(URL url) {
    this.url = url;
  }

  public InputStream getInputStream() throws IOException {
    if (inputStream == null) {
      return null;
    }

    // Read the headers before handing out the stream
    getInputPropertyMap();
    return inputStream;
  }

  public OutputStream getOutputStream() throws IOException {
    if (outputStream == null) {
      return null;
    }

    // Write the headers before handing out the stream
    if (outputPropertyMap != null) {
      // Headers are written only once, just before the body stream is first handed out.
      HttpUtils.writeHeaders(outputStream, outputPropertyMap);

      // Delete so we know no more headers can be set
      outputPropertyMap = null;
    }

    return outputStream;
  }

  public String getProperty(String name) throws IOException {
    return getInputPropertyMap().get(name);
  }

  public void setProperty(String name, String value) throws IOException {
    if (outputPropertyMap == null) {
      throw new StreamStateException(
          "Cannot write property after calling getOutputStream");
    }

    outputPropertyMap.put(name, value);
  }

  public Iterable<String> getPropertyNames() throws IOException {
    return getInputPropertyMap().keySet();
  }

  private Map<String, String> getInputPropertyMap() throws IOException {
    if (inputPropertyMap == null) {
      inputPropertyMap = HttpUtils.readHeaders(inputStream);
    }

    return inputPropertyMap;
  }

  public String getMethod() throws IOException {
    return method;
  }

  public void setMethod(String method) throws IOException {
    this.method = method;
  }
}
