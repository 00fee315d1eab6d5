/*
 * Text field whose document filter strips every non-digit from typed and pasted text, so the
 * document holds only digits.
 */
package renvelia.component;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field that takes digits only.
 */
public class IntTextField extends JTextField {
    public IntTextField(int columns) {
        super(columns);
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs)
                    throws BadLocationException {
                // Inserting "a1b2" stores "12", and text with no digits inserts an empty string.
                super.insertString(fb, offset, digits(text), attrs);
            }

            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                    throws BadLocationException {
                // Covers typing over a selection and pasting; removal is not filtered, so deleting
                // still works.
                super.replace(fb, offset, length, digits(text), attrs);
            }
        });
    }

    private static String digits(String text) {
        if (text == null) {
            // Null is passed on unchanged.
            return null;
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                result.append(text.charAt(i));
            }
        }
        return result.toString();
    }

    /** Returns the number typed, or 0 when the field is empty. **/
    public int getIntValue() {
        String text = getText().trim();
        return text.length() == 0 ? 0 : Integer.parseInt(text);
    }
}
