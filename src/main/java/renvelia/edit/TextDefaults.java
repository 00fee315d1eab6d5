/*
 * Copies the font family, style and size from TextStyleController onto a label, and does nothing
 * while the controller has no editor.
 */
package renvelia.edit;

import java.awt.Font;

import renvelia.cell.shape.TextLabel;

/**
 * Gives a new text label the text style chosen in the text editor.
 */
public class TextDefaults {

	public static void apply(TextLabel label) {
		TextStyleController style = TextStyleController.getInstance();
		if (style.getEditor() == null) {
			return;
		}
		int size = style.getFontSize();
		int flags = (style.isBold() ? Font.BOLD : Font.PLAIN) | (style.isItalic() ? Font.ITALIC : Font.PLAIN);
		// A size of 0 or less keeps the label's own size, unless the label has no font. For
		// example, size 0 on a 14-point label gives 14.
		label.setFont(new Font(style.getFontFamily(), flags,
				size > 0 || label.getFont() == null ? size : label.getFont().getSize()));
	}
}
