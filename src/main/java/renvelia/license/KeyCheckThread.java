/*
 * Runs activation of the dialog's entered key on a worker thread and posts the resulting status
 * back to the progress panel on the event thread. The panel must already sit inside a
 * LicenseDialog when the thread starts, because the dialog is found through its window ancestor.
 */
package renvelia.license;

import javax.swing.SwingUtilities;

/**
 * Activates the key entered in the licence dialog off the event thread and hands the
 * resulting LicenseManager status to the progress panel.
 */
class KeyCheckThread extends Thread {
    private final ProgressPanel panel;

    public KeyCheckThread(ProgressPanel panel) {
        this.panel = panel;
    }

    public void run() {
        LicenseDialog dialog = (LicenseDialog) SwingUtilities.getWindowAncestor(panel);
        int status;
        try {
            status = LicenseManager.getInstance().activate(dialog.getCode(), "", false);
        } catch (RuntimeException e) {
            status = LicenseManager.STATUS_NOT_FOUND;
        }
        // The status goes back through invokeLater, so the panel is only touched on the event
        // thread.
        SwingUtilities.invokeLater(new CallbackRunnable(panel, status));
    }
}
