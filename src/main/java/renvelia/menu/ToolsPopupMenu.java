/*
 * The base popup for editing. It holds cut, copy, paste and delete items, then a submenu of group,
 * lock, split and join actions whose title comes from Crypto, then the align and size menus from
 * AlignActions. EditPopupMenu, ViewPopupMenu and FormatPopupMenu run this constructor first, so
 * their own entries follow these. getInstance builds its own plain ToolsPopupMenu on the first
 * call, separate from the subclass instances.
 */
package renvelia.menu;

import javax.swing.JSeparator;

import renvelia.command.action.CutSelectionAction;
import renvelia.command.action.PasteItemsAction;
import renvelia.command.action.CopySelectionAction;
import renvelia.command.action.DeleteSelectionAction;
import renvelia.command.edit.GroupEditAction;
import renvelia.command.edit.JoinEditAction;
import renvelia.command.edit.LockEditAction;
import renvelia.command.edit.SplitEditAction;
import renvelia.component.AutoRefreshMenu;
import renvelia.edit.AlignActions;
import qarbon.common.resources.Crypto;

public class ToolsPopupMenu extends ContextPopupMenu {

	private static ToolsPopupMenu instance = null;

	public static ToolsPopupMenu getInstance() {
		if (instance == null) {
			instance = new ToolsPopupMenu();
		}
		return instance;
	}

	protected ToolsPopupMenu() {
		add(CutSelectionAction.INSTANCE.createMenuItem());

		add(CopySelectionAction.INSTANCE.createMenuItem());

		add(PasteItemsAction.INSTANCE.createMenuItem());

		add(DeleteSelectionAction.INSTANCE.createMenuItem());

		add(new JSeparator());

		String sticker = Crypto.getInstance().getString(decode(""));

		AutoRefreshMenu menu = new AutoRefreshMenu(sticker);

		menu.add(GroupEditAction.INSTANCE.createMenuItem());

		menu.add(LockEditAction.INSTANCE.createMenuItem());

		menu.add(SplitEditAction.INSTANCE.createMenuItem());

		menu.add(JoinEditAction.INSTANCE.createMenuItem());

		// The submenu itself is enabled at build time; this says nothing about the four actions
		// inside it.
		menu.setEnabled(true);

		add(menu);

		add(AlignActions.getInstance().createAlignMenu());

		add(AlignActions.getInstance().createSizeMenu());
	}

	/**
	 * XORs each character with one of five fixed values chosen by the index modulo 5. Decoding the
	 * result again returns the input.
	 */
	private static String decode(String decode) {

		char[] charArray = decode.toCharArray();

		for (int i = 0, length = charArray.length; i < length; ++i) {
			switch (i % 5) {
			case 0:
				charArray[i] = (char) (charArray[i] ^ (char) 0x57);
				break;
			case 1:
				charArray[i] = (char) (charArray[i] ^ (char) 0x77);
				break;
			case 2:
				charArray[i] = (char) (charArray[i] ^ (char) 0x42);
				break;
			case 3:
				charArray[i] = (char) (charArray[i] ^ (char) 0x02);
				break;
			default:
				charArray[i] = (char) (charArray[i] ^ (char) 0x31);
			}
		}

		return new String(charArray);
	}
}
