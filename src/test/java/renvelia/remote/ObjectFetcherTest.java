/*
 * Checks that ObjectFetcher sends the proxy credentials set in the shared ProxyConfig. A one-shot
 * HTTP server on a free loopback port records the request headers and answers with a serialized
 * string, which fetchObject must return. The recorded headers must contain the proxy's header
 * value. The proxy settings are switched back off in finally so later tests don't inherit them.
 */
package renvelia.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import qarbon.common.config.ProxyConfig;

public class ObjectFetcherTest {

    @Test
    public void theProxyCredentialsAreSent() throws Exception {
        ProxyConfig proxy = ProxyConfig.getInstance();
        proxy.setProxyEnabled(true);
        proxy.setAuthEnabled(true);
        proxy.setUser("ann");
        proxy.setPassword("secret");
        // Port 0 lets the system pick a free port. A backlog of 1 covers the single connection,
        // and the loopback address keeps the server on this machine.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Written by the server thread and read only after join, which makes those writes visible
        // to the test thread.
        final StringBuilder request = new StringBuilder();
        Thread host = new Thread() {
            public void run() {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                    // Reads header lines up to the blank line that ends them; any request body is
                    // left unread.
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        request.append(line).append('\n');
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // The response body is a Java-serialized string, which fetchObject must turn
                    // back into "answer".
                    ObjectOutputStream object = new ObjectOutputStream(body);
                    object.writeObject("answer");
                    object.close();
                    OutputStream out = socket.getOutputStream();
                    // The Content-Length header tells the client where the serialized body ends.
                    out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.size() + "\r\n\r\n")
                            .getBytes(StandardCharsets.ISO_8859_1));
                    body.writeTo(out);
                    out.flush();
                } catch (Exception e) {
                    // A server failure lands in the recorded text, which is the message of the
                    // header assertion, so it shows up if that check fails.
                    request.append(e);
                }
            }
        };
        host.start();
        try {
            Object answer = new ObjectFetcher("http://127.0.0.1:" + server.getLocalPort() + "/").fetchObject("query");
            // Waits for the server thread before request and the answer are checked.
            host.join();
            assertEquals("answer", answer);
            assertTrue(request.toString(), request.toString().contains(proxy.getHeaderValue()));
        } finally {
            proxy.setProxyEnabled(false);
            proxy.setAuthEnabled(false);
            server.close();
        }
    }
}
