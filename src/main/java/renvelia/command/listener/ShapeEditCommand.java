package renvelia.command.listener;

import java.awt.event.ActionEvent;

import renvelia.edit.dash.IconSelectPanel;
import renvelia.editor.widget.ConnectorItem;
import renvelia.cell.BasicFigure;
import renvelia.model.ProfileManager;
import renvelia.model.Property;

public class ShapeEditCommand extends SingleSelectionCommand {

	private ShapeEditCommand(String key, String value) {
		super(key, value);
		setIconResource(decodeString(""));
		setDisabledIconResource(decodeString(""));
	}
	public static final String label = "";

	public static ShapeEditCommand instance =
		new ShapeEditCommand(decodeString(""), null);

	public void actionPerformed(ActionEvent event) {
		if (! isEnabled()) return;
		ConnectorItem node = getSelectedShape();
		if (node == null) return;
		// make popup editor
		if (editor == null) {
			editor = new IconSelectPanel();
			editor.addChangeListener(new EditStateListener(this));
		}
		editor.startEdit(node);
		showPopupAt(editor, event.getSource());
		getMainView().repaint();
	}

	/** Lazy-instantiated popup editor component */
	IconSelectPanel editor;

    protected ConnectorItem getSelectedShape() {
        BasicFigure node = getSelectedNode();
        return node instanceof ConnectorItem ? (ConnectorItem) node : null;
    }

	protected Property getEditTarget() {
		return ProfileManager.getOption(decodeString(""),
										decodeString(""));
	}

	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0, len = chars.length; i < len; ++i) {
			chars[i] = (char) ((int)(chars[i]) ^  (int)("\u0003P&B%".toCharArray()[i%5]));
		}
		return new String(chars);
    }

}
