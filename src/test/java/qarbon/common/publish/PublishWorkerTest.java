/*
 * Publishes a small project folder to an in-process FTP server on the loopback address, then
 * checks the files that arrive and the order of events the worker reports. Each test gets a fresh
 * server, a home folder for the single user, and a project with a small HTML file and a 50000-byte
 * binary in a subfolder. The publish helper runs a PublishWorker into site/demo, collects its
 * events, and can cancel at the first FILE_STARTED event. types reduces those events to their
 * kinds for comparison.
 */
package qarbon.common.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PublishWorkerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Used both as the listening address and in the account, so the client and the server agree on
     * loopback.
     */
    private final String host = InetAddress.getLoopbackAddress().getHostAddress();
    private FtpServer server;
    private int port;
    private File home;
    private File project;
    private byte[] small;
    private byte[] large;

    @Before
    public void startServer() throws Exception {
        home = folder.newFolder("home");
        project = folder.newFolder("project");
        small = "<html></html>".getBytes("UTF-8");
        large = new byte[50000];
        // Seeded with 1, so the binary content is the same on every run.
        new Random(1).nextBytes(large);
        Files.write(new File(project, "index.html").toPath(), small);
        new File(project, "media").mkdir();
        Files.write(new File(project, "media/movie.swf").toPath(), large);

        // Binding port 0 lets the system pick a free port. The socket is closed again so the FTP
        // server can listen on that port.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(host);
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("publisher");
        user.setPassword("secret");
        user.setHomeDirectory(home.getAbsolutePath());
        // WritePermission lets the user create folders and upload under home.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private List<PublishEvent> publish(String password, final boolean cancelAtFirstFile) throws Exception {
        // Synchronized because events are added on the worker's thread, while the test thread
        // reads the list after join.
        final List<PublishEvent> events = Collections.synchronizedList(new ArrayList<PublishEvent>());
        PublishWorker worker = new PublishWorker(new FtpAccount(host, "publisher", password, port, true),
                project.getAbsolutePath(), "site/demo");
        worker.setListener(new PublishListener() {
            public void onUpdate(PublishEvent event) {
                events.add(event);
                // Canceling from inside the listener at the first file start checks that the
                // worker stops mid-upload.
                if (cancelAtFirstFile && event.getType() == PublishEvent.FILE_STARTED) {
                    event.getWorker().cancel();
                }
            }
        });
        worker.start();
        // Waits at most 20 seconds; the next assertion fails if the worker is still running.
        worker.join(20000);
        assertFalse(worker.isAlive());
        return events;
    }

    private static List<Integer> types(List<PublishEvent> events) {
        List<Integer> types = new ArrayList<Integer>();
        for (PublishEvent event : events) {
            // Keeps an event type only when it differs from the one before, so a run of repeated
            // events counts once. For example, types 1, 5, 7, 7, 7, 5, 7, 9, 0 become 1, 5, 7, 5,
            // 7, 9, 0.
            if (types.isEmpty() || types.get(types.size() - 1) != event.getType()) {
                types.add(event.getType());
            }
        }
        return types;
    }

    @Test
    public void uploadsTheFolderAndReportsEachStep() throws Exception {
        List<PublishEvent> events = publish("secret", false);

        // Each of the two files gives a 5 followed by a run of 7 between the opening 1 and the
        // closing 9 and 0.
        assertEquals(List.of(1, 5, 7, 5, 7, 9, 0), types(events));
        File site = new File(home, "site/demo");
        assertArrayEquals(small, Files.readAllBytes(new File(site, "index.html").toPath()));
        assertArrayEquals(large, Files.readAllBytes(new File(site, "media/movie.swf").toPath()));
        // The third event from the end must report 13 + 50000 = 50013 bytes, the size of both
        // files, and that must equal the total.
        PublishEvent lastBytes = events.get(events.size() - 3);
        assertEquals(small.length + large.length, lastBytes.getCurrentBytes());
        assertEquals(lastBytes.getTotalBytes(), lastBytes.getCurrentBytes());
        PublishEvent end = events.get(events.size() - 1);
        // A successful publish ends with a null result and a count of 2 files.
        assertNull(end.getResult());
        assertEquals(2, end.getCount());
    }

    @Test
    public void cancelStopsTheUploadAndLeavesNoFile() throws Exception {
        List<PublishEvent> events = publish("secret", true);

        // Canceling at the first file start ends the run right after it, with a null result rather
        // than an error. No file is left on the server, not even the first one.
        assertEquals(List.of(1, 5, 0), types(events));
        assertNull(events.get(events.size() - 1).getResult());
        assertFalse(new File(home, "site/demo/index.html").exists());
        assertFalse(new File(home, "site/demo/media/movie.swf").exists());
    }

    @Test
    public void aRefusedLoginEndsWithTheError() throws Exception {
        List<PublishEvent> events = publish("wrong", false);

        assertEquals(List.of(1, 0), types(events));
        // A wrong password gives only the opening event and the end event, and the end event's
        // result holds an IOException.
        assertTrue(events.get(1).getResult() instanceof IOException);
    }
}
