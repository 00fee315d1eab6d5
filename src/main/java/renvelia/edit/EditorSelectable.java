package renvelia.edit;

import javax.swing.JComponent;

/**
 * A control of the editor that can be put in a tool bar: it makes its own
 * view and gives the component it lives in.
 */
public interface EditorSelectable {

	JComponent createView();

	JComponent getComponent();
}
