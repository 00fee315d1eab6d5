/*
 * Specializes the settings toolbar for a ChoiceBlock target. One shared instance is reached
 * through three equivalent static getters, and three command buttons plus a separator are placed
 * ahead of the inherited controls. An applying flag is true while setHandler runs.
 */
package renvelia.menu;

import javax.swing.ImageIcon;

import renvelia.command.actions2.CycleStateAction;
import renvelia.command.actions2.ExecuteAction;
import renvelia.command.actions2.RefreshAction;
import renvelia.diagram.node.ChoiceBlock;
import qarbon.common.resources.Crypto;

public class ViewToolbar extends SettingsToolbar
{
	private static ViewToolbar viewInstance = null;
	/**
	 * The initializer runs only after the super constructor returns, so the field is false once
	 * construction ends.
	 */
	private boolean applying = false;
    public static ViewToolbar getViewToolbar()
    {
			if (viewInstance == null)
				viewInstance = new ViewToolbar(Crypto.getInstance().getIcon( decodeViewString("")));
			
			return viewInstance;
    }

    public static ViewToolbar getInstance() { return getViewToolbar(); }

    /**
     * Returns the same object as getViewToolbar and getInstance.
     */
    public static ViewToolbar getToolbarPanel() { return getViewToolbar(); }

    private ViewToolbar( ImageIcon icon )
    {
    	super( icon );
    }

    /**
     * The SettingsToolbar constructor calls this override, so these buttons come before every
     * inherited control.
     */
    protected void buildControls()
    {
    	addComponent( ExecuteAction.instance.createComponent());
    	addComponent( RefreshAction.instance.createComponent());
    	addComponent( CycleStateAction.instance.createComponent());
    	addSeparator();
    	super.buildControls();
    }
    
    protected void initHook()
    {
    }

    /**
     * The flag brackets the inherited widget updates and is cleared when they return normally.
     */
    public void setHandler( ToolbarTarget handler )
    {
    	applying = true;
    	super.setHandler( handler);
    	applying = false;
    }

    public void refresh()
    {
    	super.refresh();
    }

    /**
     * Throws ClassCastException if the handler is not a ChoiceBlock, and returns null when none is
     * set.
     */
    public ChoiceBlock getChoiceBlock()
    {
    	return (ChoiceBlock)getHandler();
    }

    public ChoiceBlock getCurrentItem() { return getChoiceBlock(); }
    
   /**
    * XORs each character with one of five values cycling by index modulo 5.
    */
   private static String decodeViewString( String string ){char chars[]=string.toCharArray();for(int i=0,length=chars.length;i<length;i++){int index=i;char ch = chars[index];int mod=i%5;chars[index]=(char)(ch^(mod==0?24:mod==1?4:mod==2?125:mod==3?29:51));}return new java.lang.String(chars);}
}
