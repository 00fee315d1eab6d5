/*
 * Shows an html popup near a component until the user clicks it. Each static create builds a
 * Balloon and shows it at once with delay -1. The constructor joins the optional title, a
 * separator from decode and the content into one markup string. It places that string in an html
 * pane inside a bordered GridBag panel, which goes into a PopupWindow owned by the main frame,
 * placed at the location converted to screen coordinates.
 */
package renvelia.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import renvelia.QMainApp;
import renvelia.component.ComponentFactory;
import renvelia.component.PopupWindow;
import renvelia.component.icon.HtmlEditorPane;

/**
 * Shows a popup window with html content and an optional title. Any mouse
 * click on the popup hides it.
 */
public class Balloon implements MouseListener {
	/**
	 * Public and not final, so a change affects every later create call that passes no width.
	 */
	public static int DEFAULT_WIDTH = 300;

	private static Color DEFAULT_BACKGROUND = new Color(159, 232, 255);

	private PopupWindow window;

	public static Balloon create(Component owner, String title, String content, Point location) {
		Balloon popup = new Balloon(owner, title, content, location, DEFAULT_WIDTH, DEFAULT_BACKGROUND);
		popup.show(-1);
		return popup;
	}

	public static Balloon create(Component owner, String title, String content, Point point, int width) {
		Balloon popup = new Balloon(owner, title, content, point, width, DEFAULT_BACKGROUND);
		popup.show(-1);
		return popup;
	}

	public static Balloon create(Component owner, String title, String content, Point point, int width, Color background) {
		Balloon popup = new Balloon(owner, title, content, point, width, background);
		popup.show(-1);
		return popup;
	}

	private Balloon(Component owner, String title, String content, Point location, int width, Color background) {
		StringBuffer markup = new StringBuffer();
		if (title != null) {
			markup.append(title);
			// The separator is added only when a title is present, so content shown alone is not
			// preceded by it.
			markup.append(decode(""));
		}
		markup.append(content);

		JPanel root = new JPanel();
		root.setLayout(new GridBagLayout());
		root.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		root.setBackground(background);
		root.addMouseListener(this);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(5, 5, 5, 5);

		HtmlEditorPane htmlPane = ComponentFactory.createHtmlPane(markup.toString(), width);
		// Mouse events over the pane are delivered to the pane rather than to root, so the pane
		// needs the listener too.
		htmlPane.addMouseListener(this);
		root.add(htmlPane, c);

		window = new PopupWindow(QMainApp.getMainFrame());
		window.getContentPane().add(root);
		// convertPointToScreen rewrites the passed Point in place, so the caller's location object
		// now holds screen coordinates.
		SwingUtilities.convertPointToScreen(location, owner);
		window.setLocation(location);
	}

	public void show(int delay) {
		if (window.isShowing())
			return;

		window.setAutoHideDelay(delay);
		// pack sizes the window to the panel's preferred size before showing; a second show while
		// visible returns early and keeps the first delay.
		window.pack();
		window.show();
	}

	public void hide() {
		if (!window.isShowing())
			return;

		window.hide();
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
		hide();
	}

	public void mousePressed(MouseEvent e) {
		// Press, release and click each call hide; after the first, hide returns early because the
		// window is no longer showing.
		hide();
	}

	public void mouseReleased(MouseEvent e) {
		hide();
	}

	// XORs each character with a repeating five-value key.
	private static String decode(String in) {
		char[] array = in.toCharArray();
		int length = array.length;
		for (int i = 0; i < length; i++) {
			int s;
			// The key position is i % 5, so index 7 takes the third value, 12.
			switch (i % 5) {
				case 0:
					s = 86;
					break;
				case 1:
					s = 64;
					break;
				case 2:
					s = 12;
					break;
				case 3:
					s = 73;
					break;
				default:
					s = 57;
					break;
			}
			array[i] ^= s;
		}

		return new String(array);
	}
}
