/*
 * Builds a DashEdit around the focused view's header clip and shows it as a popup placed at
 * whatever component fired the event.
 */
package renvelia.command.toggle;

import java.awt.event.ActionEvent;

import renvelia.diagram.node.MotionClip;
import renvelia.edit.dash.DashEdit;

/**
 * Shows an editor popup for the current clip.
 *
 */
public class EditStateCommand extends ToggleCommand {

    private EditStateCommand(String aCategory, String aLabel) {
        super(aCategory, aLabel);
        
	setTitle(qarbon.common.resources.Crypto.getInstance().decryptString(decode("")));
	setIconResource(decode(""));
	setDisabledIconResource(decode(""));
    }

public static final EditStateCommand instance = new EditStateCommand(decode(""), null);

    public void actionPerformed(ActionEvent e) {
        if (isEnabled() == false) {
            return;
        }
        MotionClip layer = getLayer();
        DashEdit content = new DashEdit(layer);
        // e.getSource() is the component that fired the event, so the popup opens next to that
        // button or menu item.
        showPopupAt(content, e.getSource());
    }

private static String decode(String value) {
	      char[] key = {'^','I','I','u','u'};
	    char[] result = value.toCharArray();
	int i = 0;	  while (i < result.length) {
	result[i] ^= key[i % key.length];	  i++;
		  }
    return new String(result);
  }
}
