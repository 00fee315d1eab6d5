/*
 * Declares an abstract base for commands that act on the single selected figure, with subclasses
 * supplying the editor component, the preset menu and applyValue. createComponent2 and
 * createComponent3 both return whatever createEditorComponent builds, and createSelector returns
 * createMenu. getSelectedFigure exposes getSelectedNode under another name.
 */
package renvelia.command.listener;

import javax.swing.JComponent;

import renvelia.cell.BasicFigure;
import renvelia.component.AutoRefreshMenu;

/**
 * A command that sets one value of the selected figure, through a toolbar
 * editor (spinner) or a menu of preset values.
 */
public abstract class ValueCommand extends SingleSelectionCommand {

	protected ValueCommand(String name, String title) {
		super(name, title);
	}

	/**
	 * Creates the toolbar component that edits the value.
	 */
	public abstract JComponent createEditorComponent();

	/**
	 * Creates the menu of preset values.
	 */
	public abstract AutoRefreshMenu createMenu();

	/**
	 * Sets the value on the selected figure; source is the component that
	 * changed it.
	 */
	public abstract void applyValue(Object source, Object value);

	/**
	 * Each call calls createEditorComponent again, so a subclass that builds a new component there
	 * gets one per caller.
	 */
	public JComponent createComponent2() {
		return createEditorComponent();
	}

	public JComponent createComponent3() {
		return createEditorComponent();
	}

	public AutoRefreshMenu createSelector() {
		return createMenu();
	}

	public BasicFigure getSelectedFigure() {
		return getSelectedNode();
	}
}
