package renvelia.style;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class StyleCopyTest {

	@Test
	public void aCopiedColourKeepsItsTranslucency() {
		ColorStyle style = new ColorStyle(new Color(10, 20, 30, 100));
		assertEquals(100, ((ColorStyle) style.clone()).getColor().getAlpha());
	}

	@Test
	public void aShadowFollowsANewAngleAfterItWasPainted() {
		ShadowStyle style = ShadowStyle.create(0, 1f, 10);
		assertEquals(25, shadowLeft(style));
		style.setAngle(Math.PI);
		assertEquals(5, shadowLeft(style));
	}

	/** Paints the shadow of a 4 px square at (15, 15) and returns the first column it covers. */
	private static int shadowLeft(ShadowStyle style) {
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		style.paint(g, new ArrayList(Arrays.asList(new Area(new Rectangle(15, 15, 4, 4)), Boolean.TRUE, Boolean.FALSE)));
		g.dispose();
		for (int x = 0; x < 40; x++) {
			if (image.getRGB(x, 16) != 0) {
				return x;
			}
		}
		return -1;
	}
}
