/*
 * Lays out a bold title and a description in a header, with an optional separator under them, and
 * puts one content panel below. Subclasses place their card in the panel returned by
 * getContentPanel. The setters only change the two label texts.
 */
package renvelia.license;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A page of the licence dialog: a title and a description above a content panel
 * to which the subclass adds its card.
 */
public abstract class IconButton extends JPanel {
    private final JLabel titleLabel;

    private final JLabel descriptionLabel;

    private final JPanel contentPanel;

    public IconButton(String title, String description, boolean separated) {
        // The vertical gap of 8 separates the header from the content panel.
        super(new BorderLayout(0, 8));
        titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        descriptionLabel = new JLabel(description);

        JPanel header = new JPanel(new BorderLayout(0, 4));
        header.add(titleLabel, BorderLayout.NORTH);
        header.add(descriptionLabel, BorderLayout.CENTER);
        // When separated is set, the separator sits under the description, between the header text
        // and the content.
        if (separated) {
            header.add(new JSeparator(), BorderLayout.SOUTH);
        }
        add(header, BorderLayout.NORTH);

        // A 1-by-1 grid stretches the single card a subclass adds so it fills the whole content
        // area.
        contentPanel = new JPanel(new GridLayout(1, 1));
        // The empty border adds a 4-pixel gap above the card.
        contentPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
        add(contentPanel, BorderLayout.CENTER);
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setDescription(String description) {
        descriptionLabel.setText(description);
    }
}
