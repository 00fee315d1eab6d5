/*
 * Base for the farm commands. Its isAvailable refuses every command while the file manager is
 * read-only, and subclasses call it before their own checks. The two static flags are shared by
 * all subclasses and tasks.
 */
package renvelia.viewletfarm.actions;

import renvelia.command.BaseCommand;
import renvelia.viewletfarm.FileManager;

public abstract class FarmAction extends BaseCommand {
    
    protected FarmAction(String id) { super(id); }

    /**
     * Read at the start of the command and task loops; any non-zero value makes them stop early.
     */
    public static int abortFlag = 0;
    public static int controlFlag = 0;

    public boolean isAvailable() {
        FileManager fm = FileManager.getInstance();
        if (fm.isReadOnly()) return false;
        return true;
    }

}
