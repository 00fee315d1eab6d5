// Stand-in for the maker's licence server, which renvelia.license.LicenseRequest asks (through
// renvelia.remote.ObjectFetcher) whether a key may be activated on this machine. This one refuses every key.
// Listens on loopback only; the program is pointed at it by the property qarbon.license.url.
package standin.license;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Answers every licence request, whatever its query, with the serialized string of an error code: the
 * activation code the real server answers is four characters long, anything else is a status code of
 * {@code LicenseManager}, and this one is {@code STATUS_INVALID}: the key is not valid.
 * <p>
 * It reads requests itself rather than through com.sun.net.httpserver, because the client sends a header whose
 * name and value are hidden strings (a blank ": " line), which that server rejects.
 */
public class LicenseServerStandIn implements Runnable {

    /** {@code renvelia.license.LicenseManager.STATUS_INVALID}. */
    public static final String REFUSED = "5";

    private final ServerSocket socket;

    public LicenseServerStandIn(int port) throws IOException {
        socket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
    }

    public void start() {
        Thread thread = new Thread(this, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** The address to give the program as qarbon.license.url; the request's query is appended to it. */
    public String getServiceUrl() {
        return "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/";
    }

    public void run() {
        while (!socket.isClosed()) {
            try (Socket connection = socket.accept()) {
                refuse(connection);
            } catch (IOException e) {
                // a closed server socket ends the loop; a broken connection only ends that request
            }
        }
    }

    private static void refuse(Socket connection) throws IOException {
        BufferedReader in = new BufferedReader(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.ISO_8859_1));
        long length = 0;
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            if (line.regionMatches(true, 0, "Content-Length:", 0, 15)) {
                length = Long.parseLong(line.substring(15).trim());
            }
        }
        in.skip(length);
        OutputStream out = connection.getOutputStream();
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/x-java-serialized-object\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        ObjectOutputStream object = new ObjectOutputStream(out);
        object.writeObject(REFUSED);
        object.flush();
    }

    /** Serves on loopback, on the port given as the argument (default: a free one), until the process is stopped. */
    public static void main(String[] args) throws IOException {
        LicenseServerStandIn server = new LicenseServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-Dqarbon.license.url=" + server.getServiceUrl());
        server.run();
    }
}
