/*
 * Sets a QHTMLEditorKit as the pane's editor kit when the pane is constructed, before any content
 * is loaded.
 */
package renvelia.component.icon;

import javax.swing.JEditorPane;

import renvelia.plaf.QHTMLEditorKit;

/**
 * An editor pane that shows HTML through the program's own HTML kit.
 */
public class HtmlEditorPane extends JEditorPane {
    public HtmlEditorPane() {
        setEditorKit(new QHTMLEditorKit());
    }
}
