package renvelia.command.actions3;

import java.awt.event.ActionEvent;

/**
 * Recent file command that also works with a separately set file name.
 */
public class RecentFileClearAction extends RecentFileAction{
    protected String fileName;
    /**
	 * Empty action
     */
    public RecentFileClearAction() {
        super();
    }
    public RecentFileClearAction( String s){
        super(s);
    }
    public void setTarget(String s){
        fileName = s;
    }
    /**
	 * perform the operation on the file name and path
     */
    public void actionPerformed( ActionEvent e )
	{    
        renvelia.edit.TextStyleController.getInstance().getFontManager().openFile(fileName, path);
        renvelia.edit.TextStyleController.getInstance().getFontManager().addRecent(fileName);
    }
}
