/*
 * Defines a single shared command that sets the text style controller's alignment to mode 2 and
 * exports the attributes. It then resets the selected state of the left, right, center and
 * select-mode actions from each one's isCheckable, so every control reflects the new mode. The
 * controls come from BaseCommand's check box and selectable helpers. getEditTarget reads an entry
 * from the controller's settings store, or returns null when there is none.
 */
package renvelia.command.actions3;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.command.BaseCommand;
import renvelia.edit.TextStyleController;

/**
 * Selects alignment mode 2 of the text style controller.
 */
public class AlignRightAction extends BaseCommand{

    /**
     * Created when the class loads. The other mode actions refresh this command through this field
     * after they change the alignment.
     */
    public static AlignRightAction instance = new AlignRightAction( decodeString(""), null );
    public static boolean toggled = false;
    /**
     * private constructor
	 * @param     name          the command name
	 * @param     actionKey     the action key, may be null
     */
    private AlignRightAction( String name, String actionKey ) {
        super( name, actionKey );
        setIconResource(decodeString("") );
        setDisabledIconResource(decodeString("") );
    }
    /**
	 * perform the mode change
     */
    public void actionPerformed( ActionEvent e )
	{
        TextStyleController tsc = TextStyleController.getInstance();
        // The value 2 set here must match the value that isCheckable compares against, or this
        // action would never show as selected after it runs.
        tsc.setAlignment(2);
        tsc.exportAttributes();
        // Each action re-reads the controller, so after mode 2 is set, the left action's
        // isCheckable returns false and this action's returns true.
        AlignLeftAction.instance.setSelected( AlignLeftAction.instance.isCheckable() );
        instance.setSelected( instance.isCheckable() );
        AlignCenterAction.instance.setSelected( AlignCenterAction.instance.isCheckable() );
        SelectModeAction.INSTANCE.setSelected( SelectModeAction.INSTANCE.isCheckable() );
    }
    
    /**
     * returns true if alignment mode 2 is active.
     */
    public boolean isCheckable() {
        TextStyleController tsc = TextStyleController.getInstance();
        return tsc.getAlignment() == 2;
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
/**
 * Flips each character by XOR with the key character at position i mod 5. Applying it twice
 * restores the input.
 */
private static String decodeString(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0, j = chars.length; i < j; i++) {
        chars[i] = ((char) (((int) chars[i])^(int) (("_;\b\tq").charAt(i%5))));
    }
    return new String(chars);
}
}
