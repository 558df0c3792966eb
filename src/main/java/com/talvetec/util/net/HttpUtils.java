/*
 * Helpers for speaking raw HTTP over sockets and streams. They issue a CONNECT tunnel request
 * through a proxy and check its reply, read and write header blocks, and pump bytes both ways
 * between two sockets. proxyConnect writes the request and then passes the socket's input to
 * readProxyReply. The reply has to be consumed before any tunnelled bytes are read, or it would be
 * taken as payload.
 */
package com.talvetec.util.net;

import com.talvetec.util.collection.LinkedCaseInsensitiveHashMap;
import com.talvetec.util.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

/**
 * Utilities for HTTP connections.
 */
public class HttpUtils
{
  public static Pattern HEADER_SPLIT = Pattern.compile("\\s+");
  public static Pattern PROTOCOL_SPLIT = Pattern.compile("/");

  public static final String HTTP_PROTOCOL = "HTTP";
  public static final String HTTP_VERSION = "1.1";
  public static final String HTTP11 = HTTP_PROTOCOL + "/" + HTTP_VERSION;

  public static final String VERB_CONNECT = "CONNECT";
  public static final String VERB_GET = "GET";
  public static final String VERB_POST = "POST";
  public static final String VERB_PUT = "PUT";

  /**
   * The US locale keeps day and month names in English whatever the default locale is.
   */
  public static final DateFormat DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

  /**
   * Starts one Streamer task per direction, so bytes flow both ways at once; the call returns
   * without waiting for either direction to finish.
   */
  public static void connect(Executor executor, Socket first, Socket second) throws IOException
  {
    executor.execute(new Streamer(second.getInputStream(), first.getOutputStream()));
    executor.execute(new Streamer(first.getInputStream(), second.getOutputStream()));
  }

  public static void proxyConnect(Socket outgoing, String host, int port) throws IOException
  {
    OutputStream outputStream = outgoing.getOutputStream();
    String target = host + ":" + port;
    // Tunnel request: host h and port 443 give CONNECT h:443 HTTP/1.1, followed by a Host header and
    // the blank line that ends the request.
    IOUtils.write(outputStream, VERB_CONNECT + " " + target + " " + HTTP_PROTOCOL + "/" + HTTP_VERSION + "\r\n");
    IOUtils.write(outputStream, "Host: " + target + "\r\n");
    IOUtils.write(outputStream, "\r\n");
    outputStream.flush();

    readProxyReply(outgoing.getInputStream());
  }

  /**
   * Consumes a proxy's reply to CONNECT up to the blank line after its headers; the lines are only
   * printed. Only a 2xx status opens the tunnel.
   */
  static void readProxyReply(InputStream inputStream) throws IOException
  {
    String line = IOUtils.readLine(inputStream);
    System.out.println(line);
    // A status line such as HTTP/1.1 200 Connection established passes: a non-space token, one
    // space, a 2 and two digits, then optionally a space and text. A null line means the stream
    // ended before any reply arrived.
    if (line == null || !line.matches("\\S+ 2\\d\\d( .*)?"))
    {
      throw new IOException("Proxy refused the tunnel: " + line);
    }
    // Stops at the empty line or at end of stream; the empty line itself is not printed.
    while ((line = IOUtils.readLine(inputStream)) != null && !"".equals(line))
    {
      System.out.println(line);
    }
  }

  /**
   * Reads lines until an empty line or end of stream. Each line splits at its first colon, so
   * Host: a:80 gives the name Host and the value a:80. The name is not trimmed, and a line with no
   * colon is stored whole as the name with a null value.
   */
  public static LinkedCaseInsensitiveHashMap<String> readHeaders(InputStream inputStream)
    throws IOException
  {
    LinkedCaseInsensitiveHashMap<String> inputPropertyMap = new LinkedCaseInsensitiveHashMap<String>();
    String line;
    while ((line = IOUtils.readLine(inputStream)) != null && !"".equals(line))
    {
      int index = line.indexOf(':');
      String name = index < 0 ? line : line.substring(0, index);
      String value = index < 0 ? null : line.substring(index + 1).trim();
      inputPropertyMap.put(name, value);
    }
    return inputPropertyMap;
  }

  /**
   * Writes each entry as a CRLF-terminated line in the map's iteration order and omits the colon
   * when the value is null, which matches how readHeaders stores lines that have no colon. A final
   * blank line then ends the header block.
   */
  public static void writeHeaders(OutputStream outputStream, Map<String, String> headerMap) throws IOException
  {
    for (Map.Entry<String,String> property : headerMap.entrySet())
    {
      StringBuilder buffer = new StringBuilder();
      buffer.append(property.getKey());
      if (property.getValue() != null)
      {
        buffer.append(": ");
        buffer.append(property.getValue());
      }
      buffer.append("\r\n");
      IOUtils.write(outputStream, buffer.toString());
    }
    IOUtils.write(outputStream, "\r\n");
  }
}
