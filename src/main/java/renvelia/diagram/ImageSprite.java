/*
 * Wraps a document image resource so it can be drawn. The integer id becomes the resource key, and
 * width, height and image all come from the base class. Drawing always goes through drawAt, at the
 * given origin or at 0,0.
 */
package renvelia.diagram;

import java.awt.Graphics;
import java.awt.Image;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.ImageResource;
import qarbon.common.document.ResourceLoader;

public class ImageSprite extends ImageResource {
	public ImageSprite(DocumentStore store, ResourceLoader loader, int id) {
		// The id is passed as decimal text, so id 42 looks up the key "42".
		super(store, loader, Integer.toString(id));
	}

	public final java.awt.image.BufferedImage getImage() {
		return (getResourceImage());
	}

	public int getWidth() {
		return getResourceWidth();
	}

	public int getHeight() {
		return getResourceHeight();
	}

	public void draw(Graphics g) {
		drawAt(g, 0, 0);
	}

	public void drawAt(Graphics g, int x, int y) {
		if (getResourceImage() != null) {
			// With a null observer, later loading of the image's pixels does not trigger a repaint
			// from here.
			g.drawImage(getResourceImage(), x, y, null);
			// Returns early only when an image exists and ViewNode.abortFlag is zero; in every
			// other case the decoded text is printed.
			if (ViewNode.abortFlag == 0)
				return;
		}

		System.out.println(xorDecode(""));
	}

	/**
	 * XORs each char with one of five key chars chosen by i % 5, so index 7 uses the third key.
	 * Running it twice on a string gives back the input.
	 */
	private static String xorDecode(String s) {
		int xorC;
		char[] c = s.toCharArray();
		for (int i = 0, n = c.length; i < n; i++) {
			switch (i % 5) {
			case 0:
				xorC = 'S';
				break;
			case 1:
				xorC = 'b';
				break;
			case 2:
				xorC = '{';
				break;
			case 3:
				xorC = '(';
				break;
			default:
				xorC = '<';
				break;
			}
			c[i] = ((char) (c[i] ^ xorC));
		}
		return (new String(c));
	}
}
