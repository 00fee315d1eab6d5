/*
 * Exposes the path, folder, type and name slots inherited from FarmAccountEntry as server, user
 * name, password and title, and edits them in a modal PublishAccountDialog.
 */
package renvelia.publish;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * A typed entry edited through a PublishAccountDialog.
 */
public class DialogEntry extends FarmAccountEntry {
    
    public static final String EMPTY = "";

    public String getServer() { return getPath(); }
    public String getUserName() { return getFolder(); }
    public String getPassword() { return getType(); }
    public String getTitle() { return getName(); }
    public void setTitle(String title) { setName(title); }
    
    /**
     * Implements PublishItem.showDialog(Window) method.
     */
    public boolean showDialog(Window parent) {
        PublishAccountDialog dialog = null;
        
        // Only Dialog and Frame parents get a dialog; any other Window leaves dialog null and the
        // method returns false without showing anything.
        if(parent instanceof Dialog) dialog = new PublishAccountDialog((Dialog) parent, true);
        else if(parent instanceof Frame) dialog = new PublishAccountDialog((Frame) parent, true);
        
        // show the dialog
        if(null != dialog) {
            dialog.loadItem(this);
            // saveItem runs only when showModal returns true, so a cancelled dialog writes nothing
            // back and the method returns false.
            if(dialog.showModal()) {
                dialog.saveItem(this);
                return true;
            }
        }
        return false;
    }
}
