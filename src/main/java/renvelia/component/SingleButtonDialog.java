package renvelia.component;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Base class for general-purpose dialog boxes with one button.
 *
 */
public abstract class SingleButtonDialog extends BaseDialog implements ActionListener {
    /** Creates the dialog and builds its layout. **/
    public SingleButtonDialog(Dialog parent) {
        super(parent);
    }

    /** Creates the dialog and builds its layout. **/
    public SingleButtonDialog(Dialog parent, boolean modal) {
        super(parent, modal);
    }

    /** Creates the dialog and builds its layout. **/
    public SingleButtonDialog(Dialog parent, String title) {
        super(parent, title);
    }

    /** Creates the dialog and builds its layout. **/
    public SingleButtonDialog(Dialog parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    /**
     * Creates the dialog and optionally constructs all the
     * layout artifacts.
     *
     * @param buildLayout if true, creates all the layout componentes
     */
    public SingleButtonDialog(Dialog parent, String title, boolean modal, boolean buildLayout) {
        super(parent, title, modal, buildLayout);
    }

    /** Creates the dialog and builds its layout. **/
    public SingleButtonDialog(Frame parent) {
        super(parent);
    }

    /** Creates the dialog and builds its layout. **/
    public SingleButtonDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /** Creates the dialog and builds its layout. **/
    public SingleButtonDialog(Frame parent, String title) {
        super(parent, title);
    }

    /** Creates the dialog and builds its layout. **/
    public SingleButtonDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    /**
     * Creates the dialog and optionally constructs all the
     * layout artifacts.
     *
     * @param buildLayout if true, creates all the layout componentes
     */
    public SingleButtonDialog(Frame parent, String title, boolean modal, boolean buildLayout) {
        super(parent, title, modal, buildLayout);
    }

    /**
     * Returns the button for dismissing the dialog.
     */
    public JButton getOkButton() {
        return okButton;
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

    /** Returns a button panel with an OK button. **/
    protected JComponent createButtonPanel() {
        AbstractButton[] buttons = new AbstractButton[1];
        JComponent buttonPanel = ComponentFactory.createButtonBar(new String[]{}, this, buttons);
        okButton = (JButton) buttons[0];
        getRootPane().setDefaultButton(okButton);
        return buttonPanel;
    }

    /** ActionListener handler that calls cancel() when the OK button is chosen. **/
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == okButton) {
            cancel();
        }
    }

    /** The OK button. **/
    private JButton okButton;
    private static String decode(String s) { char[] a=s.toCharArray(); for(int i=0,n=a.length;i<n;i++) { int k;switch (i%5) {case 0: k=50; break;case 1: k=28; break;case 2: k=117; break;case 3: k=104; break;default: k=122;} a[i]=(char)(a[i]^k);} return new String(a);}
}
