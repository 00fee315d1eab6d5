/*
 * Removes the pages that DuplicateAction.getPages picks, either the page-list selection or the
 * editor's page, from the controller's root node; enabled only when that collection is non-null
 * and non-empty.
 */
package renvelia.command.action;

import java.awt.event.ActionEvent;
import java.util.Collection;

import renvelia.command.BaseCommand;
import renvelia.document.DocumentController;

/**
 * Removes the selected pages (the page shown in the editor) from the document.
 */
public class DeleteAction extends BaseCommand {

	public static DeleteAction INSTANCE = new DeleteAction("");

	private DeleteAction(String name) {
		super(name);
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		DocumentController controller = getController();
		// The page set is read again here, so it reflects the view at the moment of the call, not
		// when enablement was computed.
		controller.removeNodes(controller.getRootNode(), DuplicateAction.getPages());
	}

	public boolean isAvailable() {
		Collection pages = DuplicateAction.getPages();
		return pages != null && !pages.isEmpty();
	}
}
