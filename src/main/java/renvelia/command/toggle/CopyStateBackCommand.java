package renvelia.command.toggle;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.component.EditorPanel;
import renvelia.diagram.node.MotionClip;
import renvelia.document.Document3;

/**
 * Copies the start position of the previous element into the current clip.
 *
 */
public class CopyStateBackCommand extends ToggleCommand {

    private CopyStateBackCommand(String aCategory, String aLabel) {
        super(aCategory, aLabel);
        setTitle(qarbon.common.resources.Crypto.getInstance().decryptString(decode("")));
        setIconResource(decode(""));
        setDisabledIconResource(decode(""));

    }

    public static CopyStateBackCommand instance = new CopyStateBackCommand(decode(""), null);

    public void actionPerformed(ActionEvent e) {
        if (isEnabled() == false) {
            return;
        }
        EditorPanel view = getFocusedView();

        if ( view == null ) return;

        Document3 theDocument = getEditorPanel();

        if ( theDocument == null ) return;

        MotionClip theClip = view.getDocument().getHeader();
        if ( theClip == null ) return;
        MotionClip destClip = theDocument.getPreviousElement(view.getDocument());
        if ( destClip == null ) return;
    beginEdit(theClip);
        theClip.setStartPoint(destClip.getStartPos());
        endEdit();
    }

 public boolean isAvailable() {
        Document3 theDocument = QMainApp.getMainFrame().getActiveDocument();
        if ( theDocument == null ) return false;

        if ( theDocument.getCurrentPage() == theDocument.getFirstPage() ) {
            return false;
        }
        return true;
    }


private static String decode(String value) {
	      char[] key = {'A','\u000b','=','7','G'};
	    char[] result = value.toCharArray();
	int i = 0;	  while (i < result.length) {
	result[i] ^= key[i % key.length];	  i++;
		  }
    return new String(result);
  }
}
