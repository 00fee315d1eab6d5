/*
 * Checks that MultiResizeHandles moves every painter it holds by the same offset, and that
 * ResizeHandles paints a handle at a point where getHandleAt finds one.
 */
package renvelia.edit.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

import renvelia.cell.shape.BoundedShape;
import renvelia.transform.AnnotationPainter;

public class EditControllerTest {

	private static AnnotationPainter box(double x, double y) {
		// Each box is a 40 by 20 shape moved so that its origin lies at x, y.
		AnnotationPainter painter = new AnnotationPainter(new BoundedShape(40, 20));
		painter.moveBy(x, y);
		return painter;
	}

	@Test
	public void movingASelectionMovesEveryObjectInIt() {
		AnnotationPainter dragged = box(10, 10);
		AnnotationPainter other = box(100, 50);
		MultiResizeHandles handles = new MultiResizeHandles(Arrays.asList(dragged, other));
		handles.attach(dragged);

		// Moving by 5,7 shifts both origins, 10,10 to 15,17 and 100,50 to 105,57, even though only
		// dragged is attached.
		handles.moveBy(5, 7, true);
		assertEquals(new Point2D.Double(15, 17), dragged.getOrigin());
		assertEquals(new Point2D.Double(105, 57), other.getOrigin());
	}

	@Test
	public void handlesArePaintedWhereTheyAreHit() {
		ResizeHandles handles = new ResizeHandles();
		handles.attach(box(20, 30));
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		handles.painter.paint(image.createGraphics());

		// The box spans 20 to 60 across and 30 to 50 down, so 60,50 is its lower-right corner,
		// where a handle must be both found and painted.
		assertNotNull(handles.getHandleAt(new Point2D.Double(60, 50)));
		// An ARGB pixel that nothing painted stays 0, so a nonzero value means the handle was
		// drawn there.
		assertNotEquals(0, image.getRGB(60, 50));
	}
}
