/*
 * Runs ViewNode's hitTest with the range shifted back by x, then restores the caller's range.
 */
package renvelia.diagram;

import java.awt.Rectangle;

public class OffsetWrapper extends ViewNode
{
	public int getStartTick() { return getX(); }

	public ViewNode hitTest(Rectangle r, IntRange rng)
	{
		ViewNode node = null;
		rng.shift(-x);
		node = super.hitTest(r, rng);
		rng.shift(x);
		return node;
	}
}
