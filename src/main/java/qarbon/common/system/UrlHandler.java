/*
 * Opens a URL in the desktop browser from one shared instance. Every entry point leads to handle,
 * which never throws and reports problems only to the log.
 */
package qarbon.common.system;

import java.awt.Desktop;
import java.net.URI;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Opens a URL in the user's browser through {@link Desktop}; a failure, or a
 * platform without a browser, is logged.
 */
public class UrlHandler {

    private static final Logger logger = Logger.getLogger(UrlHandler.class);

    private static UrlHandler instance;

    private UrlHandler() {
    }

    public static synchronized UrlHandler getInstance() {
        if (instance == null) {
            instance = new UrlHandler();
        }
        return instance;
    }

    public void handle(String url) {
        try {
            // Both checks come before browse because Desktop.getDesktop throws on a platform
            // without desktop support; that case is logged as a warning instead.
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                logger.warn("No browser to open " + url);
                return;
            }
            // Text that is not a valid URI, such as one with an unescaped space, fails here with
            // URISyntaxException. The catch below logs that, and it also logs any failure to
            // launch the browser.
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            logger.error("Cannot open " + url, e);
        }
    }

    public void open(String url) {
        handle(url);
    }

    public void open(URL url) {
        handle(url.toString());
    }

    public void browse(URL url) {
        handle(url.toString());
    }
}
