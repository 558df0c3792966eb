/*
 * Base for named URL stream handlers that keep a parent handler. Opening a connection without a
 * proxy is fixed to call the proxy-taking overload with Proxy.NO_PROXY.
 */
package com.talvetec.util.net;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public abstract class Protocol extends URLStreamHandler {

  private URLStreamHandler parent;

  public void setParent(URLStreamHandler parent) {
    this.parent = parent;
  }

  public URLStreamHandler getParent() {
    return parent;
  }

  public abstract String getName();

  @Override
  protected final URLConnection openConnection(URL url) throws IOException {
    return openConnection(url, Proxy.NO_PROXY);
  }
}
