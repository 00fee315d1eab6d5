/*
 * Extends the tools popup with a shape submenu, a color item and opacity selector, a second color
 * item and line width selector, a dialog command, clear selection and two distribute actions. The
 * ToolsPopupMenu constructor runs first, so these entries come after the cut, copy, paste, delete,
 * edit submenu, align and size items. The shape submenu's title is looked up through Crypto with a
 * key passed through decode. getInstance2 and getPopupMenu return the same lazily created
 * instance.
 */
package renvelia.menu;

import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import renvelia.command.listener.ColorCommand;
import renvelia.command.listener.ColorCommand2;
import renvelia.command.listener.DialogCommand;
import renvelia.command.listener.LineWidthCommand;
import renvelia.command.listener.OpacityCommand;
import renvelia.command.action.ClearSelectionAction;
import renvelia.command.shape.EllipseCommand;
import renvelia.command.shape.PolygonCommand;
import renvelia.command.shape.RectangleCommand;
import renvelia.command.shape.SelectionCommand;
import renvelia.component.AutoRefreshMenu;
import renvelia.edit.AlignActions;
import qarbon.common.resources.Crypto;

public class EditPopupMenu extends ToolsPopupMenu {

	/**
	 * Kept apart from ToolsPopupMenu's own instance, because ToolsPopupMenu.getInstance builds a
	 * plain ToolsPopupMenu and never returns this subclass.
	 */
	private static EditPopupMenu instance10 = null;

	public static EditPopupMenu getInstance2() {
		if (instance10 == null) {
			instance10 = new EditPopupMenu();
		}
		return instance10;
	}

	public static EditPopupMenu getPopupMenu() {
		return getInstance2();
	}

	protected EditPopupMenu() {

		String sticker = Crypto.getInstance().getString(decode(""));

		AutoRefreshMenu menu = new AutoRefreshMenu(sticker);

		menu.add(EllipseCommand.INSTANCE.createMenuItem());

		menu.add(RectangleCommand.INSTANCE.createMenuItem());

		menu.add(PolygonCommand.INSTANCE.createMenuItem());

		menu.add(SelectionCommand.INSTANCE.createMenuItem());

		add(menu);

		add(new JSeparator());

		ColorCommand cmd = ColorCommand.instance;

		JMenuItem button = cmd.createMenuItem();

		add(button);

		OpacityCommand opacityCmd = OpacityCommand.instance;

		// The selector returned by createSelector is added to the popup as is, not wrapped in a
		// menu item.
		add(opacityCmd.createSelector());

		add(new JSeparator());

		ColorCommand2 colorCmd1 = ColorCommand2.instance;

		button = colorCmd1.createMenuItem();

		add(button);

		LineWidthCommand widthCmd1 = LineWidthCommand.instance;

		add(widthCmd1.createSelector());

		add(new JSeparator());

		DialogCommand dialogCmd = DialogCommand.instance;

		button = dialogCmd.createMenuItem();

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

	/**
	 * Returns a string of the same length in which each character is XORed with one of five fixed
	 * values, picked by its index modulo 5. For example, index 7 uses the case 2 value. Applying
	 * it twice gives the input back.
	 */
	private static String decode(String decode) {

		char[] charArray = decode.toCharArray();

		for (int i = 0, length = charArray.length; i < length; ++i) {
			switch (i % 5) {
			case 0:
				charArray[i] = (char) (charArray[i] ^ (char) 0x30);
				break;
			case 1:
				charArray[i] = (char) (charArray[i] ^ (char) 0x3e);
				break;
			case 2:
				charArray[i] = (char) (charArray[i] ^ (char) 0x02);
				break;
			case 3:
				charArray[i] = (char) (charArray[i] ^ (char) 0x41);
				break;
			default:
				charArray[i] = (char) (charArray[i] ^ (char) 0x0d);
			}
		}

		return new String(charArray);
	}
}
