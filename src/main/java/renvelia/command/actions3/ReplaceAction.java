package renvelia.command.actions3;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;

/**
 * Passes the target text to the replace operation of the text style controller.
 */
public class ReplaceAction extends BaseCommand{

    public static ReplaceAction instance = new ReplaceAction( decodeString(""), null );
    String target = null;
    /**
     * constructor
	 * @param     name          the command name
	 * @param     actionKey     the action key, may be null
     */
    public ReplaceAction( String name, String actionKey ) {
        super( name, actionKey );
    }
    
    public void setTarget(String s){
        target = s;
    }
    /**
	 * perform the replace operation
     */
    public void actionPerformed( ActionEvent e )
	{    
        renvelia.edit.TextStyleController.getInstance().getFontManager().replace(target);
    }
    private static String decodeString(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0, j = chars.length; i < j; i++) {
        chars[i] = ((char) (((int) chars[i])^(int) (("\u0007#n,H").charAt(i%5))));
    }
    return new String(chars);
}
}
