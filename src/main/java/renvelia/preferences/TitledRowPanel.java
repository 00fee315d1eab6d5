package renvelia.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renvelia.component.ComponentFactory;

/**
 * TitledRowPanel is a panel with a titled border that contains a single row.  The label
 * component can be either an Icon or a JComponent and the value can only be a JComponent.
 */
public class TitledRowPanel extends JPanel {

    /**
     * Constructor using an icon as label and the default spacing before the value column.
     */
    public TitledRowPanel(String title, Icon labelIcon, JComponent valueComponent) {
        buildContent(title, new JLabel(labelIcon), valueComponent, -1);
    }

    /**
     * Constructor
     *
     * @param valueColumnAlignment left inset of the value column, or a negative value for the default spacing
     */
    public TitledRowPanel(String title, JComponent labelComponent, JComponent valueComponent, int valueColumnAlignment) {
        buildContent(title, labelComponent, valueComponent, valueColumnAlignment);
    }

    /**
     * Create the panel layout.
     */
    protected void buildContent(String title, JComponent labelComponent, JComponent valueComponent, int valueColumnAlignment) {
        this.setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(title));

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.NORTH;
        this.add(createRowPanel(labelComponent, valueComponent, valueColumnAlignment), cons);
    }

    /**
     * Create a panel for the single row.
     *
     * @return JPanel
     */
    protected JPanel createRowPanel(JComponent labelComponent, JComponent valueComponent, int valueColumnAlignment) {
        JPanel rowPanel = new JPanel(new GridBagLayout());
        rowPanel.setBorder(ComponentFactory.createRowBorder());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 0.0;
        cons.anchor = GridBagConstraints.NORTH;
        rowPanel.add(labelComponent, cons);

        cons.gridx++;
        cons.weightx = 1.0;
        if (valueColumnAlignment < 0) {
            cons.insets.left = ComponentFactory.getColumnGap().width;
            if (GeneralPanel.sharedFlag != 0) {
                cons.insets.left = valueColumnAlignment;
            }
        } else {
            cons.insets.left = valueColumnAlignment;
        }
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        rowPanel.add(valueComponent, cons);

        return rowPanel;
    }
}
