/*
 * Adapts the editor panel to the EditTarget and EditorPanel roles. Selection calls go straight to
 * the panel and repaint it. Adding an object goes through the shared EditManager as an
 * AddElementEdit.
 */
package renvelia.edit.tool;

import renvelia.diagram.node.ImageBox;
import renvelia.document.ContainerNode;
import renvelia.edit.handler.EditHandler;
import renvelia.transform.CanvasElement;

/**
 * The handler of the page editor panel: it is the editor the edit manager
 * places objects in and selects them on.
 */
public class PanelEditHandler extends EditHandler implements EditTarget, EditorPanel {

	public PanelEditHandler(renvelia.component.EditorPanel panel) {
		super(panel);
	}

	public void clearSelection() {
		panel.clearSelection();
	}

	public void addSelection(ContainerNode node) {
		panel.addSelection(node);
		panel.repaint();
	}

	/**
	 * Clearing first leaves the given element as the only selection, and addSelection repaints the
	 * panel.
	 */
	public void setSelection(CanvasElement element) {
		panel.clearSelection();
		addSelection(element);
	}

	/** Adds the object to the drawing of the current page as one undoable step. */
	public void addEntity(ContainerNode node) {
		EditManager.getInstance().execute(new AddElementEdit(panel, node));
		EditManager.getInstance().commit();
		panel.repaint();
	}

	public void selectEntity(ContainerNode node) {
		panel.clearSelection();
		addSelection(node);
	}

	/**
	 * Only the canvas is repainted; the box argument is not used.
	 */
	public void imageChanged(ImageBox box) {
		panel.getCanvas().repaint();
	}

	/**
	 * Both the canvas and the panel around it are repainted.
	 */
	public void refresh() {
		panel.getCanvas().repaint();
		panel.repaint();
	}
}
