/*
 * Drives a checkable command for the ChoiceBlock that ViewToolbar holds as current.
 * actionPerformed sets the block's checked flag from its item state, while isCheckable and
 * refreshState work out the check mark and the enabled flag from that same state together with
 * SelectedItemCommand.mode. The constructor is private, so the static field holds the only
 * instance.
 */
package renvelia.command.actions2;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.diagram.node.ChoiceBlock;
import renvelia.menu.ViewToolbar;
import renvelia.ui.PaintButton;

public class CycleStateAction extends BaseCommand {

	public static CycleStateAction instance = new CycleStateAction(
			decodeString(""),
			null);

	private CycleStateAction(String menuName, String shortcut) {
		super(menuName, shortcut);
		setIconResource(decodeString(""));
		setDisabledIconResource(decodeString(""));
	}

	public void actionPerformed(ActionEvent event) {
		if (!isEnabled()) {
			return;
		}

		ChoiceBlock k = getTarget();
		if (k == null)
			return;

		// Only state 1 makes the block checked; states 0 and 2 clear the flag. setSelected keeps
		// the button's selection in step with the block.
		boolean assign = k.getItemState() == 1;
		k.setItemChecked(assign);
		setSelected(assign);

		if (QMainApp.getInstance().getActiveView() != null) {
			QMainApp.getInstance().getActiveView().refresh();
			QMainApp.getInstance().getWorkspace().getActivePage().setSelected(true);
		}
	}

	public boolean isCheckable() {
		int i = SelectedItemCommand.mode;
		ChoiceBlock k = getTarget();
		if (k != null) {
			// States 0 and 1 show as checked only when mode is nonzero, and state 2 always does.
			// Any other state, and a null target, give false.
			switch (k.getItemState()) {
			case 0:
				return (i == 0 ? false : true);
			case 1:
				return (i == 0 ? false : true);
			case 2:
				return true;
			}
		} else {
			return false;
		}

		return false;
	}

	public PaintButton createComponent() {
		return createSelectableMenuItem();
	}

	public JMenuItem createMenuItem() {
		return createCheckBoxMenuItem();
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
				p = 117;
				break;
			case 1:
				p = 103;
				break;
			case 2:
				p = 126;
				break;
			case 3:
				p = 2;
				break;
			default:
				p = 25;
			}
			c[i] = (char) (c[i] ^ p);
			i += 1;
		}
		return new String(c);
	}

	protected ChoiceBlock getTarget() {
		return ViewToolbar.getInstance().getCurrentItem();
	}

	public void refreshState() {
		int i = SelectedItemCommand.mode;
		super.refreshState();
		ChoiceBlock k = getTarget();
		if (k == null) {
			setEnabled(false);
			return;
		}

		// The cases fall through. If mode is nonzero, state 0 is disabled and then re-enabled by
		// the later cases, so it ends enabled; if mode is 0 it stays disabled. States outside 0 to
		// 2 keep whatever super.refreshState set.
		switch (k.getItemState()) {
		case 0:
			setEnabled (false) ;
			if (i==0) return;
		case 1:
			setEnabled(true);
			if (i == 0)
				return;
		case 2:
			setEnabled(true);
			return;
		}
	}

}
