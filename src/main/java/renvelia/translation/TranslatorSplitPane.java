/*
 * A JSplitPane subclass whose constructor always passes true for continuous layout, so callers
 * give only the orientation and the two components.
 */
package renvelia.translation;

import java.awt.Component;

import javax.swing.JSplitPane;

/** Split pane of the translator window, redrawn continuously while the divider moves. */
class TranslatorSplitPane extends JSplitPane {
    public TranslatorSplitPane(int orientation, Component first, Component second) {
        super(orientation, true, first, second);
    }
}
