/*
 * Shows a two-column table of rows with a fixed-width preview beside it, a bold size caption
 * above, and Add/Remove/Edit buttons below. The compact-layout flag is read once at construction,
 * and it decides the font sizes, the insets, and whether Edit sits under the preview or in the
 * button row. Rows arrive asynchronously: register hands the panel to an ImageFileLoader, and
 * actionCompleted appends the Vector it receives. Adding or removing rows refreshes the Remove
 * button and fires a property change carrying the old and new row counts. Helper classes in the
 * package reach the private state through static accessors.
 */
package renvelia.component;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import javax.swing.SwingConstants;
import renvelia.util.ImageFileLoader;
import renvelia.util.ScreenSizes;
import qarbon.common.util.AppDataDirs;
import qarbon.common.util.TaskCallbackListener;
import qarbon.common.task.TaskCallbackEvent;
import qarbon.common.resources.Crypto;

public class DataTablePanel
	extends JPanel
	implements TaskCallbackListener {

	/**
	 * Used as the preview's fixed width: 143 pixels in compact layout, 170 otherwise.
	 */
	private static final int rowHeight =
		AppDataDirs.isCompactLayout()?143:170;
	public static final String sizeProperty =
		"";
	public static final String propertyValue =
		"";
	private static final String emptyValue =
		"";
	/**
	 * The button and action labels are looked up once, at class load, through Crypto.getText.
	 */
	private static final String addLabel =
		Crypto.getInstance().getText (
			decode("")
		);
	private static final String removeLabel =
		Crypto.getInstance().getText (
			decode("")
		);
	private static final String editLabel =
		Crypto.getInstance().getText (
			decode("")
		);
	private static final String addButtonText =
		Crypto.getInstance().getText (
			decode("")
		);
	private static final String removeButtonText =
		Crypto.getInstance().getText (
			decode("")
		);
	private static final String editButtonText =
		Crypto.getInstance().getText (
			decode("")
		);
	private ComponentFactory styles;
	private int width;
	private JLabel sizeLabel;
	private Dimension size;
	private FilePreviewPanel previewPane;
	private JTable table;
	private RowTableModel tableModel;
	private JButton addButton;
	private JButton removeButton;
	private JButton editButton;
	private ImageFileLoader registry;
	private boolean compactMode;

	public DataTablePanel(int i) {
		// The flag must be set before buildLayout, because the layout branches on it.
		compactMode = AppDataDirs.isCompactLayout();

		registry = new ImageFileLoader();
		buildLayout(i);
		return ;
	}

	public void setSizeText(Dimension dimension) {

		size = dimension;
		// Joins the width, a decoded separator and the height. A size of 800 by 600 becomes "800",
		// then the separator, then "600", and the result is formatted into the caption.
		String s = (new StringBuffer (
			String.valueOf(size.width)))
			.append (
				decode("")
			)
			.append(size.height).toString();
		sizeLabel.setText (
			Crypto.getInstance()
				.formatText (
					decode(""),
					(Object) s
				)
		);

		return ;
	}

	private void buildLayout(int i) {

		width = i;

		styles = ComponentFactory.getInstance();

		setLayout(new GridBagLayout());
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.weighty = 0.0D;
		gridbagconstraints.gridwidth = 2;
		gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
		gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;

		if (compactMode) {
			// In compact layout, the vertical gap moves above the caption. Otherwise it sits above
			// the table instead.
			gridbagconstraints.insets.top = ComponentFactory.getLabelGap().height;
		}

		sizeLabel = new JLabel(
			decode("")
		);

		Font font = sizeLabel.getFont();

		// Style 1 is Font.BOLD. Compact layout forces 12 points, and otherwise the label's own
		// size is kept.
		sizeLabel.setFont (
			new Font (
				font.getName(),
				1,
				compactMode?12:font.getSize()
			)
		);

		add(sizeLabel, gridbagconstraints);

		// This call must come after sizeLabel is created, since setSizeText writes to it.
		setSizeText(ScreenSizes.getDefaultSize());

		gridbagconstraints.gridy++;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.weighty = 1.0D;
		gridbagconstraints.gridwidth = 1;
		gridbagconstraints.fill = GridBagConstraints.BOTH;
		gridbagconstraints.insets =
			new Insets (
				compactMode ?
					0 :
					ComponentFactory.getLabelGap().height,
				0,
				0,
				0
		);
		// createTable also assigns the table and tableModel fields, which later methods rely on.
		table = createTable();

		JScrollPane scrollpane = new JScrollPane(table);
		scrollpane.setPreferredSize(new Dimension (100, 100));
		add(scrollpane, gridbagconstraints);

		// The next column holds the preview. weightx 0 keeps it at its fixed width, so the table
		// absorbs horizontal resizing.
		gridbagconstraints.gridx++;
		gridbagconstraints.weightx = 0.0D;

		gridbagconstraints.insets =
			new Insets (
				ComponentFactory.getLabelGap().height,
				ComponentFactory.getPanelGap().width,
				0,
				0
		);
		JPanel jpanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridbagconstraints1 = new GridBagConstraints();
		gridbagconstraints1.weightx = 1.0D;
		gridbagconstraints1.weighty = 1.0D;
		gridbagconstraints1.gridx = 0;
		gridbagconstraints1.gridy = 0;
		gridbagconstraints1.fill = GridBagConstraints.BOTH;
		gridbagconstraints1.anchor = GridBagConstraints.NORTHWEST;
		previewPane = new FilePreviewPanel(rowHeight);
		jpanel.add(previewPane, gridbagconstraints1);

		// In compact layout, Edit is placed under the preview, centred and at 11 points, instead
		// of in the bottom button row.
		if (compactMode) {
			editButton = createEditButton();

			editButton.setFont (
				editButton.getFont()
					.deriveFont((float) (11))
			);
			gridbagconstraints1.gridy++;
			gridbagconstraints1.weighty = 0.0D;
			gridbagconstraints1.weightx = 0.0D;
			gridbagconstraints1.anchor = GridBagConstraints.CENTER;
			gridbagconstraints1.fill = GridBagConstraints.NONE;
			gridbagconstraints1.insets =
				new Insets (
					7,
					0,
					7,
					0
			);
			jpanel.add(editButton, gridbagconstraints1);
		}

		add(jpanel, gridbagconstraints);

		gridbagconstraints.gridy++;
		// gridx steps back to column 0 and gridwidth 2 lets the button row span both the table and
		// the preview.
		gridbagconstraints.gridx--;
		gridbagconstraints.gridwidth = 2;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.weighty = 0.0D;
		gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
		gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
		gridbagconstraints.insets =
			new Insets (
				ComponentFactory.getPanelGap().height,
				0,
				0,
				0
		);
		add(buildButtonPanel(), gridbagconstraints);

		return ;
	}

	private JPanel buildButtonPanel() {

		JPanel jpanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.insets =
			new Insets (
				compactMode ?
					4 :
					ComponentFactory.getButtonGap(),
				0,
				0,
				0
		);
		gridbagconstraints.fill = GridBagConstraints.NONE;
		addButton = ComponentFactory.createButton(addButtonText);

		addButton.addActionListener (
			new PanelAddAction(this)
		);
		jpanel.add(addButton, gridbagconstraints);

		// In compact layout, Remove moves to the next row. If BaseDialog.dismissCode is 0, the
		// block is left early and Remove sits directly under Add. Otherwise gridx is also
		// advanced, which puts Remove one column right, either on the new row or beside Add in
		// normal layout.
		placement: {
			if (compactMode) {
				gridbagconstraints.gridy++;

				gridbagconstraints.insets =
					new Insets (
						ComponentFactory.getButtonGap(),
						0,
						ComponentFactory.getButtonGap(),
						0
				);

				if (BaseDialog.dismissCode == 0) {
					break placement;
				}
			}

			gridbagconstraints.gridx++;

			gridbagconstraints.insets =
				new Insets (
					ComponentFactory.getButtonGap(),
					ComponentFactory.getButtonGap(),
					0,
					0
			);
		}
		removeButton = ComponentFactory.createButton(removeButtonText);

		removeButton.addActionListener (
			new PanelRemoveAction(this)
		);
		jpanel.add(removeButton, gridbagconstraints);

		if (!compactMode) {
			gridbagconstraints.gridx++;
			editButton = createEditButton();
			jpanel.add(editButton, gridbagconstraints);
		}

		// The trailing glue takes all extra width, which keeps the buttons packed to the left.
		gridbagconstraints.gridx++;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
		jpanel.add(Box.createGlue(), gridbagconstraints);

		return jpanel;
	}

	protected JButton createEditButton() {
		JButton jbutton = ComponentFactory.createButton(editButtonText);
		// The button starts disabled, and nothing in this class enables it.
		jbutton.setEnabled(false);

		jbutton.addActionListener (
			new PanelRemoveSelectedAction(this)
		);
		return jbutton;
	}

	public Vector getRows() {
		return tableModel.getRows();
	}

	public void setVisible(boolean flag) {
		// Refreshing the buttons before showing the panel keeps Remove in step with the current
		// row count.
		if (flag) {
			updateButtons();
		}
		super.setVisible(flag);

		return ;
	}

	private void register() {
		registry.register(this);
		return ;
	}

	public void actionStarted(TaskCallbackEvent toggleevent) {
		return ;
	}

	public void actionCompleted(TaskCallbackEvent togglelistener) {

		// The callback value is expected to be a Vector of rows. A null value changes nothing and
		// fires no event.
		Vector vector = (Vector)
			togglelistener.getValue();

		if (vector == null) {
			return ;
		}
		int i = tableModel.getRowCount();
		int j = tableModel.addRows(vector);
		int k = tableModel.getRowCount();
		// The row at the index returned by addRows is selected and scrolled to, replacing the
		// previous selection.
		table.changeSelection (
			j,
			j,
			false,
			false
		);
		updateButtons();

		// Component.firePropertyChange skips equal values. For example, 3 rows plus 2 added fires
		// 3 to 5, but adding nothing fires nothing.
		firePropertyChange (
			decode(""),
			i,
			k
		);

		return ;
	}

	private void removeRows() {

		// Uses the counts before and after the removal, so removing 2 of 5 rows fires 5 to 3.
		int[] ai = table.getSelectedRows();
		int i = tableModel.getRowCount();
		tableModel.removeRows (ai);

		int j = tableModel.getRowCount();
		updateButtons();
		firePropertyChange (
			decode(""),
			i,
			j
		);

		return ;
	}

	public void removeSelected() {

		tableModel.toggleRows(
			table.getSelectedRows()
		);
		return ;
	}

	private void updateButtons() {

		boolean flag;

		// Remove is enabled only when at least one row exists. The Edit button is not touched
		// here.
		flag =
			(tableModel.getRowCount() > 0);

		removeButton.setEnabled(flag);
		return ;
	}

	protected JTable createTable() {

		tableModel = new RowTableModel(this, null);

		table = new JTable(tableModel);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(true);
		// AUTO_RESIZE_ALL_COLUMNS spreads width changes across every column, and row-only
		// selection is kept.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setColumnSelectionAllowed(false);

		PathCellRenderer pathcellrenderer =
			new PathCellRenderer(this);

		table.getColumnModel()
			.getColumn(0)
			.setCellRenderer(pathcellrenderer);

		DefaultTableCellRenderer defaulttablecellrenderer =
			new DefaultTableCellRenderer();

		defaulttablecellrenderer.setHorizontalAlignment(SwingConstants.CENTER);

		// Column 1 must exist in RowTableModel, or getColumn(1) throws. Its values are drawn
		// centred.
		table.getColumnModel()
			.getColumn(1)
			.setCellRenderer (
				defaulttablecellrenderer
			);

		table.getSelectionModel()
			.addListSelectionListener (
				new SelectionChangeListener(this)
			);

		return table;
	}

	/**
	 * These package-level statics let the action and listener classes reach private members.
	 * doRegister and addItem both lead to register, and doRemoveRows and removeItem both lead to
	 * removeRows.
	 */
	static void doRegister(DataTablePanel panel) {
		panel.register();
	}

	static void doRemoveRows(DataTablePanel panel) {
		panel.removeRows();
	}

	static void addItem(DataTablePanel panel) { panel.register(); }

	static void removeItem(DataTablePanel panel) { panel.removeRows(); }

	static JButton getRemoveButton(DataTablePanel panel) { return panel.removeButton; }

	static RowTableModel getTableModel(DataTablePanel panel) {
		return panel.tableModel;
	}

	static JButton getEditButton(DataTablePanel panel) {
		return panel.editButton;
	}

	static FilePreviewPanel getPreviewPane(DataTablePanel panel) {
		return panel.previewPane;
	}

	static String getAddLabel() {
		return addLabel;
	}

	static String getRemoveLabel() {
		return removeLabel;
	}

	static String getEditLabel() {
		return editLabel;
	}

	static JTable getTable(DataTablePanel panel) {
		return panel.table;
	}

	// XOR-decodes an embedded string with a five-value repeating key
	private static String decode(String enc) {
		// Uses the same position-modulo-5 XOR scheme as the other panels, with this class's own
		// five key values.
		char chars[] = enc.toCharArray();
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0: // '\0'
				key = 64;
				break;

			case 1: // '\001'
				key = 7;
				break;

			case 2: // '\002'
				key = 40;
				break;

			case 3: // '\003'
				key = 32;
				break;

			default:
				key = 13;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars);
	}

}
