/*
 * Shows a modal publish dialog, creating it on first use and reusing the same instance afterwards.
 */
package renvelia.command.license;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.publish.PublishDialog;

/**
 * Shows the publish dialog.
 */
public class InfoCommand 
	extends BaseCommand {

	public static InfoCommand instance = new InfoCommand(decryptString(""));

	private PublishDialog dialog;

	protected InfoCommand(String fixedName) {
		super(fixedName, null);
		setIconResource(decryptString(""));
		setDisabledIconResource(decryptString(""));
	}

	/**
	 * Events pass through the enabled check first, but execute has no such check, so
	 * ActivationCommand can call it directly.
	 */
	public void actionPerformed(ActionEvent e) {
		if(!isEnabled()) {
			return;
		}
		execute();
	}
	
	public void execute() {		
		
		
		QMainApp.getMainFrame().getActiveDocument().getModel();

		// The dialog is kept in an instance field, so every showing through the shared instance
		// reuses it.
		if (dialog == null) {
			dialog = new PublishDialog(QMainApp.getMainFrame(), true);
		}
		dialog.showModal();
		
	}

	/**
	 * XOR transform with this class's own five-value cycle; applying it twice restores the input.
	 */
	static private String decryptString(String t)
	{
	    char[] chars = t.toCharArray();
	    for (int i = 0, n = chars.length; i < n; i++)
	    {
	      char c = chars[i];
	      int x = 0;
	      switch (i % 5) {
	        case 0:
	          x = 84; break;
	        case 1:
	          x = 29; break;
	        case 2:
	          x = 13; break;
	        case 3:
	          x = 50; break;
	        default:
	          x = 6; break;
	      }
	      c ^= x;
	      chars[i] = c;
	    }
	    return new String(chars);
	  }
}
