package renvelia.diagram.node;

import static org.junit.Assert.assertEquals;

import java.awt.Point;

import org.junit.Test;

public class MotionClipTest {

	@Test
	public void theNearestPointOfAHorizontalPathSetsItsShareOfTheWay() {
		MotionClip clip = new MotionClip();
		clip.setStartPos(0, 0);
		clip.setEndPos(100, 0);
		clip.nearestPathPoint(new Point(25, 7));
		assertEquals(0.25f, clip.getSpeed(), 1e-6);
	}
}
