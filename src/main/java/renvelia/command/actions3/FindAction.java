package renvelia.command.actions3;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;

/**
 * Passes the target text to the find operation of the text style controller.
 */
public class FindAction extends BaseCommand{

    public static FindAction instance = new FindAction( decodeString(""), null );
    String target = null;
    /**
     * constructor
	 * @param     name          the command name
	 * @param     actionKey     the action key, may be null
     */
    public FindAction( String name, String actionKey ) {
        super( name, actionKey );
    }
    
    public void setTarget(String s){
        target = s;
    }
    /**
	 * perform the find operation
     */
    public void actionPerformed( ActionEvent e )
	{    
        renvelia.edit.TextStyleController.getInstance().getFontManager().find(target);
    }
    private static String decodeString(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0, j = chars.length; i < j; i++) {
        chars[i] = ((char) (((int) chars[i])^(int) (("Juc\u0004\u0018").charAt(i%5))));
    }
    return new String(chars);
}
}
