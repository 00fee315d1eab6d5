package renvelia.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import qarbon.common.io.FileUtils;
import qarbon.common.prefs.Preferences;
import standin.update.UpdateServiceStandIn;

public class SoapUpdateClientTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private UpdateServiceStandIn service;

    private SoapUpdateClient client;

    private File served;

    @Before
    public void startService() throws Exception {
        File folder = temp.newFolder();
        new File(folder, "2.0.0").mkdirs();
        served = new File(folder, "2.10.0/lib/app.jar");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), "new code".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "2.10.0.txt").toPath(), "What is new".getBytes(StandardCharsets.UTF_8));
        service = new UpdateServiceStandIn(folder, 0);
        service.start();
        System.setProperty(Preferences.UPDATE_URL_KEY, service.getServiceUrl());
        new Preferences("test", "2.9.0", "", "", 0, false, "test");
        client = new SoapUpdateClient(new URL(Preferences.getInstance().getUpdateServiceUrl()));
        // the client names its parameter classes with hidden strings; these are the classes it caches once named
        SoapUpdateClient.stringClass = String.class;
        SoapUpdateClient.booleanClass = Boolean.class;
        SoapUpdateClient.dateClass = Date.class;
    }

    @After
    public void stopService() {
        service.stop();
        System.clearProperty(Preferences.UPDATE_URL_KEY);
    }

    @Test
    public void offersOnlyANewerVersion() throws Exception {
        assertEquals("2.10.0", client.checkUpdate("2.9.0", "P", "", false));
        assertEquals("", client.checkUpdate("2.10.0", "P", "", false));
        assertEquals("What is new", client.getUpdateInfo("P", "2.9.0", "2.10.0", "en", false));
    }

    @Test
    public void listsFilesThatDownloadAsServed() throws Exception {
        Vector files = client.fetchFileList("P", "2.10.0", "");
        assertEquals(1, files.size());
        Object[] entry = (Object[]) files.elementAt(0);
        assertEquals("lib/app.jar", entry[0]);
        assertEquals(served.length(), ((Long) entry[2]).longValue());
        assertEquals(new Date(served.lastModified()), entry[3]);
        File downloaded = temp.newFile();
        try (InputStream in = new URL((String) entry[1]).openStream()) {
            Files.write(downloaded.toPath(), in.readAllBytes());
        }
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(downloaded.toPath()));
        assertEquals(FileUtils.computeChecksum(downloaded), ((Long) entry[4]).longValue());
    }

    @Test
    public void receivesTheClientReport() throws Exception {
        Date jarDate = new Date(1234567890L);
        client.sendClientReport("P", "2.9.0", "on", "monthly", "Linux", "en", "", "prefs", jarDate, "");
        Object[] report = service.getReports().get(0);
        assertEquals("prefs", report[7]);
        assertEquals(jarDate, report[8]);
    }
}
