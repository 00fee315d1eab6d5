package renvelia.command.actions3;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.command.BaseCommand;
import renvelia.edit.TextStyleController;

/**
 * Selects alignment mode 1 of the text style controller.
 */
public class AlignCenterAction extends BaseCommand{

       public static AlignCenterAction instance = new AlignCenterAction( decodeString(""), null );

    /**
     * private constructor
	 * @param     name          the command name
	 * @param     actionKey     the action key, may be null
     */
    private AlignCenterAction( String name, String actionKey ) {
        super( name, actionKey );
        setIconResource(decodeString("") );
        setDisabledIconResource(decodeString("") );
    }
    /**
	 * perform the mode change
     */
    public void actionPerformed( ActionEvent e )
	{
	    boolean b = renvelia.command.actions3.AlignRightAction.toggled;
        TextStyleController tsc = TextStyleController.getInstance();
        tsc.setAlignment(1);
        tsc.exportAttributes();
        // refresh the selection state of all mode actions
        AlignLeftAction.instance.setSelected( AlignLeftAction.instance.isCheckable() );
        AlignRightAction.instance.setSelected( AlignRightAction.instance.isCheckable() );
        AlignCenterAction.instance.setSelected( AlignCenterAction.instance.isCheckable() );
        SelectModeAction.INSTANCE.setSelected( SelectModeAction.INSTANCE.isCheckable() );
        if(toggleFlag)
            AlignRightAction.toggled = !b;
    }
    
    /**
     * returns true if alignment mode 1 is active.
     */
    public boolean isCheckable() {
        TextStyleController tsc = TextStyleController.getInstance();
        return tsc.getAlignment() == 1;
    }
    public JMenuItem createMenuItem(){
        return createCheckBoxMenuItem();
    }
    
    public renvelia.ui.PaintButton createComponent(){
        return createSelectableMenuItem();
    }
    public renvelia.model.Property getEditTarget()
	{
	    renvelia.model.Section currentStore = renvelia.edit.TextStyleController.getInstance().getSettingsStore();
	    if(currentStore != null)
	    	return currentStore.findEntry(  decodeString("") );
	    else
	    	return null;
	}
private static String decodeString(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0, j = chars.length; i < j; i++) {
        chars[i] = ((char) (((int) chars[i])^(int) (("Kp\u0001.d").charAt(i%5))));
    }
    return new String(chars);
}
}
