/*
 * Gives two linked connection ends, made by create, where each setter writes to the other end and
 * each getter reads its own. Bytes written to one end's output stream go into the other end's pipe
 * and come out of that end's input stream. In the same way, properties and the method set on one
 * end are seen by the other. Property names are upper-cased on both put and get, so lookups ignore
 * case.
 */
package com.talvetec.util.net;

import com.talvetec.util.io.PipeStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class PipeConnection implements Connection {

  private PipeConnection other;

  private URL url;

  private PipeStream stream = new PipeStream();
  private Map<String, String> propertyMap = new LinkedHashMap<String, String>();
  private String method = "GET";

  private PipeConnection() {}

  public static PipeConnection[] create() {
    PipeConnection pipe1 = new PipeConnection();
    PipeConnection pipe2 = new PipeConnection();

    pipe1.other = pipe2;
    pipe2.other = pipe1;

    return new PipeConnection[]{pipe1,pipe2};
  }

  public URL getUrl() {
    return url;
  }

  /**
   * The URL is shared, so both ends see the same value.
   */
  public void setUrl(URL url) {
    this.url = url;
    other.url = url;
  }

  public InputStream getInputStream() {
    return stream.getInputStream();
  }

  public OutputStream getOutputStream() {
    return other.stream.getOutputStream();
  }

  public String getProperty(String name) {
    return propertyMap.get(name.toUpperCase());
  }

  public void setProperty(String name, String value) {
    other.propertyMap.put(name.toUpperCase(), value);
  }

  public Iterable<String> getPropertyNames() {
    return propertyMap.keySet();
  }

  public String getMethod() {
    return method;
  }

  public void setMethod(String method) {
    other.method = method;
  }
}
