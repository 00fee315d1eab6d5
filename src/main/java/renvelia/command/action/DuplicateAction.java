/*
 * Duplicates pages: getPages picks the page-list selection or the editor's single page, and
 * actionPerformed clones each one and inserts all clones together right after the last original.
 * DeleteAction shares getPages so both commands act on the same pages.
 */
package renvelia.command.action;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import renvelia.AppContext;
import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.BasePanel;
import renvelia.component.EditorPanel;
import renvelia.document.ContainerNode;
import renvelia.document.DocumentController;
import renvelia.document.Document3;

/**
 * Inserts copies of the selected pages (the page shown in the editor) after
 * the last of them.
 */
public class DuplicateAction extends BaseCommand {

	public static DuplicateAction INSTANCE = new DuplicateAction("");

	private DuplicateAction(String name) {
		super(name);
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		DocumentController controller = getController();
		Document3 root = controller.getRootNode();
		Vector copies = new Vector();
		// Holds one past the highest position seen; stays 0 only if no page is found under the
		// root.
		int index = 0;
		for (Iterator it = getPages().iterator(); it.hasNext();) {
			ContainerNode page = (ContainerNode) it.next();
			copies.add(page.clone());
			// Example: pages at positions 2 and 5 give index 6, so both clones land after position
			// 5, in iteration order.
			index = Math.max(index, root.indexOfChild(page) + 1);
		}
		// A single insert keeps the clones contiguous; inserting one at a time would shift the
		// later positions.
		controller.insertNodesAt(root, copies, index);
	}

	public boolean isAvailable() {
		Collection pages = getPages();
		return pages != null && !pages.isEmpty();
	}

	/**
	 * The pages selected in the page list when it is shown, the page of the
	 * editor when that is shown, else null.
	 */
	static Collection getPages() {
		// Returns null when no frame or controller exists, which isAvailable treats as disabled.
		AppContext frame = QMainApp.getMainFrame();
		if (frame == null || frame.getController() == null) {
			return null;
		}
		BasePanel view = frame.getContentView();
		// The page list counts only when it is the content view itself; otherwise its selection is
		// ignored.
		if (view != null && view == frame.getModel()) {
			return frame.getModel().getSelectedPages();
		}
		// An editor with no document falls through to null rather than yielding a list holding
		// null.
		if (view instanceof EditorPanel && ((EditorPanel) view).getDocument() != null) {
			return Collections.singletonList(((EditorPanel) view).getDocument());
		}
		return null;
	}
}
