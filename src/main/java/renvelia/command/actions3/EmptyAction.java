/*
 * Command with no effect, optionally carrying a display name; both constructors pass null name and
 * key to the base class.
 */
package renvelia.command.actions3;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;

public class EmptyAction extends BaseCommand{
    String name = null;
    /**
	 * Empty action
     */
    public EmptyAction() {
        super( null, null );
    }
    public EmptyAction( String n) {
        super( null, null );
        name = n;
        setName(name);
    }
    
    
    /**
	 * Does nothing.
     */
    public void actionPerformed( ActionEvent e )
	{
    }
}
