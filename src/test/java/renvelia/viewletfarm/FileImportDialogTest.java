/*
 * Checks that FileImportDialog.getTitle returns the text typed into the dialog's second text
 * field. The dialog is built without an owner. Its text fields are found by walking the content
 * pane's component tree in order.
 */
package renvelia.viewletfarm;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRootPane;
import javax.swing.JTextField;

import org.junit.Test;

public class FileImportDialogTest {

	/**
	 * Depth-first in component order. A JTextField is itself a Container, so the else-branch keeps
	 * the search out of its children.
	 */
	private static void collectFields(Container parent, List<JTextField> fields) {
		for (Component c : parent.getComponents()) {
			if (c instanceof JTextField)
				fields.add((JTextField) c);
			else if (c instanceof Container)
				collectFields((Container) c, fields);
		}
	}

	@Test
	public void importTakesTheTitleTypedInTheDialog() {
		FileImportDialog dialog = new FileImportDialog(null, true) {
			// the dialog adds its panel under a blank (hidden) constraint: give it a content pane that takes one
			protected JRootPane createRootPane() {
				// The JDialog constructor calls createRootPane before the dialog's own constructor
				// adds its panel, so this layout is already in place.
				JRootPane pane = super.createRootPane();
				// GridLayout is not a LayoutManager2, so the constraint given with the panel is
				// never checked, and a 1x1 grid gives that panel the whole pane.
				pane.getContentPane().setLayout(new GridLayout(1, 1));
				return pane;
			}
		};
		try {
			List<JTextField> fields = new ArrayList<JTextField>();
			collectFields(dialog.getContentPane(), fields);
			fields.get(1).setText("Quarterly report"); // after the file's path
			// ImportAction hands getTitle() to the upload as the file's title
			assertEquals("Quarterly report", dialog.getTitle());
		} finally {
			// Disposed in finally, so a failed assertion still releases the dialog.
			dialog.dispose();
		}
	}
}
