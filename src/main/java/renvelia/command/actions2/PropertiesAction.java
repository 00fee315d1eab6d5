/*
 * Lets the user pick an image for a single selected ImageBox through a modal ImageSourceDialog. A
 * target is found only when the secondary view's selection holds exactly one AnnotationPainter
 * whose node is an ImageBox, and isAvailable applies the same test. On confirmation the new name
 * is written to the box, the editor page is marked selected, the views are refreshed and the
 * current editor tool is told of the change.
 */
package renvelia.command.actions2;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.ImageSourceDialog;
import renvelia.component.SelectionPanel;
import renvelia.diagram.node.ImageBox;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.edit.tool.EditManager;
import renvelia.edit.tool.EditTool;
import renvelia.edit.tool.EditorPanel;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.transform.AnnotationPainter;

public class PropertiesAction extends BaseCommand {

	public static PropertiesAction instance = new PropertiesAction(
			decodeString(""),
			null);

	private ImageSourceDialog dialog;

	private PropertiesAction(String menuName, String shortcut) {
		super(menuName, shortcut);
		setIconResource(decodeString(""));
		setDisabledIconResource(decodeString(""));
	}

	protected ImageBox getSelectedTarget() {
		SelectionPanel sel = getSecondaryView();
		// Empty selections, multi-selections and selections of other painter or node types all
		// give null.
		if (sel != null && !sel.isSelectionEmpty()
				&& sel.getSelection().size() == 1) {
			Object f = sel.getSelection().iterator().next();
			if (f instanceof AnnotationPainter) {
				AnnotationPainter fc = (AnnotationPainter) f;
				if (fc.getNode() instanceof ImageBox)
					return (ImageBox) fc.getNode();
			}
		}

		return null;
	}

	public void actionPerformed(ActionEvent event) {
		ImageBox ib = getSelectedTarget();
		if (ib == null)
			return;

		if (dialog == null)
			dialog = new ImageSourceDialog(QMainApp.getMainFrame(), true);

		// The controller is cast to EditSession, so any other controller type throws
		// ClassCastException here. The dialog's source is set from the session before the box's
		// current image name is preselected in it.
		EditSession ds = (EditSession) getController();
		dialog.onSourceChanged(ds.getImageSource());
		dialog.selectItemNamed(ib.getImageName());
		// If the dialog is cancelled, the box and the views are left untouched.
		if (dialog.showModal()) {
			ib.setImagePath(dialog.getSelectedName());
			Page pd = getEditorContent();
			if (pd != null)
				pd.setSelected(true);

			QMainApp.getInstance().getActiveView().refresh();
			// Only an EditorPanel tool is told of the image change; other tools are skipped.
			EditTool e = EditManager.getInstance().getCurrentTool();
			if (e instanceof EditorPanel)
				((EditorPanel) e).imageChanged(ib);
			getMainView().repaint();
		}
	}

	public boolean isAvailable() {
		return getSelectedTarget() != null;
	}

	public static final String EMPTY = "";
	public Property getEditTarget() {
		return ProfileManager.getOption(decodeString(""), decodeString(""));
	}

	// Reverses the per-position XOR applied to string literals
	private static String decodeString(String str) {
		char[] c = str.toCharArray();
		int length = c.length;
		int i = 0;
		while (i < length) {
			char p;
			switch (i % 5) {
			case 0:
				p = 90;
				break;
			case 1:
				p = 42;
				break;
			case 2:
				p = 90;
				break;
			case 3:
				p = 68;
				break;
			default:
				p = 38;
			}
			c[i] = (char) (c[i] ^ p);
			i += 1;
		}
		return new String(c);
	}
}
