package renvelia.edit.tool;

import renvelia.document.edit.BaseEdit;
import renvelia.transform.AnnotationPainter;

/**
 * An edit made through the page editor. perform() carries it out the first
 * time; undo() and redo() take it back and do it again.
 */
public class Edit extends BaseEdit {

	public static void attach(AnnotationPainter painter) {
		EditManager.install(painter);
	}

	public void perform() {
	}
}
