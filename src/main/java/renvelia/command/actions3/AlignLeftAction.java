/*
 * Defines a single shared command that sets the text style controller's alignment to mode 0 and
 * exports the controller's attributes. After the change it asks each mode action, including this
 * one, whether it now applies and sets its selected state to match, so the left, right, center and
 * SelectModeAction controls show the new mode together. The menu item and toolbar component come
 * from BaseCommand's check box and selectable helpers. getEditTarget looks up an entry in the
 * controller's settings store.
 */
package renvelia.command.actions3;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.command.BaseCommand;
import renvelia.edit.TextStyleController;

/**
 * Selects alignment mode 0 of the text style controller.
 */
public class AlignLeftAction extends BaseCommand{

    /**
     * Created when the class loads, through the private constructor. actionPerformed and the other
     * alignment actions reach the command only through this field.
     */
    public static AlignLeftAction instance = new AlignLeftAction( decodeString(""), null );

    /**
     * private constructor
	 * @param     name          the command name
	 * @param     actionKey     the action key, may be null
     */
    private AlignLeftAction( String name, String actionKey ) {
        super( name, actionKey );
        setIconResource(decodeString("") );
        setDisabledIconResource(decodeString("") );
    }
    /**
	 * perform the mode change
     */
    public void actionPerformed( ActionEvent e )
	{
	    // The alignment is set before exportAttributes is called, so the exported attributes
	    // already hold mode 0.
	    TextStyleController tsc = TextStyleController.getInstance();
        tsc.setAlignment(0);
        tsc.exportAttributes();
	    // refresh the selection state of all mode actions
        instance.setSelected( instance.isCheckable() );
        // After setAlignment(0), this action's isCheckable returns true and the right action's
        // returns false.
        AlignRightAction.instance.setSelected( AlignRightAction.instance.isCheckable() );
        AlignCenterAction.instance.setSelected( AlignCenterAction.instance.isCheckable() );
        SelectModeAction.INSTANCE.setSelected( SelectModeAction.INSTANCE.isCheckable() );
    }
    
    /**
     * returns true if alignment mode 0 is active.
     */
    public boolean isCheckable() {
        TextStyleController tsc = TextStyleController.getInstance();
        return tsc.getAlignment() == 0;
    }
    public JMenuItem createMenuItem(){
        return createCheckBoxMenuItem();
    }
    
    public renvelia.ui.PaintButton createComponent(){
        return createSelectableMenuItem();
    }
    public renvelia.model.Property getEditTarget()
	{
	    // Returns null when the controller has no settings store; otherwise returns what findEntry
	    // gives for the decoded key.
	    renvelia.model.Section currentStore = renvelia.edit.TextStyleController.getInstance().getSettingsStore();
	    if(currentStore != null)
	    	return currentStore.findEntry(  decodeString("") );
	    else
	    	return null;
	}
/**
 * XORs each character with the key character at index i mod 5. Running it again on its own output
 * gives back the input.
 */
private static String decodeString(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0, j = chars.length; i < j; i++) {
        chars[i] = ((char) (((int) chars[i])^(int) ((">SoYH").charAt(i%5))));
    }
    return new String(chars);
}
}
