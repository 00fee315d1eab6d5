package renvelia.edit;

import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

import renvelia.cell.BasicFigure;
import renvelia.editor.widget.TextBlock;
import renvelia.menu.Component2;
import renvelia.model.Section;

/**
 * The in-place text editing of one text block: the text pane the user types
 * in, and the settings the text styles are kept in. The static members
 * manage the editability and layout of text blocks.
 */
public class EditorContainer implements Component2 {

	private final TextBlock textBlock;
	private final Section settings;
	private boolean editing;

	public EditorContainer(TextBlock textBlock, Section settings) {
		this.textBlock = textBlock;
		this.settings = settings;
		editing = true;
	}

	/** Makes the text block editable in place. */
	public static void register(TextBlock block) {
		setEditable(block, true);
	}

	public static void setEditable(TextBlock block, boolean editable) {
		block.setEditable(editable);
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
		block.reset();
		block.refresh();
	}

	public TextBlock getTextBlock() {
		return textBlock;
	}

	public BasicFigure getSelectedFigure() {
		return textBlock;
	}

	public TextBlock getRefresher() {
		return textBlock;
	}

	public Section getSettings() {
		return settings;
	}

	public JTextPane getTextPane() {
		return textBlock.getPane();
	}

	public JTextComponent getTextComponent() {
		return getTextPane();
	}

	public JTextComponent getComponent() {
		return getTextPane();
	}

	public boolean isEditing() {
		return editing;
	}

	public void refreshView() {
		getTextPane().repaint();
	}

	/** Ends the editing, keeping the text typed so far in the text block. */
	public void stopEditing() {
		editing = false;
		updateLayout(textBlock);
		refreshView();
	}
}
