/*
 * Builds a two-row panel: a header row with a label or given component followed by a separator
 * that stretches across the remaining width, and a second row with an icon and the data field
 * indented after it. Both constructors end in layoutRows, which adds the rows built by
 * createFieldRow and createIconRow; the text constructor makes the label bold in the alternate
 * style.
 */
package renvelia.window;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import renvelia.component.ComponentFactory;

import qarbon.common.util.AppDataDirs;

public class LabeledRowPanel extends JPanel {

    public LabeledRowPanel(String headerText, Icon headerIcon, JComponent dataField) {
        JLabel label = new JLabel(headerText);
        if (AppDataDirs.isAlternateStyle()) {
            label.setFont(label.getFont().deriveFont(Font.BOLD));
        }
        layoutRows(label, headerIcon, dataField);
    }

    public LabeledRowPanel(JComponent headerComponent, Icon headerIcon, JComponent dataField) {
        layoutRows(headerComponent, headerIcon, dataField);
    }

    /**
     * The width comes from ComponentFactory's indent size, and getIconGap returns the same value.
     */
    public static int getLabelWidth() {

        return ComponentFactory.getIndentSize().width;
    }

    public static int getIconGap() {
        return getLabelWidth();
    }

    protected void layoutRows(JComponent headerComponent, Icon headerIcon, JComponent dataField) {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // first row: header + separator
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Weight 1 with horizontal fill makes each row span the panel's full width.
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(createFieldRow(headerComponent), gbc);

        // second row: icon + field
        gbc.gridy++;
        // gridy is now 1; the 4-pixel top inset spaces the field row below the header row.
        gbc.insets.top = 4;
        add(createIconRow(headerIcon, dataField), gbc);
    }

    private JPanel createFieldRow(JComponent headerComponent) {
        JPanel rowPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        // The header keeps its preferred size, while the next cell takes all extra width, offset 8
        // pixels right and 2 pixels down.
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        rowPanel.add(headerComponent, gbc);

        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 8;
        gbc.insets.top = 2;
        if (AppDataDirs.isAlternateStyle()) {
            rowPanel.add(Box.createHorizontalGlue(), gbc);
            // When instanceCount is zero, the alternate style ends the row with glue and adds no
            // separator.
            if (WizardStepPanel.instanceCount == 0) return rowPanel;
        }
        rowPanel.add(new JSeparator(), gbc);

        return rowPanel;
    }

    private JPanel createIconRow(Icon icon, JComponent field) {
        JPanel rowPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        rowPanel.add(new JLabel(icon), gbc);

        gbc.gridx++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The field starts getLabelWidth() pixels to the right of the icon.
        gbc.insets.left = getLabelWidth();
        rowPanel.add(field, gbc);

        gbc.gridx++;
        // Trailing glue absorbs the extra width, so the icon and field stay at the left at their
        // preferred sizes.
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 0;
        rowPanel.add(Box.createGlue(), gbc);

        return rowPanel;
    }
}
