/*
 * Shows the children of the current expanded folder as a one-column Swing list and ties user
 * gestures on it to shared application state. FileManager drives the contents: onFileChanged
 * replaces the list with the first event item's children, and valueChanged sends the user's
 * selection back through FileManager.setSelection. A double-click runs the download, open or save
 * action singletons. A right-click selects the row under the pointer and then shows the shared
 * ToolBarMenu. Items are held only in the DefaultListModel, and every read or write goes through
 * it.
 */
package renvelia.viewletfarm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import renvelia.viewletfarm.actions.DownloadAction;
import renvelia.viewletfarm.actions.OpenFileAction;
import renvelia.viewletfarm.actions.SaveAction;

@SuppressWarnings("unchecked")
public class ViewletListPanel extends JPanel implements ItemContainer, FileChangeListener, MouseListener, ListSelectionListener {
	private JList viewletList;
	/**
	 * Holds the entries the list shows; getItem casts them back to FileItem, so only FileItem
	 * objects belong here.
	 */
	private DefaultListModel listModel;
	public ViewletListPanel() {
		super();
		this.setLayout(new BorderLayout());
		this.setBackground(Color.WHITE);
		this.listModel = new DefaultListModel();
		this.viewletList = new JList(this.listModel);
		this.viewletList.setCellRenderer(new ItemCellRenderer());
		this.viewletList.addMouseListener(this);
		this.viewletList.addListSelectionListener(this);
		final JScrollPane viewletPane = new JScrollPane(this.viewletList);
		viewletPane.setBorder(BorderFactory.createEmptyBorder());
		this.add(viewletPane, ViewletListPanel.decode(""));
		// The panel is subscribed from construction on, and nothing in this class removes the
		// subscription.
		FileManager.getInstance().addListener(this);
	}
	private void showPopup(final Point p) {
		// locationToIndex returns the closest row, so a right-click below the last row selects the
		// last row.
		final int locationToIndex = this.viewletList.locationToIndex(p);
		this.viewletList.setSelectedIndex(locationToIndex);
		ToolBarMenu.getInstance().showAt(this.viewletList, p);
	}
	@Override
	public int getCount() {
		return this.listModel.getSize();
	}
	public FileItem getItem(final int i) {
		return (FileItem)this.listModel.get(i);
	}
	@Override
	public void setItems(final LinkedList items) {
		// The flag is read once. If it is set on entry, the loop returns after adding the first
		// item and skips invalidate.
		final boolean b = FileItem.interrupted;
		final Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			this.listModel.addElement(iterator.next());
			if (b) {
				return;
			}
			if (b) {
				break;
			}
		}
		// The model already tells the JList about added rows; invalidate only marks the panel for
		// relayout.
		this.invalidate();
	}
	public void addItem(final FileItem viewlet) {
		this.listModel.addElement(viewlet);
		this.invalidate();
	}
	@Override
	public void removeItem(final FileItem viewlet) {
		this.listModel.removeElement(viewlet);
		this.invalidate();
	}
	@Override
	public void clear() {
		this.listModel.removeAllElements();
		this.invalidate();
	}
	@Override
	public int indexOf2(final FileItem viewlet) {
		return this.listModel.indexOf(viewlet);
	}
	/**
	 * Selects selectedIndex and scrolls so that row is visible; no element is removed from the
	 * model.
	 */
	public void removeItemAt(final int selectedIndex) {
		this.viewletList.setSelectedIndex(selectedIndex);
		this.viewletList.ensureIndexIsVisible(selectedIndex);
	}
	@Override
	public void valueChanged(final ListSelectionEvent e) {
		final boolean b = FileItem.interrupted;
		// Skipping adjusting events publishes one selection per finished gesture rather than one
		// per drag step.
		if (e.getValueIsAdjusting()) {
			return;
		}
		// With an empty model the FileManager selection is left as it was.
		if (this.viewletList == null || this.viewletList.getModel().getSize() <= 0) {
			return;
		}
		// getSelectedValues returns entries in ascending index order, and they are copied into the
		// LinkedList type that setSelection receives.
		final Object[] selectedValues = this.viewletList.getSelectedValues();
		if (selectedValues != null) {
			final LinkedList list = new LinkedList();
			for (int i = 0; i < selectedValues.length; ++i) {
				list.add(selectedValues[i]);
				if (b) {
					return;
				}
				if (b) {
					break;
				}
			}
			FileManager.getInstance().setSelection(list);
		}
	}
	@Override
	public void mouseClicked(final MouseEvent e) {
		final boolean b = FileItem.interrupted;
		// With interrupted unset, a folder runs only DownloadAction. The handler also stops early
		// if download is unavailable. Any other item runs OpenFileAction when it is available and
		// otherwise runs SaveAction if that is available.
		if (e.getClickCount() > 1) {
			final FileItem selectedValue = (FileItem) this.viewletList.getSelectedValue();
			if (selectedValue != null) {
				if (selectedValue.isFolder()) {
					if (!DownloadAction.instance.isAvailable()) {
						return;
					}
					DownloadAction.instance.actionPerformed(null);
					if (!b) {
						return;
					}
				}
				if (OpenFileAction.instance.isAvailable()) {
					OpenFileAction.instance.actionPerformed(null);
					if (!b) {
						return;
					}
				}
				if (SaveAction.instance.isAvailable()) {
					SaveAction.instance.actionPerformed(null);
				}
			}
		}
	}
	@Override
	public void mousePressed(final MouseEvent e) {
		// Both press and release are checked because platforms differ in which of the two is the
		// popup trigger.
		if (e.isPopupTrigger()) {
			this.showPopup(e.getPoint());
		}
	}
	@Override
	public void mouseReleased(final MouseEvent e) {
		if (e.isPopupTrigger()) {
			this.showPopup(e.getPoint());
		}
	}
	@Override
	public void mouseEntered(final MouseEvent e) {
	}
	@Override
	public void mouseExited(final MouseEvent e) {
	}
	@Override
	public void onFileChanged(final FarmEvent e) {
		// The event value is a LinkedList whose first element is the item to show; a collapsed
		// item leaves the list untouched.
		if (e.getKey().equals(ViewletListPanel.decode(""))) {
			final LinkedList list = (LinkedList)e.getValue();
			if (list != null && list.size() > 0) {
				final FileItem item = (FileItem)list.getFirst();
				if (item.isExpanded()) {
					this.clear();
					// Children are loaded only when present, so an expanded empty folder leaves
					// the list cleared.
					if (item.getChildren() != null && item.getChildCount() > 0) {
						this.setItems(item.getChildren());
					}
				}
			}
		}
	}
	// XOR-decodes an obfuscated string literal with a repeating five-value key
	private static String decode(final String s) {
		final char[] charArray = s.toCharArray();
		for (int length = charArray.length, i = 0; i < length; ++i) {
			// i % 5 cycles the key, so index 5 uses the value for index 0 again, and calling
			// decode twice returns the input.
			charArray[i] ^= switch (i % 5) {
   case 0 -> 109;
   case 1 -> 8;
   case 2 -> 28;
   case 3 -> 48;
   default -> 11;
  };
		}
		return new String(charArray);
	}
}
