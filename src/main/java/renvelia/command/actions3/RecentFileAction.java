package renvelia.command.actions3;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;

/**
 * Opens the recent file whose path is also the name of this command.
 */
public class RecentFileAction extends BaseCommand{
    String path = null;
    /**
	 * Empty action
     */
    public RecentFileAction() {
        super( null, null );
    }
    public RecentFileAction( String s) {
        super( null, null );
        path = s;
        setName(s);
    }
    
    
    /**
	 * perform the open operation
     */
    public void actionPerformed( ActionEvent e )
	{
        renvelia.edit.TextStyleController.getInstance().getFontManager().openRecent(path);
    }
}
