/*
 * Static helpers for Apache SOAP calls: a call preset with target object URI and SOAP encoding,
 * optionally routed through a SoapSession so cookies and progress carry across calls.
 */
package qarbon.common.soap;

import org.apache.soap.Constants;
import org.apache.soap.rpc.Call;

/**
 * Builds SOAP RPC calls with the SOAP encoding style. The caller sets the method, the parameters and the URL
 * it invokes.
 */
public class SoapCallFactory {

    private SoapCallFactory() {
    }

    public static Call createCall(String targetObjectUri) {
        Call call = new Call();
        call.setTargetObjectURI(targetObjectUri);
        call.setEncodingStyleURI(Constants.NS_URI_SOAP_ENC);
        return call;
    }

    /**
     * Builds a call whose requests go through the given session.
     */
    public static Call createCall(String targetObjectUri, SoapSession session) {
        Call call = createCall(targetObjectUri);
        // Calls sharing one session share its cookie and listeners.
        call.setSOAPTransport(session);
        return call;
    }

    public static SoapSession createSession() {
        return new SoapSession();
    }
}
