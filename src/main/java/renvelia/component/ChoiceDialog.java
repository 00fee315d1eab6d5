/*
 * Asks a modal question with a message and two buttons, and records which button was pressed as 0
 * or 1. The constructor defers the build so the message is stored before buildLayout calls
 * createContent. show creates the dialog, blocks in setVisible until it is hidden, then returns
 * the recorded result.
 */
package renvelia.component;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ChoiceDialog extends BaseDialog implements ActionListener {

    /**
     * Pixel width handed to createMessage for the message text.
     */
    private static final int messageWidth = 350;
    private String message;
    /**
     * Starts at 0 and is changed only by actionPerformed.
     */
    private int result;

    public ChoiceDialog(Frame parent, String title, String message) {
        // Passing false stops BaseDialog from building the layout before message is assigned;
        // buildLayout is called once the field is set.
        super(parent, title, true, false);
        this.message = message;
        buildLayout();
    }

    public static int show(Frame parent, String title, String message) {
        ChoiceDialog dialog = new ChoiceDialog(parent, title, message);
        // The dialog is modal, so this call returns only after a button has hidden it, and the
        // result read next is final.
        dialog.setVisible(true);
        return dialog.getResult();
    }

    protected JComponent createButtonPanel() {
        AbstractButton[] buttons = new AbstractButton[2];
        // The array comes back holding the two created buttons; the first is made the default
        // button, so Enter chooses it.
        JComponent buttonPanel = ComponentFactory.createButtonBar(new String[]{}, this, buttons);
        confirmButton = (JButton) buttons[0];
        cancelButton = (JButton) buttons[1];
        getRootPane().setDefaultButton(confirmButton);
        return buttonPanel;
    }

    /** Records which button was pressed and closes the dialog. **/
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();

        // Both buttons end in cancel(), so isCancelled cannot tell them apart; result is set
        // before hiding so show sees it.
        if (source == cancelButton) {
            result = 1;
            cancel();
        }

        if (source == confirmButton) {
            result = 0;
            cancel();
        }
    }

    public void setVisible(boolean visible) {
        if (visible) {
            // confirmButton already exists because the layout was built in the constructor.
            confirmButton.requestFocus();
        }

        super.setVisible(visible);
    }

    protected JComponent createContent() {
        JPanel panel = new JPanel(new BorderLayout());
        JComponent messageLabel = ComponentFactory.createMessage(message, messageWidth);
        panel.add(messageLabel, decode(""));
        return panel;
    }

    /** Returns 0 if the first button was pressed, 1 if the second one was. **/
    public int getResult() {
        return result;
    }
    private static String decode(String s) { char[] a=s.toCharArray(); for(int i=0,n=a.length;i<n;i++) { int k;switch (i%5) {case 0: k=61; break;case 1: k=17; break;case 2: k=36; break;case 3: k=71; break;default: k=94;} a[i]=(char)(a[i]^k);} return new String(a);}
    private JButton confirmButton;
    private JButton cancelButton;
}
