/*
 * Runs Apache SOAP calls built by SoapCallFactory against a local HTTP server, which answers every
 * request with a fixed echo response and sets a session cookie. The tests check that a session
 * reports upload progress to its listeners until they are removed, and sends the cookie back on
 * its next call. They also check that a listener can cancel a call, and that an error status with
 * no body becomes a client fault.
 */
package qarbon.common.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import qarbon.common.exception.CanceledException;
import qarbon.common.transfer.TransferEvent;
import qarbon.common.transfer.TransferListener;

public class SoapSessionTest {

    private static final String RESPONSE = "<?xml version='1.0' encoding='UTF-8'?>"
            + "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/'"
            + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema'>"
            + "<SOAP-ENV:Body><ns1:echoResponse xmlns:ns1='urn:test'"
            + " SOAP-ENV:encodingStyle='http://schemas.xmlsoap.org/soap/encoding/'>"
            + "<return xsi:type='xsd:string'>stored</return></ns1:echoResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>";

    private HttpServer server;
    private URL url;
    /**
     * Holds the Cookie header of each request in arrival order, with null where a request carried
     * none.
     */
    private final List<String> cookies = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/soap", exchange -> {
            // Reads the whole body before answering, so the client's upload completes and its
            // progress can reach the total.
            exchange.getRequestBody().readAllBytes();
            cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
            // Every reply sets session=42 with a Path attribute; the next request must send back
            // only the name and value.
            exchange.getResponseHeaders().add("Set-Cookie", "session=42; Path=/");
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            byte[] body = RESPONSE.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/empty", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // Status 500 with length -1 sends the headers and no body at all.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        // Points at the /soap context on the port the system picked, on the loopback address the
        // server is bound to.
        url = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), server.getAddress().getPort(),
                "/soap");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static Call echo(SoapSession session, int size) {
        Call call = SoapCallFactory.createCall("urn:test", session);
        call.setMethodName("echo");
        Vector params = new Vector();
        // The text parameter is size copies of "x", so 40000 makes a request large enough for
        // several progress events.
        params.add(new Parameter("text", String.class, "x".repeat(size), null));
        call.setParams(params);
        return call;
    }

    @Test
    public void reportsTheBytesSentAndKeepsTheSessionCookie() throws Exception {
        SoapSession session = SoapCallFactory.createSession();
        final List<TransferEvent> events = new ArrayList<TransferEvent>();
        TransferListener listener = events::add;
        session.addProgressListener(listener);

        Response response = echo(session, 40000).invoke(url, "");
        assertEquals("stored", response.getReturnValue().getValue());
        // More than one event shows progress was reported during the send, and the last one must
        // reach the total.
        assertTrue(events.size() > 1);
        TransferEvent last = events.get(events.size() - 1);
        assertEquals(last.getTotal(), last.getCurrent());

        session.removeProgressListener(listener);
        events.clear();
        // After the listener is removed, the same session must make the call without reporting,
        // while still sending the cookie it received.
        echo(session, 10).invoke(url, "");
        assertTrue(events.isEmpty());
        // The first request carries no cookie; the second returns the one the server set.
        assertEquals(null, cookies.get(0));
        assertEquals("session=42", cookies.get(1));
    }

    @Test
    public void aListenerCancelsTheCall() throws Exception {
        SoapSession session = SoapCallFactory.createSession();
        // Asks to cancel on the very first progress event.
        session.addProgressListener(event -> event.setCancelled(true));
        try {
            echo(session, 40000).invoke(url, "");
            fail();
        } catch (SOAPException e) {
            // The cancel surfaces as a SOAPException whose target exception is a
            // CanceledException.
            assertTrue(e.getTargetException() instanceof CanceledException);
        }
    }

    @Test
    public void anErrorStatusWithNoBodyIsASoapFault() throws Exception {
        try {
            echo(SoapCallFactory.createSession(), 10).invoke(new URL(url, "/empty"), "");
            fail();
        } catch (SOAPException e) {
            // With no envelope to read, the call must fail as a client fault, not a server one.
            assertEquals(org.apache.soap.Constants.FAULT_CODE_CLIENT, e.getFaultCode());
        }
    }
}
