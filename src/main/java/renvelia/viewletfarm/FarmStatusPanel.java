/*
 * Paints a tiled icon bar with one line of bold white text centred vertically on it. The text
 * follows the file manager: when a change event with the matching key arrives, the text is
 * replaced by that item's display name. The constructor registers each instance as a FileManager
 * listener, so every panel created stays subscribed.
 */
package renvelia.viewletfarm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

import qarbon.common.resources.Crypto;

public class FarmStatusPanel extends TiledIconPanel implements FileChangeListener
{
	/**
	 * deriveFont(1) picks the Font.BOLD style of the look-and-feel font.
	 */
	private static final Font font = UIManager.getFont(decodeString("")).deriveFont(1);
	private static final Icon startIcon = Crypto.getInstance().getIcon(decodeString(""));
	private static final Icon endIcon = Crypto.getInstance().getIcon(decodeString(""));
	private static final int TEXT_X = 20;
	private String text;

	public FarmStatusPanel(String text)
	{
		super(startIcon, endIcon);

		this.text = text;
		FileManager.getInstance().addListener(this);
	}

	public void setText(String text)
	{
		this.text = text;
		repaint();
	}

	public String getText()
	{
		return this.text;
	}

	public void paint(Graphics g)
	{
		super.paint(g);

		if (text != null)
		{
			Dimension size = getSize();

			g.setColor(Color.WHITE);
			g.setFont(font);

			FontMetrics fm = g.getFontMetrics();

			// Centres the text vertically. For height 24, ascent 12 and descent 4, y = 12 - 8 + 12
			// = 16, which is the baseline.
			int y = (size.height / 2) - ((fm.getAscent() + fm.getDescent()) / 2) + fm.getAscent();

			g.drawString(text, TEXT_X, y);
		}
	}

	public void onFileChanged(FarmEvent e)
	{
		// Only events with this key are handled. Their value is cast to FileItem, so any other
		// value type throws ClassCastException.
		if (e.getKey().equals(decodeString("")))
		{
			FileItem item = (FileItem) e.getValue();

			setText(item.getDisplayName());
		}
	}

	/**
	 * Each character is XORed with one of five values chosen by its index modulo 5, so the pattern
	 * repeats every five characters.
	 */
	private static String decodeString(String s)
	{
		char[] value = s.toCharArray();

		for (int i = 0, l = value.length; i < l; i++)
		{
			value[i] = (char) (value[i] ^ (i % 5 == 0 ? 106 : (i % 5 == 1 ? 101 : (i % 5 == 2 ? 105 : (i % 5 == 3 ? 59 : 25)))));
		}

		return new String(value);
	}

}
