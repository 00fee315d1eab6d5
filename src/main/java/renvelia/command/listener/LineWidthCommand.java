/*
 * Sets the stroke width of the selected figure from a 0–50 spinner or from a menu of widths 1 to
 * 10. Both routes end in applyValue. It writes the figure and its style entry, fires a change
 * event that keeps the spinners in step, flags the page and repaints the main view. refreshState
 * feeds the current stroke width back through applyValue, so the controls match the selection.
 */
package renvelia.command.listener;

import java.awt.BasicStroke;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import renvelia.cell.BasicFigure;
import renvelia.component.AutoRefreshMenu;
import renvelia.document.Page;
import renvelia.model.Property;
import renvelia.model.Section;
import renvelia.util.AppUtils;
import qarbon.common.resources.Crypto;

public class LineWidthCommand extends ValueCommand {

	private LineWidthCommand(String name, String title) {
		super(name, title);
		
		// Title comes from the Crypto resource lookup and replaces the one passed to super.
		this.setTitle(Crypto.getInstance().getString(decode("")));
	}

	@Override
	public void refreshState() {
		super.refreshState();
		BasicFigure node = getSelectedNode();
		if (node != null) {
			// Assumes the figure's stroke is a BasicStroke. The width is truncated to an int, so
			// 2.7 becomes 2.
			BasicStroke stroke = (BasicStroke) node.getStroke();
			if (stroke != null) {
				applyValue(this, new Integer((int) stroke.getLineWidth()));
				if (!suppressEvents) {
					return;
				}
			}

			// Reached with a null stroke, or after applying the width when suppressEvents is set,
			// and writes width 0.
			applyValue(this, new Integer(0));
		}

	}

	@Override
	public JComponent createEditorComponent() {
		JPanel comp = new JPanel();
		comp.setOpaque(false);
		comp.setLayout(new BoxLayout(comp, BoxLayout.X_AXIS));
		// label
		JLabel icon = new JLabel(Crypto.getInstance().getIcon(decode("")));
		icon.setOpaque(false);
		icon.setToolTipText(getTitle());
		comp.add(icon);
		comp.add(Box.createHorizontalStrut(2));
		// spinner for the value
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, 0, 50, 1));
		AppUtils.setTooltipRecursive(spinner, getTitle());
		spinner.addChangeListener(new SpinnerValueListener(this));
		comp.add(spinner);
		// Each editor registers its own listener, so applyValue events update every spinner
		// created.
		addPropertyChangeListener(new SpinnerIntListener(spinner));

		return comp;
	}

	@Override
	public AutoRefreshMenu createMenu() {
		// Ten check items for widths 1 to 10, each routed to actionPerformed with its width stored
		// as a client property.
		AutoRefreshMenu menu = new LineWidthCommandMenu(this, this);
		menu.add(createMenuItem(1));
		menu.add(createMenuItem(2));
		menu.add(createMenuItem(3));
		menu.add(createMenuItem(4));
		menu.add(createMenuItem(5));
		menu.add(createMenuItem(6));
		menu.add(createMenuItem(7));
		menu.add(createMenuItem(8));
		menu.add(createMenuItem(9));
		menu.add(createMenuItem(10));
		return menu;
	}

	private JCheckBoxMenuItem createMenuItem(int i) {
		JCheckBoxMenuItem mi = new JCheckBoxMenuItem(Integer.toString(i));
		// Stored under a decoded key that actionPerformed reads back with the same key.
		mi.putClientProperty(decode(""), new Integer(i));
		mi.addActionListener(this);
		return mi;
	}

	@Override
	public void applyValue(Object src, Object val) {
		BasicFigure node = getSelectedNode();
		if (node == null) {
			return;
		}
		int oldWidth = node.getLineWidth2();
		// val must be an Integer, since the cast accepts no other Number.
		int newWidth = ((Integer) val).intValue();
		node.setLineWidth(newWidth);
		// also update the style if present
		Property style = getEditTarget();
		if (style != null) {
			style.setValue(new Integer(newWidth));
		}
		// notify any observers.
		PropertyChangeEvent event = new PropertyChangeEvent(src,
				decode(""), new Integer(oldWidth), new Integer(newWidth));
		PropertyChangeListener[] list = getPropertyChangeListeners();
		for (int i = 0; i < list.length; i++) {
			list[i].propertyChange(event);
			if (suppressEvents) {
				break;
			}
		}

		Page doc = getEditorContent();
		if (doc != null) {
			doc.setSelected(true);
		}

		getMainView().repaint();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JCheckBoxMenuItem) {
			JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
			// Reads back the Integer stored by createMenuItem.
			Number id = (Integer) item.getClientProperty(decode(""));
			applyValue(item, id);
		}
	}

	/**
	 * gets the style target for the selection
	 */
	protected Property getEditTarget() {
		// Style entry looked up by a decoded key in the selection's model section; null without a
		// section.
		Section section = getSelectedNodeModel();
		if (section != null) {
			return section.findEntry(decode(""));
		}
		return null;
	}

	/**
	 * Single shared instance, since the constructor is private.
	 */
	public static LineWidthCommand instance = new LineWidthCommand(
			decode(""), null);

	/**
	 * XORs each character with one of five fixed keys chosen by index modulo 5; applying it twice
	 * returns the input.
	 */
	private static String decode(String buf) {
		char[] c = buf.toCharArray();
		for (int x = 0, l = c.length; x < l; x++) {
			int key;
			switch (x % 5) {
			case 0:
				key = 0x0000004E;
				break;
			case 1:
				key = 0x0000001C;
				break;
			case 2:
				key = 0x0000002B;
				break;
			case 3:
				key = 0x0000007C;
				break;
			default:
				key = 0x00000060;
				break;
			}
			c[x] ^= (char) key;
		}
		return new String(c);
	}
}
