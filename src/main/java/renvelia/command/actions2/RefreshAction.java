/*
 * Removes the selected item from the ChoiceBlock that ViewToolbar holds as current, then repaints
 * the canvas. When an active view exists, it also refreshes that view and marks the active page
 * selected. isAvailable allows the command only for a current block whose hasItem(false) returns
 * true.
 */
package renvelia.command.actions2;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.diagram.node.ChoiceBlock;
import renvelia.menu.ViewToolbar;

public class RefreshAction extends BaseCommand {

	public static RefreshAction instance = new RefreshAction(
			decodeString(""),
			null);

	private RefreshAction(String menuName, String shortcut) {
		super(menuName, shortcut);
		setIconResource(decodeString(""));
		setDisabledIconResource(decodeString(""));
	}

	protected ChoiceBlock getTarget() {
		return ViewToolbar.getInstance().getCurrentItem();
	}

	public void actionPerformed(ActionEvent event) {
		if (!isEnabled()) {
			return;
		}

		ChoiceBlock k = getTarget();
		if (k == null)
			return;

		k.removeSelectedItem();

		// The canvas repaint always follows the removal, while the view refresh and page selection
		// depend on there being an active view.
		QMainApp.getInstance().getCanvas().repaint();

		if (QMainApp.getInstance().getActiveView() != null) {
			QMainApp.getInstance().getActiveView().refresh();
			QMainApp.getInstance().getWorkspace().getActivePage().setSelected(true);
		}
	}

	// Reverses the per-position XOR applied to string literals
	private static String decodeString(String str) {
		char[] c = str.toCharArray();
		int length = c.length;
		int i = 0;
		while (i < length) {
			char p;
			switch (i % 5) {
			case 0:
				p = 65;
				break;
			case 1:
				p = 47;
				break;
			case 2:
				p = 66;
				break;
			case 3:
				p = 112;
				break;
			default:
				p = 25;
			}
			c[i] = (char) (c[i] ^ p);
			i += 1;
		}
		return new String(c);
	}

	@Override
	public boolean isAvailable() {
		ChoiceBlock k = getTarget();
		// A null block short-circuits before hasItem is called, so the method returns false
		// without touching the block.
		if (k != null && k.hasItem(false))
			return true;

		return false;
	}

}
