/*
 * Source-choice dialog that edits the data source of a ConfigEditable, with a top row holding an
 * icon and a hint. loadEditable must run first: it stores the settings and preselects their source
 * type and name. afterApply and cancel then write the chosen source back to those settings.
 */
package renvelia.component;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.undo.StateEditable;

import renvelia.diagram.node.EntityNode;
import renvelia.document.ConfigEditable;
import qarbon.common.resources.Crypto;

public class SettingsDialog
            extends SourceChoiceDialog implements ActionListener {

    protected static final String title = Crypto.getInstance().getString(decryptString(""));
    protected static final String hintText = Crypto.getInstance().getString(decryptString(""));

    //the settings being edited
    protected ConfigEditable settings;

    public SettingsDialog(Frame parent, boolean modal) {
        super(parent, title, modal);
    }

    /**
     * The icon sits in column 0 with default constraints, and the hint label in column 1 stretches
     * across the remaining width. The left inset is set only after the icon has been added, so
     * only the label gets the icon gap.
     */
    protected JPanel createTopPanel() {
        JPanel targetPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridConstraints = new GridBagConstraints();

        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;

        ImageIcon icon =
                Crypto.getInstance().getIcon(decryptString(""));
        targetPanel.add(new JLabel(icon), gridConstraints);

        gridConstraints.gridx = 1;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.weightx = 1;
        gridConstraints.insets.left =
                ComponentFactory.getIconGap().width;
        JComponent label = ComponentFactory.createLabel(hintText);
        targetPanel.add(label, gridConstraints);

        return targetPanel;
    }

    /**
     * Keeps the superclass's choice unless the connector has a data source, which then replaces
     * it.
     */
    public void setEditTarget(EntityNode connector) {
        super.setEditTarget(connector);
        if (connector.getDataSource() != null) {
            setSource(connector.getDataSource());
        }
    }

    public void loadEditable(StateEditable editable) {
        super.loadEditable(editable);

        // Any other StateEditable kind fails this cast with a ClassCastException. settings stays
        // null until this point, and afterApply and cancel both dereference it.
        settings = (ConfigEditable)editable;
        selectSource(settings.getSourceType(),
                settings.getSourceName());
    }

    protected void afterApply() {
        settings.setSource(getSource());
    }

    /**
     * Writes back the mode selected in the superclass rather than getSource, and then closes.
     */
    public void cancel() {
        settings.setSource(
                super.getSelectedMode());

        super.cancel();
    }

    /**
     * XORs each character with one of five constants chosen by its index modulo 5, so applying it
     * twice gives back the input.
     */
    private static String decryptString(String toDecipher) {
        char[] cipherChars = toDecipher.toCharArray();
        char[] chars = cipherChars;
        int numChars = chars.length;
        for (int index = 0; index < numChars; index++) {
            char toChange = cipherChars[index];
            int multiple = index % 5;
            switch (multiple) {
                case 0:
                    toChange ^= 12;
                    break;
                case 1:
                    toChange ^= 99;
                    break;
                case 2:
                    toChange ^= 31;
                    break;
                case 3:
                    toChange ^= 8;
                    break;
                case 4:
                default:
                    toChange ^= 46;
                    break;
            }
            cipherChars[index] = toChange;
        }
        return new String(cipherChars);
    }

}
