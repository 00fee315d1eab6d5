/*
 * Binds a node's label or hint text to a choice from the shared ZoomSelector list. The secondary
 * flag picks which text is read and written, and when the inherited suppressEvents flag is set the
 * hint is touched as well. A combo box built by createEditorComponent sends its selections to
 * actionPerformed. refreshState pushes the node's current text back through applyChoice.
 * applyChoice writes the node and its style entry, then notifies listeners, one of which keeps
 * each combo box in step. Literal names pass through decode before use.
 */
package renvelia.command.listener;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renvelia.cell.BasicFigure;
import renvelia.document.Page;
import renvelia.edit.ZoomOption;
import renvelia.edit.ZoomSelector;
import renvelia.model.Property;
import renvelia.model.Section;
import qarbon.common.resources.Crypto;
import qarbon.common.util.StringUtil;

/**
 * this is a command which will set which think will be used for a certain
 * choice
 */
public class ChoiceCommand extends SingleSelectionCommand {

	/**
	 * Tooltip texts fetched once at class load through the Crypto resource lookup; createMenu
	 * picks between them.
	 */
	private static final String label = Crypto.getInstance().getString(decode(""));
	private static final String altLabel = Crypto.getInstance().getString(decode(""));
	/**
	 * Set at construction: true targets the label and false the hint. It also selects the style
	 * entry and the menu icon.
	 */
	protected boolean secondary;

	/**
	 * @param secondary
	 *            true if you are setting the display text or false if you set
	 *            the hint text.
	 */
	public ChoiceCommand(String name, String title, boolean secondary) {
		super(name, title);
		this.secondary = secondary;
	}

	/**
	 * Only combo box sources are handled, and the selected item is cast to ZoomOption, so the
	 * combo must hold only such items.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JComboBox) {
			JComboBox item = (JComboBox) e.getSource();
			ZoomOption id = (ZoomOption) item.getSelectedItem();
			applyChoice(item, id);
		}
	}

	/**
	 * Reads the same text that applyChoice writes, so the control shows the node's current value.
	 * An empty text falls back to a decoded default name before the lookup.
	 */
	public void refreshState() {
		super.refreshState();
		BasicFigure node = getSelectedNode();
		if (node != null) {
			String zoom;
			if (secondary) {
				zoom = node.getLabel();
				if (suppressEvents) {
					zoom = node.getHint();
				}
			} else {
				zoom = node.getHint();
			}
			if (StringUtil.isEmpty(zoom)) {
				zoom = decode("");
			}
			ZoomSelector zs = ZoomSelector.getInstance();
			// The option found here goes straight to applyChoice, which calls getName on it, so
			// findOption must yield an option for any stored text.
			ZoomOption opt = zs.findOption(zoom);
			applyChoice(this, opt);
		}
	}

	/**
	 * Returns with no effect when nothing is selected. Otherwise it writes val's name to the text
	 * chosen by secondary, writing both label and hint when events are suppressed, and mirrors it
	 * into the style property. It then fires a change event whose old value is the prior text and
	 * whose new value is the ZoomOption itself. With suppressEvents set, only the first listener
	 * is notified.
	 */
	public void applyChoice(Object src, ZoomOption val) {
		// Snapshot of the flag, so the reads, writes and listener loop below all use one value.
		boolean old = suppressEvents;
		BasicFigure node = getSelectedNode();
		if (node == null) {
			return;
		}
		String oldValue;
		if (secondary) {
			oldValue = node.getLabel();
			if (old) {
				oldValue = node.getHint();
			}
		} else {
			oldValue = node.getHint();
		}
		if (secondary) {
			node.setLabel(val.getName());
			if (old) {
				node.setHint(val.getName());
			}
		} else {
			node.setHint(val.getName());
		}
		// also update the style if present
		Property style = getEditTarget();
		if (style != null) {
			style.setValue(val.getName());
		}
		// notify any observers.
		PropertyChangeEvent event = new PropertyChangeEvent(src,
		    decode(""), oldValue, val);
		PropertyChangeListener[] list = getPropertyChangeListeners();
		for (int i = 0; i < list.length; i++) {
			list[i].propertyChange(event);
			if (old) {
				break;
			}
		}

		// The editor page is flagged last, after the node, style and listeners have been updated.
		Page doc = getEditorContent();
		if (doc != null) {
			doc.setSelected(true);
		}
	}

	/**
	 * gets the style target for the selection
	 */
	protected Property getEditTarget() {
		// Both branches look up an entry in the selected node's model section by a decoded key,
		// one key for each secondary value. Null when no section is selected.
		Section section = getSelectedNodeModel();
		if (section != null) {
			if (this.secondary) {
				return section.findEntry(decode(""));
			}
			return section.findEntry(decode(""));
		}
		return null;
	}

	/**
	 * Each call builds a new combo box and registers one more ComboBoxListener, so every editor
	 * created follows the events from applyChoice.
	 */
	public JComponent createEditorComponent() {
		ZoomSelector zoom = ZoomSelector.getInstance();
		JComboBox combo = zoom.buildComboBox();
		combo.addActionListener(new ActionDelegateListener(this));
		addPropertyChangeListener(new ComboBoxListener(combo));
		return combo;
	}

	/**
	 * Lays out an icon, a two-pixel gap and a fresh editor combo in a row. The icon and tooltip
	 * follow secondary, and switch to the alternate pair when suppressEvents is set.
	 */
	public JComponent createMenu() {
		JPanel p = new JPanel();
		String icon;
		String hover;
		if (secondary) {
			icon = decode("");
			hover = label;
			if (suppressEvents) {
			  icon = decode("");
				hover = altLabel;
			}
		} else {
			icon = decode("");
			hover = altLabel;
		}
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.add(new JLabel(Crypto.getInstance().getIcon(icon)));
		p.add(Box.createHorizontalStrut(2));
		JComponent c = createEditorComponent();
		p.add(c);
		p.setToolTipText(hover);
		c.setToolTipText(hover);
		return p;
	}

	/**
	 * XORs each character with one of five fixed keys chosen by its index modulo 5; since XOR
	 * undoes itself, applying it twice returns the input.
	 */
	private static String decode(String buf) {
		char c[] = buf.toCharArray();
		for (int x = 0, l = c.length; x < l; x++) {
			int key;
			switch (x % 5) {
			case 0:
				key = 0x00000077;
				break;
			case 1:
				key = 0x00000058;
				break;
			case 2:
				key = 0x00000041;
				break;
			case 3:
				key = 0x00000051;
				break;
			default:
				key = 0x0000003F;
				break;
			}
			c[x] ^= (char) key;
		}
		return new String(c);
	}


}
