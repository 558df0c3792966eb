/*
 * Runs HttpsProxy against the echo and proxy servers from HttpHelpersTest, starting and stopping
 * them by hand because that class's JUnit hooks do not run here. In the first test HttpsProxy
 * listens on a local port and forwards each client connection through a CONNECT tunnel to the echo
 * server. In the second test the proxy address points at a closed port; the server must still
 * close each client and keep accepting new ones.
 */
package com.talvetec.util.net;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class HttpsProxyTest {

	@Test
	public void tunnelsLocalPortThroughProxy() throws Exception {
		HttpHelpersTest servers = new HttpHelpersTest();
		servers.start();
		try {
			// Opening and closing a ServerSocket on port 0 yields a port number that was free a
			// moment ago, for HttpsProxy to listen on.
			ServerSocket free = new ServerSocket(0);
			int port = free.getLocalPort();
			free.close();
			String target = "127.0.0.1:" + HttpHelpersTest.echo.getLocalPort();
			// Arguments in order: proxy address, tunnel target, local listening port.
			String[] args = { "127.0.0.1:" + HttpHelpersTest.proxy.getLocalPort(), target, String.valueOf(port) };
			Thread thread = new Thread(() -> {
				try {
					HttpsProxy.main(args);
				} catch (IOException stopped) {
				}
			});
			thread.setDaemon(true);
			thread.start();
			for (String text : new String[] { "first", "second" }) {
				Socket socket = null;
				// The proxy starts on another thread, so the connection is retried every 5 ms, up
				// to 400 times, until the listener is up.
				for (int tries = 0; socket == null; tries++) {
					try {
						socket = new Socket(NetUtils.LOOPBACK_ADDRESS, port);
					} catch (ConnectException notYet) {
						assertTrue(tries < 400);
						Thread.sleep(5);
					}
				}
				assertEquals(text, HttpHelpersTest.roundTrip(socket, text));
				socket.close();
			}
			// Each client connection opens its own tunnel, so two CONNECTs are recorded. The
			// pattern requires HTTP/1.0, and the \1 back-reference makes the Host header equal the
			// requested target.
			assertEquals(2, HttpHelpersTest.requests.size());
			for (String request : HttpHelpersTest.requests) {
				String pattern = "CONNECT (\\S+:" + HttpHelpersTest.echo.getLocalPort() + ") HTTP/1.0 \\{Host=\\1\\}";
				assertTrue(request, request.matches(pattern));
			}
		} finally {
			servers.stop();
		}
	}

	@Test
	public void keepsAcceptingWhenProxyFails() throws Exception {
		ServerSocket free = new ServerSocket(0);
		ServerSocket closed = new ServerSocket(0);
		free.close();
		closed.close();
		// The proxy address is a port that was just closed, so each tunnel attempt fails. Each
		// client then sees end of stream (-1), and the accept loop still serves the second client.
		// The 5 s timeout turns a hang into a failure.
		HttpsProxy server = new HttpsProxy(SocketUtils.toAddress("127.0.0.1:" + closed.getLocalPort()),
				SocketUtils.toAddress("127.0.0.1:1"), free.getLocalPort());
		Thread thread = new Thread(() -> {
			try {
				server.service();
			} catch (IOException stopped) {
			}
		});
		thread.setDaemon(true);
		thread.start();
		for (int i = 0; i < 2; i++) {
			Socket socket = new Socket(NetUtils.LOOPBACK_ADDRESS, free.getLocalPort());
			socket.setSoTimeout(5000);
			assertEquals(-1, socket.getInputStream().read());
			socket.close();
		}
	}
}
