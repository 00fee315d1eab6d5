/*
 * Appends an opacity selector, a dialog command, clear selection and two distribute actions after
 * the entries inherited from ToolsPopupMenu. It is created lazily through getInstance4, apart from
 * the instances of ToolsPopupMenu and its other subclasses.
 */
package renvelia.menu;

import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import renvelia.command.action.ClearSelectionAction;
import renvelia.command.listener.DialogCommand;
import renvelia.command.listener.OpacityCommand;
import renvelia.edit.AlignActions;

public class ViewPopupMenu extends ToolsPopupMenu {

	private static ViewPopupMenu instance12 = null;

	public static ViewPopupMenu getInstance4() {
		if (instance12 == null) {
			instance12 = new ViewPopupMenu();
		}
		return instance12;
	}

	protected ViewPopupMenu() {
		OpacityCommand opacityCmd = OpacityCommand.instance;

		add(opacityCmd.createSelector());

		add(new JSeparator());

		DialogCommand dialogCmd = DialogCommand.instance;

		JMenuItem button = dialogCmd.createMenuItem();

		add(button);

		button = ClearSelectionAction.INSTANCE.createMenuItem();

		add(button);

		add(new JSeparator());

		AlignActions actions = AlignActions.getInstance();

		button = actions.getDistributeTopAction().createMenuItem();

		add(button);

		button = actions.getDistributeLeftAction().createMenuItem();

		add(button);
	}
}
