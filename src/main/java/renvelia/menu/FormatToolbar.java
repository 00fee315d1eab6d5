/*
 * Specializes the settings toolbar for a KeyItem target. It keeps one shared instance, places an
 * edit-dialog button ahead of every inherited control and offers typed access to the current
 * handler.
 */
package renvelia.menu;

import javax.swing.ImageIcon;

import renvelia.command.actions2.EditDialogAction;
import renvelia.diagram.node.KeyItem;
import qarbon.common.resources.Crypto;

public class FormatToolbar extends SettingsToolbar
{
    private static FormatToolbar formatInstance = null;

    public static FormatToolbar getFormatToolbar()
    {
        if( formatInstance == null)
            formatInstance = new FormatToolbar( Crypto.getInstance().getIcon( decodeFormatString("")));
				
        return  formatInstance;
    }

    /**
     * Returns the same object as getFormatToolbar, so both names refer to one instance.
     */
    public static FormatToolbar getInstance() { return getFormatToolbar(); }

    private FormatToolbar( ImageIcon icon )
    {
        super( icon );
    }

    /**
     * The SettingsToolbar constructor calls this override, so the edit-dialog button is added
     * first. Calling super afterwards keeps the inherited controls in their usual order.
     */
    protected void buildControls()
    {
    	addComponent( EditDialogAction.instance.createComponent());
    	super.buildControls();
    }

    protected void initHook()
    {
    }

    public void setHandler( ToolbarTarget handler )
    {
    	super.setHandler( handler);
    }

    public void refresh()
    {
    	super.refresh();
    }

    /**
     * The cast throws ClassCastException if the handler is not a KeyItem, and returns null when no
     * handler has been set.
     */
    public KeyItem getKeyItem()
    {
    	return (KeyItem)getHandler();
    }

    public KeyItem getCurrentItem() { return getKeyItem(); }
   /**
    * XORs each character with one of five values that cycle by index modulo 5.
    */
   private static String decodeFormatString( String string ){char chars[]=string.toCharArray();for(int i=0,length=chars.length;i<length;i++){int index=i;char ch = chars[index];int mod=i%5;chars[index]=(char)(ch^(mod==0?48:mod==1?71:mod==2?13:mod==3?16:33));}return new java.lang.String(chars);}
}
