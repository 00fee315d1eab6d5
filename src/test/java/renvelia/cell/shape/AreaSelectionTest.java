package renvelia.cell.shape;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Polygon;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

/** A figure is in an area that covers it only in part: the shapes the rectangle, ellipse, polygon and line tools make. */
public class AreaSelectionTest {

	@Test
	public void rectangleAndEllipseArePartlyCoveredByAnArea() {
		// sized as the tools size them
		BaseShape rectangle = new BaseShape();
		rectangle.moveTo(100, 50);
		EllipseShape ellipse = new EllipseShape();
		ellipse.moveTo(100, 50);
		Rectangle2D overRightEdge = new Rectangle2D.Double(80, 20, 50, 50);

		assertTrue(rectangle.intersects(overRightEdge));
		assertTrue(ellipse.intersects(overRightEdge));
		assertFalse(rectangle.intersects(new Rectangle2D.Double(200, 200, 10, 10)));
	}

	@Test
	public void polygonAndLineArePartlyCoveredByAnArea() {
		PolygonShape triangle = new PolygonShape(new Polygon(new int[] { 0, 100, 50 }, new int[] { 0, 0, 80 }, 3));
		LineShape line = new LineShape(0, 0, 100, 100);

		assertTrue(triangle.intersects(new Rectangle2D.Double(40, 60, 50, 50)));
		assertTrue(line.intersects(new Rectangle2D.Double(40, 40, 10, 10)));
		assertFalse(line.intersects(new Rectangle2D.Double(60, 0, 10, 10)));
	}
}
