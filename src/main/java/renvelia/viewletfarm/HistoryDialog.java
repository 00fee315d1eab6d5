/*
 * Shows a resizable dialog with a four-column table of QVFHistory rows. createContent builds the
 * row vector, the column names, the model and the table. setHistories later refills that same
 * vector and hands it back to the model. rows and tableModel are set only in createContent, so
 * setHistories needs it to have run first. getDateFormat lets other classes in the package read a
 * dialog's shared short date-time format.
 */
package renvelia.viewletfarm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;

import renvelia.component.SingleButtonDialog;
import qarbon.common.resources.Crypto;

public class HistoryDialog extends SingleButtonDialog
{
	public final static String title = Crypto.getInstance().getString(decodeString(""));
	/**
	 * Preferred size of the scroll pane, not of the dialog, which stays resizable.
	 */
	private static final Dimension PREFERRED_SIZE = new Dimension(400, 200);
	/**
	 * Model column positions used to look up each TableColumn below. They must match the order in
	 * which names are added to columnNames.
	 */
	private static final int COLUMN_INDEX = 0;
	private static final int COLUMN_NAME = 1;
	private static final int COLUMN_SIZE = 2;
	private static final int COLUMN_DATE = 3;
	private ObjectTable table;
	private HistoryTableModel tableModel;
	/**
	 * One short date-and-time format per dialog, built for the default locale.
	 */
	private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	private Vector rows;
	private Vector columnNames;

	public HistoryDialog(Frame owner, boolean modal)
	{
		super(owner, title, modal);

		setResizable(true);
	}

	/**
	 * Clears and refills the shared rows vector, then passes it to the model, so the table shows
	 * exactly the given array. An empty array empties the table, and a null array makes
	 * Arrays.asList throw NullPointerException.
	 */
	public void setHistories(QVFHistory[] h)
	{
		rows.clear();
		rows.addAll(Arrays.asList(h));
		tableModel.setRows(rows);
	}

	protected JComponent createContent()
	{
		JPanel panel = new JPanel(new BorderLayout());

		rows = new Vector();
		columnNames = new Vector();
		columnNames.add("");
		columnNames.add(Crypto.getInstance().getString(decodeString("")));
		columnNames.add(Crypto.getInstance().getString(decodeString("")));
		columnNames.add(Crypto.getInstance().getString(decodeString("")));
		// The model gets the same rows and columnNames vectors, and setHistories later changes
		// rows in place.
		tableModel = new HistoryTableModel(this, rows, columnNames);
		table = new ObjectTable(tableModel, true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		table.setColumnSelectionAllowed(false);
		table.setIntercellSpacing(new Dimension(0, 1));
		// With auto-resize off, the preferred widths below are the real column widths. They add up
		// to 32 + 112 + 88 + 168 = 400, the scroll pane's preferred width.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Header renderers centre the first three titles and left-align the date. The cell
		// renderers give each column the same alignment.
		TableColumnModel cm = table.getTableHeader().getColumnModel();

		cm.getColumn(COLUMN_INDEX).setHeaderRenderer(table.createHeaderRenderer(SwingConstants.CENTER));
		cm.getColumn(COLUMN_INDEX).setPreferredWidth(32);
		cm.getColumn(COLUMN_NAME).setHeaderRenderer(table.createHeaderRenderer(SwingConstants.CENTER));
		cm.getColumn(COLUMN_NAME).setPreferredWidth(112);
		cm.getColumn(COLUMN_SIZE).setHeaderRenderer(table.createHeaderRenderer(SwingConstants.CENTER));
		cm.getColumn(COLUMN_SIZE).setPreferredWidth(88);
		cm.getColumn(COLUMN_DATE).setHeaderRenderer(table.createHeaderRenderer(SwingConstants.LEFT));
		cm.getColumn(COLUMN_DATE).setPreferredWidth(168);
		cm.getColumn(COLUMN_INDEX).setCellRenderer(new AlignedCellRenderer(SwingConstants.CENTER));
		cm.getColumn(COLUMN_NAME).setCellRenderer(new AlignedCellRenderer(SwingConstants.CENTER));
		cm.getColumn(COLUMN_SIZE).setCellRenderer(new AlignedCellRenderer(SwingConstants.CENTER));
		cm.getColumn(COLUMN_DATE).setCellRenderer(new AlignedCellRenderer(SwingConstants.LEFT));

		JScrollPane scroll = new JScrollPane(table);

		scroll.setPreferredSize(PREFERRED_SIZE);
		// Paints the viewport area below the last row white, to match the table.
		scroll.getViewport().setBackground(Color.white);
		panel.add(scroll, decodeString(""));

		return panel;
	}

	/**
	 * Static package-level accessor that reads a given dialog's date format.
	 */
	static DateFormat getDateFormat(HistoryDialog historyDialog)
	{
		return historyDialog.dateFormat;
	}

	/**
	 * Each character is XORed with one of five values chosen by its index modulo 5, so the pattern
	 * repeats every five characters.
	 */
	private static String decodeString(String s)
	{
		char[] value = s.toCharArray();

		for (int i = 0, l = value.length; i < l; i++)
		{
			value[i] = (char) (value[i] ^ (i % 5 == 0 ? 51 : (i % 5 == 1 ? 91 : (i % 5 == 2 ? 60 : (i % 5 == 3 ? 103 : 98)))));
		}

		return new String(value);
	}
}
