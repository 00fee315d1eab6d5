/*
 * A shape that draws one line of text, with its size taken from the font metrics of the current
 * text instead of from stored bounds. As an EditorContainer it hands out the text toolbar, its
 * popup menu and a TextBlock that is built on first request and seeded with the label's text and
 * style. Every change to that block's document copies the text and the first character's style
 * back into the label through takeOver. isEditing is true while the block exists, and stopEditing
 * drops it.
 */
package renvelia.cell.shape;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import renvelia.QMainApp;
import renvelia.cell.BasicFigure;
import renvelia.edit.EditorContainer;
import renvelia.editor.widget.TextBlock;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.TextToolbar;
import renvelia.menu.ToolbarPanel;
import renvelia.menu.TextLabelPopupMenu;
import renvelia.model.Section;

import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;

import qarbon.common.xml.XmlShapes;
import qarbon.common.resources.Crypto;

/**
 * A shape that draws a single line of text.
 */
public class TextLabel extends BoundedShape implements EditorContainer {

	private String text;
	private static Font DEFAULT_FONT = new Font(
			xorDecode(""), Font.PLAIN, 24);
	private Font font;
	/**
	 * Kept in step with font only by setFont; getBounds2 and paintOutline both read it.
	 */
	private FontMetrics metrics;
	/** The text block the text tools edit the label's text and style in; each change there goes into the label. */
	private TextBlock editor;

	/**
	 * Constructor: TextLabel
	 */
	public TextLabel() {
		this("");
	}

	/**
	 * Constructor: TextLabel
	 */
	public TextLabel(String text) {
		this.text = text;
		// Goes through setFont so that metrics is set as well, which needs the main frame to exist
		// already.
		setFont(DEFAULT_FONT);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setFont(Font font) {
		this.font = font;
		// Assigning font anywhere else would leave the bounds and baseline computed from the old
		// font.
		metrics = QMainApp.getMainFrame().getFontMetrics(this.font);
	}

	public Font getFont() {
		return font;
	}

	public void paintOutline(Graphics2D g) {
		g.setFont(this.font);
		Rectangle2D bounds = getBounds2();
		// The baseline sits one descent above the bottom, e.g. height 28 and descent 6 give y 22,
		// so descenders stay inside the bounds.
		g.drawString(text, 0, (int) (bounds.getHeight() - this.metrics.getDescent()));
	}

	public boolean contains2(Point2D p, double offset) {
		// The offset is ignored; only the text box counts as a hit.
		return getBounds2().contains(p);
	}

	public Rectangle2D getBounds2() {
		// Width is the string's width in the current font and height is the font's line height, so
		// empty text gives a zero-width box.
		return new Rectangle2D.Double(0, 0,
				this.metrics.stringWidth(this.text),
				this.metrics.getHeight());
	}

	/**
	 * Calls to moveTo leave the position unchanged.
	 */
	public void moveTo(double x, double y) {
		// don't do anything
	}

	public ToolbarPanel getAnchor() {
		ToolbarPanel panel = TextToolbar.getInstance();
		// The toolbar is shared, so it is pointed at this label on every call.
		panel.setTarget(this);
		return panel;
	}

	public ContextPopupMenu getHandle() {
		return TextLabelPopupMenu.getPopupMenu();
	}

	public TextBlock getTextBlock() {
		// Built once; later calls return the same block until stopEditing clears it.
		if (editor == null) {
			editor = new TextBlock();
			JTextPane pane = editor.getPane();
			pane.setText(text);
			SimpleAttributeSet style = new SimpleAttributeSet();
			StyleConstants.setFontFamily(style, font.getFamily());
			StyleConstants.setFontSize(style, font.getSize());
			StyleConstants.setBold(style, font.isBold());
			StyleConstants.setItalic(style, font.isItalic());
			StyleConstants.setUnderline(style, TextAttribute.UNDERLINE_ON.equals(font.getAttributes().get(TextAttribute.UNDERLINE)));
			StyleConstants.setForeground(style, getOutlineColor());
			// Selecting everything first makes the style cover the whole text.
			pane.selectAll();
			pane.setCharacterAttributes(style, false);
			// The listener is added after seeding, so setting the initial text and style does not
			// call takeOver.
			editor.getTextDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) { takeOver(); }
				public void removeUpdate(DocumentEvent e) { takeOver(); }
				public void changedUpdate(DocumentEvent e) { takeOver(); }
			});
		}
		return editor;
	}

	/** Takes the text and the style of its first character over from the text block. */
	private void takeOver() {
		// Only the first character's style is read, so mixed styles in the block collapse to that
		// one.
		AttributeSet style = editor.getTextDocument().getCharacterElement(0).getAttributes();
		text = editor.getRawText();
		// Bold and italic are combined as bit flags, e.g. both set give Font.BOLD | Font.ITALIC.
		Font plain = new Font(StyleConstants.getFontFamily(style), (StyleConstants.isBold(style) ? Font.BOLD : Font.PLAIN)
				| (StyleConstants.isItalic(style) ? Font.ITALIC : Font.PLAIN), StyleConstants.getFontSize(style));
		// Underline is not a font style bit, so it is added through the attribute map instead.
		setFont(StyleConstants.isUnderline(style) ? plain.deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)) : plain);
		setOutlineColor(StyleConstants.getForeground(style));
	}

	public BasicFigure getSelectedFigure() {
		return this;
	}

	public Section getSettings() {
		return getStyleSheet();
	}

	public boolean isEditing() {
		return editor != null;
	}

	public void stopEditing() {
		// The next getTextBlock builds a fresh block from the current text and font.
		editor = null;
	}

	public XmlElement toElement(XmlElement doc) {
		super.toElement(doc);

		// Beyond what super writes, only width and height are added.
		XmlFactory.setAttribute(doc, xorDecode(""), XmlShapes.format(getWidth2()));
		XmlFactory.setAttribute(doc, xorDecode(""), XmlShapes.format(getHeight2()));

		return doc;
	}

	public String getTypeName() {
		return Crypto.getInstance().decrypt(xorDecode(""));
	}

	private static String xorDecode(String input) {
		char[] chars = input.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char key;
			switch (i % 5) {
			case 0:
				key = 'E';
				break;
			case 1:
				key = 'W';
				break;
			case 2:
				key = '}';
				break;
			case 3:
				key = '-';
				break;
			default:
				key = '}';
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
