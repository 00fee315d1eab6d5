/*
 * Overrides RectangleTool's rectangleDrawn hook to report the drawn area through a
 * BoundsChangeListener set with setListener.
 */
package renvelia.edit.task;

import java.awt.Component;
import java.awt.geom.Rectangle2D;

import renvelia.edit.tool.BoundsChangeEvent;
import renvelia.edit.tool.BoundsChangeListener;
import renvelia.edit.tool.EditManager;
import renvelia.edit.tool.RectangleTool;

/**
 * Lets the user drag out an area of the page once, then gives the editor back
 * to the default tool and tells the listener the area.
 */
public class RangeSelectTask extends RectangleTool {

	private BoundsChangeListener boundsListener;

	public RangeSelectTask(Component view) {
		super(view);
	}

	/**
	 * Replaces any earlier listener; null stops the reports.
	 */
	public void setListener(BoundsChangeListener listener) {
		boundsListener = listener;
	}

	protected void rectangleDrawn(Rectangle2D.Double bounds) {
		// The tool is switched back before the listener runs, so the listener already sees the
		// default tool as current; with no listener the area is dropped.
		EditManager.getInstance().clearTool();
		if (boundsListener != null) {
			boundsListener.onBoundsChanged(new BoundsChangeEvent(this, bounds));
		}
	}
}
