/*
 * Builds a modal two-button dialog whose body is a titled panel holding one grid row: a label, a
 * four-item combo box, a suffix label and a bold preview label. Callers set or read the chosen
 * position through selectIndex and getSelectedIndex, which both act on the combo box, so
 * createContent must have run before either is called. The combo's ComboSelectionListener receives
 * the dialog itself and reaches the preview label and item texts through the package-level static
 * accessors. Every display string is a static constant built once when the class loads.
 */
package renvelia.export;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renvelia.component.ComponentFactory;
import renvelia.component.TwoButtonDialog;
import qarbon.common.resources.Crypto;

public class PageScaleDialog extends TwoButtonDialog {

    /**
     * Each text constant is built in two steps: xorDecode undoes the character mask, then the
     * shared Crypto instance's decrypt produces the displayed text.
     */
    private static final String dialogTitle  = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String labelText = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String suffixText = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String borderTitle = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String itemText3  = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String itemText2  = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String itemText1  = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String auxText     = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String itemText4     = Crypto.getInstance().decrypt(xorDecode(""));
  

    private JLabel label;
    /**
     * Assigned only in createContent, like the two labels beside it, so it is null until the
     * content has been built.
     */
    private JComboBox choiceBox;
    private JLabel previewLabel;

    public PageScaleDialog(Frame parent) {
        super(parent, dialogTitle, true);
    }

    /**
     * The index goes straight to JComboBox.setSelectedIndex, so valid values are -1 (clear) and 0
     * to 3 for the four items. Any other value makes Swing throw IllegalArgumentException, and a
     * real change fires the combo's action listener.
     */
    public void selectIndex(int index) {
        choiceBox.setSelectedIndex(index);
    }

    /**
     * Returns -1 when nothing is selected, otherwise 0 to 3 in the order the items were added.
     */
    public int getSelectedIndex() {
        return choiceBox.getSelectedIndex();
    }

    /**
     * Lays out a single GridBag row. The label sits in column 0 with no gap. The combo, suffix and
     * preview follow, each offset by the component spacing width, because the insets set for
     * column 1 are reused. Only the preview column takes spare width (weightx 1) and stretches
     * horizontally.
     */
    protected JComponent createContent() {
        JPanel content = new JPanel(new GridBagLayout());
        content.setBorder(ComponentFactory.getPanelBorder());
        GridBagConstraints c = new GridBagConstraints();

        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 0, 0);
        label = new JLabel(labelText);
        content.add(label, c);

        c.gridx = 1;
        c.insets = new Insets(0, ComponentFactory.getComponentSpacing().width, 0, 0);
        choiceBox = new JComboBox();
        choiceBox.addItem(itemText1);
        choiceBox.addItem(itemText2);
        choiceBox.addItem(itemText3);
        choiceBox.addItem(itemText4);
        // The listener is handed the dialog so it can read previewLabel through getPreviewLabel
        // and the item texts through the static getters.
        choiceBox.addActionListener(new ComboSelectionListener(this));
        content.add(choiceBox, c);

        c.gridx = 2;
        content.add(new JLabel(suffixText), c);

        c.gridx = 3;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Starts with the first item's text, matching the combo, which selects item 0 when the
        // first addItem goes into its empty model.
        previewLabel = new JLabel(itemText1);
        Font currentFont = previewLabel.getFont();
        previewLabel.setFont(new Font(currentFont.getFontName(), Font.BOLD, currentFont.getSize()));
        // A fixed 50x20 preferred size keeps the row's preferred width from changing when the
        // preview text changes.
        previewLabel.setPreferredSize(new Dimension(50, 20));
        content.add(previewLabel, c);

        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.setBorder(BorderFactory.createTitledBorder(borderTitle));
        wrapper.add(content, xorDecode(""));
        return wrapper;
    }

    /**
     * These package-level accessors let the listener classes in this package read private state
     * without widening field visibility.
     */
    static String getItemText3() {
        return itemText3;
    }

    static JLabel getPreviewLabel(PageScaleDialog dialog) {
        return dialog.previewLabel;
    }

    static String getItemText2() {
        return itemText2;
    }

    static String getItemText1() {
        return itemText1;
    }

    static String getAuxText() {
        return auxText;
    }

    // XOR with a repeating five-value key
    private static String xorDecode(String encoded) {
        // Position k uses the key chosen by k % 5. For example, seven characters use the keys for
        // positions 0, 1, 2, 3, 4, 0, 1. XOR undoes itself, so one pass both masks and unmasks. A
        // null argument would throw NullPointerException from toCharArray.
        char[] obf = encoded.toCharArray();
        for (int k = 0; k < obf.length; k++) {
            int key;
            switch (k % 5) {
                case 0:  key = 0x2B;   break;
                case 1:  key = 0x29;   break;
                case 2:  key = 0x74;   break;
                case 3:  key = 0x24;   break;
                default: key = 0x42;  break;
            } 
            obf[k] = (char)(obf[k] ^ key);
        }
        return new String(obf);
    }
}
