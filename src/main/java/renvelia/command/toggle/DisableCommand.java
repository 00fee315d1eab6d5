/*
 * Disables the header clip of the focused view's document, marks the command selected, writes
 * FALSE to a profile option, clears the controller's selection and repaints. isCheckable reports
 * the checked state, and both widget factories build checkable items so that state can be shown.
 */
package renvelia.command.toggle;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.diagram.node.MotionClip;
import renvelia.document.DocumentController;
import renvelia.ui.PaintButton;
import renvelia.model.ProfileManager;
import renvelia.model.Property;

public class DisableCommand extends ToggleCommand {

    private DisableCommand(String aCategory, String aLabel) {
        super(aCategory, aLabel);
        setTitle(qarbon.common.resources.Crypto.getInstance().decryptString(decode("")));
	setIconResource(decode(""));
	setDisabledIconResource(decode(""));
        
    }

    public static final DisableCommand instance = new DisableCommand(decode(""), null);

    public void actionPerformed(ActionEvent e) {
        if (isEnabled() == false) {
            return;
        }
       MotionClip theModel = getLayer();
        // Only setEnabled sits between beginEdit and endEdit; the option write and the selection
        // clearing come after endEdit.
        beginEdit(theModel);
        theModel.setEnabled(false);
        endEdit();
        setSelected(true);

        // getEditTarget may give null, in which case the profile option is left alone.
        Property option = getEditTarget();
        if (option != null) {
            option.setValue(Boolean.FALSE);
        }
        DocumentController controller = getController();

        if (controller != null) {
            controller.clearSelection();
        }

        repaintView();
    }

    /**
     * With no focused layer the item reads as unchecked; otherwise it is checked exactly when the
     * clip is disabled, the opposite of EnableCommand.
     */
    public boolean isCheckable() {
        MotionClip layer = getLayer();
        if (layer == null) {
            return false;
        }
        return !layer.isEnabled();
    }

    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    public PaintButton createComponent() {
        return createSelectableMenuItem();
    }

    /**
     * The option is looked up again from ProfileManager on every call; nothing is cached.
     */
    public Property getEditTarget() {
        return ProfileManager.getOption(decode(""), decode(""));
    }

/**
 * XORs each character with the repeating five-character key, so running it twice on a string gives
 * that string back.
 */
private static String decode(String value) {
	      char[] key = {'\u0017','V','s','s','w'};
	    char[] result = value.toCharArray();
	int i = 0;	  while (i < result.length) {
	result[i] ^= key[i % key.length];	  i++;
		  }
    return new String(result);
  }
}
