package renvelia.component;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.junit.Test;

/** Panels with nothing to lay out or tile. */
public class PanelSizingTest {

	@Test
	public void anEmptyUnionLayoutIsTheSizeOfItsInsets() {
		JPanel panel = new JPanel(new UnionLayout());
		panel.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 2, 3, 4));
		assertEquals(new Dimension(6, 4), panel.getMinimumSize());
		assertEquals(new Dimension(6, 4), panel.getPreferredSize());
	}

	@Test(timeout = 10000)
	public void anIconNotLoadedYetIsNotTiledForever() {
		// an image whose data is not there yet has the size -1 x -1
		TiledIconPanel panel = new TiledIconPanel(new ImageIcon(new byte[0]));
		panel.setSize(50, 20);
		BufferedImage image = new BufferedImage(50, 20, BufferedImage.TYPE_INT_ARGB);
		panel.paintComponent(image.getGraphics());
	}
}
