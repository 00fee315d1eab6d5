/*
 * Command that, when enabled, passes the main frame's current active editor back to
 * setActiveEditor, and that reports itself available only while the page view holds a single
 * visible page. Its constructor raises the counter shared with WindowToggleAction when toggleFlag
 * is set. SwitchPageAction and WindowToggleAction later read that counter, so the order in which
 * these classes are initialized changes their behaviour. Labels and icon names pass through a
 * private XOR routine.
 */
package renvelia.command.view;

import java.awt.event.ActionEvent;

import renvelia.AppContext;
import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.EditorPanel;
import renvelia.document.Page;
import renvelia.view.PageView;

/**
 * Activates the editor view.
 * 
 */
public class ActivateViewAction extends BaseCommand {

	/**
	 * Shared instance built during class initialization, so the constructor's counter update runs
	 * when this class is first loaded.
	 */
	public static ActivateViewAction instance = new ActivateViewAction(decode(""),
			decode(""));

	public ActivateViewAction(String name, String shortDesc) {
		super(name, shortDesc);
		// The counter is read before the icons are set and written back only when toggleFlag is
		// true, for example 0 becomes 1.
		int r = WindowToggleAction.instanceCount;
		setIconResource(decode(""));
		setDisabledIconResource(decode(""));
		if (toggleFlag) {
			r++;
			WindowToggleAction.instanceCount = r;
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		// Fetches the active editor and hands that same panel back to setActiveEditor.
		EditorPanel view = QMainApp.getMainFrame()
				.getActiveEditor();
		QMainApp.getMainFrame().setActiveEditor(view);
	}

	public boolean isAvailable() {
		// Every branch but one yields false. True needs the model view to be active and non-empty,
		// to hold exactly one page, and that page to be visible; two pages gives false.
		boolean result = false;
		if (isViewEditable() || isRegistered()) {
			result = false;
		} else {
			if (QMainApp.getMainFrame() != null) {
				AppContext frame = QMainApp.getMainFrame();
				PageView pageView = QMainApp.getMainFrame().getModel();
				if (frame.getActiveView() == pageView) {
					if (pageView.isEmpty() || pageView.getPages().size() != 1) {
						result = false;
					} else {
						result = ((Page) pageView.getPages().iterator().next())
								.isVisible();
					}
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * XORs each char with one of five keys picked by index modulo 5, so index 7 uses the key for
	 * case 2; running the routine again restores the input.
	 */
	private static String decode(String encoded) {
		char s[] = encoded.toCharArray();
		for (int i = 0, l = s.length; i < l; i++) {
			char key = 0;
			switch (i % 5) {
			case 0:
				key = 'v';
				break;
			case 1:
				key = '6';
				break;
			case 2:
				key = '<';
				break;
			case 3:
				key = '@';
				break;
			default:
				key = 25;
			}
			s[i] ^= key;
		}
		return new String(s);
	}

}
