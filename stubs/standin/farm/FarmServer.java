/*
 * Stand-in for the maker's file-farm service (the SOAP-over-HTTP server that renvelia.viewletfarm.ViewletFarmClient
 * calls). It serves the client's calls on loopback, keeping real state in memory: files uploaded, listed by folder,
 * fetched with their data (and checked out to the caller), updated to new versions, deleted, and their history.
 * Accounts and their passwords are given on the command line; a login that matches one opens a session (a cookie the
 * client's SOAP session sends back) holding the account's user, any other login is answered false. An account sees
 * only its own files; a published viewlet's size, with its owner, is answered to any account. Published viewlets are
 * served at /files/<id> and their view counts at /stats/<id>.
 * Methods are dispatched by the names of the client's Java methods (the product's own names are hidden strings).
 * Run: java standin.farm.FarmServer PORT [USER PASSWORD]...; the account's server setting is then
 * http://127.0.0.1:<port>/farm
 */
package standin.farm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.activation.DataHandler;

import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.Fault;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.encoding.soapenc.ParameterSerializer;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.RPCConstants;
import org.apache.soap.rpc.Response;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.TransportMessage;
import org.apache.soap.util.mime.ByteArrayDataSource;
import org.apache.soap.util.xml.QName;
import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import renvelia.publish.QPublishedViewletInfo;
import renvelia.publish.QPublishedViewletSize;
import renvelia.viewletfarm.QVFFileInfo;
import renvelia.viewletfarm.QVFHistory;
import renvelia.viewletfarm.QVFUserAccountInfo;

public class FarmServer implements HttpHandler {

    public static final String NAMESPACE = "urn:viewletfarm";

    private static class StoredFile {
        QVFFileInfo info;
        byte[] data;
        String contentType;
        String owner;
        boolean published;
        int views;
        List history = new ArrayList();
    }

    private static final String COOKIE = "farm-session";

    private final Map files = new LinkedHashMap();
    private final SOAPMappingRegistry registry = new SOAPMappingRegistry();
    private int nextId = 1;
    private final Map sessions = new HashMap();
    private final Map accounts = new HashMap();
    private String user;
    private HttpServer server;

    public FarmServer() {
        BeanSerializer beans = new BeanSerializer();
        Class[] types = { QVFFileInfo.class, QVFUserAccountInfo.class, QPublishedViewletInfo.class,
                QPublishedViewletSize.class, QVFHistory.class };
        for (int i = 0; i < types.length; i++) {
            String name = types[i].getName();
            registry.mapTypes(Constants.NS_URI_SOAP_ENC, new QName(NAMESPACE, name.substring(name.lastIndexOf('.') + 1)),
                    types[i], beans, beans);
        }
    }

    /** Starts serving on 127.0.0.1 (port 0 picks a free one) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        server.stop(0);
    }

    public SOAPMappingRegistry getRegistry() {
        return registry;
    }

    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("GET")) {
            serve(exchange);
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        byte[] reply;
        String contentType;
        try {
            SOAPContext requestContext = new SOAPContext();
            TransportMessage request = new TransportMessage(new java.io.ByteArrayInputStream(body), body.length,
                    exchange.getRequestHeaders().getFirst("Content-Type"), requestContext, new Hashtable());
            request.read();
            Element root = XMLParserUtils.getXMLDocBuilder().parse(new InputSource(request.getEnvelopeReader()))
                    .getDocumentElement();
            Envelope envelope = Envelope.unmarshall(root, requestContext);
            Element method = (Element) envelope.getBody().getBodyEntries().get(0);
            List args = new ArrayList();
            for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Parameter p = (Parameter) new ParameterSerializer().unmarshall(Constants.NS_URI_SOAP_ENC,
                            RPCConstants.Q_ELEM_PARAMETER, n, registry, requestContext).value;
                    args.add(p.getValue());
                }
            }
            SOAPContext responseContext = new SOAPContext();
            Response response;
            try {
                Object result = invoke(method.getLocalName(), args, exchange);
                Parameter value = result == null ? null
                        : new Parameter(RPCConstants.ELEM_RETURN, result.getClass(), result, null);
                response = new Response(method.getNamespaceURI(), method.getLocalName(), value, null, null,
                        Constants.NS_URI_SOAP_ENC, responseContext);
            } catch (RuntimeException e) {
                Fault fault = new Fault();
                fault.setFaultCode(Constants.FAULT_CODE_SERVER);
                fault.setFaultString(String.valueOf(e.getMessage()));
                response = new Response(method.getNamespaceURI(), method.getLocalName(), fault, null, null,
                        Constants.NS_URI_SOAP_ENC, responseContext);
            }
            StringWriter text = new StringWriter();
            response.buildEnvelope().marshall(text, registry, responseContext);
            TransportMessage message = new TransportMessage(text.toString(), responseContext, new Hashtable());
            message.save();
            reply = message.getBytes();
            contentType = message.getContentType();
        } catch (Exception e) {
            reply = String.valueOf(e).getBytes("UTF-8");
            contentType = "text/plain";
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(500, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** Serves a published viewlet (/files/<id>) or its statistics (/stats/<id>). */
    private synchronized void serve(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        StoredFile file = null;
        try {
            file = path.length == 3 ? (StoredFile) files.get(Integer.valueOf(path[2])) : null;
        } catch (NumberFormatException e) {
            // no such file
        }
        byte[] reply;
        if (file == null || !file.published) {
            reply = "Not found".getBytes("UTF-8");
            exchange.sendResponseHeaders(404, reply.length);
        } else {
            if (path[1].equals("files")) {
                file.views++;
                reply = file.data;
                exchange.getResponseHeaders().set("Content-Type", file.contentType);
            } else {
                reply = (file.info.getName() + ": " + file.data.length + " bytes, " + file.views + " views, owner "
                        + file.owner + "\n").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            }
            exchange.sendResponseHeaders(200, reply.length);
        }
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    private static String session(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        String[] parts = cookies == null ? new String[0] : cookies.split(";");
        for (int i = 0; i < parts.length; i++)
            if (parts[i].trim().startsWith(COOKIE + "="))
                return parts[i].trim().substring(COOKIE.length() + 1);
        return null;
    }

    private synchronized Object invoke(String name, List a, HttpExchange exchange) throws IOException {
        if (name.equals("login")) { // user, password
            Object password = accounts.get(a.get(0));
            if (password == null || !password.equals(a.get(1)))
                return Boolean.FALSE;
            String session = UUID.randomUUID().toString();
            sessions.put(session, a.get(0));
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
            return Boolean.TRUE;
        }
        user = (String) sessions.get(session(exchange));
        if (user == null)
            throw new IllegalArgumentException("Not logged in");
        if (name.equals("logout"))
            sessions.remove(session(exchange));
        if (name.equals("logout") || name.equals("ping"))
            return null;
        if (name.equals("getUserAccountInfo")) {
            QVFUserAccountInfo account = new QVFUserAccountInfo();
            account.setEmail(user);
            long used = 0;
            for (Iterator i = owned().iterator(); i.hasNext();)
                used += ((StoredFile) i.next()).data.length;
            account.setBytesUsed(used);
            account.setBytesAvailable(100L * 1024 * 1024);
            return account;
        }
        if (name.equals("publishViewlet")) {
            StoredFile file = store("viewlet.zip", "", "", "publish", (DataHandler) a.get(0));
            file.published = true;
            InetSocketAddress address = server.getAddress();
            String site = "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
            QPublishedViewletInfo info = new QPublishedViewletInfo();
            info.setViewletId(file.info.getId());
            info.setName(file.info.getName());
            info.setViewletUrl(site + "/files/" + file.info.getId());
            info.setStatsUrl(site + "/stats/" + file.info.getId());
            return info;
        }
        if (name.equals("getViewletSize")) {
            StoredFile file = (StoredFile) files.get(a.get(0));
            if (file == null)
                throw new IllegalArgumentException("No file " + a.get(0));
            QPublishedViewletSize size = new QPublishedViewletSize();
            size.setViewletId(file.info.getId());
            size.setFilename(file.info.getName());
            size.setOwner(file.owner);
            size.setSizeBytes(file.data.length);
            return size;
        }
        if (name.equals("uploadFile")) // file name, title, description, note (as UploadTask passes them), data
            return store((String) a.get(0), (String) a.get(1), (String) a.get(2), (String) a.get(3),
                    (DataHandler) a.get(4)).info;
        if (name.equals("searchFiles"))
            return list(((QVFFileInfo) a.get(0)).getFolderTag());
        if (name.equals("listAllFiles"))
            return infos(owned());
        if (name.equals("getFilesById")) { // refreshing the local copies gives up the caller's check-outs
            List found = byIds((int[]) a.get(0));
            for (int i = 0; i < found.size(); i++) {
                QVFFileInfo info = ((StoredFile) found.get(i)).info;
                if (info.isCheckedOut() && info.getCheckedOutTo().equals(user)) {
                    info.setCheckedOut(false);
                    info.setCheckedOutTo("");
                    info.setCheckedOutDate(null);
                    info.setCheckedOutDir("");
                }
            }
            return infos(found);
        }
        if (name.equals("fetchFiles")) {
            List found = byIds((int[]) a.get(0));
            QVFFileInfo[] result = new QVFFileInfo[found.size()];
            for (int i = 0; i < result.length; i++) {
                StoredFile file = (StoredFile) found.get(i);
                file.info.setCheckedOut(true);
                file.info.setCheckedOutTo(user);
                file.info.setCheckedOutDate(new Date());
                file.info.setCheckedOutDir((String) a.get(1));
                result[i] = copy(file.info);
                result[i].setDataHandler(new DataHandler(new ByteArrayDataSource(file.data, file.contentType)));
                history(file, "checkout");
            }
            return result;
        }
        if (name.equals("updateFiles")) {
            QVFFileInfo[] sent = (QVFFileInfo[]) a.get(0);
            QVFFileInfo[] result = new QVFFileInfo[sent.length];
            for (int i = 0; i < sent.length; i++) {
                StoredFile file = find(sent[i].getId());
                file.data = readAll(sent[i].getDataHandler().getInputStream());
                file.info.setSizeKb((file.data.length + 1023) / 1024);
                file.info.setVersion(file.info.getVersion() + 1);
                file.info.setModifiedDate(new Date());
                file.info.setCheckedOut(false);
                file.info.setCheckedOutTo("");
                file.info.setCheckedOutDir("");
                history(file, (String) a.get(1));
                result[i] = copy(file.info);
            }
            return result;
        }
        if (name.equals("deleteFiles")) {
            int[] ids = (int[]) a.get(0);
            for (int i = 0; i < ids.length; i++)
                files.remove(Integer.valueOf(find(ids[i]).info.getId()));
            return null;
        }
        if (name.equals("getHistory")) {
            List history = find(((Integer) a.get(0)).intValue()).history;
            return history.toArray(new QVFHistory[history.size()]);
        }
        throw new IllegalArgumentException("No such method: " + name);
    }

    private StoredFile store(String fileName, String title, String description, String comment, DataHandler content)
            throws IOException {
        StoredFile file = new StoredFile();
        file.data = readAll(content.getInputStream());
        file.contentType = content.getContentType();
        file.owner = user;
        file.info = new QVFFileInfo();
        file.info.setId(nextId++);
        file.info.setName(fileName);
        file.info.setTitle(title);
        file.info.setDescription(description);
        file.info.setSizeKb((file.data.length + 1023) / 1024);
        file.info.setVersion(1);
        files.put(Integer.valueOf(file.info.getId()), file);
        history(file, comment);
        return file;
    }

    private void history(StoredFile file, String comment) {
        QVFHistory entry = new QVFHistory();
        entry.setContentId(file.info.getId());
        entry.setAuthor(user);
        entry.setComment(comment);
        entry.setVersion(Integer.toString(file.info.getVersion()));
        entry.setDate(new Date());
        entry.setPath(file.info.getFolderTag() + "/" + file.info.getName());
        file.history.add(entry);
    }

    private StoredFile find(int id) {
        StoredFile file = (StoredFile) files.get(Integer.valueOf(id));
        if (file == null || !file.owner.equals(user))
            throw new IllegalArgumentException("No file " + id);
        return file;
    }

    private List byIds(int[] ids) {
        List found = new ArrayList();
        for (int i = 0; i < ids.length; i++)
            found.add(find(ids[i]));
        return found;
    }

    /** The files of a folder (uploads have no folder: all of an account's files are in the top one). */
    private QVFFileInfo[] list(String folder) {
        List result = new ArrayList();
        for (Iterator i = owned().iterator(); i.hasNext();) {
            QVFFileInfo info = ((StoredFile) i.next()).info;
            if (folder.equals(info.getFolderTag()))
                result.add(copy(info));
        }
        return (QVFFileInfo[]) result.toArray(new QVFFileInfo[result.size()]);
    }

    /** The files of the session's account. */
    private List owned() {
        List result = new ArrayList();
        for (Iterator i = files.values().iterator(); i.hasNext();) {
            StoredFile file = (StoredFile) i.next();
            if (file.owner.equals(user))
                result.add(file);
        }
        return result;
    }

    private QVFFileInfo[] infos(List stored) {
        QVFFileInfo[] result = new QVFFileInfo[stored.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = copy(((StoredFile) stored.get(i)).info);
        return result;
    }

    private static QVFFileInfo copy(QVFFileInfo info) {
        QVFFileInfo c = new QVFFileInfo();
        c.setId(info.getId());
        c.setFolderTag(info.getFolderTag());
        c.setName(info.getName());
        c.setTitle(info.getTitle());
        c.setDescription(info.getDescription());
        c.setFolder(info.isFolder());
        c.setFolderType(info.getFolderType());
        c.setSizeKb(info.getSizeKb());
        c.setVersion(info.getVersion());
        c.setModifiedDate(info.getModifiedDate());
        c.setCheckedOut(info.isCheckedOut());
        c.setCheckedOutTo(info.getCheckedOutTo());
        c.setCheckedOutDate(info.getCheckedOutDate());
        c.setCheckedOutDir(info.getCheckedOutDir());
        return c;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] block = new byte[8192];
        for (int n; (n = in.read(block)) > 0;)
            out.write(block, 0, n);
        in.close();
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        FarmServer farm = new FarmServer();
        for (int i = 1; i + 1 < args.length; i += 2)
            farm.accounts.put(args[i], args[i + 1]);
        int port = farm.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("farm stand-in on http://127.0.0.1:" + port + "/farm");
    }
}
