package renvelia.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import renvelia.command.BaseCommand;
import renvelia.component.Hotspot;

/**
 * A clickable card showing an icon, a title and a sub-title.
 */
public class ActionCard extends JComponent implements MouseListener {
	/**
	 * Constructor.
	 * 
	 * @param icon the icon on the card.
	 * @param title the title of the card.
	 * @param subTitle the sub-title of the card.
	 */
	public ActionCard(Icon icon, String title, String subTitle) {
		boolean skipFlag = LiveSkin.skipFlag != 0;

		Color c = new Color(82, 82, 82);

		JLabel jlTitle = new JLabel(title);
		Font font = jlTitle.getFont().deriveFont(Font.BOLD);
		jlTitle.setFont(font);
		jlTitle.setForeground(c);

		JLabel jlSubTitle = new JLabel(subTitle);
		jlSubTitle.setFont(font);
		jlSubTitle.setForeground(c);

		// add components
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridheight = 2;
		gc.insets = new Insets(10, 10, 10, 10);
		gc.anchor = GridBagConstraints.WEST;

		JLabel label = new JLabel(icon);

		add(label, gc);

		gc.gridx = 1;
		gc.gridheight = 1;
		gc.insets = new Insets(10, 0, 0, 10);

		add(jlTitle, gc);

		gc.gridy = 1;
		gc.insets = new Insets(0, 0, 10, 10);

		add(jlSubTitle, gc);

		addMouseListener(this);

		if (skipFlag)
			BaseCommand.paintFlag = !BaseCommand.paintFlag;
	}

	/**
	 * Adds an ActionListener.
	 * 
	 * @param l the ActionListener to be added
	 */
	public void addActionListener(ActionListener l) {
		listeners.add(l);
	}

	public void addListener(ActionListener l) {
		addActionListener(l);
	}

	public void setActionListener(ActionListener l) {
		addActionListener(l);
	}

	/**
	 * Removes an ActionListener.
	 * 
	 * @param l the ActionListener to be removed
	 */
	public void removeActionListener(ActionListener l) {
		listeners.remove(l);
	}

	/**
	 * Helper method that fires an ActionEvent to all listeners.
	 */
	protected void fireAction() {
		ActionEvent e = new ActionEvent(this, 0, "");
		for (int i = 0; i < listeners.size(); i++) {
			ActionListener l = (ActionListener) listeners.get(i);
			l.actionPerformed(e);

			if (LiveSkin.skipFlag != 0)
				return;
		}
	}

	/**
	 * A convenience method to paint components.
	 * 
	 * @param g graphics to be painted in.
	 */
	protected void paintComponent(Graphics g) {
		boolean skipFlag = LiveSkin.skipFlag != 0;
		Dimension dim = getSize();

		if (pressed && hovered) {
			pressedLayer.paint(this, g, 0, 0, dim.width, dim.height);

			if (!skipFlag) {
				super.paintComponent(g);
				return;
			}
		}

		if (hovered) {
			hoverLayer.paint(this, g, 0, 0, dim.width, dim.height);
			if (skipFlag)
				normalLayer.paint(this, g, 0, 0, dim.width, dim.height);
		} else
			normalLayer.paint(this, g, 0, 0, dim.width, dim.height);

		super.paintComponent(g);
	}

	/**
	 * MouseListener implementation. Does nothing.
	 * 
	 * @param evt the mouse event.
	 */
	public void mouseClicked(MouseEvent evt) {
	}

	/**
	 * MouseListener implementation. Sets the state to "pressed".
	 * 
	 * @param evt the mouse event.
	 */
	public void mousePressed(MouseEvent evt) {
		pressed = true;

		invalidate();
		repaint();
	}

	/**
	 * MouseListener implementation. Sets the state to "not pressed" and
	 * notifies any action listeners.
	 * 
	 * @param evt the mouse event.
	 */
	public void mouseReleased(MouseEvent evt) {
		pressed = false;

		invalidate();
		repaint();

		if (hovered)
			fireAction();
	}

	/**
	 * MouseListener implementation. Sets the state to "hovered".
	 * 
	 * @param evt the mouse event.
	 */
	public void mouseEntered(MouseEvent evt) {
		hovered = true;

		invalidate();
		repaint();
	}

	/**
	 * MouseListener implementation. Sets the state to "not hovered".
	 * 
	 * @param evt the mouse event.
	 */
	public void mouseExited(MouseEvent evt) {
		hovered = false;

		invalidate();
		repaint();
	}

	private static String xorDecode(String s) {
		int xorC;
		char[] c = s.toCharArray();
		for (int i = 0, n = c.length; i < n; i++) {
			switch (i % 5) {
			case 0:
				xorC = 'b';
				break;
			case 1:
				xorC = '#';
				break;
			case 2:
				xorC = ']';
				break;
			case 3:
				xorC = 'Z';
				break;
			default:
				xorC = 0x19;
				break;
			}
			c[i] = ((char) (c[i] ^ xorC));
		}

		return (new String(c));
	}

	private Hotspot normalLayer = new Hotspot(
			xorDecode(""), true);
	private Hotspot pressedLayer = new Hotspot(
			xorDecode(""), true);
	private Hotspot hoverLayer = new Hotspot(
			xorDecode(""), true);

	private boolean pressed = false;
	private boolean hovered = false;
	private Vector listeners = new Vector();
}
