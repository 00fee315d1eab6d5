/*
 * Interface whose implementers supply a text block, settings and an editing state. Default methods
 * derive the figure, the pane and the components from getTextBlock. The static helpers switch
 * editability on both a block and its pane, and refresh a block's highlights after an optional
 * layout pass.
 */
package renvelia.edit;

import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

import renvelia.cell.BasicFigure;
import renvelia.editor.widget.TextBlock;
import renvelia.menu.ToolbarTarget;
import renvelia.model.Section;

/**
 * The in-place text editing of one text block, as the text tools see it: the
 * text pane the user types in, and the settings the text styles are kept in.
 * The static members manage the editability and layout of text blocks.
 */
public interface EditorContainer extends ToolbarTarget {

	/** Makes the text block editable in place. */
	public static void register(TextBlock block) {
		setEditable(block, true);
	}

	public static void setEditable(TextBlock block, boolean editable) {
		block.setEditable(editable);
		// The block and its pane are switched together, so their editability always matches.
		block.getPane().setEditable(editable);
	}

	/** Shows the text block's text again, recomputing its layout first if asked. */
	public static void refresh(TextBlock block, boolean layout) {
		if (layout) {
			updateLayout(block);
		}
		block.refreshHighlights();
	}

	public static void updateLayout(TextBlock block) {
		// Layout is redone by calling reset on the block, then refresh.
		block.reset();
		block.refresh();
	}

	TextBlock getTextBlock();

	/**
	 * The figure, the refresher and every component come from getTextBlock, so implementers only
	 * need to supply that.
	 */
	default BasicFigure getSelectedFigure() {
		return getTextBlock();
	}

	default TextBlock getRefresher() {
		return getTextBlock();
	}

	Section getSettings();

	default JTextPane getTextPane() {
		return getTextBlock().getPane();
	}

	default JTextComponent getTextComponent() {
		return getTextPane();
	}

	default JTextComponent getComponent() {
		return getTextPane();
	}

	boolean isEditing();

	default void refreshView() {
		getTextPane().repaint();
	}

	/** Ends the editing, keeping the text typed so far in the text block. */
	void stopEditing();
}
