/*
 * Command-line client that sends one string value to an endpoint URL over Apache SOAP RPC. main
 * takes the endpoint and the value from the first two arguments and passes them to sendParameter.
 * sendParameter builds a Call with an HTTP transport, wraps the value in a single Parameter,
 * invokes the call and turns a fault response into an Exception. The parameter's class is resolved
 * by name once and kept in cachedClass.
 */
package renvelia.update;

import java.net.URL;
import java.util.Vector;

import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;

public class SoapClient {

    private static final String EMPTY = "";


    public static void main(String[] args) throws Exception {


        // There is no length check, so fewer than two arguments throws
        // ArrayIndexOutOfBoundsException.
        String endpoint = args[0];
        String value = args[1];


        // new URL throws MalformedURLException for an invalid endpoint before any request is sent.
        URL url = new URL (endpoint);

        sendParameter (url, value);

        System.out.println (xorString("") + value + xorString(""));
    }


    private static Call createCall(String endpoint) {
        Call call = new Call();
        call.setTargetObjectURI (endpoint);
        call.setEncodingStyleURI (xorString(""));
        call.setSOAPTransport (createTransport ());
        return call;
    }

    private static SOAPHTTPConnection createTransport() {
        return new SOAPHTTPConnection ();
    }

    public static void sendParameter(URL url, String value) throws Exception {
        // The call's target URI comes from a fixed string; url is used only as the address passed
        // to invoke.
        Call call = createCall (xorString(""));

        Vector params = new Vector ();
        params.addElement (new Parameter (xorString(""),
                cachedClass == null ? (cachedClass = loadClass (xorString(""))) : cachedClass,
                value, null));

        call.setParams (params);
        call.setMethodName (xorString(""));

        // An empty SOAPAction is passed. A fault becomes an Exception carrying the fault's text,
        // and a normal response is discarded.
        Response response = call.invoke (url, EMPTY);

        if (response.generatedFault ()) {
            throw new Exception (response.getFault ().toString ());
        }
    }

    static Class loadClass(String s) {
        try {
            return Class.forName (s);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError ().initCause (e);
        }
    }
    static Class cachedClass;

    /**
     * Uses the same position-modulo-5 XOR as ConfigGenerator's xorString, with different key
     * values.
     */
    private static String xorString(String source_) {
        char[] src = source_.toCharArray();

        for(int i = 0; i < src.length; i++)
        {
          char key;
          switch (i % 5) {
            case 0:
                key = 0x0a;
                break;
            case 1:
                key = 0x1b;
                break;
            case 2:
                key = 0x7e;
                break;
            case 3:
                key = 0x0a;
                break;
            default:
                key = 0x35;
            }
          src[i] = (char) (src[i] ^ key);
        }
        return new String(src);
    }
}
