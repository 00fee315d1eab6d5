package renvelia.component;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import renvelia.AppContext;

/**
 * The work area of the main frame; its view is the frame, which knows the active document.
 */
public class PageSheet extends JPanel {
    private final AppContext view;

    public PageSheet(AppContext view) {
        super(new BorderLayout());
        this.view = view;
    }

    public AppContext getView() {
        return view;
    }
}
