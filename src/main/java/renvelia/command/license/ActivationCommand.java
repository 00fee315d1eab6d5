/*
 * Opens a shared options dialog loaded with the active document's model and, depending on the
 * options chosen, runs the publish dialog command and then the publish wizard command. The dialog
 * is created lazily and kept in a static field until editionChanged clears it, so the next action
 * builds a fresh one. executionCount is a static counter that RegistrationCommand advances; this
 * class reads it to decide whether to stop after the publish dialog.
 */
package renvelia.command.license;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.EditorPanel;
import renvelia.document.Document3;
import renvelia.license.EditionListener;
import renvelia.license.LicenseManager2;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.options.OptionsDialog;
import renvelia.util.AppUtils;

public  class ActivationCommand 
extends BaseCommand 
implements EditionListener {

	public static final String emptyTitle = "";
	protected static final String emptyName = "";
	protected static final String emptyTooltip = "";

	public static ActivationCommand instance = 
		new ActivationCommand(decryptString(""), decryptString(""));

	private static OptionsDialog dialog;
	public static int executionCount;

	/**
	 * Subclasses change the icons by overriding initialize, which this constructor calls before
	 * the subclass constructor body runs.
	 */
	protected ActivationCommand(String fixedName, String defaultKey) {
		super(fixedName, defaultKey);

		int count = executionCount;

		
		setTitle(getName2() + decryptString("") + AppUtils.keyStrokeText(getAccelerator()));

		initialize();
		LicenseManager2.addListener(this);

		
		// flips the shared flag once a command has already run
		if (count != 0) {
			toggleFlag = !toggleFlag;
		}
	}

	protected void initialize() {
		setIconResource(decryptString(""));
		setDisabledIconResource(decryptString(""));
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		
		EditorPanel p = EditorPanel.getInstance(false);

		if(p != null) {
			p.refreshCanvas();
		}

		
		Document3 payload = QMainApp.getMainFrame().getActiveDocument().getModel();
		payload.prepare();

		if (dialog == null) {
			dialog = new OptionsDialog(QMainApp.getMainFrame(), true);
		}
		dialog.loadConfig(payload);

		boolean cancelled = !dialog.showModal();
		if(cancelled) {
			return;
		}

		dialog.setVisible(false);
		// While executionCount is still zero, choosing publish shows only the publish dialog and
		// skips the wizard, even if the wizard was also selected.
		if (dialog.isPublishSelected()) {
			InfoCommand.instance.execute();
			if (executionCount == 0)
				return;			
		}

		if (dialog.isPublishWizardSelected()) {
			RegistrationCommand.instance.execute();
		}
	}

	/**
	 * Unavailable when the view is editable or isRegistered is true; otherwise available only
	 * while a document is open.
	 */
	public boolean isAvailable() {
		if (isViewEditable() || isRegistered())
			return false;
		return hasDocument();
	}

	public void editionChanged() {
		dialog = null;
	}

	public Property getEditTarget() {
		return ProfileManager.getOption(decryptString(""), decryptString(""));
	}

	static private String decryptString(String t)
	{
		char[] chars = t.toCharArray();
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char c = chars[i];
			int x = 0;
			switch (i % 5) {
			case 0:
				x = 75; break;
			case 1:
				x = 35; break;
			case 2:
				x = 96; break;
			case 3:
				x = 27; break;
			default:
				x = 49; break;
			}
			c ^= x;
			chars[i] = c;
		}
		return new String(chars);
	}

}
