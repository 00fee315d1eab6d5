/*
 * Supplies control colours from the platform SystemColor palette and fills rectangles with them,
 * either flat or as a diagonal gradient. Raised surfaces start from the highlight colour and flat
 * ones from the plain control colour. Gradients end in the control or shadow colour, and fills
 * always start at the origin. At class load, the colour depth of the default toolkit is checked
 * for at least 24 bits, and the result is stored and passed to Flags.
 */
package renvelia.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.awt.Toolkit;

import renvelia.component.icon.Flags;

public class QInterfaceColors
{
	private static boolean trueColor;

	public static boolean isTrueColor()
	{
		return trueColor;
	}

	public static Color getControlColor() {
		return SystemColor.control;
	}

	public static Color getControlHighlightColor() {
		return SystemColor.controlHighlight;
	}

	public static Color getFlatControlColor() {
		return SystemColor.control;
	}

	public static Color getControlShadowColor() {
		return SystemColor.controlShadow;
	}

	public static Color getRaisedHighlightColor() {
		return SystemColor.controlHighlight;
	}

	public static Color getRaisedControlColor() {
		return SystemColor.control;
	}

	public static void fillGradientBackground(Graphics2D g2, int width, int height, boolean raised) {
		Color startColor;
		Color endColor;
		if (raised) {
			startColor = getRaisedHighlightColor();
			endColor = getRaisedControlColor();

			if (QStyledEditorKit$QParagraphView.alternateLayout) {
				startColor = getFlatControlColor();
				endColor = getControlShadowColor();
			}
		} else {
			startColor = getFlatControlColor();
			endColor = getControlShadowColor();
		}

		paintGradient(g2, width, height, startColor, endColor);
	}

	public static void paintGradient(Graphics2D g2, int width, int height, Color startColor, Color endColor) {
		// The gradient runs from one fifth of the width at the top to four fifths at the bottom,
		// so the strips outside that band stay solid. For width 100, it runs from (20,0) to
		// (80,height).
		g2.setPaint(new GradientPaint(width / 5, 0.0F, startColor, width - width / 5, height, endColor));

		g2.fillRect(0, 0, width, height);
	}

	public static void fillBackground(Graphics2D g2, int width, int height, boolean raised) {
		Color color;
		if (raised) {
			color = getRaisedHighlightColor();
			if (QStyledEditorKit$QParagraphView.alternateLayout) {
				color = getFlatControlColor();
			}
		} else {
			color = getFlatControlColor();
		}

		g2.setColor(color);
		g2.fillRect(0, 0, width, height);
	}

	static
	{
		trueColor = Toolkit.getDefaultToolkit().getColorModel().getPixelSize() >= 24;

		Flags.setTrueColor(trueColor);
	}
}
