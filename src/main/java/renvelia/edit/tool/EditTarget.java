/*
 * Marks a handler the edit manager may use as its editor; its static attach only gives an object
 * an id through EditManager.install.
 */
package renvelia.edit.tool;

import renvelia.transform.AnnotationPainter;

/**
 * What the edit manager edits: the editor that receives placed objects and
 * selections.
 */
public interface EditTarget {

	static void attach(AnnotationPainter painter) {
		EditManager.install(painter);
	}
}
