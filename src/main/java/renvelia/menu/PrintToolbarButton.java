/*
 * A single toolbar panel, built on the first getInstance call, whose only button is the properties
 * action component. It shows under an icon fetched through Crypto with a key passed through
 * decode. The constructor is private, so getInstance is the only way to get the panel.
 */
package renvelia.menu;

import javax.swing.ImageIcon;

import renvelia.command.actions2.PropertiesAction;
import qarbon.common.resources.Crypto;

public class PrintToolbarButton extends ToolbarPanel {
	private static PrintToolbarButton instance = null;

	public static PrintToolbarButton getInstance() {
		if (instance == null) {

			ImageIcon icon = Crypto.getInstance().getIcon(decode(""));

			instance = new PrintToolbarButton(icon);
		}
		return instance;
	}

	private PrintToolbarButton(ImageIcon paramIcon) {
		super(paramIcon, 1);

		addButton(PropertiesAction.instance.createComponent());
	}

	/**
	 * XORs each character with one of five fixed values chosen by the index modulo 5. The mapping
	 * is its own inverse.
	 */
	private static String decode(String decode) {

		char[] charArray = decode.toCharArray();

		for (int i = 0, length = charArray.length; i < length; ++i) {
			switch (i % 5) {
			case 0:
				charArray[i] = (char) (charArray[i] ^ (char) 0x3c);
				break;
			case 1:
				charArray[i] = (char) (charArray[i] ^ (char) 0x7a);
				break;
			case 2:
				charArray[i] = (char) (charArray[i] ^ (char) 0x38);
				break;
			case 3:
				charArray[i] = (char) (charArray[i] ^ (char) 0x72);
				break;
			default:
				charArray[i] = (char) (charArray[i] ^ (char) 0x6a);
			}
		}

		return new String(charArray);
	}
}
