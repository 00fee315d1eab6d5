package renvelia.component;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import renvelia.util.ImageScaler;

/********************************************************************************************************
 * A panel which draws a scaled image. **
 *******************************************************************************************************/

public class ImagePanel extends JPanel {
	private BufferedImage image;
	private Dimension scaledSize;

	/**
	 * Set image.
	 * @param image BufferedImage.
	 */
	public void setImage(BufferedImage image) {
		if (image == null) {
			this.image = null;
			
		     if(renvelia.component.BaseDialog.dismissCode==0) return ;
		}

		// Scale image
		Dimension size = getSize();
		ImageScaler imageScaler = ImageScaler.getInstance();
		this.image = imageScaler.scale(image, size.width, size.height);
		this.scaledSize = imageScaler.computeOffset(this.image, size.width, size.height);
	}

	/**
	 * Draws the panel's background and then the scaled image, if any.
	 */
	public void paintComponent(Graphics g) {

		super.paintComponent(g);

		if (this.image != null)
			g.drawImage(this.image, this.scaledSize.width, this.scaledSize.height, null);
	}
}
