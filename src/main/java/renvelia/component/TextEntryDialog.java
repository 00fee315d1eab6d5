/*
 * Adds a labelled text field above the inherited choice controls. loadSetting fills the field from
 * TextStyleController's selected text. If a PreferencesAction was given, cancel first runs the
 * inherited write-back and then passes the cell and the field text to its applyHandler, and
 * confirm asks that action to focus its editor.
 */
package renvelia.component;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renvelia.command.actions3.PreferencesAction;
import renvelia.cell.Cell;
import renvelia.edit.TextStyleController;
import qarbon.common.resources.Crypto;

public class TextEntryDialog extends ChoiceEntryDialog {

    protected static final String labelText = Crypto.getInstance().getString(decode28(""));

    protected String initialText;

    protected JTextField inputField;

    private PreferencesAction listener;


    public TextEntryDialog(Frame frame, boolean modal, String initialText) {
        // Without a listener, cancel and confirm behave as in the parent.
        this(frame, modal, initialText, null);
    }

    public TextEntryDialog(Frame frame, boolean modal, String initialText, PreferencesAction listener) {
        super(frame, modal);
        this.initialText = "";
        this.initialText = initialText;
        this.listener = listener;
    }

    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        JLabel label = new JLabel((new StringBuffer()).append(labelText).append("").toString());
        panel.add(label, constraints);
        constraints.gridx++;
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = ComponentFactory.getLabelGap().width;
        // The field shows the constructor text until loadSetting replaces it.
        inputField = new JTextField(initialText);
        panel.add(inputField, constraints);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // GridBagLayout copied the constraints on each earlier add, so resetting the inset affects
        // only the inherited panel, which spans both columns of the second row.
        constraints.insets.left = 0;
        constraints.gridwidth = 2;
        JComponent stuff = super.createContent();
        panel.add(stuff, constraints);
        return panel;
    }

    public void loadSetting(Cell define) {
        super.loadSetting(define);
        TextStyleController attrib = TextStyleController.getInstance();
        // Runs after the parent so the cell-based controls are set before the field is filled.
        inputField.setText(attrib.getSelectedText2());
    }

    public void cancel() {
        super.cancel();
        // The listener runs even when the parent returned early on a missing value, since
        // super.cancel returns nothing to check.
        if (listener != null) {
            listener.applyHandler(setting, inputField.getText());
        }
    }

    public void confirm() {
        super.confirm();
        if (listener != null) {
            listener.focusEditor();
        }
    }

    /**
     * Same position-keyed XOR as the parent's helper, with its own five keys.
     */
    private static String decode28(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 0x6C;
                case 1 -> 0x6B;
                case 2 -> 0x38;
                case 3 -> 0x0A;
                default -> 0x66;
            });
        }
        return new String(chars);
    }

}
