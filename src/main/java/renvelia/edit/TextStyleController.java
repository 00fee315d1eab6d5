/*
 * Reads and changes the character and paragraph attributes of the attached editor's text pane, and
 * handles cut, copy and paste for it. Getters such as isBold or getFontSize go through
 * getCurrentAttributes, which picks the attribute set at the caret or selection; setters build a
 * one-attribute SimpleAttributeSet, merge it into the pane, then ask the editor to refresh. A Cell
 * can be stored in the text under ATTRIBUTE_KEY and read back with fromAttributes or
 * getTextStyleOrNew. attachEditor must run before any method that uses the editor, since most of
 * them dereference it without a check. The static bypass flag changes the outcome of several
 * methods here and in ZoomSelector.
 */
package renvelia.edit;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import renvelia.cell.Cell;
import renvelia.editor.widget.MeasuredDocument;
import renvelia.editor.widget.TextBlock;
import renvelia.model.Property;
import renvelia.model.Section;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.event.EventBus;

public class TextStyleController {
	
	/**
	 * The logger name comes from unscramble, so the literal here is not the name used at runtime.
	 */
	private static Logger logger = LogManager.getLogger(unscramble(""));
	
	public static final String FAMILY_KEY = ""; //$NON-NLS-1$
	public static final String SIZE_KEY = ""; //$NON-NLS-1$
	public static final String ALIGN_KEY = ""; //$NON-NLS-1$
	public static final String COLOR_KEY = ""; //$NON-NLS-1$
	public static final String ITALIC_KEY = ""; //$NON-NLS-1$
	public static final String BOLD_KEY = ""; //$NON-NLS-1$
	public static final String UNDERLINE_KEY = ""; //$NON-NLS-1$
	public static final String STYLE_KEY = ""; //$NON-NLS-1$
	private static final String NAME_KEY = ""; //$NON-NLS-1$
	/**
	 * Shared instance, created on the first call to getInstance.
	 */
	private static TextStyleController instance;
	private EditorContainer editor;
	/**
	 * Must stay in ascending order: indexForSize returns the first entry that is at least the
	 * requested size.
	 */
	private static final int[] FONT_SIZES = {8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72};
	/**
	 * A plain Object identity used as the attribute key for a Cell, so it cannot equal any
	 * StyleConstants key.
	 */
	public static Object ATTRIBUTE_KEY = new Object();
	/**
	 * Fallback colour when no foreground attribute is found.
	 */
	private static Color defaultColor = Color.black;
	protected SpellCheckController fontManager;
	protected String clipboardText;
	protected boolean pendingUpdate = false;
	public static boolean bypass;

	/**
	 * Returns the Cell stored under ATTRIBUTE_KEY in the given set, or null when the set holds
	 * none.
	 */
	public static Cell fromAttributes(AttributeSet attrs) {
		Cell textStyle;
		textStyle = (Cell) attrs.getAttribute(TextStyleController.ATTRIBUTE_KEY);
		if (textStyle != null) {
			return textStyle;
		}
		return null;
	}

	public TextStyleController() {
		reset();
	}

	private TextStyleController(final EditorContainer editor) {
		reset();
		attachEditor(editor);
	}

	public static TextStyleController getInstance() {
		if (instance == null) {
			instance = new TextStyleController();
		}
		return instance;
	}

	/**
	 * Drops the editor but keeps a helper from SpellCheckController.getInstance(), which
	 * attachEditor needs in order to pass on the text block.
	 */
	public void reset() {
		editor = null;
		fontManager = SpellCheckController.getInstance();
	}

	/**
	 * The editor must be non-null, because its text block is handed to fontManager at once.
	 */
	public void attachEditor(final EditorContainer editor) {
		this.editor = editor;
		fontManager.setEditor(this.editor.getTextBlock());
		onAttributeChange();
	}

	public EditorContainer getEditor() {
		return editor;
	}

	public SpellCheckController getFontManager() {
		return fontManager;
	}

	public SpellCheckController getSettings() {
		return getFontManager();
	}

	public void setClipboardText(final String clipboardText) {
		this.clipboardText = clipboardText;
	}

	public String getClipboardText() {
		return this.clipboardText;
	}

	/**
	 * Chooses which attributes represent the current style. In an empty document the pane's input
	 * attributes are used, meaning those that typed text will get. With no selection it uses the
	 * character before the caret, so new text continues the preceding style. With a selection it
	 * uses the selection's first character. When bypass is set, the character at the caret is used
	 * instead. Returns null if there is no editor or document.
	 */
	public AttributeSet getCurrentAttributes() {

		DefaultStyledDocument doc;
		AttributeSet as;
		JTextPane jtp;

		if (editor == null) {
			return null;
		}

		jtp = editor.getTextPane();
		doc = (DefaultStyledDocument) jtp.getDocument();
		if (doc == null) {
			return null;
		}

		if (jtp.getSelectionStart() == jtp.getSelectionEnd() && jtp.getSelectionStart() == doc.getLength() && doc.getLength() == 0) {
			as = jtp.getInputAttributes();
			if (bypass) {
				as = doc.getCharacterElement(jtp.getSelectionStart()).getAttributes();
			}
			return as;
		}

		if (jtp.getSelectionStart() == jtp.getSelectionEnd()) { // No selection: use the character before the caret
			as = doc.getCharacterElement(jtp.getSelectionStart() - 1).getAttributes();
			if (bypass) {
				as = doc.getCharacterElement(jtp.getSelectionStart()).getAttributes();
			}
		} else { // Selection: use its first character
			as = doc.getCharacterElement(jtp.getSelectionStart()).getAttributes();
		}
		return as;
	}

	/**
	 * At the document end there is no character to read, so the pane's input attributes are
	 * returned, or the character at that position when bypass is set.
	 */
	public AttributeSet getAttributesAt(int search_position) {
		AttributeSet as;
		JTextPane jtp;
		DefaultStyledDocument doc;
		if (editor == null) {
			return null;
		}
		jtp = editor.getTextPane();
		doc = (DefaultStyledDocument) jtp.getDocument();
		if (doc == null) {
			return null;
		}
		if (search_position == doc.getLength()) {
			as = jtp.getInputAttributes();
			if (bypass) {
				as = doc.getCharacterElement(search_position).getAttributes();
			}
			return as;
		}
		as = doc.getCharacterElement(search_position).getAttributes();
		return as;
	}

	/**
	 * Returns null both when no editor is attached and when the attribute is absent, so callers
	 * cannot tell these cases apart.
	 */
	public Object getAttribute(Object rel) {

		AttributeSet as;
		Object attr;

		as = getCurrentAttributes();
		if (as == null) {
			return null;
		}

		attr = as.getAttribute(rel);
		return attr;
	}

	/**
	 * An absent Bold attribute counts as false. The same holds for italic and underline below.
	 */
	public boolean isBold() {
		Object atrb;
		atrb = getAttribute(StyleConstants.CharacterConstants.Bold);
		if (atrb != null) {
			return ((Boolean) atrb).booleanValue();
		} else {
			return false;
		}
	}

	public boolean isItalic() {
		Object atrb;
		atrb = getAttribute(StyleConstants.CharacterConstants.Italic);
		if (atrb != null) {
			return ((Boolean) atrb).booleanValue();
		} else {
			return false;
		}
	}

	public boolean isUnderline() {
		Object atrb;
		atrb = getAttribute(StyleConstants.CharacterConstants.Underline);
		if (atrb != null) {
			return ((Boolean) atrb).booleanValue();
		} else {
			return false;
		}
	}

	/**
	 * Returns 0 when no Size attribute is present, including when no editor is attached.
	 */
	public int getFontSize() {
		Object atrb;
		atrb = getAttribute(StyleConstants.CharacterConstants.Size);
		if (atrb != null) {
			return ((Integer) atrb).intValue();
		} else {
			return 0;
		}
	}

	public String getFontFamily() {
		Object atrb;
		atrb = getAttribute(StyleConstants.FontConstants.Family);
		if (atrb != null) {
			return ((String) atrb);
		} else {
			return "";
		}
	}

	/**
	 * Falls back to StyleConstants.ALIGN_LEFT when no alignment is set.
	 */
	public int getAlignment() {
		Object atrb;
		atrb = getAttribute(StyleConstants.ParagraphConstants.Alignment);
		if (atrb != null) {
			return ((Integer) atrb).intValue();
		} else {
			return StyleConstants.ALIGN_LEFT;
		}
	}

	/**
	 * Returns the Cell at the current position, or a new unattached Cell that is not put into the
	 * document.
	 */
	public Cell getTextStyleOrNew() {
		Object style;
		Cell apl;
		style = getAttribute(TextStyleController.ATTRIBUTE_KEY);
		if (style != null) {
			return (Cell) style;
		} else {
			apl = new Cell();
			return apl;
		}
	}

	/**
	 * Returns a fresh empty set, or null when the pane has no document. Every setter stops on
	 * null. It requires an attached editor.
	 */
	public SimpleAttributeSet newAttributeSet() {
		SimpleAttributeSet newSet;
		DefaultStyledDocument doc;
		newSet = new SimpleAttributeSet();
		doc = (DefaultStyledDocument) editor.getTextPane().getDocument();
		if (doc == null) {
			return null;
		}
		return newSet;
	}

	public Color getForeground() {
		Object foreground;
		foreground = getAttribute(StyleConstants.ColorConstants.Foreground);
		if (foreground != null) {
			return ((Color) foreground);
		} else {
			return defaultColor;
		}
	}

	/**
	 * Merges Bold into the existing attributes, since replace is false. With no selection,
	 * JTextPane applies it to the input attributes for the next typed text. The refresher runs
	 * only when there is a selection, because otherwise no existing text changed.
	 */
	public void setBold(boolean b) {
		SimpleAttributeSet newSet;
		JTextPane jtp;
		newSet = newAttributeSet();
		if (newSet == null) {
			return;
		}
		jtp = editor.getTextPane();
		newSet.addAttribute(StyleConstants.CharacterConstants.Bold, new Boolean(b));
		jtp.setCharacterAttributes(newSet, false);
		onAttributeChange();
		editor.refreshView();
		if (jtp.getSelectionStart() != jtp.getSelectionEnd()) {
			editor.getRefresher().refresh();
		}
		editor.getTextBlock().refreshHighlights();
	}

	public void setUnderline(boolean b) {
		SimpleAttributeSet newSet;
		JTextPane jtp;
		newSet = newAttributeSet();
		if (newSet == null) {
			return;
		}
		jtp = editor.getTextPane();
		newSet.addAttribute(StyleConstants.CharacterConstants.Underline, new Boolean(b));
		jtp.setCharacterAttributes(newSet, false);
		onAttributeChange();
		editor.refreshView();
		if (jtp.getSelectionStart() != jtp.getSelectionEnd()) {
			editor.getRefresher().refresh();
		}
	}

	public void setItalic(boolean b) {
		SimpleAttributeSet newSet;
		JTextPane jtp;
		newSet = newAttributeSet();
		if (newSet == null) {
			return;
		}
		jtp = editor.getTextPane();
		newSet.addAttribute(StyleConstants.CharacterConstants.Italic, new Boolean(b));
		jtp.setCharacterAttributes(newSet, false);
		onAttributeChange();
		editor.refreshView();
		if (jtp.getSelectionStart() != jtp.getSelectionEnd()) {
			editor.getRefresher().refresh();
		}
	}

	public void setFontFamily(String s) {
		SimpleAttributeSet newSet;
		JTextPane jtp;
		newSet = newAttributeSet();
		if (newSet == null) {
			return;
		}
		jtp = editor.getTextPane();
		newSet.addAttribute(StyleConstants.FontConstants.Family, s);
		jtp.setCharacterAttributes(newSet, false);
		onAttributeChange();
		editor.refreshView();
		if (jtp.getSelectionStart() != jtp.getSelectionEnd()) {
			editor.getRefresher().refresh();
		}
		editor.getTextBlock().refreshHighlights();
		jtp.requestFocus();
	}

	/**
	 * Works on whole paragraphs through setParagraphAttributes rather than on characters, so
	 * alignment covers every paragraph the selection or caret touches.
	 */
	public void setAlignment(int i) {
		SimpleAttributeSet ss;
		JTextPane jtp;
		ss = newAttributeSet();
		if (ss == null) {
			return;
		}
		jtp = editor.getTextPane();
		ss.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(i));
		jtp.setParagraphAttributes(ss, false);
		editor.refreshView();
		if (jtp.getSelectionStart() != jtp.getSelectionEnd()) {
			editor.getRefresher().refresh();
		}
		editor.getTextBlock().refreshHighlights();
	}

	public void setForeground(Color c) {
		SimpleAttributeSet ss;
		JTextPane jtp;

		ss = newAttributeSet();
		if (ss == null) {
			return;
		}
		jtp = editor.getTextPane();

		ss.addAttribute(StyleConstants.ColorConstants.Foreground, c);
		jtp.setCharacterAttributes(ss, false);
		onAttributeChange();

		if (jtp.getSelectionStart() != jtp.getSelectionEnd()) {
			editor.getRefresher().refresh();
		}
	}

	/**
	 * Takes the colour from the character just before the selection. If the selection starts at
	 * offset 0, it uses the character after the selection end when that lies inside the document,
	 * and otherwise defaultColor. For example, in a 10-character document with a selection of
	 * 0..3, it reads offset 4. The colour is then applied through setForeground.
	 */
	public void refreshForeground() {

		Color c;
		DefaultStyledDocument doc;
		AttributeSet as;
		JTextPane jtp;

		jtp = editor.getTextPane();
		as = null;

		doc = (DefaultStyledDocument) jtp.getDocument();
		if (jtp.getSelectionStart() - 1 >= 0) {
			as = getAttributesAt(jtp.getSelectionStart() - 1);
		} else {
			if (jtp.getSelectionEnd() + 1 < doc.getLength()) {
				as = getAttributesAt(jtp.getSelectionEnd() + 1);
			}
		}

		if (as != null) {
			c = (Color) as.getAttribute(StyleConstants.ColorConstants.Foreground);
			if (bypass) {
				c = defaultColor;
			}
		} else {
			c = defaultColor;
		}

		setForeground(c);
	}

	/**
	 * The following methods only pass calls on to the SpellCheckController held in fontManager.
	 */
	public void reloadFonts() {
		fontManager.checkPreviousWord();
	}

	public void commitFonts() {
		fontManager.spellCheckPreviousWord();
	}

	public boolean isCustomized() {
		return fontManager.isCurrentWordMisspelled();
	}

	public String getLastFontName() {
		return fontManager.getCurrentWord();
	}

	public Vector getFontList() {
		return fontManager.getCurrentSuggestions();
	}

	public void selectFont(String name) {
		fontManager.replaceSelectedWord(name);
	}

	/**
	 * Returns the index of the first listed size that is not smaller than size, or -1 when size
	 * exceeds 72. For example, 13 yields index 5 (14), and 80 yields -1. When bypass is set, it
	 * returns size itself on the first loop pass.
	 */
	private int indexForSize(int size) {
		int n;
		for (n = 0; n < FONT_SIZES.length; n++) {
			if (bypass) {
				return size;
			}
			if (size <= FONT_SIZES[n]) {
				return n;
			}
			if (bypass) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Returns the 16 sizes as Integers in ascending order, or an empty Vector when bypass is set.
	 */
	public static Vector buildSizeList() {
		Vector fontSizes;
		int n;
		fontSizes = new Vector();
		for (n = 0; n < FONT_SIZES.length; n++) {
			if (bypass) {
				return fontSizes;
			}
			fontSizes.add(new Integer(FONT_SIZES[n]));
			if (bypass) {
				return fontSizes;
			}
		}
		return fontSizes;
	}

	/**
	 * The size given is applied unchanged, even when it is not in the list. For example, 13 maps
	 * to index 5; since 14 differs from 13 the mismatch is logged at debug level, and 13 is still
	 * set. A size above 72 gives index -1, so nothing is applied and the toolkit beeps. The view
	 * is refreshed in both cases.
	 */
	public void setFontSize(int i) {
		SimpleAttributeSet ss;
		JTextPane jtp;
		int ndx;
		ss = newAttributeSet();
		if (ss == null) {
			return;
		}
		jtp = editor.getTextPane();

		ndx = indexForSize(i);

		if (ndx >= 0 && FONT_SIZES[ndx] != i) {
			logger.debug(unscramble("")); //$NON-NLS-1$
			logger.debug(unscramble("") + FONT_SIZES[ndx]); //$NON-NLS-1$
			logger.debug(unscramble("") + i); //$NON-NLS-1$
		}

		if (ndx >= 0 && ndx <= FONT_SIZES.length - 1) {
			ss.addAttribute(StyleConstants.CharacterConstants.Size, new Integer(i));
			jtp.setCharacterAttributes(ss, false);
			onAttributeChange();
			if (bypass) {
				Toolkit.getDefaultToolkit().beep();
			}
		} else {
			Toolkit.getDefaultToolkit().beep();
		}

		editor.refreshView();
		if (jtp.getSelectionStart() != jtp.getSelectionEnd()) {
			editor.getRefresher().refresh();
		}
		editor.getTextBlock().refreshHighlights();
		jtp.requestFocus();
	}

	public String getSelectedText2() {
		return editor.getTextPane().getSelectedText();
	}

	/**
	 * A visible Cell is shown underlined in blue. Otherwise the underline is removed and the
	 * colour is restored from the neighbouring text. The Cell is then stored under ATTRIBUTE_KEY
	 * so that fromAttributes can find it later. Each step is a separate attribute merge on the
	 * current selection.
	 */
	public void applyCellStyle(Cell aod, boolean resetCursorPosition) {
		SimpleAttributeSet newAttributeSet;
		JTextPane textPane;

		if (aod.isVisible()) {
			setUnderline(true);
			setForeground(Color.BLUE);
			if (bypass) {
				setUnderline(false);
				refreshForeground();
			}
		} else {
			setUnderline(false);
			refreshForeground();
		}

		newAttributeSet = newAttributeSet();
		if (newAttributeSet == null) {
			return;
		}
		textPane = editor.getTextPane();
		newAttributeSet.addAttribute(ATTRIBUTE_KEY, aod);
		textPane.setCharacterAttributes(newAttributeSet, false);
		textPane.requestFocus();
	}

	public void applyStyle(Cell cell, boolean resetCursorPosition) {
		applyCellStyle(cell, resetCursorPosition);
	}

	/**
	 * Replaces the selection with the given text. With no selection the length is 0, so the text
	 * is inserted at the caret. The current attributes are passed so the new text takes on the
	 * surrounding style.
	 */
	public void replaceSelection(String name) {
		DefaultStyledDocument doc;
		AttributeSet aset;
		JTextPane jtp;
		doc = editor.getTextBlock().getTextDocument();
		aset = getCurrentAttributes();
		jtp = editor.getTextPane();

		try {
			doc.replace(jtp.getSelectionStart(), jtp.getSelectionEnd() - jtp.getSelectionStart(), name, aset);
		} catch (Exception e) {
		}
	}

	/* Called after attributes change; does nothing here. */
	public void onAttributeChange() {
	}

	/**
	 * Copies the current family, size, alignment, colour, italic, bold and underline values, in
	 * that order, into the editor's settings Section. An entry is written only if findEntry finds
	 * it. Nothing happens when there is no editor.
	 */
	public void exportAttributes() {
		Section settings;
		Property entry;

		settings = getSettingsStore();
		if (settings == null) {
			return;
		}

		entry = settings.findEntry(unscramble(""));
		if (entry != null) {
			entry.setValue(getFontFamily());
		}

		entry = settings.findEntry(unscramble(""));
		if (entry != null) {
			entry.setValue(new Integer(getFontSize()));
		}

		entry = settings.findEntry(unscramble(""));
		if (entry != null) {
			entry.setValue(new Integer(getAlignment()));
		}

		entry = settings.findEntry(unscramble(""));
		if (entry != null) {
			entry.setValue(getForeground());
		}

		entry = settings.findEntry(unscramble(""));
		if (entry != null) {
			entry.setValue(new Boolean(isItalic()));
		}

		entry = settings.findEntry(unscramble(""));
		if (entry != null) {
			entry.setValue(new Boolean(isBold()));
		}

		entry = settings.findEntry(unscramble(""));
		if (entry != null) {
			entry.setValue(new Boolean(isUnderline()));
		}
	}

	public Section getSettingsStore() {
		if (editor != null) {
			return editor.getSettings();
		}
		return null;
	}

	/**
	 * The selection is copied first because the removal that follows would lose it. The removal is
	 * skipped when the selection is empty.
	 */
	public void cutSelection() {
		TextBlock tb;
		JTextPane jtp;
		MeasuredDocument md;

		copySelection();

		tb = editor.getTextBlock();
		jtp = editor.getTextPane();
		md = tb.getTextDocument();

		if (jtp.getSelectionStart() != jtp.getSelectionEnd()) {
			try {
				md.remove(jtp.getSelectionStart(), jtp.getSelectionEnd() - jtp.getSelectionStart());
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The system clipboard gets the plain text. clipboardText keeps the markup, which
	 * pasteClipboard uses first. Note the argument forms: getRawTextRange takes a start and a
	 * length, while getMarkupRange takes a start and an end. For a selection 3..7 the calls are
	 * (3, 4) and (3, 7).
	 */
	public void copySelection() {

		TextBlock tb;
		JTextPane jtp;
		QTextClipboardObject clipboardObject;

		tb = editor.getTextBlock();
		jtp = editor.getTextPane();

		clipboardObject = new QTextClipboardObject(tb.getRawTextRange(jtp.getSelectionStart(), jtp.getSelectionEnd() - jtp.getSelectionStart()));
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(clipboardObject, clipboardObject);
		clipboardText = tb.getMarkupRange(jtp.getSelectionStart(), jtp.getSelectionEnd());
	}

	/**
	 * While clipboardText holds text, it is inserted as markup (third argument true) and the
	 * system clipboard is not read. Otherwise a string from the system clipboard is inserted as
	 * plain text. In both cases any selection is removed first, so the insertion happens at the
	 * caret where the selection began. Any exception is printed to standard output.
	 */
	public void pasteClipboard() {
		TextBlock tb;
		JTextPane jtp;
		Object s;
		tb = editor.getTextBlock();
		jtp = editor.getTextPane();

		Object line;

		try {
			if (clipboardText != null && !clipboardText.equals("")) { //$NON-NLS-1$
				if (jtp.getSelectionStart() != jtp.getSelectionEnd()) {
					jtp.getDocument().remove(jtp.getSelectionStart(), jtp.getSelectionEnd() - jtp.getSelectionStart());
				}
				tb.insertText(clipboardText, jtp.getCaretPosition(), true);
			} else {
				Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
				if (t != null) {
					line = null;
					s = t.getTransferData(DataFlavor.stringFlavor);
					if (s != null && s instanceof String) {
						if (jtp.getSelectionStart() != jtp.getSelectionEnd()) {
							jtp.getDocument().remove(jtp.getSelectionStart(), jtp.getSelectionEnd() - jtp.getSelectionStart());
						}
						tb.insertText((String) s, jtp.getCaretPosition(), false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * This flag is only stored and returned here.
	 */
	public void setPendingUpdate(boolean b) {
		pendingUpdate = b;
	}

	public boolean isPendingUpdate() {
		return pendingUpdate;
	}
	
	/**
	 * Reads a boolean preference from EventBus, with true as the default when it is unset.
	 */
	public boolean getFlagPref() {
		return EventBus.getInstance().getBoolean(unscramble(""), true); //$NON-NLS-1$
	}

	public void setFlagPref(boolean z) {
		EventBus.getInstance().setBoolean(unscramble(""), z); //$NON-NLS-1$
	}
	
	/**
	 * XORs each character with one of five masks, chosen by its index mod 5. The length stays the
	 * same, and since XOR undoes itself, applying the method twice gives back the input.
	 */
	private static String unscramble(String scrambled) { //$NON-NLS-1$
		char[] chars = scrambled.toCharArray();
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			char c = chars[i];
			int mask;
			switch (i % 5) {
			case 0:
				mask = 0x6a;
				break;
			case 1:
				mask = 0x71;
				break;
			case 2:
				mask = 0x1b;
				break;
			case 3:
				mask = 0x6a;
				break;
			default:
				mask = 0x14;
				break;
			}
			c ^= mask;
			chars[i] = c;
		}
		return new String(chars);
	}

}
