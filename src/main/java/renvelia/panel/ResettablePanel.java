/*
 * Base JPanel whose reset does nothing unless a subclass overrides it.
 */
package renvelia.panel;

import javax.swing.JPanel;

class ResettablePanel extends JPanel {
    private ResettablePanel() {
    }

    public void reset() {
    }

    ResettablePanel(FindHandler findHandler) {
        this();
    }
}
