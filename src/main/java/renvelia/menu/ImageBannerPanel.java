/*
 * A panel that paints one icon, scaled by ImageScaler to the panel's current width. The icon is
 * loaded once through Crypto when the class initializes. The preferred and minimum sizes are fixed
 * at zero width and the icon's height, so the layout decides the width while the height matches
 * the icon.
 */
package renvelia.menu;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JPanel;

import renvelia.util.ImageScaler;
import qarbon.common.resources.Crypto;

public class ImageBannerPanel extends JPanel {

	private static final Icon icon = Crypto.getInstance().getIcon(decode(""));

	/**
	 * Both size getters return this one Dimension object, so a caller that changes it changes the
	 * sizes the panel reports.
	 */
	private Dimension size = new Dimension(0, icon.getIconHeight());

	public Dimension getPreferredSize() {
		return size;
	}

	public Dimension getMinimumSize() {
		return size;
	}

	/**
	 * super.paint runs first, so the background and any children are drawn before the icon is
	 * painted over them from the top-left corner.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		int width = getSize().width;
		ImageScaler.paintIcon(this, g, icon, 0, 0, width);
	}

	private static String decode(String decode) {

		char[] charArray = decode.toCharArray();

		for (int i = 0, length = charArray.length; i < length; ++i) {
			switch (i % 5) {
			case 0:
				charArray[i] = (char) (charArray[i] ^ (char) 0x03);
				break;
			case 1:
				charArray[i] = (char) (charArray[i] ^ (char) 0x2a);
				break;
			case 2:
				charArray[i] = (char) (charArray[i] ^ (char) 0x3c);
				break;
			case 3:
				charArray[i] = (char) (charArray[i] ^ (char) 0x08);
				break;
			default:
				charArray[i] = (char) (charArray[i] ^ (char) 0x3c);
			}
		}

		return new String(charArray);
	}
}
