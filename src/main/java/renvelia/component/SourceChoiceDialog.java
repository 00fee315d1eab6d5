/*
 * A dialog base class that lets the user pick where a cell's content comes from (blank, a page, a
 * relative index, a file, a list, a table, or none) and then writes that choice back to the source
 * cell and the config target. createContent builds a top panel supplied by the subclass, a column
 * of mode radio buttons and a CardLayout panel with one card per mode, keyed by each radio
 * button's label. loadEditable fills the page combo and index controls from a ConfigEditable, and
 * selectSource selects the radio button and card for a cell and a mode code. cancel reads the
 * selected radio button, updates the source cell and the editable, repaints the canvas, calls the
 * subclass hook afterApply and only then runs the inherited cancel. Listeners in the same package
 * reach private state through the static accessors at the end.
 */
package renvelia.component;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.undo.StateEditable;

import renvelia.QMainApp;
import renvelia.cell.Cell;
import renvelia.diagram.node.EntityNode;
import renvelia.document.ConfigEditable;
import renvelia.document.ContainerNode;
import renvelia.document.Document3;
import renvelia.document.MovieExportTask;
import renvelia.document.Page;
import renvelia.util.AppUtils;
import renvelia.util.ExtensionFileFilter;
import renvelia.util.FileTypeView;
import renvelia.util.StyledFileChooser;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.resources.Crypto;

public abstract class SourceChoiceDialog extends TwoButtonDialog implements ActionListener {
	/**
	 * The logger name and every label below come from decodeString, and each label is then looked
	 * up through Crypto's getString.
	 */
	static private Logger logger = LogManager.getLogger(decodeString(""));

   /**
    * These labels also serve as the CardLayout keys in createCardPanel, so each radio button's
    * text must match the key of its card.
    */
   protected static final String optionBlank = Crypto.getInstance().getString(decodeString(""));
	protected static final String optionPage = Crypto.getInstance().getString(decodeString(""));
	protected static final String optionIndex = Crypto.getInstance().getString(decodeString(""));
	protected static final String optionFile = Crypto.getInstance().getString(decodeString(""));
	protected static final String optionList = Crypto.getInstance().getString(decodeString(""));
	protected static final String optionTable = Crypto.getInstance().getString(decodeString(""));
	protected static final String optionNone = Crypto.getInstance().getString(decodeString(""));

	protected static final String optionOther = Crypto.getInstance().getString(decodeString(""));

   protected static final String dialogTitle = Crypto.getInstance().getString(decodeString(""));

   protected static final String pageLabelText = Crypto.getInstance().getString(decodeString(""));
   protected static final String countLabelText = Crypto.getInstance().getString(decodeString(""));
   protected static final String comboLabelText = Crypto.getInstance().getString(decodeString(""));
	protected static final String fileLabelText = Crypto.getInstance().getString(decodeString(""));
	protected static final String tableLabelText = Crypto.getInstance().getString(decodeString(""));
	protected static final String browseText = Crypto.getInstance().getString(decodeString(""));
   protected static final String indexLabelText = Crypto.getInstance().getString(decodeString(""));
   protected static final String firstItem = Crypto.getInstance().getString(decodeString(""));
   protected static final String secondItem = Crypto.getInstance().getString(decodeString(""));

   /**
    * cancel trims the list and table combo models to this many entries, removing from the end.
    */
   protected static final int maxRecentItems = 10;

	private static final String blankKey = "";
	private static final String blankValue = "";

	private JRadioButton radioBlank;
	private JRadioButton radioPage;
	private JRadioButton radioIndex;
	private JRadioButton radioFile;
	private JRadioButton radioList;
	private JRadioButton radioTable;
	private JRadioButton radioNone;

	/**
	 * The cell that selectSource records and cancel later updates with value, text, comment, type
	 * and visibility.
	 */
	protected Cell source;
   protected ConfigEditable editable;
	protected JSpinner indexSpinner;
	private SpinnerNumberModel spinnerModel;

   /**
    * Pages after and before the edited node; loadEditable uses one of them as the spinner maximum,
    * depending on the chosen direction.
    */
   private Integer firstCount;
   private Integer lastCount;

	private JLabel fieldLabel;

	private JComboBox pageCombo;

   /**
    * False while loadEditable fills the controls and true afterwards; listeners read it through
    * isLoaded.
    */
   private boolean loaded;

	private EntityNode cachedTarget;

   private DefaultComboBoxModel recentPageModel;
   private DefaultComboBoxModel recentTableModel;
	private JComboBox indexCombo;
	private JCheckBox enabledBox;
	private JCheckBox secondaryBox;
	private JTextField fileField;
	private JButton fileButton;
	private StyledFileChooser fileChooser;

	protected String sourceName;
	protected EntityNode editTarget;

	private String separator = " ";

	/**
	 * Path of the chosen file, taken from the cell comment in selectSource or set by listeners
	 * through setLastPath; cancel stores it as the comment and passes it to the copy calls.
	 */
	private String lastPath = "";

	/**
	 * createContent places createTopPanel across the whole first row, and cancel calls afterApply
	 * after the settings are written but before the inherited cancel.
	 */
	protected abstract JPanel createTopPanel();
	protected abstract void afterApply();
	//-------------------------------------------------------------------------
	/**Constructs a dialog.
	 */
	protected SourceChoiceDialog(Frame parent, String title, boolean modal) {
		super(parent, title, true);
	}
	//-------------------------------------------------------------------------
	/**Creates the content component.
	 *
	 * @return the content component
	 */
	protected JComponent createContent() {
		// The controls built here (combos, spinner, file field and radio buttons) are used by
		// loadEditable, selectSource and cancel, so the content must exist before any of those
		// methods is called.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridwidth = 3;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.insets.bottom = 12;
		panel.add(createTopPanel(), gc);
		gc.gridx = 0;
		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;
		// The radio column and the card panel share the spare width, while the separator column
		// takes none.
		gc.weightx = 1;
		gc.insets.bottom = 0;
		panel.add(createModeRadioPanel(), gc);
		gc.gridx++;
		gc.weightx = 0;
		gc.weighty = 1;
		gc.insets.left = 10;
		gc.insets.right = 10;
		gc.fill = GridBagConstraints.VERTICAL;
		// A vertical separator sits between the radio column and the cards, with 10 pixels of
		// padding on each side.
		panel.add(new JSeparator(SwingConstants.VERTICAL), gc);
		gc.gridx++;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets.left = 0;
		gc.insets.right = 0;
		panel.add(createCardPanel(), gc);
		return panel;
	}
	//-------------------------------------------------------------------------
	/**Sets the edit target.
	 *
	 * @param editTarget the edit target
	 */
	public void setEditTarget(EntityNode editTarget) {
		this.editTarget = editTarget;
	}
	//-------------------------------------------------------------------------
	/**Loads the source target.
	 *
	 * @param editable the source target
	 */
	protected void loadEditable(StateEditable editable) {
      // The argument must be a ConfigEditable, otherwise this cast throws ClassCastException.
      this.editable = (ConfigEditable) editable;
      loaded = false;
		Document3 document = this.editable.getDocument();
		// Each entry is the page label, a space and the 1-based page number, followed by the page
		// title when one is set; for the third page without a title that gives the label followed
		// by " 3".
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
		for (int i = 0; i < document.getPageCount(); i++) {
         Page page = document.getPageAt(i);
         StringBuffer sb = new StringBuffer();
         sb.append(pageLabelText);
         sb.append(" ");
         sb.append(Integer.toString(i + 1));
			if ((page.getTitle() != null) && (page.getTitle().length() > 0)) {
				sb.append(decodeString(""));
				sb.append(page.getTitle());
			}
			comboModel.addElement(sb.toString());
		}
		pageCombo.setModel(comboModel);
		int pageIndex = this.editable.getPageIndex();
		// JComboBox throws IllegalArgumentException if the stored page index is below -1 or not
		// less than the page count.
		pageCombo.setSelectedIndex(pageIndex);

		// The sign of the stored index value picks the direction: zero or positive selects the
		// first combo item, negative selects the second.
		if (this.editable.getIndexValue() >= 0) {
			indexCombo.setSelectedIndex(0);
		} else {
			indexCombo.setSelectedIndex(1);
		}
		// With 5 pages and the node at index 1, firstCount is 3 (pages after it) and lastCount is
		// 1 (pages before it).
		int index = document.indexOfPage(this.editable.getNode());
		firstCount = new Integer(document.getPageCount() - index - 1);
		lastCount = new Integer(index);
		// The spinner limit follows the chosen direction and the spinner shows the magnitude; a
		// stored value of -2 selects the second item, caps the spinner at lastCount and shows 2.
		spinnerModel.setMaximum((this.editable.getIndexValue() >= 0) ? firstCount : lastCount);
		Integer indexValue = new Integer(Math.abs(this.editable.getIndexValue()));
		indexSpinner.setValue(indexValue);

      // Set only after every control has been filled, so isLoaded reports false during all of the
      // programmatic changes above.
      loaded = true;
	}
	//-------------------------------------------------------------------------
	/**Creates the panel with the mode radio buttons.
	 *
	 * @return the panel with radio buttons
	 */
	protected JPanel createModeRadioPanel() {
		// One listener serves all seven buttons, and the ButtonGroup allows at most one of them to
		// be selected at a time.
		RadioListener radioListener = new RadioListener(this);
		ButtonGroup buttonGroup = new ButtonGroup();
		radioBlank = new JRadioButton(optionBlank);
		radioBlank.addActionListener(radioListener);
		buttonGroup.add(radioBlank);
		radioPage = new JRadioButton(optionPage);
		radioPage.addActionListener(radioListener);
		buttonGroup.add(radioPage);
		radioIndex = new JRadioButton(optionIndex);
		radioIndex.addActionListener(radioListener);
		buttonGroup.add(radioIndex);
		radioFile = new JRadioButton(optionFile);
		radioFile.addActionListener(radioListener);
		buttonGroup.add(radioFile);
		radioList = new JRadioButton(optionList);
		radioList.addActionListener(radioListener);
		buttonGroup.add(radioList);
		radioTable = new JRadioButton(optionTable);
		radioTable.addActionListener(radioListener);
		buttonGroup.add(radioTable);
		radioNone = new JRadioButton(optionNone);
		radioNone.addActionListener(radioListener);
		buttonGroup.add(radioNone);
		// The buttons are stacked in one column in the same order in which they were created.
		JPanel radioPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		radioPanel.add(radioBlank, gc);
		gc.gridy++;
		radioPanel.add(radioPage, gc);
		gc.gridy++;
		radioPanel.add(radioIndex, gc);
		gc.gridy++;
		radioPanel.add(radioFile, gc);
		gc.gridy++;
		radioPanel.add(radioList, gc);
		gc.gridy++;
		radioPanel.add(radioTable, gc);
		gc.gridy++;
		radioPanel.add(radioNone, gc);
		return radioPanel;
	}
	//-------------------------------------------------------------------------
	private JPanel cardPanel;

   private JPanel blankPanel;

	private ChoicePanel filePreview;
	private ChoicePanel comboPreview;

	protected JPanel createCardPanel() {
		// Both preview panels must exist before createFilePanel and createListPanel add them.
		// Blank and none get empty cards, and each card key is the matching radio label, which
		// lets selectSource show a card by the button's text.
		cardPanel = new JPanel(new CardLayout());
		filePreview = new ChoicePanel();
		filePreview.setVisible(true);
		comboPreview = new ChoicePanel();
		comboPreview.setVisible(true);
		cardPanel.add(new JPanel(), optionBlank);
		cardPanel.add(createPageSelectPanel(), optionPage);
		cardPanel.add(createIndexPanel(), optionIndex);
		cardPanel.add(createFilePanel(), optionFile);
		cardPanel.add(createListPanel(), optionList);
		cardPanel.add(createTablePanel(), optionTable);
		cardPanel.add(new JPanel(), optionNone);
		return cardPanel;
	}
	//-------------------------------------------------------------------------
	/**Creates the page selection panel.
	 *
	 * @return the page selection panel
	 */
	protected JPanel createPageSelectPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(pageLabelText), gc);
		gc.gridx = 1;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		// The combo fills the remaining width and is spaced from its label by the shared
		// horizontal gap.
		gc.insets.left = ComponentFactory.getHorizontalGap().width;
		pageCombo = new JComboBox();
		panel.add(pageCombo, gc);
		gc.gridx = 0;
		gc.gridy = 1;
		gc.gridwidth = 2;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), gc);
		return panel;
	}
	//-------------------------------------------------------------------------
	/**Creates the index panel.
	 *
	 * @return the index panel
	 */
	protected JPanel createIndexPanel() {
		String[] items = new String[] {firstItem, secondItem};
		indexCombo = new JComboBox(items);
		// The prototype value sizes the combo to fit its longest item.
		indexCombo.setPrototypeDisplayValue(AppUtils.maxLengthMask(items));
		// The item listener can read the counts and spinner model through the static accessors and
		// switch the spinner's maximum when the direction changes.
		indexCombo.addItemListener(new ComboItemListener(this));

		// The range starts as 0 to 999 in steps of 1; loadEditable later replaces the maximum with
		// one of the page counts.
		spinnerModel = new SpinnerNumberModel(0, 0, 999, 1);
		spinnerModel.setMinimum(new Integer(0));
		indexSpinner = new JSpinner(spinnerModel);
		// The number editor is given a format pattern that also comes from decodeString.
		indexSpinner.setEditor(new JSpinner.NumberEditor(indexSpinner, decodeString("")));
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(indexLabelText), gc);
		gc.gridx = 1;
		gc.insets.left = ComponentFactory.getHorizontalGap().width;
		panel.add(indexCombo, gc);
		gc.gridx = 2;
		gc.insets.left = ComponentFactory.getHorizontalGap().width * 2;
		Dimension d = indexCombo.getPreferredSize();
		// The spinner keeps its own preferred width but takes the combo's height, so both controls
		// line up in the row.
		indexSpinner.setPreferredSize(new Dimension(indexSpinner.getPreferredSize().width, d.height));
		panel.add(indexSpinner, gc);
		gc.gridx = 3;
		gc.insets.left = ComponentFactory.getHorizontalGap().width;
		panel.add(new JLabel(countLabelText), gc);
		gc.gridx = 0;
		gc.gridy = 1;
		gc.gridwidth = 4;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), gc);
		return panel;
	}
	//------------------------------------------------------------------------
	/**Creates the file panel.
	 *
	 * @return the file panel
	 */
	protected JPanel createFilePanel() {
		fileField = new JTextField();
		fileButton = new JButton(browseText);
		// ensureFileChooser returns any existing chooser, so the browse listener, which reaches it
		// through getFileChooser, always works with one shared instance.
		fileChooser = ensureFileChooser();
		fileButton.addActionListener(new FileButtonListener(this));

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(fileLabelText), gc);
		gc.gridx = 1;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.left = ComponentFactory.getHorizontalGap().width;
		panel.add(fileField, gc);
		gc.gridx = 2;
		gc.weightx = 0;
		panel.add(fileButton, gc);
		gc.gridx = 0;
		gc.gridy = 1;
		gc.gridwidth = 3;
		gc.insets.left = 0;
		// The file preview sits under the field row, across all three columns, one vertical gap
		// below it.
		gc.insets.top = ComponentFactory.getVerticalGap().height;
		panel.add(filePreview, gc);
		gc.gridy = 2;
		gc.insets.top = 0;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), gc);
		return panel;
	}
	//-------------------------------------------------------------------------
	private JComboBox listCombo;
	//------------------------------------------------------------------------
	/**Creates the list panel.
	 *
	 * @return the list panel
	 */
	protected JPanel createListPanel() {
		// The model is new and empty here, so the size test always passes and the decoded item
		// becomes entry 0.
		recentPageModel = new DefaultComboBoxModel();
		String item = decodeString("");
		if ((recentPageModel.getSize() == 0) ||
			 ((recentPageModel.getSize() > 0) && (recentPageModel.getElementAt(0).equals("")))) {
			recentPageModel.insertElementAt(item, 0);
		}
		listCombo = new JComboBox(recentPageModel);
		// Being editable, the combo accepts typed names as well as listed ones; cancel reads
		// whichever item is current.
		listCombo.setEditable(true);
		listCombo.setRequestFocusEnabled(true);
		listCombo.setFocusable(true);
		listCombo.setSelectedIndex(0);

      JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(comboLabelText), gc);
		gc.gridx = 1;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.left = ComponentFactory.getHorizontalGap().width;
		panel.add(listCombo, gc);
		gc.gridx = 0;
		gc.gridy = 1;
		gc.gridwidth = 2;
		gc.insets.left = 0;
		gc.insets.top = ComponentFactory.getVerticalGap().height;
		panel.add(comboPreview, gc);
		gc.gridy = 2;
		gc.insets.top = 0;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), gc);
		return panel;
	}
	//-------------------------------------------------------------------------
	private JComboBox tableCombo;

	/**Creates the table panel.
	 *
	 * @return the table panel
	 */
	protected JPanel createTablePanel() {

      // Built the same way as the list model: the new model is empty, so the decoded item always
      // becomes entry 0.
      recentTableModel = new DefaultComboBoxModel();
      String item = decodeString("");
      if ((recentTableModel.getSize() == 0) ||
			 ((recentTableModel.getSize() > 0) && (recentTableModel.getElementAt(0).equals("")))) {
			recentTableModel.insertElementAt(item, 0);
      }

      tableCombo = new JComboBox(recentTableModel);
      tableCombo.setVisible(true);
      // Editable for the same reason as the list combo, so typed table names reach cancel.
      tableCombo.setEditable(true);
      tableCombo.setRequestFocusEnabled(true);
      tableCombo.setFocusable(true);
      tableCombo.setSelectedIndex(0);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
      gc.gridy = 0;
		panel.add(new JLabel(tableLabelText), gc);
		gc.gridx = 1;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.left = ComponentFactory.getHorizontalGap().width;
		panel.add(tableCombo, gc);
		gc.gridy = 1;
		gc.weightx = 1;
      gc.weighty = 1;
		gc.gridwidth = 2;
      gc.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), gc);
		return panel;
	}
	//-------------------------------------------------------------------------
	/**Ensures the file chooser.
	 *
	 * @return the file chooser
	 */
	protected StyledFileChooser ensureFileChooser() {
		// Built lazily once, with a single filter that accepts two extensions and no all-files
		// option, selecting files only and starting in the application's work directory.
		if (fileChooser == null) {
			FileTypeView fileTypeView = new FileTypeView();
			ExtensionFileFilter filter = new ExtensionFileFilter(fileTypeView);
			filter.addExtension(decodeString(""));
			filter.addExtension(decodeString(""));
			filter.setDescription(decodeString(""));
			fileChooser = new StyledFileChooser(decodeString(""));
			fileChooser.setAcceptAllFileFilterUsed(false);
			fileChooser.addChoosableFileFilter(filter);
			fileChooser.setFileSelectionMode(StyledFileChooser.FILES_ONLY);
			fileChooser.setFileView(fileTypeView);
            fileChooser.setCurrentDirectory(QMainApp.getInstance().getWorkDirectory());

			fileChooser.setDialogTitle(dialogTitle);
		}
		return fileChooser;
	}
	//-------------------------------------------------------------------------
	protected String parentPath(String path) {
		// Returns null when the separator is not found or is found only at position 0; otherwise
		// it returns the text that ends one character before its last occurrence.
		String result = path;
		int index = path.lastIndexOf(decodeString(""));
		if (index > 0) {
			result = path.substring(0, index - 1);
		} else {
			result = null;
		}
		return result;
	}
	//-------------------------------------------------------------------------
	protected void setFileText(String text) {
		fileField.setText(text);
	}
	//-------------------------------------------------------------------------
	protected String getFileText() {
		return fileField.getText();
	}
	//-------------------------------------------------------------------------
	protected void selectSource(Cell ed, String code) {
		// A null cell only clears source and leaves the radio buttons and cards as they are; a
		// null code would throw NullPointerException. The page branch reads editable, so
		// loadEditable must run first.
		source = ed;
		if (source == null) {
			return;
		}
		// The blank card stays the default, so an unmatched code shows the blank card without
		// selecting any button.
		JRadioButton selected = radioBlank;
		if (code.equalsIgnoreCase(decodeString(""))) {
			radioBlank.setSelected(true);
			selected = radioBlank;
		} else if (code.equalsIgnoreCase(decodeString(""))) {
			radioPage.setSelected(true);
			pageCombo.setSelectedIndex(editable.getPageIndex());
			selected = radioPage;
		} else if (code.equalsIgnoreCase(decodeString(""))) {
			radioIndex.setSelected(true);
			selected = radioIndex;
		} else if (code.equalsIgnoreCase(decodeString(""))) {
			radioFile.setSelected(true);
			if (source != null) {
				// The cell value must be a String here, otherwise the cast throws
				// ClassCastException.
				setFileText((String) source.getValue());
				lastPath = source.getComment();
				selected = radioFile;
				filePreview.setValue(ed);
			} else {
				return;
			}
		} else if (code.equalsIgnoreCase(decodeString(""))) {
			radioList.setSelected(true);
			selected = radioList;
			listCombo.setEditable(true);
			listCombo.setModel(recentPageModel);
			// A non-empty value that is missing from the recent list is put at the front, so
			// setSelectedItem can find it.
			if ((source.getValue() != null) && (!source.getValue().equals(""))) {
				if (recentPageModel.getIndexOf(source.getValue()) < 0) {
					recentPageModel.insertElementAt(source.getValue(), 0);
				}
			}
			listCombo.setSelectedItem(source.getValue());
			comboPreview.setValue(ed);
		} else if (code.equalsIgnoreCase(decodeString(""))) {
         radioTable.setSelected(true);
			selected = radioTable;
			tableCombo.setEditable(true);
         tableCombo.setModel(recentTableModel);
         // Same handling as the list branch, but applied to the table model.
         if ((source.getValue() != null) && (!source.getValue().equals(""))) {
            if (recentTableModel.getIndexOf(source.getValue()) < 0) {
               recentTableModel.insertElementAt(source.getValue(), 0);
            }
         }
			tableCombo.setSelectedItem(source.getValue());
		} else if (code.equalsIgnoreCase(decodeString(""))) {
			radioNone.setSelected(true);
			selected = radioNone;
		}
		((CardLayout) cardPanel.getLayout()).show(cardPanel, selected.getText());
	}
	//-------------------------------------------------------------------------
	/**При отмене модального диалога производит установку параметров в
	 * зависимости используемой радио-кнопки.
	 */
	@Override
	public void cancel() {
		// Only list (1), table (2) and file (5) update the source cell; blank, page and index (3)
		// and none (-2) skip this block and only reach the editable updates below.
		int mode = getModeCode();
        if ((mode == 1) || (mode == 2) || (mode == 5)) {
			Object obj = null;
			if ((mode == 1) || (mode == 2)) {
				String item = "";
				DefaultComboBoxModel list = new DefaultComboBoxModel();
				if (mode == 1) {
					obj = listCombo.getSelectedItem();
					if (obj != null) {
					   item = ((String) obj).trim();
					}
					list = (DefaultComboBoxModel) listCombo.getModel();
					// The current item goes to the front when the list is empty, or when it is new
					// and not blank after trimming; an item already in the list is not moved.
					if((list.getSize() == 0) || ((list.getSize() > 0) && (list.getIndexOf(obj) < 0) && (!item.equals(""))) ) {
	  				list.insertElementAt(obj, 0);
					}
				} else if (mode == 2) {
					obj = tableCombo.getSelectedItem();
					if (obj != null) {
					   item=((String) obj).trim();
					}
					list = (DefaultComboBoxModel) tableCombo.getModel();
					if((list.getSize() == 0) || ((list.getSize() > 0) && (list.getIndexOf(obj) < 0) && (!item.equals(""))) ) {
	  				   list.insertElementAt(obj, 0);
					}
				}
				// With 12 entries and a limit of 10, the last two entries are removed.
				while (list.getSize() > maxRecentItems) {
					list.removeElementAt(list.getSize() - 1);
				}
				// For both list and table modes the cell text comes from comboPreview, and the
				// comment is cleared.
				source.setText(comboPreview.getSelectedValue());
				source.setComment("");
			} else if (mode == 5) {
				// In file mode the stored value is the text of the file field, and that name is
				// used inside the project's work directory.
				obj = getFileText();

				source.setText(filePreview.getSelectedValue());
				source.setComment(lastPath);
				File parentDirectory = QMainApp.getMainFrame().getWorkspace().getProject().getWorkDir();
				// Creates the work directory, including any missing parents, before the copy calls
				// need it.
				if (!parentDirectory.exists()) {
					parentDirectory.mkdirs();
				}
				try {
					// copyFile receives the file named by the field inside the work directory and
					// the file at lastPath; a failure is logged, and the remaining steps still
					// run.
					AppUtils.copyFile(new File(parentDirectory.getAbsolutePath() + File.separator + obj), new File(lastPath));
				} catch (Exception e1) {
					logger.error(decodeString(""), e1); //$NON-NLS-1$
				}

				try {
					String path = lastPath;
					// Companion files are handled as well: a path with one ending gets a sibling
					// path built with NAME_SUFFIX, and a path with the NAME_SUFFIX ending gets a
					// shortened sibling. Each of them is passed to copyFile together with a
					// work-directory file of the same name, and any failure here is printed to
					// standard output rather than raised.
					if (path.endsWith(decodeString(""))) {
						String doublePath = path.substring(0, path.lastIndexOf(decodeString(""))) + MovieExportTask.NAME_SUFFIX + decodeString("") + decodeString("");
						File doubleSource = new File(doublePath);
						String name = doubleSource.getName();
						AppUtils.copyFile(new File(parentDirectory.getAbsolutePath() + File.separator + name), doubleSource);
						path = doublePath;
					}
					if (path.endsWith(MovieExportTask.NAME_SUFFIX + decodeString("") + decodeString(""))) {
						String shortName = path.substring(0, path.lastIndexOf(MovieExportTask.NAME_SUFFIX + decodeString("") + decodeString(""))) + decodeString("");
						File dSource = new File(shortName);
						String name = dSource.getName();
						AppUtils.copyFile(new File(parentDirectory.getAbsolutePath() + File.separator + name), dSource);
					}
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
			}
			// The cell records the mode code as its type and is made visible, whatever the
			// previous state was.
			source.setValue(obj);
			source.setType(mode);
         source.setVisible(true);
			setSource(source);
		}

		// These checks run for every mode; at most one of them matches, because the buttons share
		// one group.
		if (radioBlank.isSelected()) {
			editable.setEnabledFlag(true);
			editable.setSourceMode(1);
		}
		if (radioPage.isSelected()) {
			editable.setEnabledFlag(false);
			int pageIndex = pageCombo.getSelectedIndex();
			editable.setPageIndex(pageIndex);
		}
		// The combo choice sets the sign: a spinner value of 3 becomes source mode 3 with the
		// first item selected and -3 with the second.
		if (radioIndex.isSelected()) {
			editable.setEnabledFlag(true);
			Integer indexValue = (Integer) indexSpinner.getValue();
			if (indexCombo.getSelectedIndex() == 0) {
				editable.setSourceMode(indexValue.intValue());
			} else if (indexCombo.getSelectedIndex() == 1) {
				editable.setSourceMode(-indexValue.intValue());
			}
		}

		// The canvas is repainted before the subclass hook runs, and the inherited cancel always
		// comes last.
		QMainApp.getMainFrame().getCanvas().repaint();
		afterApply();
		super.cancel();
	}
	//-------------------------------------------------------------------------
	protected String getSelectedMode() {
		// Returns the mode key for the selected button, the same kind of key that selectSource
		// matches against; it stays the initial literal when no button is selected.
		String mode = "";
		if (radioBlank.isSelected()) {
			mode = decodeString("");
		} else if (radioPage.isSelected()) {
			mode = decodeString("");
		} else if (radioIndex.isSelected()) {
			mode = decodeString("");
		} else if (radioFile.isSelected()) {
			mode = decodeString("");
		} else if (radioList.isSelected()) {
			mode = decodeString("");
		} else if (radioTable.isSelected()) {
			mode = decodeString("");
		} else if (radioNone.isSelected()) {
			mode = decodeString("");
		}
		return mode;
	}
	//-------------------------------------------------------------------------
	protected int getModeCode() {
		// Blank, page and index all map to 3, and none or no selection gives -2; cancel uses 1, 2
		// and 5 to decide how to fill the source cell.
		if (radioList.isSelected()) {
			return 1;
		}
		if (radioTable.isSelected()) {
			return 2;
		}
		if (radioFile.isSelected()) {
			return 5;
		}
		if (radioBlank.isSelected()) {
			return 3;
		}
		if (radioPage.isSelected()) {
			return 3;
		}
		if (radioIndex.isSelected()) {
			return 3;
		}
		return -2;
	}
	//-------------------------------------------------------------------------
	protected Cell getSource() {
		return source;
	}
	//-------------------------------------------------------------------------
	/**Sets the source target.
	 *
	 * @param ed the source target
	 */
	protected void setSource(Cell ed) {
		source = ed;
	}
	//-------------------------------------------------------------------------
	// Accessors used by the dialog's listeners.
	static JPanel getCardPanel(SourceChoiceDialog dialog) {
		return dialog.cardPanel;
	}

	static boolean isLoaded(SourceChoiceDialog dialog) {
		return dialog.loaded;
	}

	static JComboBox getIndexCombo(SourceChoiceDialog dialog) {
		return dialog.indexCombo;
	}

	static Integer getFirstCount(SourceChoiceDialog dialog) {
		return dialog.firstCount;
	}

	static Integer getLastCount(SourceChoiceDialog dialog) {
		return dialog.lastCount;
	}

	static SpinnerNumberModel getSpinnerModel(SourceChoiceDialog dialog) {
		return dialog.spinnerModel;
	}

	static JButton getFileButton(SourceChoiceDialog dialog) {
		return dialog.fileButton;
	}

	static StyledFileChooser getFileChooser(SourceChoiceDialog dialog) {
		return dialog.fileChooser;
	}

	/**
	 * Stores the path and returns it, so a caller can use the value in the same expression.
	 */
	static String setLastPath(SourceChoiceDialog dialog, String path) {
		dialog.lastPath = path;
		return path;
	}

	static JTextField getFileField(SourceChoiceDialog dialog) {
		return dialog.fileField;
	}

   /**
    * XORs each character with a constant chosen by its position modulo 5; positions 3 and 4 share
    * the same constant, and the result has the same length as the input.
    */
   private static String decodeString(String str) {
		char[] chars = str.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			chars[i] ^= (i % 5) == 0 ? 0x17 : (i % 5) == 1 ? 0x2C : (i % 5) == 2 ? 0x77 : (i % 5) == 3 ? 0x0B : 0x0B;
		}
		return new String(chars);
	}
}
// ############################ End of File ############################
