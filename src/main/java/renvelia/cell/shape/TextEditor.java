/*
 * A shape whose text lives in a JTextField that serves both for painting and for editing. While
 * the shape is not being edited, paintContent lays the field over the shape's bounds and paints it
 * into the given graphics. startEditing adds the field to the editor canvas at the owner's
 * location and focuses it; losing focus calls stopEditing, which takes the field off the canvas
 * again. The editing flag makes repeated start or stop calls do nothing. toElement and fromElement
 * save and restore the four margins, the size and the position as attributes.
 */
package renvelia.cell.shape;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Point2D;
import java.util.Map;

import javax.swing.JTextField;

import org.jdom.Element;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.ComponentFactory;
import renvelia.component.EditorPanel;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;

import qarbon.common.xml.XmlAttributes;
import qarbon.common.xml.XmlShapes;
import qarbon.common.resources.Crypto;

/**
 * A shape whose text is edited in place with a text field.
 */
public class TextEditor extends BoundedShape implements FocusListener {

	private JTextField field;
	private boolean editing;
	private int leftMargin = 0;
	private int topMargin = 0;
	private int rightMargin;
	private int bottomMargin;

	/**
	 * Constructor: TextEditor
	 */
	public TextEditor() {
		field = ComponentFactory.createTextField();
		editing = false;
		field.addFocusListener(this);
		// The starting y is the field's preferred height, not a fixed number.
		moveTo(100, field.getPreferredSize().getHeight());
		rightMargin = 0;
		bottomMargin = 0;
	}

	public TextEditor(org.jdom.Element elem, Map idMap) {
		this();
		fromElement(elem, idMap);
	}

	public void paintContent(Graphics2D g) {
		// While editing, the live field on the canvas draws itself, so painting it here too is
		// skipped.
		if (!isEditing()) {
			Rectangle r = this.getShape().getBounds();
			field.setBounds(r);
			field.paint(g);
		}
	}

	public String getText() {
		return field.getText();
	}

	public void setText(String text) {
		field.setText(text);
	}

	public void startEditing() {
		if (isEditing()) {
			return;
		}
		// The flag is set before the field is focused, so a focusLost that arrives afterwards
		// finds editing true and stopEditing actually runs.
		editing = true;

		Point2D p = getOwner().getLocation();
		field.setBounds((int) p.getX(), (int) p.getY(), (int) this
				.getWidth2(), (int) this.getHeight2());

		EditorPanel editor = QMainApp.getMainFrame().getEditorPanel();
		editor.getCanvas().add(field);
		field.requestFocus();
		editor.repaint();
	}

	public void stopEditing() {
		if (!isEditing()) {
			return;
		}
		// Clears the selection so that a later paint through paintContent does not show
		// highlighted text.
		field.setSelectionStart(0);
		field.setSelectionEnd(0);

		EditorPanel editor = EditorPanel.getInstance();
		editor.getCanvas().remove(field);

		Rectangle r = field.getBounds();
		// Keeps the field's size but moves its origin back to 0,0.
		field.setBounds(0, 0, (int) r.getWidth(), (int) r.getHeight());
		editor.repaint();

		editing = false;
	}

	public boolean isEditing() {
		return editing;
	}

	// ///////////////////////////////////////////////////////////////////////////
	/*
	 * Implement the FocusListener interface
	 */
	public void focusLost(FocusEvent event) {
		stopEditing();
	}

	public void focusGained(FocusEvent event) {
	}

	public XmlElement toElement(XmlElement doc) {
		super.toElement(doc);

		// Each margin is written only when nonzero; fromElement reads them with a default of 0, so
		// a zero margin still comes back the same.
		if (rightMargin != 0)
			XmlFactory.setAttribute(doc, "", XmlShapes.format(rightMargin));

		if (bottomMargin != 0)
			XmlFactory.setAttribute(doc, "", XmlShapes.format(bottomMargin));

		XmlFactory.setAttribute(doc, xorDecode(""), XmlShapes.format(getWidth2()));
		XmlFactory.setAttribute(doc, xorDecode(""), XmlShapes.format(getHeight2()));

		if (leftMargin != 0)
			XmlFactory.setAttribute(doc, xorDecode(""), XmlShapes.format(leftMargin));

		if (topMargin != 0)
			XmlFactory.setAttribute(doc, xorDecode(""), XmlShapes.format(topMargin));

		return doc;
	}

	public void fromElement(Element elem, Map idMap) {
		// The counter is saved first so that, when BaseCommand.toggleFlag is set, loading raises
		// it by exactly one, however far super.fromElement moved it.
		int old = BasicShape.instanceCount;
		super.fromElement(elem, idMap);

		rightMargin = XmlAttributes.getInt(elem, "", 0);
		bottomMargin = XmlAttributes.getInt(elem, "", 0);

		leftMargin = XmlAttributes.getInt(elem, xorDecode(""), 0);
		topMargin = XmlAttributes.getInt(elem, xorDecode(""), 0);

		// The position is applied after super.fromElement, so it overrides any position set there.
		int x = XmlAttributes.getInt(elem, xorDecode(""), 0);
		int y = XmlAttributes.getInt(elem, xorDecode(""), 0);
		moveTo(x, y);

		if (BaseCommand.toggleFlag)
			BasicShape.instanceCount = old + 1;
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
				key = 'W';
				break;
			case 1:
				key = ':';
				break;
			case 2:
				key = '3';
				break;
			case 3:
				key = 'e';
				break;
			default:
				key = '\r';
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
