/*
 * Edits the choice data held in the selected figure's child Cell through one reused
 * ChoiceEntryDialog. actionPerformed creates the child cell when it is absent, opens an edit
 * around it, then loads and shows the dialog. A confirmed dialog calls discardEdit and returns,
 * unless suppressEvents is set; in that case endEdit follows, as it does when the dialog is not
 * confirmed.
 */
package renvelia.command.listener;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.cell.BasicFigure;
import renvelia.cell.Cell;
import renvelia.component.ChoiceEntryDialog;
import renvelia.model.Property;
import renvelia.model.Section;

/**
 * a command for performing one or more choices.
 */
public class DialogCommand extends SingleSelectionCommand {

	/**
	 * Sets the normal and disabled icons from decoded resource names.
	 */
	private DialogCommand(String name, String title) {
		super(name, title);

		this.setIconResource(decode(""));
		this.setDisabledIconResource(decode(""));
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		BasicFigure node = getSelectedNode();
		if (node != null) {
			// A missing child cell is created and attached first, so the dialog always has a
			// target.
			Cell target = node.getChildFigure();
			if (target == null) {
				target = new Cell();
				node.setChildFigure(target);
			}
			// Built once on first use and reused for later edits.
			if (dialog == null) {
				dialog = new ChoiceEntryDialog(QMainApp.getMainFrame(),
				    true);
			}
			// The edit is opened before the dialog loads and shows the target, and each path below
			// closes it with discardEdit or endEdit.
			beginEdit(target);
			dialog.loadSetting(target);
			dialog.setVisible(true);
			if (dialog.isConfirmed()) {
				discardEdit();
				if (!suppressEvents) {
					return;
				}
			}
			endEdit();
		}
	}

	/**
	 * gets the style target for the selection
	 */
	protected Property getEditTarget() {
		// Style entry looked up by a decoded key in the selection's model section; null without a
		// section.
		Section section = getSelectedNodeModel();
		if (section != null) {
			return section.findEntry(decode(""));
		}
		return null;
	}

	private ChoiceEntryDialog dialog;

	/**
	 * Single shared instance, since the constructor is private.
	 */
	public static DialogCommand instance = new DialogCommand(
			decode(""), null);

	private static String decode(String buf) {
		char c[] = buf.toCharArray();
		for (int x = 0, l = c.length; x < l; x++) {
			int key;
			switch (x % 5) {
			case 0:
				key = 0x00000049;
				break;
			case 1:
				key = 0x0000004A;
				break;
			case 2:
				key = 0x00000015;
				break;
			case 3:
				key = 0x0000003B;
				break;
			default:
				key = 0x00000059;
				break;
			}
			c[x] ^= (char) key;
		}
		return new String(c);
	}
}
