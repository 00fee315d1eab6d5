/*
 * Defines a single shared toggle command for the current layer's looping flag. actionPerformed
 * flips the flag inside a beginEdit/endEdit pair, updates its own selected state, and then
 * refreshes the editor view and reselects the current page when a view exists. isCheckable reports
 * the flag and treats a missing layer as false. The menu item and toolbar component come from the
 * check box and selectable helpers, and the edit target is an option read from ProfileManager.
 */
package renvelia.command.toggle;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.QMainApp;
import renvelia.diagram.node.MotionClip;
import renvelia.ui.PaintButton;
import renvelia.model.ProfileManager;
import renvelia.model.Property;

/**
 * Toggles the clip's looping flag.
 *
 */
public class ToggleLoopCommand extends ToggleCommand {

    private ToggleLoopCommand(String aCategory, String aLabel) {
        super(aCategory, aLabel);
      setTitle(qarbon.common.resources.Crypto.getInstance().decryptString(decode("")));
                 setIconResource(decode(""));
                 setDisabledIconResource(decode(""));
    }

    public static final ToggleLoopCommand instance = new ToggleLoopCommand(decode(""), null);

    public void actionPerformed(ActionEvent e) {
        // A disabled command ignores the event without touching the layer.
        if (isEnabled() == false) {
            return;
        }
        MotionClip layer = getLayer();
        boolean visible = layer.isLooping();

        // The flag change happens only between beginEdit(layer) and endEdit(); the selected state
        // is set afterward from the new value.
        beginEdit(layer);
        visible = !visible;
        layer.setLooping(visible);
        endEdit();
        setSelected(visible);
        
        // The view refresh and page reselection happen only when the main frame has an editor
        // view.
        if (QMainApp.getMainFrame().getEditorView() != null) {
            QMainApp.getMainFrame().getEditorView().refresh();
           (QMainApp.getMainFrame().getDocument()).getCurrentPage().setSelected(true);
        }
    }

    public boolean isCheckable() {
        MotionClip layer = getLayer();
        if (layer == null) return false;
        return layer.isLooping();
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
 * XORs each character with the key entry at position i mod 5; applying it again restores the
 * value.
 */
private static String decode(String value) {
	      char[] key = {'\u007f','9','[','\b','\t'};
	    char[] result = value.toCharArray();
	int i = 0;	  while (i < result.length) {
	result[i] ^= key[i % key.length];	  i++;
		  }
    return new String(result);
  }
}
