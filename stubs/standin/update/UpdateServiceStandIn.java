// Stand-in for the maker's update service: the SOAP-over-HTTP server that renvelia.update.SoapUpdateClient
// (checkUpdate, getUpdateInfo, fetchFileList, sendClientReport) and renvelia.update.SoapClient call, and the
// web server the update files are then downloaded from. Listens on loopback only; the client is pointed at it
// by the property qarbon.update.url (read by qarbon.common.prefs.Preferences.getUpdateServiceUrl()).
package standin.update;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.zip.CRC32;

import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.Fault;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.RPCConstants;
import org.apache.soap.rpc.Response;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A small update service over a folder. Each sub-folder of the folder is a version, named by its version name
 * ("2.1.0"), and holds that version's files under the paths they take in the program's data folder; a text file
 * {@code <version>.txt} beside it, when there is one, is the version's update information.
 * <p>
 * The client's method and parameter names are hidden strings (blank at run time), so a call is told apart by
 * the number of its parameters, in the order the client sends them:
 * <ul>
 * <li>1, {@code SoapClient.sendParameter(value)}: recorded;</li>
 * <li>3, {@code fetchFileList(product, version, channel)}: the files of that version, each an array of path,
 * download URL, size (Long), last-modified date and CRC-32 (Long);</li>
 * <li>4, {@code checkUpdate(version, product, channel, force)}: the name of the newest version, when it is newer
 * than the client's (or, with force, whatever it is), else "";</li>
 * <li>5, {@code getUpdateInfo(product, version, newVersion, language, force)}: the new version's information;</li>
 * <li>10, {@code sendClientReport(...)}: recorded.</li>
 * </ul>
 * ({@code SoapUpdateClient.getDownloadUrl} also sends three strings; nothing calls it, and three strings are
 * served as the file list.) The files are served by GET under {@code /files/<version>/<path>}.
 */
public class UpdateServiceStandIn {

    public static final String SERVICE_PATH = "/soap";

    private static final String FILES_PATH = "/files/";

    private static final String INFO_SUFFIX = ".txt";

    /** Stands for names that arrive blank, so that the envelope parses. */
    private static final String UNNAMED = "unnamed";

    private final File folder;

    private final HttpServer server;

    private final List<Object[]> reports = Collections.synchronizedList(new ArrayList<Object[]>());

    public UpdateServiceStandIn(File folder, int port) throws IOException {
        this.folder = folder.getCanonicalFile();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(SERVICE_PATH, this::handleCall);
        server.createContext(FILES_PATH, this::handleDownload);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the client as qarbon.update.url. */
    public String getServiceUrl() {
        return "http://" + hostAndPort() + SERVICE_PATH;
    }

    /** The parameters of the reports received (client reports and single values), oldest first. */
    public List<Object[]> getReports() {
        synchronized (reports) {
            return new ArrayList<Object[]>(reports);
        }
    }

    private String hostAndPort() {
        InetSocketAddress address = server.getAddress();
        return address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    private void handleCall(HttpExchange exchange) throws IOException {
        SOAPMappingRegistry registry = new SOAPMappingRegistry();
        SOAPContext context = new SOAPContext();
        Response response;
        int status = 200;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Element root = XMLParserUtils.getXMLDocBuilder()
                    .parse(new InputSource(new StringReader(nameBlanks(body)))).getDocumentElement();
            Element method = (Element) Envelope.unmarshall(root).getBody().getBodyEntries().get(0);
            List<Object> arguments = new ArrayList<Object>();
            for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    arguments.add(((Parameter) registry.unmarshall(Constants.NS_URI_SOAP_ENC,
                            RPCConstants.Q_ELEM_PARAMETER, n, context).value).getValue());
                }
            }
            Parameter result = answer(arguments);
            response = new Response(method.getNamespaceURI(), method.getLocalName(), result, null, null,
                    Constants.NS_URI_SOAP_ENC, context);
        } catch (Exception e) {
            Fault fault = new Fault();
            fault.setFaultCode(Constants.FAULT_CODE_SERVER);
            fault.setFaultString(String.valueOf(e));
            response = new Response(UNNAMED, UNNAMED, fault, null, null, Constants.NS_URI_SOAP_ENC, context);
            status = 500;
        }
        StringWriter envelope = new StringWriter();
        try {
            response.buildEnvelope().marshall(envelope, registry, context);
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        byte[] bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Gives blank element names and namespace bindings a name: the client writes {@code <ns1: xmlns:ns1="">},
     * {@code < xsi:type="xsd:string">...</>} for its blank method, target and parameter names.
     */
    private static String nameBlanks(String xml) {
        return xml.replaceAll("<(/?)(\\w+):(?=[\\s/>])", "<$1$2:" + UNNAMED)
                .replaceAll("xmlns:(\\w+)=\"\"", "xmlns:$1=\"urn:" + UNNAMED + "\"")
                .replaceAll("<(?=\\s)", "<" + UNNAMED)
                .replace("</>", "</" + UNNAMED + ">");
    }

    private Parameter answer(List<Object> arguments) throws IOException, URISyntaxException {
        switch (arguments.size()) {
        case 1:
        case 10:
            reports.add(arguments.toArray());
            return null;
        case 3:
            return result(Vector.class, listFiles((String) arguments.get(1)));
        case 4:
            return result(String.class, newestVersion((String) arguments.get(0),
                    ((Boolean) arguments.get(3)).booleanValue()));
        case 5:
            return result(String.class, readInfo((String) arguments.get(2)));
        default:
            throw new IllegalArgumentException("No call takes " + arguments.size() + " parameters");
        }
    }

    private static Parameter result(Class<?> type, Object value) {
        return new Parameter("return", type, value, null);
    }

    private String newestVersion(String clientVersion, boolean force) {
        String newest = "";
        File[] versions = folder.listFiles(File::isDirectory);
        if (versions != null) {
            for (File version : versions) {
                if (newest.isEmpty() || compareVersions(version.getName(), newest) > 0) {
                    newest = version.getName();
                }
            }
        }
        return force || compareVersions(newest, clientVersion) > 0 ? newest : "";
    }

    /** Compares the numbers of two version names in turn ("2.10" is newer than "2.9"); a name with none is oldest. */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\D+");
        String[] right = b.split("\\D+");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length && !left[i].isEmpty() ? Long.parseLong(left[i]) : -1;
            long r = i < right.length && !right[i].isEmpty() ? Long.parseLong(right[i]) : -1;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private String readInfo(String version) throws IOException {
        File info = inside(version + INFO_SUFFIX);
        return info != null && info.isFile() ? new String(Files.readAllBytes(info.toPath()), StandardCharsets.UTF_8)
                : "";
    }

    private Vector<Object[]> listFiles(String version) throws IOException, URISyntaxException {
        Vector<Object[]> files = new Vector<Object[]>();
        File versionFolder = inside(version);
        if (versionFolder != null && versionFolder.isDirectory()) {
            addFiles(versionFolder, "", version, files);
        }
        return files;
    }

    private void addFiles(File dir, String prefix, String version, Vector<Object[]> files)
            throws IOException, URISyntaxException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String path = prefix + child.getName();
            if (child.isDirectory()) {
                addFiles(child, path + "/", version, files);
            } else {
                String url = new URI("http", null, server.getAddress().getAddress().getHostAddress(),
                        server.getAddress().getPort(), FILES_PATH + version + "/" + path, null, null)
                        .toASCIIString();
                files.add(new Object[] { path, url, Long.valueOf(child.length()), new Date(child.lastModified()),
                        Long.valueOf(checksum(child)) });
            }
        }
    }

    private static long checksum(File file) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(file.toPath()));
        return crc.getValue();
    }

    private void handleDownload(HttpExchange exchange) throws IOException {
        File file = inside(exchange.getRequestURI().getPath().substring(FILES_PATH.length()));
        if (!"GET".equals(exchange.getRequestMethod()) || file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        OutputStream out = exchange.getResponseBody();
        Files.copy(file.toPath(), out);
        out.close();
    }

    /** The file at the given path under the folder, or null when the path leads out of it. */
    private File inside(String path) throws IOException {
        File file = new File(folder, path).getCanonicalFile();
        return file.getPath().startsWith(folder.getPath() + File.separator) ? file : null;
    }

    /**
     * Serves the folder given as the first argument on loopback, on the port given as the second (default: a
     * free one), until the process is stopped.
     */
    public static void main(String[] args) throws IOException {
        UpdateServiceStandIn service = new UpdateServiceStandIn(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        service.start();
        System.out.println("-Dqarbon.update.url=" + service.getServiceUrl());
    }
}
