/*
 * Checkbox command that switches Swing's shared ToolTipManager on or off for the whole application
 * and records the new setting through QMainApp. The tick is read directly from ToolTipManager.
 */
package renvelia.command.view;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.ToolTipManager;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;

/**
 * The user presses this button to toggle tooltips on or off.
 * 
 */
public class ToolTipToggleAction extends BaseCommand {

	private static final String name = "";

	private ToolTipToggleAction(String inName, String toolTipText) {
		super(inName, toolTipText);
	}

	/**
	 * Created with a null tooltip text, so only the name reaches the base constructor.
	 */
	public static ToolTipToggleAction instance = new ToolTipToggleAction(
			decode(""), null);

	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		// The new state is derived from the live manager, so changes made to tooltips elsewhere
		// are respected.
		boolean showTips = !ToolTipManager.sharedInstance().isEnabled();
		ToolTipManager.sharedInstance().setEnabled(showTips);
		// Stored after it is applied, so the recorded value matches the state just set.
		QMainApp.getInstance().setPersistedFlag(showTips);
	}

	public JMenuItem createMenuItem() {
		return createCheckBoxMenuItem();
	}

	public boolean isCheckable() {
		return ToolTipManager.sharedInstance().isEnabled();
	}

	/**
	 * XORs each char with one of five keys picked by index modulo 5, and a second pass restores
	 * the input.
	 */
	private static String decode(String encoded) {
		char[] s = encoded.toCharArray();
		for (int i = 0, l = s.length; i < l; i++) {
			char key = 0;
			switch (i % 5) {
			case 0:
				key = (char)22;
				break;
			case 1:
				key = (char)4;
				break;
			case 2:
				key = (char)88;
				break;
			case 3:
				key = (char)118;
				break;
			default:
				key = (char)110;
			}
			s[i] ^= key;
		}
		return new String(s);
	}

}
