package com.talvetec.util.net;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * Protocol for http that opens connections through the parent handler and wraps them in an
 * HttpUrlConnectionFacade.
 */
public class HttpFacadeProtocol extends Protocol
{
  public static final String HTTP_PROTOCOL = "http";

  public HttpFacadeProtocol()
  {
  }

  public String getName()
  {
    return HTTP_PROTOCOL;
  }

  @Override
  protected URLConnection openConnection(URL url, Proxy proxy)
  {
    // Opens through the parent handler so the plain http implementation does the transport; a
    // connection that is not an HttpURLConnection fails with ClassCastException.
    HttpURLConnection connection = (HttpURLConnection) UrlUtils.openConnection(getParent(), url, proxy);
    return new HttpUrlConnectionFacade(url, connection);
  }
}
