/*
 * Disables the first node of a class loaded by name on each page of the controller's root
 * document. Each change is recorded with recordEdit, then endEdit, clearSelection and repaintView
 * run once after the loop.
 */
package renvelia.command.toggle;

import java.awt.event.ActionEvent;

import renvelia.diagram.node.MotionClip;
import renvelia.document.DocumentController;
import renvelia.document.Document3;
import renvelia.document.Page;

public class HideAllCommand extends ToggleCommand {

    private HideAllCommand(String aCategory, String aLabel) {
        super(aCategory, aLabel);
	setTitle(qarbon.common.resources.Crypto.getInstance().decryptString(decode("")));
	setIconResource(decode(""));
	setDisabledIconResource(decode(""));
    }

public static final HideAllCommand instance = new HideAllCommand(decode(""), null);

    public void actionPerformed(ActionEvent e) {

              // guard is read once at entry; if it was true, the loop returns on its first page
              // before changing any clip, so endEdit, clearSelection and repaint do not run.
              boolean beenHere = guard;

        if (isEnabled() == false) {
            return;
        }
        DocumentController controller = getController();
        if (controller == null) {
            return;
        }
        Document3 diagram = controller.getRootNode();
        int i;
        for (i = 0; i < diagram.getChildCount(); i++) {
            // Every child of the root node is cast to Page, so a child of any other type throws
            // ClassCastException.
            Page page = (Page) diagram.getChild(i);
            if (beenHere) return;

            // The class is loaded by name on first use and kept in cachedClass for later pages and
            // calls; only the first match on each page is disabled.
            MotionClip mc = (MotionClip) page.findFirst(cachedClass == null ? (cachedClass = loadClass(decode(""))) : cachedClass);
            if (mc != null) {
                recordEdit(mc, false);
                mc.setEnabled(false);
            }

            if (beenHere) break;
        }
        // A root node with zero children skips the loop, but endEdit, clearSelection and repaint
        // still run.
        endEdit();
        controller.clearSelection();

        repaintView();
    }
    static Class cachedClass;
    /**
     * A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException as its
     * cause, so callers get an unchecked Error.
     */
    static Class loadClass(String pClassName){
        Class result = null;
        try {
            result = Class.forName(pClassName);
        } catch (ClassNotFoundException ex) {
            Error error = new NoClassDefFoundError();
            error.initCause(ex);
            throw error;
        }
        return result;
    }

private static String decode(String value) {
	      char[] key = {')','{','8','i','z'};
	    char[] result = value.toCharArray();
	int i = 0;	  while (i < result.length) {
	result[i] ^= key[i % key.length];	  i++;
		  }
    return new String(result);
  }
}
