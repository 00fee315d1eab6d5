/*
 * A toolbar panel, built on the first getInstance call, that holds the distribute top and
 * distribute left align actions as buttons under an icon looked up through Crypto. The icon key
 * passes through the same five-value XOR decode used by the other classes here. The constructor
 * hands the icon and the value 1 to ToolbarPanel before adding the buttons.
 */
package renvelia.menu;

import javax.swing.ImageIcon;

import renvelia.edit.AlignActions;
import renvelia.ui.PaintButton;
import qarbon.common.resources.Crypto;

public class EditToolbarButton extends ToolbarPanel {
	private static EditToolbarButton instance = null;

	public static EditToolbarButton getInstance() {
		if (instance == null) {

			ImageIcon icon = Crypto.getInstance().getIcon(decode(""));

			instance = new EditToolbarButton(icon);
		}
		return instance;
	}

	protected EditToolbarButton(ImageIcon icon) {
		super(icon, 1);

		AlignActions alignActions = AlignActions.getInstance();

		PaintButton action = alignActions.getDistributeTopAction().createComponent();

		addButton(action);

		action = alignActions.getDistributeLeftAction().createComponent();

		addButton(action);
	}

	/**
	 * Only delegates, so the behavior is exactly that of ToolbarPanel.refresh.
	 */
	@Override
	public void refresh() {
		super.refresh();
	}

	/**
	 * XORs each character with one of five fixed values that cycle with the index modulo 5, and
	 * keeps the input's length.
	 */
	private static String decode(String decode) {

		char[] charArray = decode.toCharArray();

		for (int i = 0, length = charArray.length; i < length; ++i) {
			switch (i % 5) {
			case 0:
				charArray[i] = (char) (charArray[i] ^ (char) 0x70);
				break;
			case 1:
				charArray[i] = (char) (charArray[i] ^ (char) 0x0a);
				break;
			case 2:
				charArray[i] = (char) (charArray[i] ^ (char) 0x4d);
				break;
			case 3:
				charArray[i] = (char) (charArray[i] ^ (char) 0x62);
				break;
			default:
				charArray[i] = (char) (charArray[i] ^ (char) 0x31);
			}
		}

		return new String(charArray);
	}
}
