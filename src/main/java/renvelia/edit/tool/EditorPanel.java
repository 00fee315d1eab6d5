/*
 * Selection and content operations that the edit manager forwards to its current editor: clearing
 * and adding to the selection, setting it to one element, adding and selecting nodes, reporting an
 * image change and refreshing.
 */
package renvelia.edit.tool;

import renvelia.diagram.node.ImageBox;
import renvelia.document.ContainerNode;
import renvelia.transform.CanvasElement;

/**
 * The selection and content side of the page editor, as the edit tools see it.
 */
public interface EditorPanel {

	void clearSelection();

	void addSelection(ContainerNode node);

	void setSelection(CanvasElement element);

	void addEntity(ContainerNode node);

	void selectEntity(ContainerNode node);

	void imageChanged(ImageBox box);

	void refresh();
}
