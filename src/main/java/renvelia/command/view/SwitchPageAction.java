/*
 * Command that makes the main frame's model page view the active view, offered only while some
 * other view is active. Its constructor reads the counter that ActivateViewAction may have raised
 * and flips toggleFlag when that counter is nonzero.
 */
package renvelia.command.view;

import java.awt.event.ActionEvent;

import renvelia.AppContext;
import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.view.PageView;

/**
 * Activates the page view.
 * 
 */
public class SwitchPageAction extends BaseCommand {
	/**
	 * Shared instance created during class initialization, so the constructor's flag logic runs
	 * once at that point.
	 */
	public static SwitchPageAction instance = new SwitchPageAction(
			decode(""), decode(""));

	public SwitchPageAction(String name, String shortDesc) {
		super(name, shortDesc);
		int r = WindowToggleAction.instanceCount;
		setIconResource(decode(""));
		setDisabledIconResource(decode(""));
		// The flip happens only if the counter is already nonzero when this constructor runs, for
		// example after ActivateViewAction was initialized with toggleFlag set.
		if (r != 0) {
			toggleFlag = !toggleFlag;
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		QMainApp.getMainFrame().setActiveView(
				QMainApp.getMainFrame().getModel());
	}

	/**
	 * Stays false when the view is editable, the command is registered, or no main frame exists;
	 * it is true only when the active view is not the model.
	 */
	public boolean isAvailable() {
		boolean result = false;
		if (isViewEditable() || isRegistered()) {
			result = false;
		} else {
			if (QMainApp.getMainFrame() != null) {
				AppContext frame = QMainApp.getMainFrame();
				PageView pageView = frame.getModel();
				if (frame.getActiveView() != pageView) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * XORs each char with a key chosen by index modulo 5, so the same call both encodes and
	 * decodes.
	 */
	private static String decode(String encoded) {
		char s[] = encoded.toCharArray();
		for (int i = 0, l = s.length; i < l; i++) {
			char key = 0;
			switch (i % 5) {
			case 0:
				key = 16;
				break;
			case 1:
				key = 40;
				break;
			case 2:
				key = 'x';
				break;
			case 3:
				key = '\'';
				break;
			default:
				key =  36;
			}
			s[i] ^= key;
		}
		return new String(s);
	}

}
