/*
 * A lazily created toolbar panel holding one control, the color selector from ColorCommand, under
 * an icon fetched through Crypto. Its refresh method only delegates to ToolbarPanel. The
 * constructor is protected, so a subclass can build another panel with its own icon, apart from
 * the shared instance.
 */
package renvelia.menu;

import javax.swing.ImageIcon;

import renvelia.command.listener.ColorCommand;
import qarbon.common.resources.Crypto;

public class ToolbarIconButton extends ToolbarPanel {
	private static ToolbarIconButton instance = null;

	public static ToolbarIconButton getInstance() {
		if (instance == null) {
			ImageIcon icon = Crypto.getInstance().getIcon(decode(""));

			instance = new ToolbarIconButton(icon);
		}
		return instance;
	}

	protected ToolbarIconButton(ImageIcon paramIcon) {
		super(paramIcon, 1);

		addButton(ColorCommand.instance.createSelector());
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	/**
	 * XORs each character with one of five fixed values picked by the index modulo 5, and leaves
	 * the length unchanged.
	 */
	private static String decode(String decode) {

		char[] charArray = decode.toCharArray();

		for (int i = 0, length = charArray.length; i < length; ++i) {
			switch (i % 5) {
			case 0:
				charArray[i] = (char) (charArray[i] ^ (char) 0x5d);
				break;
			case 1:
				charArray[i] = (char) (charArray[i] ^ (char) 0x56);
				break;
			case 2:
				charArray[i] = (char) (charArray[i] ^ (char) 0x28);
				break;
			case 3:
				charArray[i] = (char) (charArray[i] ^ (char) 0x2e);
				break;
			default:
				charArray[i] = (char) (charArray[i] ^ (char) 0x67);
			}
		}

		return new String(charArray);
	}
}
