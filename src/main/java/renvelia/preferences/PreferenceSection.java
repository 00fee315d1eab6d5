/*
 * Lays out a titled border holding an optional description label above the given content panel,
 * with a four pixel vertical gap.
 */
package renvelia.preferences;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A section of a preferences page: a titled border around a description line and the
 * section's own panel.
 */
class PreferenceSection extends JPanel {
    public PreferenceSection(String title, String description, JPanel content) {
        super(new BorderLayout(0, 4));
        setBorder(BorderFactory.createTitledBorder(title));
        // A null or empty description adds no label, so no empty row takes up room.
        if (description != null && description.length() > 0) {
            add(new JLabel(description), BorderLayout.NORTH);
        }
        add(content, BorderLayout.CENTER);
    }
}
