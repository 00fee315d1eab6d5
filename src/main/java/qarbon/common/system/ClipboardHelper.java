/*
 * Puts text on the platform clipboard through one shared instance, which is created on first
 * request; both copy methods end in the same call.
 */
package qarbon.common.system;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/** Puts text on the system clipboard. */
public class ClipboardHelper {

    private static ClipboardHelper instance;

    private ClipboardHelper() {
    }

    public static synchronized ClipboardHelper getInstance() {
        if (instance == null) {
            // Created on the first call; getInstance is synchronized, so two threads asking at
            // once still get the same instance.
            instance = new ClipboardHelper();
        }
        return instance;
    }

    public void copy(String text) {
        StringSelection selection = new StringSelection(text);
        // The selection serves as both the contents and the clipboard owner. In a headless runtime
        // the toolkit throws HeadlessException, which is not caught here.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    public void copyToClipboard(String text) {
        copy(text);
    }
}
