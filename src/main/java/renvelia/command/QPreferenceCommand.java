/*
 * Opens the preferences dialog through one shared ACTION instance. The dialog is built on first
 * use and cached in preferenceDialog for later calls. The constructor registers the command with
 * LicenseManager2 as an edition listener, and each edition change drops the cached dialog so the
 * next call builds a new one. Callers may name a tab to select before it is shown.
 */
package renvelia.command;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.license.EditionListener;
import renvelia.license.LicenseManager2;
import renvelia.preferences.PreferencesDialog;

public class QPreferenceCommand extends BaseCommand implements EditionListener {
    
	private static final String unusedText = "";

    /**
     * Preference dialog reused by all callers
     */
    PreferencesDialog preferenceDialog;

    /*-----------------------------------------------------------------------*\
    |* Constructors *|
    \*-----------------------------------------------------------------------*/

    private QPreferenceCommand(String name, String altName) {

        /* Call the super-constructor */
        super(name, altName);
        
        /*
         * Track edition changes to keep the Preferences dialog up-to-date
         */
        LicenseManager2.addListener(QPreferenceCommand.this);
    }

    /*-------------------------------------------------------------------*\
    |* Static Utilities *|
    \*-------------------------------------------------------------------*/

    public static QPreferenceCommand ACTION = new QPreferenceCommand(
    		decodeText3(""),
            null); 
    
    /*-----------------------------------------------------------------------*\
    |* Event Handlers *|
    \*-----------------------------------------------------------------------*/
    
   public void actionPerformed(ActionEvent e) {
	        
	        // A disabled command ignores the event and shows nothing.
	        if (!isEnabled()) {
	            return;
	        }
	        
	        showPreferenceDialog();
	    }
	
	    /*-------------------------------------------------------------------*\
	    |* EditionListener Impl *|
	    \*-------------------------------------------------------------------*/
	
	    public void editionChanged() {
	        
	        // Clearing the cache forces showPreferenceDialog to build a fresh dialog that reflects
	        // the new edition.
	        preferenceDialog = null;
	    }
	    
	    /*-------------------------------------------------------------------*\
	    |* Helper Routines *|
	    \*-------------------------------------------------------------------*/
	    
	    public void showPreferenceDialog() {
	        
	        showPreferenceDialog(null);
	    }
	    
	    /**
	     * A null tabName leaves the dialog on whatever tab it already shows.
	     */
	    public void showPreferenceDialog(String tabName) {
	        /*
	         * Create the Preferences dialog, if necessary
	         */
	        if (preferenceDialog == null) {
	            // Built against the main frame only when no cached dialog exists, so repeated
	            // calls reuse one instance.
	            preferenceDialog = new PreferencesDialog(QMainApp.getMainFrame(), true);
	        }
	        
	        /*
	         * Prepare and show the dialog
	         */
	        if (tabName != null) {
	            preferenceDialog.selectTab(tabName);
	        }
	        preferenceDialog.setVisible(true);
	    }
		/**
		 * Turns a stored label into the command name by XOR-ing each character with a
		 * five-character key cycling by index; applying it twice returns the input.
		 */
		private static String decodeText3(String in) {

			char[] out = in.toCharArray();
			for (int j = 0, max = out.length; j < max; ++j) {
				out[j] ^= j % 5 == 0 ? 'k' : j % 5 == 1 ? 'M'
						: j % 5 == 2 ? '`' : j % 5 == 3 ? '\u0018'
								: 'V';
			}
			return new String(out);
		}
}
