/*
 * On each editor change, copies the frame index of the ConnectorItem open in the owner's popup
 * editor into the owner's edit target property, as an Integer. Nothing is written if the editable
 * is not a ConnectorItem or the property is null.
 */
package renvelia.command.listener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.StateEditable;

import renvelia.editor.widget.ConnectorItem;
import renvelia.model.Property;

/**
 * Transfers changes from StateEditor to Style model
 */
class EditStateListener implements ChangeListener {

	EditStateListener(ShapeEditCommand command) {
		this.owner = command;
	}

	private final ShapeEditCommand owner;

	public void stateChanged(ChangeEvent e) {
		StateEditable source = owner.editor.getEditable();
		if (source != null && source instanceof ConnectorItem) {
			ConnectorItem node = (ConnectorItem) source;
			Property prop = owner.getEditTarget();
			if (prop != null) {
				prop.setValue(new Integer(node.getFrameIndex()));
			}
		}
	}
}
