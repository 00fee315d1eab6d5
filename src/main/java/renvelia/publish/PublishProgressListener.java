/*
 * Receives PublishWorker progress events and shows them in the app's shared progress window.
 * Completion and the worker's final result are forwarded to PublishManager's listeners as
 * ListChange types 4 and 5. Each event type is handled by its own if block. Unless
 * PublishItem.enabled is set, handling returns after the first matching block.
 */
package renvelia.publish;

import renvelia.QMainApp;

import qarbon.common.publish.PublishEvent;
import qarbon.common.publish.PublishListener;
import qarbon.common.util.ProgressBar;

class PublishProgressListener implements PublishListener {
    private ProgressBar progressWindow;
    private Exception lastError;
    private QPublishedViewletInfo viewletInfo;

    /**
     * The shared window opens as soon as the listener is constructed, before the worker has sent
     * any event.
     */
    public PublishProgressListener() {
        progressWindow = QMainApp.getSharedSession();
        progressWindow.open();
    }

    public void onUpdate(PublishEvent _event) {
        final boolean enabled = PublishItem.enabled;

        // Type 1 resets the window to a determinate 0 to 100 range at 0 and shows it.
        if (_event.getType() == 1) {
            progressWindow.setText(PublishManager.getSaveLabel());
            progressWindow.setValue(0);
            progressWindow.setMinimum(0);
            progressWindow.setMaximum(100);
            progressWindow.setIndeterminate(false);
            progressWindow.show();
            if (!enabled) return;
        }

        if (_event.getType() == 7) {
            // If the user cancelled in the window, the worker is cancelled; this check runs only
            // for types 7 and 5.
            if (progressWindow.isCancelled()) {
                _event.getWorker().cancel();
                return;
            }

            // Converts bytes done to a percentage; for example, 512 of 2048 bytes gives 0.25,
            // which is shown as 25.
            double fraction = (double) _event.getCurrentBytes() / _event.getTotalBytes();
            progressWindow.setValue((int) (fraction * 100.0d));
            if (!enabled) return;
        }

        if (_event.getType() == 5) {
            if (progressWindow.isCancelled()) {
                _event.getWorker().cancel();
                return;
            }

            // The index is shown 1-based, so index 0 of a count of 3 shows 1 and 3.
            String text = qarbon.common.resources.Crypto.getInstance().formatMessage(decodeString(""), new Object[] {new Integer(_event.getIndex() + 1), new Integer(_event.getCount())});
            progressWindow.setText(text);
            if (!enabled) return;
        }

        // Type 9 fills the bar, marks the window finished, and tells listeners with change type 4.
        if (_event.getType() == 9) {
            progressWindow.setValue(100);
            progressWindow.setText(PublishManager.getChildLabel());
            progressWindow.setFinished(Boolean.TRUE);

            QPublishedViewletInfo viewletInfo = new QPublishedViewletInfo();
            PublishManager.getInstance().notifyListeners(new ListChange(PublishManager.getInstance(), 4, viewletInfo));
            if (!enabled) return;
        }

        // Type 0 hides the window and forwards the worker's result to listeners as change type 5.
        if (_event.getType() == 0) {
            progressWindow.hide();
            PublishManager.getInstance().notifyListeners(new ListChange(PublishManager.getInstance(), 5, _event.getResult()));
        }
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeString(String str) {
        // The key depends on the index mod 5; for example, index 3 uses 0x2f.
        char[] ciphered = str.toCharArray();
        for (int i = 0, n = ciphered.length; i < n; i++) {
            char in = ciphered[i];
            char key = 0;
            switch (i % 5) {
                case 0: key = 0x4d; break;
                case 1: key = 0x27; break;
                case 2: key = 0x27; break;
                case 3: key = 0x2f; break;
                default: key = 0x2b; break;
            }
            ciphered[i] = (char) (in ^ key);
        }
        return new String(ciphered);
    }

}
