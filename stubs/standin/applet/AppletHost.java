// Stand-in for the browser's applet host, which loaded the viewer applets (renvelia.diagram.PageViewer,
// renvelia.diagram.ui.MainApplet, renvelia.diagram.ui.BannerApplet, renvelia.m.audio.loader.LoaderApplet)
// from an HTML page: it gives the applet its parameters, document base and code base, shows it in a Frame of
// the page's size and calls init, start, and stop, destroy when the window closes.
// Start it with: java -cp ... standin.applet.AppletHost CLASS FOLDER WIDTH HEIGHT [NAME=VALUE ...]
package standin.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import qarbon.common.system.UrlHandler;

/**
 * The page around one applet: its parameters (an {@code <param>} of the page each), its folder as document
 * base and code base, and the frame it is shown in. Documents it is asked to show open in the user's browser
 * through {@link UrlHandler}, which reports where the platform has none.
 */
public class AppletHost implements AppletStub, AppletContext {

    private final URL base;
    private final Map<String, String> parameters;
    private final Map<String, InputStream> streams = new HashMap<>();
    private Applet applet;
    private Frame frame;
    private boolean active;

    private AppletHost(File folder, Map<String, String> parameters) throws MalformedURLException {
        this.base = folder.getAbsoluteFile().toURI().toURL();
        this.parameters = parameters;
    }

    /**
     * Creates the applet of the class named, shows it at the size given and starts it. The applet gets its stub
     * as soon as it is made, since an applet may start a thread in its constructor that asks for its parameters.
     */
    public static AppletHost open(String className, File folder, Map<String, String> parameters, int width, int height)
            throws ReflectiveOperationException, MalformedURLException {
        AppletHost host = new AppletHost(folder, parameters);
        host.applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
        host.applet.setStub(host);
        host.show(width, height);
        return host;
    }

    private void show(int width, int height) {
        frame = new Frame(applet.getClass().getName());
        applet.setPreferredSize(new Dimension(width, height));
        frame.add(applet);
        frame.pack();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        applet.init();
        frame.validate();
        frame.setVisible(true);
        active = true;
        applet.start();
    }

    public void close() {
        active = false;
        applet.stop();
        applet.destroy();
        frame.dispose();
    }

    public Frame getFrame() {
        return frame;
    }

    public boolean isActive() {
        return active;
    }

    public URL getDocumentBase() {
        return base;
    }

    public URL getCodeBase() {
        // The code base is always the document base here, while in a browser the applet tag's
        // codebase attribute can point elsewhere.
        return base;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setPreferredSize(new Dimension(width, height));
        frame.pack();
    }

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return name.equals(parameters.get("name")) ? applet : null;
    }

    public Enumeration<Applet> getApplets() {
        // Only this host's one applet is listed, where a browser lists all the applets of the
        // page.
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        UrlHandler.getInstance().browse(url);
    }

    public void showDocument(URL url, String target) {
        // The target is ignored, so every document is shown as by showDocument(url), where a
        // browser would use it to pick the frame or window, such as _blank for a new one.
        showDocument(url);
    }

    public void showStatus(String status) {
        // Status text goes to standard output, where a browser would show it in its status line.
        System.out.println(status);
    }

    public void setStream(String key, InputStream stream) {
        streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> parameters = new HashMap<>();
        for (int i = 4; i < args.length; i++) {
            int split = args[i].indexOf('=');
            parameters.put(args[i].substring(0, split), args[i].substring(split + 1));
        }
        AppletHost host = open(args[0], new File(args[1]), parameters, Integer.parseInt(args[2]), Integer.parseInt(args[3]));
        host.getFrame().addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        });
    }
}
