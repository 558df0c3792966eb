/*
 * Listens on a local port and relays each accepted client through an HTTP proxy to one fixed
 * server. For each client it opens a socket to the proxy, sends a CONNECT for the server and
 * checks the reply. It then starts two Streamer tasks that copy bytes in each direction. main
 * builds the relay from three arguments and runs service, which loops without end.
 */
package com.talvetec.util.net;

import com.talvetec.util.io.IOUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpsProxy
{
  /**
   * Runs the two relay tasks each client needs; a cached pool creates threads on demand and reuses
   * idle ones.
   */
  private ExecutorService executor = Executors.newCachedThreadPool();

  private ServerSocket server;
  private InetSocketAddress proxy;
  private InetSocketAddress address;

  public HttpsProxy(InetSocketAddress proxy, InetSocketAddress address, int localPort) throws IOException
  {
    this.proxy = proxy;
    this.address = address;
    server = new ServerSocket(localPort);
  }

  public void service() throws IOException
  {
    for(;;)
    {
      Socket incoming = server.accept();
      System.out.println("Incoming connection from " + incoming.getRemoteSocketAddress().toString());
      // Runs on the accepting thread, so the proxy handshake blocks further accepts until it
      // finishes. A failing handshake drops this client only.
      try
      {
        connect(incoming);
      }
      catch (IOException exception)
      {
        System.err.println("Error connecting through proxy: " + exception);
        incoming.close();
      }
    }
  }

  private void connect(Socket incoming) throws IOException
  {
    Socket outgoing = new Socket(proxy.getHostName(), proxy.getPort());
    try
    {
      OutputStream outputStream = outgoing.getOutputStream();
      String addressString = address.getHostName() + ":" + address.getPort();
      // Writes its own CONNECT request, using HTTP/1.0, instead of calling HttpUtils.proxyConnect.
      IOUtils.write(outputStream, "CONNECT " + addressString + " " + HttpUtils.HTTP_PROTOCOL + "/1.0\r\n");
      IOUtils.write(outputStream, "Host: " + addressString + "\r\n");
      IOUtils.write(outputStream, "\r\n");
      outputStream.flush();

      // Only a 2xx status opens the tunnel. The proxy's reply headers are consumed before relaying
      // starts, so the client receives only tunnelled bytes.
      HttpUtils.readProxyReply(outgoing.getInputStream());

      executor.execute(new Streamer(outgoing.getInputStream(), incoming.getOutputStream()));
      executor.execute(new Streamer(incoming.getInputStream(), outgoing.getOutputStream()));
    }
    catch (IOException exception)
    {
      // Only the proxy socket is closed here; service closes the client socket after the rethrow.
      outgoing.close();
      throw exception;
    }
  }

  public static void main(String[] args) throws IOException
  {
    // Expects the proxy and server addresses in a form SocketUtils.toAddress accepts, then the
    // local port number; with fewer than three arguments the process exits with status 10.
    if (args.length < 3)
    {
      System.err.println("Usage: https-proxy <proxy> <server> <local-port>");
      System.exit(10);
    }
    InetSocketAddress proxy = SocketUtils.toAddress(args[0]);
    InetSocketAddress address = SocketUtils.toAddress(args[1]);
    int localPort = Integer.parseInt(args[2]);

    HttpsProxy httpsProxy = new HttpsProxy(proxy, address, localPort);
    httpsProxy.service();
  }
}
