package renvelia.cell.shape;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import renvelia.QMainApp;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.StatusBarPanel;
import renvelia.menu.ToolbarPanel;
import renvelia.menu.ViewletEvent;

import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;

import qarbon.common.xml.XmlShapes;
import qarbon.common.resources.Crypto;

/**
 * A shape that draws a single line of text.
 */
public class TextLabel extends BoundedShape {

	private String text;
	private static Font DEFAULT_FONT = new Font(
			xorDecode(""), Font.PLAIN, 24);
	private Font font;
	private FontMetrics metrics;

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
		metrics = QMainApp.getMainFrame().getFontMetrics(this.font);
	}

	public Font getFont() {
		return font;
	}

	public void paintOutline(Graphics2D g) {
		g.setFont(this.font);
		Rectangle2D bounds = getBounds2();
		g.drawString(text, 0, (int) (bounds.getHeight() - this.metrics.getDescent()));
	}

	public boolean contains2(Point2D p, double offset) {
		return getBounds2().contains(p);
	}

	public Rectangle2D getBounds2() {
		return new Rectangle2D.Double(0, 0,
				this.metrics.stringWidth(this.text),
				this.metrics.getHeight());
	}

	public void moveTo(double x, double y) {
		// don't do anything
	}

	public ToolbarPanel getAnchor() {
		ToolbarPanel panel = StatusBarPanel.getInstance();
		panel.setTarget(this);
		return panel;
	}

	public ContextPopupMenu getHandle() {
		return ViewletEvent.getPopupMenu();
	}

	public XmlElement toElement(XmlElement doc) {
		super.toElement(doc);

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
