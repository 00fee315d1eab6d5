/*
 * Turns a changed area into a canvas repaint of its integer bounds, and does nothing when
 * getInstance returns no editor panel or the area is null.
 */
package renvelia.edit.view;

import java.awt.geom.Rectangle2D;

import renvelia.component.EditorPanel;

/**
 * Repaints the part of the page canvas that a changed object covers.
 */
public class ViewUpdater {

	public static void invalidate(Rectangle2D area) {
		EditorPanel editor = EditorPanel.getInstance(false);
		if (editor != null && area != null) {
			editor.getCanvas().repaint(area.getBounds());
		}
	}
}
