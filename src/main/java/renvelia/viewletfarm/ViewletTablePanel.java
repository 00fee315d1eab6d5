/*
 * Shows the children of the current expanded folder as an eight-column table with a renderer on
 * each column, and ties user gestures on it to shared application state. initTable builds the
 * ItemTableModel over the items vector and column titles, and it sizes each column from an integer
 * read through EventBus. saveColumnWidths writes those widths back when a type 0 event arrives.
 * FileManager drives the contents through onFileChanged, which clears the rows, loads the first
 * item's children and repaints; selection changes go back through FileManager.setSelection. Static
 * getters hand icons, labels and the date format to other classes in this package.
 */
package renvelia.viewletfarm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import javax.swing.JTable;
import renvelia.command.BaseCommand;
import renvelia.viewletfarm.actions.DownloadAction;
import renvelia.viewletfarm.actions.OpenFileAction;
import renvelia.viewletfarm.actions.SaveAction;
import qarbon.common.resources.Crypto;
import qarbon.common.event.Event;
import qarbon.common.event.EventBus;
import qarbon.common.event.EventListener2;

@SuppressWarnings("unchecked")
public class ViewletTablePanel extends JPanel implements ItemContainer, FileChangeListener, MouseListener, ListSelectionListener, EventListener2 {
	/**
	 * The icons and labels are looked up once, at class load, through the Crypto singleton and
	 * shared by every instance. In this class, the getters at the end are their only readers.
	 */
	private static final Icon playIcon = Crypto.getInstance().getIcon(ViewletTablePanel.decode(""));
	private static final Icon stopIcon = Crypto.getInstance().getIcon(ViewletTablePanel.decode(""));
	private static final Icon pauseIcon = Crypto.getInstance().getIcon(ViewletTablePanel.decode(""));
	private static final Icon deleteIcon = Crypto.getInstance().getIcon(ViewletTablePanel.decode(""));
	private static final Icon editIcon = Crypto.getInstance().getIcon(ViewletTablePanel.decode(""));
	private static final Icon addIcon = Crypto.getInstance().getIcon(ViewletTablePanel.decode(""));
	private static final int ACTION_NONE = 0;
	private static final int ACTION_PLAY = 1;
	private static final int ACTION_STOP = 2;
	private static final int ACTION_PAUSE = 3;
	private static final int ACTION_EDIT = 4;
	private static final int ACTION_ADD = 5;
	private static final int ACTION_DELETE = 6;
	private static final int ACTION_OPEN = 7;
	private static final String KEY_TITLE = "";
	private static final String KEY_PATH = "";
	private static final String KEY_SIZE = "";
	private static final String KEY_DATE = "";
	private static final String KEY_STATUS = "";
	private static final String KEY_TAG = "";
	private static final String KEY_URL = "";
	private static final String KEY_COMMENT = "";
	private static final String KEY_SOURCE = "";
	private ObjectTable table;
	private ItemTableModel model;
	/**
	 * This vector is passed to ItemTableModel in initTable. After that, rows are read and written
	 * through model.getRows().
	 */
	private Vector items = new Vector();
	/**
	 * Holds eight titles, one for each column that initTable configures by index 0 to 7.
	 */
	private Vector columnTitles;
	/**
	 * Created in initTable, so it is null until the constructor has called that method.
	 */
	private DateFormat dateFormat;
	private static final String defaultLabel = Crypto.getInstance().getString(ViewletTablePanel.decode(""));
	private static final String headerLabel = Crypto.getInstance().getString(ViewletTablePanel.decode(""));
	private static final String emptyLabel = Crypto.getInstance().getString(ViewletTablePanel.decode(""));
	public ViewletTablePanel() {
		super();
		this.columnTitles = new Vector();
		this.setLayout(new BorderLayout());
		this.setBackground(Color.WHITE);
		EventBus.getInstance().addListener(this);
		// The titles must be added before initTable, because the model is built from this vector.
		this.columnTitles.add(Crypto.getInstance().getString(ViewletTablePanel.decode("")));
		this.columnTitles.add(Crypto.getInstance().getString(ViewletTablePanel.decode("")));
		this.columnTitles.add(Crypto.getInstance().getString(ViewletTablePanel.decode("")));
		this.columnTitles.add(Crypto.getInstance().getString(ViewletTablePanel.decode("")));
		this.columnTitles.add(Crypto.getInstance().getString(ViewletTablePanel.decode("")));
		this.columnTitles.add(Crypto.getInstance().getString(ViewletTablePanel.decode("")));
		this.columnTitles.add(Crypto.getInstance().getString(ViewletTablePanel.decode("")));
		this.columnTitles.add(Crypto.getInstance().getString(ViewletTablePanel.decode("")));
		this.initTable();
		// The listener is attached after initTable because the table does not exist before that
		// call.
		this.table.addMouseListener(this);
		final JScrollPane viewletPane = new JScrollPane(this.table);
		viewletPane.setBorder(BorderFactory.createEmptyBorder());
		// A non-opaque scroll pane and viewport let the panel's white background show around the
		// table.
		viewletPane.setOpaque(false);
		viewletPane.getViewport().setOpaque(false);
		// Selection events come from the row selection model; initTable disables column selection,
		// so only row changes reach valueChanged.
		this.table.getSelectionModel().addListSelectionListener(this);
		this.add(viewletPane, ViewletTablePanel.decode(""));
		FileManager.getInstance().addListener(this);
	}
	/**
	 * Rows are changed directly in the model's list. onFileChanged calls this afterwards so that
	 * both the table and the panel are laid out and painted again.
	 */
	public void refresh() {
		this.table.invalidate();
		this.table.validate();
		this.table.repaint();
		this.invalidate();
		this.validate();
		this.repaint();
	}
	/**
	 * Unlike the list panel, this does not select the row under the pointer. The menu appears only
	 * if a row is already selected and maps to a non-null item.
	 */
	private void showPopup(final Point p) {
		final int selectedRow = this.table.getSelectedRow();
		if (selectedRow != -1 && this.getItem(selectedRow) != null) {
			ToolBarMenu.getInstance().showAt(this.table, p);
		}
	}
	@Override
	public int getCount() {
		return this.model.getRowCount();
	}
	public FileItem getItem(final int index) {
		// index is used directly as a position in the model's row list, so it must lie between 0
		// and getCount() minus one.
		return (FileItem)this.model.getRows().get(index);
	}
	@Override
	public void setItems(final LinkedList items) {
		// A null list adds nothing, and onFileChanged passes getChildren() in without checking it.
		if (items != null) {
			final Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				this.addItem((FileItem)iterator.next());
				// The flag is read after each add, so an interrupt stops the load and keeps the
				// rows already added.
				if (FileItem.interrupted) {
					break;
				}
			}
		}
	}
	public void addItem(final FileItem viewlet) {
		// Nothing is repainted here; onFileChanged calls refresh() after the whole batch.
		this.model.getRows().add(viewlet);
	}
	@Override
	public void removeItem(final FileItem viewlet) {
		this.model.getRows().remove(viewlet);
	}
	@Override
	public void clear() {
		this.model.getRows().removeAllElements();
	}
	@Override
	public int indexOf2(final FileItem viewlet) {
		return this.model.getRows().indexOf(viewlet);
	}
	public void removeItemAt(final int selectedIndex) {
		// Selects just the row selectedIndex; no row is removed.
		this.table.setRowSelectionInterval(selectedIndex, selectedIndex);
	}
	@Override
	public void mouseClicked(final MouseEvent e) {
		// The dispatch matches the list panel's mouseClicked. With interrupted unset, a folder
		// runs only DownloadAction. Any other item opens if OpenFileAction is available and
		// otherwise saves if SaveAction is.
		final boolean b = FileItem.interrupted;
		if (e.getClickCount() > 1) {
			final int selectedRow = this.table.getSelectedRow();
			// getSelectedRow gives -1 when nothing is selected, and that ends the handler.
			if (selectedRow != -1) {
				final FileItem item = this.getItem(selectedRow);
				if (item != null) {
					if (item.isFolder()) {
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
	}
	@Override
	public void mousePressed(final MouseEvent e) {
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
	public void valueChanged(final ListSelectionEvent e) {
		final boolean b = FileItem.interrupted;
		// Adjusting events are skipped so that one selection is published per finished gesture.
		if (e.getValueIsAdjusting()) {
			return;
		}
		final int[] selectedRows = this.table.getSelectedRows();
		if (selectedRows != null) {
			final LinkedList list = new LinkedList();
			for (int i = 0; i < selectedRows.length; ++i) {
				// View row indices are passed straight to getItem. With the interrupted flag set,
				// the method returns after the first row without calling setSelection.
				list.add(this.getItem(selectedRows[i]));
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
	protected void initTable() {
		final boolean b = FileItem.interrupted;
		this.model = new ItemTableModel(this, this.items, this.columnTitles);
		this.table = new ObjectTable(this.model, true);
		// Style 3 is DateFormat.SHORT for both the date and the time, in the default locale.
		this.dateFormat = DateFormat.getDateTimeInstance(3, 3);
		this.table.setShowHorizontalLines(false);
		this.table.setShowVerticalLines(false);
		// With auto-resize off, columns keep the preferred widths set below, and the scroll pane
		// scrolls sideways when they overflow.
		this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.table.setColumnSelectionAllowed(false);
		// Grid lines are hidden, and a spacing of zero horizontally and one pixel vertically
		// leaves a one-pixel gap between rows.
		this.table.setIntercellSpacing(new Dimension(0, 1));
		final TableColumnModel columnModel = this.table.getTableHeader().getColumnModel();
		// Each width is read from a stored integer, with the literal as fallback. A first run
		// therefore uses 150, 130, 70, 60, 45, 100, 110 and 50 pixels for columns 0 to 7.
		columnModel.getColumn(0).setPreferredWidth(EventBus.getInstance().getInt(ViewletTablePanel.decode(""), 150));
		columnModel.getColumn(0).setHeaderRenderer(this.table.getCellRenderer(2));
		columnModel.getColumn(1).setPreferredWidth(EventBus.getInstance().getInt(ViewletTablePanel.decode(""), 130));
		columnModel.getColumn(1).setHeaderRenderer(this.table.getCellRenderer(2));
		columnModel.getColumn(2).setPreferredWidth(EventBus.getInstance().getInt(ViewletTablePanel.decode(""), 70));
		columnModel.getColumn(2).setHeaderRenderer(this.table.getCellRenderer(2));
		columnModel.getColumn(3).setPreferredWidth(EventBus.getInstance().getInt(ViewletTablePanel.decode(""), 60));
		columnModel.getColumn(3).setHeaderRenderer(this.table.getCellRenderer(2));
		columnModel.getColumn(4).setPreferredWidth(EventBus.getInstance().getInt(ViewletTablePanel.decode(""), 45));
		columnModel.getColumn(4).setHeaderRenderer(this.table.getCellRenderer(2));
		columnModel.getColumn(5).setPreferredWidth(EventBus.getInstance().getInt(ViewletTablePanel.decode(""), 100));
		columnModel.getColumn(5).setHeaderRenderer(this.table.getCellRenderer(2));
		columnModel.getColumn(6).setPreferredWidth(EventBus.getInstance().getInt(ViewletTablePanel.decode(""), 110));
		columnModel.getColumn(6).setHeaderRenderer(this.table.getCellRenderer(2));
		columnModel.getColumn(7).setPreferredWidth(EventBus.getInstance().getInt(ViewletTablePanel.decode(""), 50));
		columnModel.getColumn(7).setHeaderRenderer(this.table.getCellRenderer(2));
		final TableColumnModel columnModel2 = this.table.getColumnModel();
		final StatusCellRenderer statusCellRenderer = new StatusCellRenderer(this);
		// Column 0 gets a StatusCellRenderer bound to this panel. Columns 1 to 7 each get their
		// own AlignedCellRenderer built with 2.
		columnModel2.getColumn(0).setCellRenderer(statusCellRenderer);
		columnModel2.getColumn(1).setCellRenderer(new AlignedCellRenderer(2));
		columnModel2.getColumn(2).setCellRenderer(new AlignedCellRenderer(2));
		columnModel2.getColumn(3).setCellRenderer(new AlignedCellRenderer(2));
		columnModel2.getColumn(4).setCellRenderer(new AlignedCellRenderer(2));
		columnModel2.getColumn(5).setCellRenderer(new AlignedCellRenderer(2));
		columnModel2.getColumn(6).setCellRenderer(new AlignedCellRenderer(2));
		columnModel2.getColumn(7).setCellRenderer(new AlignedCellRenderer(2));
		// measure a sample text to size the rows, then clear it again
		statusCellRenderer.setText(ViewletTablePanel.decode(""));
		this.table.setRowHeight(statusCellRenderer.getPreferredSize().height);
		// The same renderer instance draws column 0, so the sample text is reset before real cells
		// use it.
		statusCellRenderer.setText("");
		if (BaseCommand.toggleFlag) {
			FileItem.interrupted = !b;
		}
	}
	@Override
	public void saveColumnWidths(final Event event) {
		// Widths are saved only for events of type 0, and only once initTable has created the
		// table.
		if (event.getType() == 0 && this.table != null) {
			// Widths are read from the header's column model, the same source initTable used when
			// it set them.
			final TableColumnModel columnModel = this.table.getTableHeader().getColumnModel();
			EventBus.getInstance().setInt(ViewletTablePanel.decode(""), columnModel.getColumn(0).getPreferredWidth());
			EventBus.getInstance().setInt(ViewletTablePanel.decode(""), columnModel.getColumn(1).getPreferredWidth());
			EventBus.getInstance().setInt(ViewletTablePanel.decode(""), columnModel.getColumn(2).getPreferredWidth());
			EventBus.getInstance().setInt(ViewletTablePanel.decode(""), columnModel.getColumn(3).getPreferredWidth());
			EventBus.getInstance().setInt(ViewletTablePanel.decode(""), columnModel.getColumn(4).getPreferredWidth());
			EventBus.getInstance().setInt(ViewletTablePanel.decode(""), columnModel.getColumn(5).getPreferredWidth());
			EventBus.getInstance().setInt(ViewletTablePanel.decode(""), columnModel.getColumn(6).getPreferredWidth());
			EventBus.getInstance().setInt(ViewletTablePanel.decode(""), columnModel.getColumn(7).getPreferredWidth());
		}
	}
	@Override
	public void onFileChanged(final FarmEvent e) {
		// The value's first element is the item to show. Unlike the list panel, the children are
		// passed in even when null or empty, and setItems handles both.
		if (e.getKey().equals(ViewletTablePanel.decode(""))) {
			final LinkedList list = (LinkedList)e.getValue();
			if (list != null && list.size() > 0) {
				final FileItem viewlet = (FileItem)list.getFirst();
				if (viewlet.isExpanded()) {
					this.clear();
					this.setItems(viewlet.getChildren());
					this.refresh();
				}
			}
		}
	}
	static String getEmptyLabel() {
		return ViewletTablePanel.emptyLabel;
	}
	static String getHeaderLabel() {
		return ViewletTablePanel.headerLabel;
	}
	/**
	 * This takes the panel as an argument because dateFormat is an instance field set in
	 * initTable, while the other getters return statics.
	 */
	static DateFormat getDateFormat(final ViewletTablePanel viewletTablePanel) {
		return viewletTablePanel.dateFormat;
	}
	static String getDefaultLabel() {
		return ViewletTablePanel.defaultLabel;
	}
	static Icon getPlayIcon() {
		return ViewletTablePanel.playIcon;
	}
	static Icon getStopIcon() {
		return ViewletTablePanel.stopIcon;
	}
	static Icon getPauseIcon() {
		return ViewletTablePanel.pauseIcon;
	}
	static Icon getAddIcon() {
		return ViewletTablePanel.addIcon;
	}
	static Icon getEditIcon() {
		return ViewletTablePanel.editIcon;
	}
	static Icon getDeleteIcon() {
		return ViewletTablePanel.deleteIcon;
	}
	// XOR-decodes an obfuscated string literal with a repeating five-value key
	private static String decode(final String s) {
		final char[] charArray = s.toCharArray();
		for (int length = charArray.length, i = 0; i < length; ++i) {
			// i % 5 cycles through five key values, so index 5 uses the value for index 0 again,
			// and applying decode twice gives back the input.
			charArray[i] ^= switch (i % 5) {
   case 0 -> 95;
   case 1 -> 114;
   case 2 -> 76;
   case 3 -> 81;
   default -> 55;
  };
		}
		return new String(charArray);
	}

}
