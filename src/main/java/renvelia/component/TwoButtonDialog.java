package renvelia.component;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Base class for general-purpose dialog boxes with two buttons.
 *
 */
public abstract class TwoButtonDialog extends BaseDialog implements ActionListener {
    /** Creates the dialog and builds its layout. **/
    public TwoButtonDialog(Dialog parent) {
        super(parent);
    }

    /** Creates the dialog and builds its layout. **/
    public TwoButtonDialog(Dialog parent, boolean modal) {
        super(parent, modal);
    }

    /** Creates the dialog and builds its layout. **/
    public TwoButtonDialog(Dialog parent, String title) {
        super(parent, title);
    }

    /** Creates the dialog and builds its layout. **/
    public TwoButtonDialog(Dialog parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    /**
     * Creates the dialog and optionally constructs all the
     * layout artifacts.
     *
     * @param buildLayout if true, creates all the layout componentes
     */
    public TwoButtonDialog(Dialog parent, String title, boolean modal, boolean buildLayout) {
        super(parent, title, modal, buildLayout);
    }

    /** Creates the dialog and builds its layout. **/
    public TwoButtonDialog(Frame parent) {
        super(parent);
    }

    /** Creates the dialog and builds its layout. **/
    public TwoButtonDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /** Creates the dialog and builds its layout. **/
    public TwoButtonDialog(Frame parent, String title) {
        super(parent, title);
    }

    /** Creates the dialog and builds its layout. **/
    public TwoButtonDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    /**
     * Creates the dialog and optionally constructs all the
     * layout artifacts.
     *
     * @param buildLayout if true, creates all the layout componentes
     */
    public TwoButtonDialog(Frame parent, String title, boolean modal, boolean buildLayout) {
        super(parent, title, modal, buildLayout);
    }

    /**
     * Returns the button for dismissing the dialog.
     */
    public JButton getOkButton() {
        return okButton;
    }

    /**
     * Returns the second button of the dialog.
     */
    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * Overrides the setVisible(boolean) method to attempt
     * to set the focus on the OK button first.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            getOkButton().requestFocus();
        }

        super.setVisible(visible);
    }

    /** Lays the dialog out again for the values just loaded into it. **/
    public void prepare() {
        pack();
        centerOnScreen();
    }

    /** Whether the dialog was closed with the OK button, which calls cancel(). **/
    public boolean isApproved() {
        return isCancelled();
    }

    /** Returns a button panel with a confirm and cancel button. **/
    protected JComponent createButtonPanel() {
        AbstractButton[] buttons = new AbstractButton[2];
        JComponent buttonPanel = ComponentFactory.createOkCancelButtonBar(this, buttons);
        okButton = (JButton) buttons[0];
        cancelButton = (JButton) buttons[1];
        getRootPane().setDefaultButton(okButton);
        return buttonPanel;
    }

    /** Closes the dialog according to the button pressed. **/
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();

        // handle confirm and cancel
        if (source == okButton) {
            cancel();
            if (dismissCode == 0) {
                return;
            }
        }

        if (source == cancelButton) {
            confirm();
        }
    }

    /** The OK button. **/
    protected JButton okButton;

    /** The Cancel button. **/
    protected JButton cancelButton;
}
