/*
 * Shows one shared popup window holding an icon label, fetched through a resource singleton using
 * a key that passes through the private decode routine. The first showSplash call creates the
 * window and makes it its own mouse listener, and every call then packs, installs and shows it.
 */
package renvelia.about;

import java.awt.Window;

import javax.swing.JLabel;

import renvelia.component.PopupWindow;
import qarbon.common.resources.Crypto;

public class SplashDialog extends PopupWindow {

	// Class Variables ========================================================

	private static SplashDialog instance;

	// Public =================================================================

	public static void showSplash(Window parent) {
		// Only the first call creates the window; later calls reuse it and ignore the parent they
		// pass.
		if (instance == null) {
			instance = new SplashDialog(parent);
			instance.addMouseListener(instance);
		}
		instance.pack();
		instance.install();
		instance.show();
	}

	public static void showFor(Window parent) {
		showSplash(parent);
	}

	// Constructors ===========================================================

	public SplashDialog(Window parent) {
		super(parent);

		JLabel label = new JLabel(Crypto.getInstance().getIcon(decode("")));
		getContentPane().add(label, decode(""));
	}

	// Reverses the XOR obfuscation of string literals with a five-key cycle.
	private static String decode(String s) {
		char[] arr = s.toCharArray();
		int len = arr.length;
		for (int i = 0; i < len; i++) {
			char c = arr[i];
			// Index modulo 5 picks the key, so characters 0 and 5 both use 0x76, and XOR with the
			// same key twice restores the input.
			int p = i % 5;
			switch (p) {
				case 0:
					c ^= 0x76;
					break;
				case 1:
					c ^= 0x03;
					break;
				case 2:
					c ^= 0x6e;
					break;
				case 3:
					c ^= 0x75;
					break;
				default:
					c ^= 0x64;
					break;
			}
			arr[i] = c;
		}

		String result = new String(arr);
		return result;
	}
}
