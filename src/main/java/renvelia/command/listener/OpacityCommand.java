/*
 * Sets the opacity of the selected figure from a 0–100 spinner or from an eleven-item menu of
 * values running from 1.0 down to 0.0. Both feed applyValue, which writes the figure and its style
 * entry, notifies listeners other than the source, flags the page and repaints. refreshState
 * pushes the current opacity back through applyValue. Building the editor or the menu can flip
 * suppressEvents or CommandFlags.toggleFlag, so the order in which they are built affects later
 * event handling.
 */
package renvelia.command.listener;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import renvelia.cell.BasicFigure;
import renvelia.command.CommandFlags;
import renvelia.component.AutoRefreshMenu;
import renvelia.document.Page;
import renvelia.model.Property;
import renvelia.model.Section;
import renvelia.util.AppUtils;
import qarbon.common.resources.Crypto;

/**
 * this is a command which will set the opacity of the current shape.
 */
public class OpacityCommand extends ValueCommand {

	private OpacityCommand(String name, String title) {
		super(name, title);
	}

	@Override
	public void refreshState() {
		super.refreshState();

		// Re-applies the stored opacity, which rewrites the figure and style and fires an event
		// with equal old and new values.
		BasicFigure node = getSelectedNode();
		if (node != null) {
			float opacity = node.getOpacity();
			applyValue(this, new Float(opacity));
		}

	}

	@Override
	public JComponent createEditorComponent() {
		// Snapshot taken before building, so the toggle below uses the value at entry.
		boolean old = suppressEvents;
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
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
		spinner.setEditor(new JSpinner.NumberEditor(spinner, decode("")));
		AppUtils.setTooltipRecursive(spinner, getTitle());
		spinner.addChangeListener(new SpinnerPercentListener(this));
		comp.add(spinner);
		// Registered per editor, so each spinner follows applyValue events.
		addPropertyChangeListener(new SpinnerEnabledListener(spinner));
		// When CommandFlags.toggleFlag is set, suppressEvents becomes the opposite of its value at
		// entry.
		if (CommandFlags.toggleFlag) {
			suppressEvents = !old;
		}
		return comp;
	}

	@Override
	public AutoRefreshMenu createMenu() {
		boolean old = suppressEvents;
		AutoRefreshMenu menu = new OpacityCommandMenu(this, this);
		// One shared formatter labels every item. Values fall from 1.0 to 0.0 in steps of 0.1.
		DecimalFormat df = new DecimalFormat(decode(""));
		menu.add(createMenuItem(df, 1.0f));
		menu.add(createMenuItem(df, 0.9f));
		menu.add(createMenuItem(df, 0.8f));
		menu.add(createMenuItem(df, 0.7f));
		menu.add(createMenuItem(df, 0.6f));
		menu.add(createMenuItem(df, 0.5f));
		menu.add(createMenuItem(df, 0.4f));
		menu.add(createMenuItem(df, 0.3f));
		menu.add(createMenuItem(df, 0.2f));
		menu.add(createMenuItem(df, 0.1f));
		menu.add(createMenuItem(df, 0.0f));

		// If suppressEvents was set at entry, toggleFlag flips, which changes what the next
		// createEditorComponent call does to suppressEvents.
		if (old) {
			CommandFlags.toggleFlag = !CommandFlags.toggleFlag;
		}
		return menu;
	}

	private JCheckBoxMenuItem createMenuItem(DecimalFormat df, float f) {
		JCheckBoxMenuItem i = new JCheckBoxMenuItem(df.format(f));
		// Float value stored under a decoded key; actionPerformed reads it back as a Float.
		i.putClientProperty(decode(""), (new Float(f)));
		i.addActionListener(this);
		return i;
	}

	@Override
	public void applyValue(Object src, Object val) {
		BasicFigure node = getSelectedNode();
		if (node == null) {
			return;
		}
		float oldValue = node.getOpacity();
		float newValue = ((Number) val).floatValue();
		node.setOpacity(newValue);
		// also update the style if present
		Property style = getEditTarget();
		if (style != null) {
			style.setValue(new Float(newValue));
		}
		// notify any observers.
		PropertyChangeEvent event = new PropertyChangeEvent(src,
				decode(""), new Float(oldValue), val);
		PropertyChangeListener[] list = getPropertyChangeListeners();
		for (int i = 0; i < list.length; i++) {
			if (list[i] != src) {
				list[i].propertyChange(event);
			}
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
			// The cast matches the Float stored by createMenuItem.
			Number id = (Float) item.getClientProperty(decode(""));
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

	public static OpacityCommand instance = new OpacityCommand(
			decode(""), null);

	/**
	 * XORs each character with one of five fixed keys chosen by index modulo 5; applying it twice
	 * returns the input.
	 */
	private static String decode(String buf) {
		char c[] = buf.toCharArray();
		for (int x = 0, l = c.length; x < l; x++) {
			int key;
			switch (x % 5) {
			case 0:
				key = 0x00000040;
				break;
			case 1:
				key = 0x00000029;
				break;
			case 2:
				key = 0x00000058;
				break;
			case 3:
				key = 0x00000025;
				break;
			default:
				key = 0x0000004A;
				break;
			}
			c[x] ^= (char) key;
		}
		return new String(c);
	}
}
