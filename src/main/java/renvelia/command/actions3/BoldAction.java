package renvelia.command.actions3;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.command.BaseCommand;
import renvelia.edit.TextStyleController;

/**
 * Toggles the bold flag of the text style controller.
 */
public class BoldAction extends BaseCommand{

    private static final String emptyText = "";

    public static BoldAction instance = new BoldAction( decodeString(""), decodeString("") );

    /**
     * private constructor
	 * @param     name          the command name
	 * @param     actionKey     the action key
     */
    private BoldAction( String name, String actionKey ) {
        super( name, actionKey );
        setIconResource(decodeString("") );
        setDisabledIconResource(decodeString("") );
    }
    /**
	 * perform the toggle operation
     */
    public void actionPerformed( ActionEvent e )
	{
        TextStyleController tsc = TextStyleController.getInstance();
        tsc.setBold(  !tsc.isBold() );
        tsc.exportAttributes();
    }
    
    /**
     * returns the current bold flag of the text style controller.
     */
    public boolean isCheckable() {
        return TextStyleController.getInstance().isBold();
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
        chars[i] = ((char) (((int) chars[i])^(int) (("J\u000bZ\fd").charAt(i%5))));
    }
    return new String(chars);
}
}
