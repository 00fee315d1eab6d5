/*
 * Figure that draws a motion clip's start-layer image with its top-left corner at the clip's start
 * point on the path. Its bounds come from the image size at that point, and are zero-sized when
 * there is no image. Hit tests use those bounds and ignore the tolerance. Painting skips clips
 * that are disabled or have no image, but their bounds are still reported.
 */
package renvelia.edit.clip;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import renvelia.cell.BasicFigure;
import renvelia.diagram.node.MotionClip;

import qarbon.common.document.ImageResource;

/**
 * Shows a motion clip on the canvas: the clip's start image at the clip's
 * current point on its path.
 */
public class ClipFigure extends BasicFigure {

	private final MotionClip clip;

	public ClipFigure(MotionClip clip) {
		this.clip = clip;
	}

	private BufferedImage getImage() {
		ImageResource layer = clip.getStartLayer();
		return layer == null ? null : layer.getImage();
	}

	public Rectangle2D getBounds2() {
		Point p = clip.getStartPointOnPath();
		BufferedImage image = getImage();
		return image == null ? new Rectangle(p.x, p.y, 0, 0)
				: new Rectangle(p.x, p.y, image.getWidth(), image.getHeight());
	}

	public boolean contains2(Point2D p, double tolerance) {
		return getBounds2().contains(p);
	}

	public void paint(Graphics2D g2) {
		BufferedImage image = getImage();
		if (image != null && clip.isEnabled()) {
			Point p = clip.getStartPointOnPath();
			g2.drawImage(image, p.x, p.y, null);
		}
	}
}
