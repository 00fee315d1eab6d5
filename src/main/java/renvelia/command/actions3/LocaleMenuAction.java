/*
 * Check box menu item for one locale: choosing it sets that locale on the font manager, and
 * refreshState ticks it when the spell check controller's locale equals it.
 */
package renvelia.command.actions3;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.JMenuItem;

import renvelia.command.BaseCommand;

public class LocaleMenuAction extends BaseCommand{
    
    // the locale selected by this item
    protected Locale locale;
    /**
	 * Empty action
     */
    public LocaleMenuAction() {
        super( null, null );
    }
    
    public LocaleMenuAction( Locale locale) {
        super( null, null );
        this.locale = locale;
        // getDisplayName throws here if the locale is null.
        setName(this.locale.getDisplayName());
        refreshState();
    }
    
    @Override
    public void actionPerformed( ActionEvent e )
	{    
        renvelia.edit.TextStyleController.getInstance().getFontManager().setLocale(locale);
    }
    
    
    @Override
    public void refreshState(){
        super.refreshState();
        Locale currentLocale = renvelia.edit.SpellCheckController.getInstance().getLocale();
        // Comparing from the controller's locale means a null item locale simply never matches.
        if(currentLocale.equals(locale)){
            this.setSelected(true);
            // When the flag is set, control falls through and the item is cleared even on a match.
            if(!AlignRightAction.toggled)
                return;
        }
        this.setSelected(false);
    }
    
    @Override
    public JMenuItem createMenuItem(){
        return createCheckBoxMenuItem();
    }
}
