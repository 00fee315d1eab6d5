/*
 * Enables the header clip of the focused view's document, marks the command selected, writes TRUE
 * to a profile option, clears the controller's selection and repaints. isCheckable reports the
 * checked state, and both widget factories build checkable items so that state can be shown.
 */
package renvelia.command.toggle;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.diagram.node.MotionClip;
import renvelia.document.DocumentController;
import renvelia.ui.PaintButton;
import renvelia.model.ProfileManager;
import renvelia.model.Property;

/**
 * Enables the current clip.
 *
 */
public class EnableCommand extends ToggleCommand {

    private EnableCommand(String aCategory, String aLabel) {
        super(aCategory, aLabel);
      setTitle(qarbon.common.resources.Crypto.getInstance().decryptString(decode("")));
	setIconResource(decode(""));
	setDisabledIconResource(decode(""));
       
    } 

    public static final EnableCommand instance = new EnableCommand(decode(""), null);

    public void actionPerformed(ActionEvent e) {
        if (isEnabled() == false) {
            return;
        }
        MotionClip theModel = getLayer();
        // Only setEnabled sits between beginEdit and endEdit; the option write and the selection
        // clearing come after endEdit.
        beginEdit(theModel);
        theModel.setEnabled(true);
        endEdit();
        setSelected(true);
        // getEditTarget may give null, in which case the profile option is left alone.
        Property option = getEditTarget();
        if (option != null) {
            option.setValue(Boolean.TRUE);
        }
        DocumentController controller = getController();
        if (controller != null) {
            controller.clearSelection();
        }

        repaintView();
    }

    /**
     * With no focused layer the item reads as unchecked; otherwise it is checked exactly when the
     * clip is enabled, the opposite of DisableCommand.
     */
    public boolean isCheckable() {
        MotionClip layer = getLayer();
        if (layer == null) return false;
        return layer.isEnabled();
    }

    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    public PaintButton createComponent() {
        return createSelectableMenuItem();
    }

    public Property getEditTarget() {
        return ProfileManager.getOption(decode(""), decode(""));
    }

/**
 * XORs each character with the repeating five-character key; index 5 wraps back to key[0].
 */
private static String decode(String value) {
	      char[] key = {'Y',')',']','b','\u001a'};
	    char[] result = value.toCharArray();
	int i = 0;	  while (i < result.length) {
	result[i] ^= key[i % key.length];	  i++;
		  }
    return new String(result);
  }
}
