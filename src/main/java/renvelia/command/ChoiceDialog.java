/*
 * Dialog whose content is an image preview and whose toolbar buttons report back through
 * actionPerformed. The title and the caption both come from InsertImageAction. Callers read the
 * outcome through isConfirmed2 or isRejected after a command has closed the dialog.
 */
package renvelia.command;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import renvelia.QMainApp;
import renvelia.component.BaseDialog;
import renvelia.component.ComponentFactory;

/**
 * Dialog that lets the user accept or reject, showing a preview for InsertImageAction.
 */
class ChoiceDialog extends BaseDialog implements ActionListener {
    //preview width
    private static final int PREVIEW_WIDTH = 280;

    private static final String ENCODED_CONTENT_CONSTRAINT = "";
    private static final String ENCODED_ACCEPT_COMMAND = "";
    private static final String ENCODED_REJECT_COMMAND = "";

    /**
     * true after the accept command was chosen, false after the reject command
     */
    private boolean confirmed2 = false;

    public ChoiceDialog() {
        // The main frame is the parent, and InsertImageAction's tooltip text is the title.
        super(QMainApp.getMainFrame(),InsertImageAction.getTooltipText());
    }

    public boolean isConfirmed2() {
        return confirmed2;
    }

    /**
     * Exact complement of isConfirmed2, so it is also true before any command has arrived.
     */
    public boolean isRejected() {
        return !confirmed2;
    }

    public JComponent createContent() {
        JPanel panel=new JPanel(new BorderLayout());

        //leave a 20-pixel gap below the content
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));

        //image preview component
        JComponent image=ComponentFactory.createPreview(InsertImageAction.getCaption(), PREVIEW_WIDTH);
        // The preview is added under a layout constraint that decrypt produces at run time.
        panel.add(image, decrypt(ENCODED_CONTENT_CONSTRAINT));

        return panel;
    }

    public JComponent createToolbar() {
        String[] cmds=new String[] {
        };

        return ComponentFactory.createButtons(cmds, this, null);
    }

    public void actionPerformed(ActionEvent e) {
        String s=e.getActionCommand();

        // Accept and reject both record the choice and then close through cancel(); only the third
        // command closes through confirm().
        if (s.equals(decrypt(ENCODED_ACCEPT_COMMAND))) {
            // The accept branch has no return, so the later command checks still run for the same
            // event.
            confirmed2 = true;
            cancel();
        }

        if (s.equals(decrypt(ENCODED_REJECT_COMMAND))) {
            confirmed2 = false;
            cancel();

            // With quiet at zero, nothing more is tested after a reject.
            if (DocumentCommand.quiet == 0) return;
        }

        if (s.equals(decrypt(""))) {
            confirm();
        }
    }

   /**
    * Uses the same per-position XOR over five keys as the other helpers, but with its own key
    * values.
    */
   private static String decrypt(String s) {
        char[] array = s.toCharArray();
        for(int i=0,n=array.length; i<n; i++) {
            char c = array[i];
            switch(i%5) {
                case 0 : c = (char)(c^27); break;
                case 1 : c = (char)(c^79); break;
                case 2 : c = (char)(c^30); break;
                case 3 : c = (char)(c^97); break;
                default : c = (char)(c^15);
            }
            array[i] = c;
        }

        return new String(array);
    }
}
