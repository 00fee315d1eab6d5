/*
 * A single panel reused for every list row. Each call loads a kind's icon, title and description
 * into three labels, sets the selection colours, then returns the panel itself for the list to
 * paint.
 */
package renvelia.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Renders a capture kind in a list: its icon beside its title and description. It is first filled with a prototype
 * kind, so its preferred size is that of a list row.
 */
class CaptureKindRenderer extends JPanel implements ListCellRenderer {
    private final JLabel iconLabel = new JLabel();
    private final JLabel titleLabel = new JLabel();
    private final JLabel descriptionLabel = new JLabel();

    CaptureKindRenderer(CaptureKind prototype) {
        // An 8 pixel gap separates the icon on the west from the two-row text block.
        super(new BorderLayout(8, 0));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        JPanel texts = new JPanel(new GridLayout(2, 1));
        // The text panel is transparent so that the row's selection background shows through
        // behind both labels.
        texts.setOpaque(false);
        texts.add(titleLabel);
        texts.add(descriptionLabel);
        add(iconLabel, BorderLayout.WEST);
        add(texts, BorderLayout.CENTER);
        display(prototype);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        display((CaptureKind) value);
        // The panel is opaque as a JPanel, so setting its background fills the whole row.
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        titleLabel.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        // The description takes the title's colour, so both labels switch together.
        descriptionLabel.setForeground(titleLabel.getForeground());
        return this;
    }

    private void display(CaptureKind kind) {
        iconLabel.setIcon(kind.getIcon());
        titleLabel.setText(kind.getTitle());
        descriptionLabel.setText(kind.getDescription());
    }
}
