/*
 * Opens client sockets from "host:port" strings by splitting them into an InetSocketAddress and
 * connecting to its host name and port.
 */
package com.talvetec.util.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketUtils {

  public static Socket createSocket(String address) throws UnknownHostException,
      IOException {
    return createSocket(toAddress(address));
  }

  public static Socket createSocket(InetSocketAddress socketAddress)
      throws UnknownHostException, IOException {
    return new Socket(socketAddress.getHostName(), socketAddress.getPort());
  }

  public static InetSocketAddress toAddress(String address) {
    int index = address.indexOf(':');
    String hostname = index < 0 ? address : address.substring(0, index);
    // Splits at the first ':', so "localhost:8080" gives port 8080 and "localhost" gives port 0. A
    // non-numeric port throws NumberFormatException.
    int port = index < 0 ? 0 : Integer.valueOf(address.substring(index + 1));

    return new InetSocketAddress(hostname, port);
  }
}
