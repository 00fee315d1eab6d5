/*
 * Shows the about panel's HTML text and acts as the listener of its own links. When a link is
 * clicked, the link's description is passed to the shared ActionDispatcher, and then the owning
 * panel is refreshed.
 */
package renvelia.about;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import renvelia.component.icon.HtmlEditorPane;

import qarbon.common.core.ActionDispatcher;

/**
 * The HTML text of the about panel; a click on one of its links runs the link's action.
 */
class TextAreaHandler extends HtmlEditorPane implements HyperlinkListener {
    private final HomePanel panel;

    public TextAreaHandler(HomePanel panel) {
        this.panel = panel;
        addHyperlinkListener(this);
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only ACTIVATED events (clicks) run an action. Hover enter and exit events are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            ActionDispatcher.getInstance().dispatch(e.getDescription());
            panel.refresh();
        }
    }
}
