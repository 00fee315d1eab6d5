package renvelia.document;

import java.awt.Frame;

import javax.swing.JComponent;

import renvelia.component.TwoButtonDialog;
import renvelia.component.ComponentFactory;

/**
 *  Dialog showing a message component for a DocumentReader.
 */
class ProjectDialog extends TwoButtonDialog {

	private final DocumentReader reader;

	/**
	 * Constructs the dialog
	 *
	 * @param reader
	 * @param parent		The parent frame of the dialog
	 * @param autosave
	 */
	public ProjectDialog( DocumentReader reader, Frame parent, boolean autosave ) {
		super( parent, DocumentReader.TITLE_KEY, autosave );
		this.reader = reader;
	}

	/**
	 * Returns the component to be placed into the content panel
	 *
	 * @return  Message component, 300 pixels wide
	 */
	protected JComponent createContent() {
		return ComponentFactory.createTextPane( DocumentReader.MESSAGE_KEY, 300 );
	}

}
