package renvelia.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonModel;

import org.junit.Test;

import renvelia.component.Hotspot;

public class HoverButtonTest {

	private final List<String> painted = new ArrayList<String>();

	private Hotspot painter(final String state) {
		return new Hotspot(null, null, null, null, null, null, null, null, null) {
			public void paint(Component c, Graphics g, int x, int y, int w, int h) {
				painted.add(state);
			}
		};
	}

	@Test
	public void eachStateIsDrawnWithItsOwnPainter() {
		HoverButton button = new HoverButton("Publish");
		button.setNormalPainter(painter("normal"));
		button.setRolloverPainter(painter("rollover"));
		button.setPressedPainter(painter("pressed"));
		button.setSize(60, 24);
		Graphics g = new BufferedImage(60, 24, BufferedImage.TYPE_INT_ARGB).getGraphics();
		ButtonModel model = button.getModel();

		model.setRollover(true);
		button.paintComponent(g);
		model.setArmed(true);
		model.setPressed(true);
		button.paintComponent(g);
		assertEquals(Arrays.asList("rollover", "pressed"), painted);
	}
}
