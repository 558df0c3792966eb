/*
 * Serves java: URLs from classpath resources.
 */
package com.talvetec.util.net;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

public class JavaProtocol extends Protocol
{
  public static final String JAVA_PROTOCOL = "java";

  public JavaProtocol()
  {
  }

  public String getName()
  {
    return JAVA_PROTOCOL;
  }

  @Override
  protected URLConnection openConnection(URL url, Proxy proxy) throws IOException
  {
    // Strips the scheme and its colon, so java:/a/b.txt looks up /a/b.txt with Class.getResource,
    // which treats a leading slash as absolute and resolves other paths relative to this class's
    // package.
    String javaUrlString = url.toExternalForm().substring(JAVA_PROTOCOL.length() + 1);
    URL javaUrl = getClass().getResource(javaUrlString);
    if (javaUrl == null)
    {
      throw new IOException("No resource found with path '" + javaUrlString + "'");
    }
    return javaUrl.openConnection();
  }
}
