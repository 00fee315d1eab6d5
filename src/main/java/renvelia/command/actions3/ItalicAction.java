/*
 * Defines a single shared command that flips the text style controller's italic flag each time it
 * runs and then exports the attributes. isCheckable reports the flag as the controller currently
 * holds it, so the check box reflects the state after the flip. getEditTarget looks up an entry in
 * the controller's settings store and returns null when there is no store.
 */
package renvelia.command.actions3;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.command.BaseCommand;
import renvelia.edit.TextStyleController;

/**
 * Toggles the italic flag of the text style controller.
 */
public class ItalicAction extends BaseCommand{

    private static final String emptyText = "";

    /**
     * Created when the class loads, with both its name and its action key passed through
     * decodeString.
     */
    public static ItalicAction instance = new ItalicAction( decodeString(""), decodeString("") );

    /**
     * private constructor
	 * @param     name          the command name
	 * @param     actionKey     the action key
     */
    private ItalicAction( String name, String actionKey ) {
        super( name, actionKey );
        setIconResource(decodeString("") );
        setDisabledIconResource(decodeString("") );
    }
    /**
	 * perform the operation
     */
    public void actionPerformed( ActionEvent e )
	{
        // Reads the flag and writes its negation in one step, so two runs leave italic as it was.
        // exportAttributes runs after the change, so the export carries the new flag.
        TextStyleController tsc = TextStyleController.getInstance();
        tsc.setItalic(  !tsc.isItalic() );
        tsc.exportAttributes();
    }
    
    /**
     * returns the current italic flag of the text style controller.
     */
    public boolean isCheckable() {
        return TextStyleController.getInstance().isItalic();
    }
    public JMenuItem createMenuItem(){
        return createCheckBoxMenuItem();
    }
    
    public renvelia.ui.PaintButton createComponent(){
        return createSelectableMenuItem();
    }
    /**
     * Returns null when the settings store is missing; otherwise returns findEntry's result for
     * the decoded key.
     */
    public renvelia.model.Property getEditTarget()
	{
	    renvelia.model.Section currentStore = renvelia.edit.TextStyleController.getInstance().getSettingsStore();
	    if(currentStore != null)
	    	return currentStore.findEntry(  decodeString("") );
	    else
	    	return null;
	}
/**
 * XORs each character with the key character at index i mod 5, so the same call undoes itself.
 */
private static String decodeString(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0, j = chars.length; i < j; i++) {
        chars[i] = ((char) (((int) chars[i])^(int) (("\u001a/\u001c\u0011x").charAt(i%5))));
    }
    return new String(chars);
}
}
