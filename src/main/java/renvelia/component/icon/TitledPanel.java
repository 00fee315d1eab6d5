/*
 * Panel with a titled border whose centre holds a body panel with ComponentFactory's panel border.
 * Callers add content to getBody, or to getContentPanel, which returns the same panel.
 */
package renvelia.component.icon;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import renvelia.component.ComponentFactory;

/**
 * A panel with a titled border around a body panel that callers fill.
 */
public class TitledPanel extends JPanel {
    private final JPanel body = new JPanel();

    public TitledPanel(String title) {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(title));
        body.setBorder(ComponentFactory.createPanelBorder());
        add(body, BorderLayout.CENTER);
    }

    public JPanel getBody() {
        return body;
    }

    public JPanel getContentPanel() {
        return getBody();
    }
}
