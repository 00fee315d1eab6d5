/*
 * Makes five remote procedure calls to an update service over the Apache SOAP RPC client. Every
 * public method follows the same path: it gets a Call from SoapCallFactory, fills a Vector with
 * named and typed Parameters in a fixed order, sets the remote method name, and invokes the call
 * against the endpoint given to the constructor. A SOAP fault becomes a plain Exception carrying
 * the fault's text; otherwise the return value is cast to the Java type the caller expects. The
 * Class objects used as parameter types are cached lazily in static fields shared by all
 * instances, and each name passed to the library goes through decode first.
 */
package renvelia.update;

import java.net.URL;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.soap.Fault;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

import qarbon.common.soap.SoapCallFactory;

/**
 * A thin client around the Apache SOAP RPC client.
 */
public class SoapUpdateClient {

    /**
     * The logger category comes from decode at class initialization, which works because decode
     * uses no static state.
     */
    private static final Logger logger = LogManager.getLogger(decode(""));
    private static final String SERVICE_URN = "";
    /**
     * Every call made by this class is invoked against this URL; only the constructor assigns it.
     */
    private URL endpointUrl;

    /**
     * Stores the URL as given, without checking it.
     */
    public SoapUpdateClient(URL endpoint) {
        this.endpointUrl = endpoint;
    }

    /**
     * Sends version, platform, channel and force flag, in that order, and returns the server's
     * answer cast to String. UpdateChecker.run treats an empty answer as no newer version. A
     * non-String return value fails the cast with ClassCastException.
     */
    public String checkUpdate(String version, String platform,
                              String downloadChannel, boolean force) throws Exception {
        Call call = SoapCallFactory.createCall(decode(""));
        // The order in which Parameters are added is the order they are sent, so it must match the
        // remote operation's parameter list.
        Vector params = new Vector();
        // The conditional loads the String Class once through classForName and keeps it in the
        // static stringClass field, so later parameters reuse it. The trailing null is the
        // encoding style argument.
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        version,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        platform,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        downloadChannel,
                                        null));
        // The primitive flag is boxed because Parameter carries an Object value; its declared type
        // is the cached Boolean class.
        params.addElement(new Parameter(decode(""),
                                        booleanClass == null ? (booleanClass = classForName(decode(""))) : booleanClass,
                                        new Boolean(force), null));
        call.setParams(params);
        call.setMethodName(decode(""));
        // The empty string is passed as the SOAP action.
        Response resp = call.invoke(this.endpointUrl, "");
        // Callers get only a generic Exception whose message is the Fault's string form, so a
        // fault cannot be told apart by exception type.
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            throw new Exception(fault.toString());
        } else {
            Parameter result = resp.getReturnValue();
            // Both the whole return Parameter and its value are logged before the cast.
            logger.info(decode("") +
                        result);
            logger.info(decode("") +
                        result.getValue());
            return (String) result.getValue();
        }
    }

    /**
     * Same request pattern as checkUpdate with platform, version name and language, returning the
     * result as a String and logging nothing.
     */
    public String getDownloadUrl(String platform, String versionName,
                                 String language) throws Exception {
        Call call = SoapCallFactory.createCall(decode(""));
        Vector params = new Vector();
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        platform,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        versionName,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        language,
                                        null));
        call.setParams(params);
        call.setMethodName(decode(""));
        Response resp = call.invoke(this.endpointUrl, "");
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            throw new Exception(fault.toString());
        } else {
            Parameter result = resp.getReturnValue();
            return (String) result.getValue();
        }
    }

    /**
     * Sends platform, version, new version, language and force flag. The order differs from
     * checkUpdate, and UpdateChecker.run fills the platform slot with the product code.
     */
    public String getUpdateInfo(String platform, String version,
                                String newVersion, String language, boolean force) throws Exception {
        Call call = SoapCallFactory.createCall(decode(""));
        Vector params = new Vector();
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        platform,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        version,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        newVersion,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        language,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        booleanClass == null ? (booleanClass = classForName(decode(""))) : booleanClass,
                                        new Boolean(force),
                                        null));
        call.setParams(params);
        call.setMethodName(decode(""));
        Response resp = call.invoke(this.endpointUrl, "");
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            throw new Exception(fault.toString());
        } else {
            Parameter result = resp.getReturnValue();
            return (String) result.getValue();
        }
    }

    /**
     * Returns the server's Vector unchanged. UpdateChecker.selectFilesToDownload expects each
     * element to be an Object[] of path, platform, Long length, Date and Long checksum. This cast
     * checks only the outer Vector, not the shape of its elements.
     */
    public Vector fetchFileList(String platformName, String versionName,
                                String channel) throws Exception {
        Call call = SoapCallFactory.createCall(decode(""));
        Vector params = new Vector();
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        platformName,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        versionName,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        channel, null));
        call.setParams(params);
        call.setMethodName(decode(""));
        Response resp = call.invoke(this.endpointUrl, "");
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            throw new Exception(fault.toString());
        } else {
            Parameter result = resp.getReturnValue();
            return (Vector) result.getValue();
        }
    }

    /**
     * Communicate some statistics about the application, including the
     * current preferences.
     */
    public void sendClientReport(String productCode, String productVersion,
                                 String autoCheck, String mode, String os,
                                 String language, String registration,
                                 String preferences, Date jarLastModified,
                                 String ipAddress) throws Exception {
        // Ten parameters are sent. All are strings except the jar modification time, which is
        // typed with the cached Date class.
        Call call = SoapCallFactory.createCall(decode(""));
        Vector params = new Vector();
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        productCode,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        productVersion,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        autoCheck,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        mode,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        os,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        language,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        registration,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        preferences,
                                        null));
        // The Date class has its own cache field, so the String and Boolean caches are not
        // touched.
        params.addElement(new Parameter(decode(""),
                                        dateClass == null ? (dateClass = classForName(decode(""))) : dateClass,
                                        jarLastModified,
                                        null));
        params.addElement(new Parameter(decode(""),
                                        stringClass == null ? (stringClass = classForName(decode(""))) : stringClass,
                                        ipAddress, null));
        call.setParams(params);
        call.setMethodName(decode(""));
        Response resp = call.invoke(this.endpointUrl, "");
        // Nothing is read from the response; success means only that no fault came back.
        if (resp.generatedFault()) {
            Fault fault = resp.getFault();
            throw new Exception(fault.toString());
        }
    }

    /**
     * These static caches are shared by every instance and start null. They are filled on first
     * use inside the parameter-building expressions, without synchronization; a concurrent first
     * use may call classForName twice, which stores the same class again.
     */
    static Class stringClass;
    static Class booleanClass;
    static Class dateClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * original as its cause. This lets the inline cache expressions call it without a try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Maps each character by XOR with a key chosen from its index modulo 5: index 0 uses 75, 1
     * uses 46, 2 uses 68, 3 uses 49 and 4 uses 125, then the cycle repeats, so index 7 uses 68.
     * The length is kept, and applying it twice gives back the input.
     */
    private static String decode(String s) {
        char[] charr = s.toCharArray();
        int length = charr.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    charr[i] = (char) (charr[i] ^ 75);
                    break;
                case 1:
                    charr[i] = (char) (charr[i] ^ 46);
                    break;
                case 2:
                    charr[i] = (char) (charr[i] ^ 68);
                    break;
                case 3:
                    charr[i] = (char) (charr[i] ^ 49);
                    break;
                default:
                    charr[i] = (char) (charr[i] ^ 125);
            }
        }
        return new String(charr);
    }
}
