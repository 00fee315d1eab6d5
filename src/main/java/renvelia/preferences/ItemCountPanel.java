/*
 * Shows one titled section with a layered icon beside a description and a combo box whose first
 * entry is a none item, followed by the counts 1 to MAX_COUNT. The constructor builds the controls
 * and then calls loadSelection, which reads the count from Item and uses it directly as the combo
 * index. saveSelection turns the selected entry back into a number and stores it in Item. With
 * sharedFlag zero a LocationListener is attached to the combo, and getValueLabel gives classes in
 * the package the upper icon label.
 */
package renvelia.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import renvelia.component.ComponentFactory;
import renvelia.util.Item;

import qarbon.common.resources.Crypto;

/**
 * JPanel that allows the user to select an item count.
 */
public class ItemCountPanel extends JPanel {

    private final static String panelTitle = Crypto.getInstance().getString(
            decrypt(""));

    private final static String labelText = Crypto.getInstance().getString(
            decrypt(""));

    private final static String noneItem = Crypto.getInstance().getString(
            decrypt(""));

    /**
     * Highest count offered. With the none entry at index 0, the entry at index i holds the text
     * of i, so a count equals its index.
     */
    private final static int MAX_COUNT = 6;

    private JLabel valueLabel;

    private JComboBox countBox;

    private int labelWidth;

    /**
     * Constructor
     *
     * @param width desired width of labels in this panel
     */
    public ItemCountPanel(int width) {
        labelWidth = width;
        buildLayout();
        loadSelection();
    }

    private void buildLayout() {
        setLayout(new GridBagLayout());
        setBorder(ComponentFactory.createPanelBorder());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.NORTHWEST;
        // The value pane and input panel are built before TitledRowPanel receives them, with a
        // value column inset of 1 instead of the default gap.
        add(new TitledRowPanel(panelTitle, createValuePane(), createInputPanel(),
                1), cons);

        cons.gridy++;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), cons);
    }

    private JComponent createValuePane() {
        JLayeredPane pane = new JLayeredPane();
        // With a null layout the children get no bounds until setSize is called on them below, and
        // both stay at the origin.
        pane.setLayout(null);

        valueLabel = new JLabel(Crypto.getInstance().getIcon(
                decrypt("")));
        JLabel label = new JLabel(Crypto.getInstance().getIcon(
                decrypt("")));

        // Layer 1 paints above layer 0, so valueLabel's icon is drawn over the other label's icon.
        pane.add(label, new Integer(0));
        pane.add(valueLabel, new Integer(1));

        // The pane takes the upper label's preferred size plus 6 pixels of width; a 20 by 16 label
        // gives 26 by 16, which is fixed as minimum, maximum and preferred so GridBagLayout never
        // stretches it.
        pane.setSize((int) valueLabel.getPreferredSize().getWidth() + 6, (int) valueLabel
                .getPreferredSize().getHeight());
        pane.setMaximumSize(pane.getSize());
        pane.setMinimumSize(pane.getSize());
        pane.setPreferredSize(pane.getSize());

        valueLabel.setSize(valueLabel.getPreferredSize());
        label.setSize(label.getPreferredSize());

        return pane;
    }

    private JComponent createInputPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createWrappedLabel(labelText, labelWidth), cons);

        cons.gridy++;
        cons.gridx = 0;
        cons.weightx = 0.0;
        cons.fill = GridBagConstraints.NONE;
        cons.insets.top = ComponentFactory.getLabelGap().height;
        panel.add(createCountCombo(), cons);

        return panel;
    }

    private JComponent createCountCombo() {
        int i;
        int k;

        k = GeneralPanel.sharedFlag;

        countBox = new JComboBox();
        countBox.addItem(noneItem);

        // The prototype lets the combo size itself from the none text alone instead of measuring
        // every entry.
        countBox.setPrototypeDisplayValue(new StringBuffer().append(noneItem).append("").toString());

        // With sharedFlag zero the loop adds "1" to "6", giving seven entries at indexes 0 to 6.
        for (i = 1; i <= MAX_COUNT; i++) {
            countBox.addItem(Integer.toString(i));
            if (k != 0) break;
        }

        if (k == 0) countBox.addActionListener(new LocationListener(this));

        return countBox;
    }

    /**
     * Loads the stored item count and sets the selection in the combo box.
     */
    public void loadSelection() {
        int itemCount = Item.getInstance().getItemCount();
        // A count of 3 selects index 3, the entry "3"; JComboBox.setSelectedIndex throws
        // IllegalArgumentException for an index below -1 or at or beyond the item count.
        countBox.setSelectedIndex(itemCount);
    }

    /**
     * Stores the combo box selection.
     */
    public void saveSelection() {
        Item.getInstance().setItemCount(getSelectedCount());
    }

    /**
     * @return int the number of items selected by the user, 0 for the "none" entry or -1 if none selected
     */
    public int getSelectedCount() {
        int i;
        i = -1;
        // Index -1 means nothing is selected, and the method returns -1.
        if (countBox.getSelectedIndex() == -1) {
        } else {
            try {
                i = Integer
                        .parseInt((String) countBox.getSelectedItem());
            } catch (NumberFormatException e) {
                // Text that does not parse as a number maps to 0, while an entry such as "4"
                // parses to 4.
                i = 0;
            }
        }
        return i;
    }

    /**
     * Static accessor for the upper icon label of the given panel, reachable from classes in the
     * package.
     */
    static JLabel getValueLabel(ItemCountPanel panel) {
        return panel.valueLabel;
    }

    /**
     * Uses the same position-modulo-5 XOR as the other panels, with its own five keys; index 4
     * falls to the default key 122.
     */
    private static String decrypt(String s) {
        char[] cArray = s.toCharArray();
        for (int i = 0, n = cArray.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 122;
                    break;
            }
            cArray[i] ^= key;
        }
        return new String(cArray);
    }
}
