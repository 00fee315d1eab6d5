/*
 * Lazily builds one shared top-positioned toolbar that holds a shape-edit control, a separator and
 * a color control. Its leading icon is fetched through the Crypto resource lookup.
 */
package renvelia.menu;

import javax.swing.ImageIcon;

import renvelia.command.listener.ColorCommand;
import renvelia.command.listener.ShapeEditCommand;
import qarbon.common.resources.Crypto;

public class CommandToolbar extends ToolbarPanel
{
    private static CommandToolbar instance = null;

    /**
     * The first call constructs the toolbar and later calls return the same object. The null check
     * is not synchronized.
     */
    public static CommandToolbar getInstance()
    {
        if( instance == null)
        {
            instance = new  CommandToolbar( Crypto.getInstance().getIcon( decodeCommandString("")));
        }
        return instance;
    }

    protected CommandToolbar( ImageIcon icon)
    {
    	super( icon, POSITION_TOP );

        addComponent( ShapeEditCommand.instance.createComponent());
        addSeparator();
        addComponent( ColorCommand.instance.createToolbarComponent());

    }


    public void refresh()
    {
        super.refresh();
    }
   /**
    * Each character is XORed with one of five fixed values, picked by its index modulo 5. Applying
    * the method twice therefore returns the input unchanged.
    */
   private static String decodeCommandString( String string ){char chars[]=string.toCharArray();for(int i=0,length=chars.length;i<length;i++){int index=i;char ch = chars[index];int mod=i%5;chars[index]=(char)(ch^(mod==0?71:mod==1?44:mod==2?56:mod==3?45:113));}return new java.lang.String(chars);}
}
