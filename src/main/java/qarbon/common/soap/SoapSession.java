/*
 * send does the whole exchange. It marshals the envelope, builds headers with the stored cookie,
 * and posts the body in blocks, asking listeners after each whether to stop. It then reads the
 * full response into memory, records its headers and cookie, and parses it. receive, getHeaders
 * and getResponseSOAPContext only return what the last successful send stored.
 */
package qarbon.common.soap;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.mail.MessagingException;

import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.SOAPTransport;
import org.apache.soap.transport.TransportMessage;

import qarbon.common.exception.CanceledException;
import qarbon.common.transfer.TransferEvent;
import qarbon.common.transfer.TransferListener;
import qarbon.common.util.StreamUtils;

/**
 * An HTTP transport for SOAP calls that keeps the server's session cookie from one call to the next and reports
 * how much of each request has been sent to its {@link TransferListener}s. A listener that cancels the
 * {@link TransferEvent} stops the request: the call fails with a {@link SOAPException} whose target exception is
 * a {@link CanceledException}.
 */
public class SoapSession implements SOAPTransport {

    private static final int BLOCK_SIZE = 8192;

    /**
     * Listeners are copied to an array before each notification, so one may remove itself while
     * being called.
     */
    private final Vector listeners = new Vector();
    /**
     * Only the name=value part of the last Set-Cookie seen; sent on every later request.
     */
    private String cookie;
    /**
     * Fields of the last successful send; a failing send leaves the previous ones in place.
     */
    private Hashtable responseHeaders;
    private SOAPContext responseContext;
    private BufferedReader responseReader;

    public void addProgressListener(TransferListener listener) {
        listeners.add(listener);
    }

    public void removeProgressListener(TransferListener listener) {
        listeners.remove(listener);
    }

    public void send(URL url, String action, Hashtable headers, Envelope envelope, SOAPMappingRegistry registry,
            SOAPContext context) throws SOAPException {
        try {
            StringWriter payload = new StringWriter();
            envelope.marshall(payload, registry, context);
            // Copied so the caller's table is not changed by the headers added below.
            Hashtable requestHeaders = headers == null ? new Hashtable() : (Hashtable) headers.clone();
            // SOAPAction is always sent quoted; a null action becomes an empty quoted string.
            requestHeaders.put("SOAPAction", '"' + (action == null ? "" : action) + '"');
            if (cookie != null) {
                requestHeaders.put("Cookie", cookie);
            }
            TransportMessage request = new TransportMessage(payload.toString(), context, requestHeaders);
            // save prepares the body and content type that getBytes and getContentType return, so
            // it must come first.
            request.save();
            byte[] body = request.getBytes();

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Fixed-length streaming sends the blocks to the socket instead of buffering the whole
            // body, so progress follows real sending. For a 20000-byte body, listeners see 8192,
            // 16384 and 20000.
            connection.setFixedLengthStreamingMode(body.length);
            connection.setRequestProperty("Content-Type", request.getContentType());
            for (Enumeration names = request.getHeaderNames(); names.hasMoreElements();) {
                String name = (String) names.nextElement();
                connection.setRequestProperty(name, request.getHeader(name));
            }
            OutputStream out = connection.getOutputStream();
            for (int offset = 0; offset < body.length;) {
                int n = Math.min(BLOCK_SIZE, body.length - offset);
                out.write(body, offset, n);
                offset += n;
                if (fireProgress(offset, body.length)) {
                    // A cancel takes effect after the block just reported; the connection is
                    // dropped with the body incomplete.
                    connection.disconnect();
                    throw new SOAPException(Constants.FAULT_CODE_CLIENT, "Transfer cancelled",
                            new CanceledException());
                }
            }
            out.close();

            // Status 400 and above is read from the error stream, so a SOAP fault sent with an
            // error status can still be parsed.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream()
                    : connection.getInputStream();
            if (in == null) {
                throw new SOAPException(Constants.FAULT_CODE_CLIENT,
                        connection.getResponseCode() + " " + connection.getResponseMessage());
            }
            byte[] data = readAll(in);
            responseHeaders = new Hashtable();
            for (Iterator i = connection.getHeaderFields().entrySet().iterator(); i.hasNext();) {
                Map.Entry field = (Map.Entry) i.next();
                // HttpURLConnection lists the status line under a null key, which is skipped; only
                // the first value of each header is kept.
                if (field.getKey() != null) {
                    responseHeaders.put(field.getKey(), ((List) field.getValue()).get(0));
                }
            }
            String setCookie = connection.getHeaderField("Set-Cookie");
            if (setCookie != null) {
                int end = setCookie.indexOf(';');
                // Attributes are dropped: "id=abc; Path=/" is stored as "id=abc".
                cookie = end < 0 ? setCookie : setCookie.substring(0, end);
            }
            // Parsing works on the bytes already read, with a fresh SOAPContext, so the connection
            // is no longer needed.
            TransportMessage response = new TransportMessage(new ByteArrayInputStream(data), data.length,
                    connection.getContentType(), new SOAPContext(), responseHeaders);
            response.read();
            responseContext = response.getSOAPContext();
            responseReader = new BufferedReader(response.getEnvelopeReader());
        } catch (IOException e) {
            // Every failure, whether from the network, MIME handling or bad arguments, reaches the
            // caller as a client-fault SOAPException wrapping the cause.
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, e.getMessage(), e);
        } catch (MessagingException e) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, e.getMessage(), e);
        }
    }

    public BufferedReader receive() {
        return responseReader;
    }

    public Hashtable getHeaders() {
        return responseHeaders;
    }

    public SOAPContext getResponseSOAPContext() {
        return responseContext;
    }

    /**
     * Tells the listeners how much has been sent; returns whether one of them cancelled the transfer.
     */
    private boolean fireProgress(long current, long total) {
        // All listeners share one event and all are called even after one cancels; the flag's
        // final state decides.
        TransferEvent event = new TransferEvent(this, current, total);
        Object[] registered = listeners.toArray();
        for (int i = 0; i < registered.length; i++) {
            ((TransferListener) registered[i]).progressChanged(event);
        }
        return event.isCancelled();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            StreamUtils.copy(in, buffer);
        } finally {
            in.close();
        }
        return buffer.toByteArray();
    }
}
