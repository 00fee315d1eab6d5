/*
 * Shows a modal publish wizard with no item set. When the inherited toggleFlag is true, it raises
 * the shared ActivationCommand.executionCount by one after the wizard closes.
 */
package renvelia.command.license;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.publish.PublishItem;
import renvelia.publish.PublishWizardDialog;

/**
 * Shows the publish wizard.
 */
public class RegistrationCommand 
	extends BaseCommand {

	/**
	 * Unlike the other commands, the constructor here is public, so instances besides this one can
	 * be created.
	 */
	public static RegistrationCommand instance = new RegistrationCommand(decryptString(""));


	private PublishWizardDialog dialog;

	public RegistrationCommand(String name) {
		super(name);
		setIconResource(decryptString(""));
		setDisabledIconResource(decryptString(""));
	}

	public void actionPerformed(ActionEvent e) {
		execute();
	}
	
	/**
	 * The count is read before the modal wizard runs and written back plus one afterwards, so a
	 * count of 0 becomes 1. The same dialog object is shown again on later calls even though it is
	 * disposed after each showing.
	 */
	public void execute() {
		int count = ActivationCommand.executionCount;
		if (dialog == null) {
			dialog = new PublishWizardDialog(QMainApp.getMainFrame(), true);
		}
		// Each run starts with no item set on the wizard.
		dialog.setModel((PublishItem) null);
		dialog.showModal();
		dialog.dispose();

		if (toggleFlag)
			ActivationCommand.executionCount = ++count;
	}

	/**
	 * XOR transform with this class's own five-value cycle.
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
	          x = 103; break;
	        case 1:
	          x = 36; break;
	        case 2:
	          x = 82; break;
	        case 3:
	          x = 69; break;
	        default:
	          x = 123; break;
	      }
	      c ^= x;
	      chars[i] = c;
	    }
	    return new String(chars);
	  }
	
}
