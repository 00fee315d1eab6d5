/*
 * Read-only HTML pane that takes its parent's background and sends its hyperlink events to the
 * shared action dispatcher.
 */
package renvelia.component;

import java.io.IOException;

import javax.swing.JComponent;

import renvelia.component.icon.HtmlEditorPane;

import qarbon.common.core.ActionDispatcher;

/**
 * A read-only HTML view on the background of its parent that shows the page at a link target; its links open through
 * the application's link dispatcher.
 */
public class HtmlPanel extends HtmlEditorPane {
    public HtmlPanel(JComponent parent) {
        setEditable(false);
        setBackground(parent.getBackground());
        addHyperlinkListener(ActionDispatcher.getInstance());
    }

    public void load(String url) {
        try {
            setPage(url);
        } catch (IOException e) {
            // A page that fails to load leaves the pane empty, and the IOException is not passed
            // to the caller.
            setText("");
        }
    }
}
