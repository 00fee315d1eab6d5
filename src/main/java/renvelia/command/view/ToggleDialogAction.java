/*
 * Checkbox command that shows or hides the main frame's status bar, with the tick following the
 * bar's visibility.
 */
package renvelia.command.view;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.StatusBar;

public class ToggleDialogAction extends BaseCommand {

	private static final String name = "";

	public static ToggleDialogAction instance = new ToggleDialogAction(
			decode(""));

	private ToggleDialogAction(String inName) {
		super(inName);
	}

	/**
	 * Unlike most commands in this package it does not check isEnabled, and a missing status bar
	 * makes the call do nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		StatusBar bar = QMainApp.getMainFrame().getStatusBar();
		if (bar != null) {
			bar.setVisible(!bar.isVisible());
		}
	}

	public JMenuItem createMenuItem() {
		return createCheckBoxMenuItem();
	}

	/**
	 * Returns false when no status bar exists, so the checkbox then appears unticked.
	 */
	public boolean isCheckable() {
		StatusBar bar = QMainApp.getMainFrame().getStatusBar();
		if (bar != null) {
			return bar.isVisible();
		}
		return false;
	}

	/**
	 * Five-key XOR cycled by character index, with keys specific to this class.
	 */
	private static String decode(String encoded) {
		char[] s = encoded.toCharArray();
		for (int i = 0, l = s.length; i < l; i++) {
			char key = 0;
			switch (i % 5) {
			case 0:
				key = 29;
				break;
			case 1:
				key = 'S';
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 'B';
				break;
			default:
				key = ' ';
			}
			s[i] ^= key;
		}
		return new String(s);
	}

}
