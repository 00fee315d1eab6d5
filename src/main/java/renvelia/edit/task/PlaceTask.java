/*
 * placeAt moves the node to the point, gives an annotation painter an id, adds it to the editor's
 * drawing through EditManager as an executed edit, commits at once, and then makes it the only
 * selection. The click handler does the same at the click's page point and then returns to the
 * default tool. insertAt, place and show are other names for placeAt.
 */
package renvelia.edit.task;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import renvelia.component.EditorPanel;
import renvelia.diagram.node.ShapeItem;
import renvelia.document.ContainerNode;
import renvelia.edit.tool.AddElementEdit;
import renvelia.edit.tool.EditManager;
import renvelia.edit.tool.EditTool;
import renvelia.transform.AnnotationPainter;
import renvelia.transform.CanvasElement;

/**
 * Puts one object on the page shown in a page editor, as one undoable step,
 * and selects it. Used directly (placeAt) or as a tool that places the
 * object where the user clicks.
 */
public class PlaceTask extends EditTool {

	private final ContainerNode element;

	public PlaceTask(Component view, ContainerNode element) {
		super(view);
		this.element = element;
	}

	public void placeAt(Point2D position) {
		EditorPanel editor = getEditor(view);
		// A CanvasElement takes the point as is, while a ShapeItem gets it truncated to ints, so
		// (10.8, 4.2) becomes (10, 4); other nodes keep their position.
		if (element instanceof CanvasElement) {
			((CanvasElement) element).moveTo(position.getX(), position.getY());
		} else if (element instanceof ShapeItem) {
			((ShapeItem) element).moveTo((int) position.getX(), (int) position.getY());
		}
		// The id is set before the add edit runs, so the node goes in with one.
		if (element instanceof AnnotationPainter) {
			EditManager.install((AnnotationPainter) element);
		}
		EditManager manager = EditManager.getInstance();
		manager.execute(new AddElementEdit(editor, element));
		// Committing right away makes the placement an undo step of its own, together with any
		// edits still pending.
		manager.commit();
		editor.clearSelection();
		editor.addSelection(element);
		editor.repaint();
	}

	public void insertAt(Point2D position) {
		placeAt(position);
	}

	public void place(Point2D position) {
		placeAt(position);
	}

	public void show(Point2D position) {
		placeAt(position);
	}

	public void mouseClicked(MouseEvent e) {
		placeAt(toPage(e));
		// The tool returns to the default one after a single placement.
		EditManager.getInstance().clearTool();
	}
}
