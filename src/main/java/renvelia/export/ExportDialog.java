/*
 * Builds a modal dialog with three titled sections: a two-way scope choice, a three-way page-range
 * choice with from/to fields, and name and suffix fields beside a summary label. It moves values
 * between those widgets and an ExportSettings object. loadSettings copies settings into the
 * widgets, showing zero-based pages as one-based text, then refreshes the summary and clamps the
 * range. cancel copies widget state back, converting pages to zero-based, before delegating to the
 * superclass. The create*Panel methods build the widgets, and package-level static helpers expose
 * the page fields, summary refresh and clamping to other classes.
 */
package renvelia.export;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import renvelia.component.ComponentFactory;
import renvelia.component.TitledPanel;
import renvelia.component.TwoButtonDialog;
import qarbon.common.resources.Crypto;

public class ExportDialog extends TwoButtonDialog implements ActionListener
{
	private static final String EMPTY_TEXT = "";

	/**
	 * Each caption is computed once at class load by running unmask's output through Crypto's
	 * decrypt.
	 */
	private static final String DIALOG_TITLE = Crypto.getInstance().decrypt(unmask(EMPTY_TEXT));
	private static final String WHOLE_DOCUMENT_LABEL = Crypto.getInstance().decrypt(unmask(EMPTY_TEXT));
	private static final String SELECTION_LABEL = Crypto.getInstance().decrypt(unmask(EMPTY_TEXT));
	private static final String SCOPE_TITLE = Crypto.getInstance().decrypt(unmask(EMPTY_TEXT));
	private static final String PAGE_RANGE_TITLE_UNUSED = Crypto.getInstance().decrypt(unmask(EMPTY_TEXT));
	private static final String ALL_PAGES_LABEL = Crypto.getInstance().decrypt(unmask(EMPTY_TEXT));
	private static final String PAGE_RANGE_LABEL = Crypto.getInstance().decrypt(unmask(EMPTY_TEXT));
	private static final String RANGE_SUFFIX_LABEL = Crypto.getInstance().decrypt(unmask(EMPTY_TEXT));
	private static final String CURRENT_PAGE_LABEL = Crypto.getInstance().decrypt(unmask(EMPTY_TEXT));
	private static final String RANGE_TITLE = Crypto.getInstance().decrypt(unmask(EMPTY_TEXT));
	private static final String PREFIX_LABEL = Crypto.getInstance().decrypt(unmask(EMPTY_TEXT));
	private static final String NAME_TITLE = Crypto.getInstance().decrypt(unmask(EMPTY_TEXT));
	private static final String SEPARATOR = Crypto.getInstance().decrypt(unmask(EMPTY_TEXT));
	private static final String SUMMARY_PREFIX = Crypto.getInstance().decrypt(unmask(EMPTY_TEXT));
	private JRadioButton wholeDocumentRadio;
	private JRadioButton selectionRadio;
	private JCheckBox labelCheckBox;
	private JRadioButton allPagesRadio;
	private JRadioButton pageRangeRadio;
	private JTextField fromPageField;
	private JTextField toPageField;
	private JRadioButton currentPageRadio;
	private JTextField fileNameField;
	private JTextField suffixField;
	private JLabel summaryLabel;
	/**
	 * Holds the settings last passed to loadSettings. cancel writes into it, and updateSummary and
	 * clampPageRange read its current page and document, so it must be non-null before either of
	 * those runs.
	 */
	private ExportSettings settings;

	public ExportDialog(Frame paramFrame)
	{
		super(paramFrame, DIALOG_TITLE, true);
		// The OK button reuses the dialog title string as its caption.
		getOkButton().setText(DIALOG_TITLE);
		invalidate();
	}

	/**
	 * Uses widget fields created by the create*Panel methods, so those panels must already exist.
	 * Scope codes are 0 and 1, and range modes are 0 (all), 1 (from/to) and 2 (current).
	 */
	public void loadSettings(ExportSettings paramExportSettings)
	{
		// Assigned first because updateSummary and clampPageRange below dereference this.settings.
		this.settings = paramExportSettings;
		this.wholeDocumentRadio.setSelected(paramExportSettings.getScope() == 0);
		this.selectionRadio.setSelected(paramExportSettings.getScope() == 1);
		this.allPagesRadio.setSelected(paramExportSettings.getRangeMode() == 0);
		this.pageRangeRadio.setSelected(paramExportSettings.getRangeMode() == 1);
		this.currentPageRadio.setSelected(paramExportSettings.getRangeMode() == 2);
		// Adds 1 to turn zero-based stored pages into one-based text; a stored fromPage of 0 is
		// shown as "1".
		this.fromPageField.setText(Integer.toString(paramExportSettings.getFromPage() + 1));
		// The from/to fields are editable only while range mode 1 is selected.
		this.fromPageField.setEnabled(paramExportSettings.getRangeMode() == 1);
		this.toPageField.setText(Integer.toString(paramExportSettings.getToPage() + 1));
		this.toPageField.setEnabled(paramExportSettings.getRangeMode() == 1);
		this.fileNameField.setText(paramExportSettings.getFileName());
		this.suffixField.setText(paramExportSettings.getSuffix());
		updateSummary();
		// The summary is built from the field text before clamping, so it can show values that
		// clamping then rewrites.
		clampPageRange();
	}

	/**
	 * Despite its name, this copies the widget state back into the loaded settings, then closes
	 * through TwoButtonDialog. Nothing is written if loadSettings was never called.
	 */
	public void cancel()
	{
		// While PageSetupDialog.branchFlag is 0, each labelled block stops after its first
		// selected radio. Otherwise every later check also runs, which only matters if more than
		// one radio in a group reports selected.
		int branchFlag = PageSetupDialog.branchFlag;
		if (this.settings != null)
		{
			scope:
			{
				if (this.wholeDocumentRadio.isSelected()) {
					this.settings.setScope(0);
					if (branchFlag == 0) {
						break scope;
					}
				}
				if (this.selectionRadio.isSelected()) {
					this.settings.setScope(1);
				}
			}
			range:
			{
				if (this.allPagesRadio.isSelected()) {
					this.settings.setRangeMode(0);
					if (branchFlag == 0) {
						break range;
					}
				}
				if (this.pageRangeRadio.isSelected()) {
					this.settings.setRangeMode(1);
					// Subtracts 1 to store pages zero-based. Unparseable text parses as 1, so it
					// is stored as 0.
					this.settings.setFromPage(parsePageNumber(this.fromPageField) - 1);
					this.settings.setToPage(parsePageNumber(this.toPageField) - 1);
					if (branchFlag == 0) {
						break range;
					}
				}
				if (this.currentPageRadio.isSelected()) {
					this.settings.setRangeMode(2);
				}
			}
			// The name and suffix are stored exactly as typed, with no trimming or validation.
			this.settings.setFileName(this.fileNameField.getText());
			this.settings.setSuffix(this.suffixField.getText());
		}
		super.cancel();
	}

	/**
	 * Stacks the scope, range and name sections in rows 0 to 2 of one column, each stretched
	 * horizontally.
	 */
	protected JComponent createContent()
	{
		JPanel localJPanel = new JPanel(new GridBagLayout());
		GridBagConstraints localGridBagConstraints = new GridBagConstraints();
		localGridBagConstraints.gridx = 0;
		localGridBagConstraints.gridy = 0;
		localGridBagConstraints.weightx = 1.0D;
		localGridBagConstraints.weighty = 0.0D;
		localGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		localGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		localJPanel.add(createScopePanel(), localGridBagConstraints);
		localGridBagConstraints.gridy += 1;
		// The top inset is set after row 0 and is not reset, so both the range row and the name
		// row get the section spacing.
		localGridBagConstraints.insets.top = ComponentFactory.getSectionSpacing().height;
		localJPanel.add(createRangePanel(), localGridBagConstraints);
		localGridBagConstraints.gridy += 1;
		localJPanel.add(createNamePanel(), localGridBagConstraints);
		return localJPanel;
	}

	/**
	 * Places the two scope radios side by side in one ButtonGroup, so selecting one clears the
	 * other.
	 */
	protected JPanel createScopePanel()
	{
		JPanel localJPanel = new JPanel(new GridBagLayout());
		GridBagConstraints localGridBagConstraints = new GridBagConstraints();
		localGridBagConstraints.gridwidth = 1;
		localGridBagConstraints.gridheight = 1;
		localGridBagConstraints.weightx = 0.0D;
		localGridBagConstraints.fill = GridBagConstraints.NONE;
		localGridBagConstraints.anchor = GridBagConstraints.WEST;
		ButtonGroup localButtonGroup = new ButtonGroup();
		localGridBagConstraints.gridx = 0;
		localGridBagConstraints.gridy = 0;
		this.wholeDocumentRadio = new JRadioButton(WHOLE_DOCUMENT_LABEL);
		this.wholeDocumentRadio.addActionListener(new UpdateActionListener(this));
		localButtonGroup.add(this.wholeDocumentRadio);
		localJPanel.add(this.wholeDocumentRadio, localGridBagConstraints);
		localGridBagConstraints.gridx = 1;
		// Only the second radio gets a left gap, which separates the two options.
		localGridBagConstraints.insets = new Insets(0, ComponentFactory.getOptionSpacing().width, 0, 0);
		this.selectionRadio = new JRadioButton(SELECTION_LABEL);
		this.selectionRadio.addActionListener(new RefreshActionListener(this));
		localButtonGroup.add(this.selectionRadio);
		localJPanel.add(this.selectionRadio, localGridBagConstraints);
		return new TitledPanel(SCOPE_TITLE, localJPanel, true);
	}

	protected JPanel createRangePanel()
	{
		ButtonGroup localButtonGroup = new ButtonGroup();
		JPanel localPanel1 = new JPanel(new GridBagLayout());
		GridBagConstraints localGridBagConstraints = new GridBagConstraints();
		// The all-pages radio spans four columns so it sits above the whole radio / from / label /
		// to row.
		localGridBagConstraints.gridwidth = 4;
		localGridBagConstraints.gridheight = 1;
		localGridBagConstraints.weightx = 0.0D;
		localGridBagConstraints.fill = GridBagConstraints.NONE;
		localGridBagConstraints.anchor = GridBagConstraints.WEST;
		localGridBagConstraints.gridx = 0;
		localGridBagConstraints.gridy = 0;
		localGridBagConstraints.insets = new Insets(0, 0, 0, 0);
		this.allPagesRadio = new JRadioButton(ALL_PAGES_LABEL);
		this.allPagesRadio.addActionListener(new ResetActionListener(this));
		localPanel1.add(this.allPagesRadio, localGridBagConstraints);
		localButtonGroup.add(this.allPagesRadio);
		localGridBagConstraints.gridy = 1;
		// From here on every cell is one column wide, including the current-page radio on row 2.
		localGridBagConstraints.gridwidth = 1;
		localGridBagConstraints.insets.top = ComponentFactory.getOptionSpacing().height;
		this.pageRangeRadio = new JRadioButton(PAGE_RANGE_LABEL);
		this.pageRangeRadio.addActionListener(new EnableButtonsListener(this));
		localPanel1.add(this.pageRangeRadio, localGridBagConstraints);
		localButtonGroup.add(this.pageRangeRadio);
		localGridBagConstraints.gridx = 1;
		// The left inset persists across the from field, the separator label and the to field, and
		// is cleared again at gridx 0.
		localGridBagConstraints.insets.left = ComponentFactory.getFieldSpacing().width;
		this.fromPageField = new JTextField(3);
		this.fromPageField.addFocusListener(new FocusLostOwnerHandler(this));
		localPanel1.add(this.fromPageField, localGridBagConstraints);
		localGridBagConstraints.gridx = 2;
		localPanel1.add(new JLabel(RANGE_SUFFIX_LABEL), localGridBagConstraints);
		localGridBagConstraints.gridx = 3;
		this.toPageField = new JTextField(3);
		this.toPageField.addFocusListener(new FocusLostSyncHandler(this));
		localPanel1.add(this.toPageField, localGridBagConstraints);
		localGridBagConstraints.gridx = 0;
		localGridBagConstraints.gridy = 2;
		localGridBagConstraints.insets.left = 0;
		this.currentPageRadio = new JRadioButton(CURRENT_PAGE_LABEL);
		this.currentPageRadio.addActionListener(new DisableButtonsListener(this));
		localPanel1.add(this.currentPageRadio, localGridBagConstraints);
		localButtonGroup.add(this.currentPageRadio);
		JPanel localPanel2 = new JPanel(new GridBagLayout());
		localGridBagConstraints.gridx = 0;
		localGridBagConstraints.gridy = 0;
		localGridBagConstraints.weightx = 0.0D;
		localGridBagConstraints.fill = GridBagConstraints.NONE;
		localGridBagConstraints.anchor = GridBagConstraints.WEST;
		localGridBagConstraints.insets = new Insets(0, 0, 0, 0);
		// Wraps the range grid in an outer panel with no fill and WEST anchor, so it keeps its
		// preferred size at the left edge.
		localPanel2.add(localPanel1, localGridBagConstraints);
		return new TitledPanel(RANGE_TITLE, localPanel2, true);
	}

	/**
	 * Lays out the name field, a label, the suffix field and the summary label in one row. Only
	 * the summary label takes the extra width.
	 */
	protected JPanel createNamePanel()
	{
		JPanel localPanel = new JPanel(new GridBagLayout());
		GridBagConstraints localGridBagConstraints = new GridBagConstraints();
		localPanel.setBorder(ComponentFactory.getPanelBorder());
		localGridBagConstraints.gridx = 0;
		localGridBagConstraints.gridy = 0;
		localGridBagConstraints.anchor = GridBagConstraints.WEST;
		this.fileNameField = new JTextField("");
		// Fixes both text fields at width 70 and their natural height, so typed text does not
		// resize the layout.
		Dimension localDimension = new Dimension(70, this.fileNameField.getPreferredSize().height);
		this.fileNameField.setMinimumSize(localDimension);
		this.fileNameField.setPreferredSize(localDimension);
		localPanel.add(this.fileNameField, localGridBagConstraints);
		localGridBagConstraints.gridx = 1;
		// The extra 3 pixels widen the gap before the label; the inset also applies to the suffix
		// field and the summary label.
		localGridBagConstraints.insets.left = (ComponentFactory.getFieldSpacing().width + 3);
		localPanel.add(new JLabel(PREFIX_LABEL), localGridBagConstraints);
		localGridBagConstraints.gridx = 2;
		this.suffixField = new JTextField("");
		this.suffixField.setMinimumSize(localDimension);
		this.suffixField.setPreferredSize(localDimension);
		localPanel.add(this.suffixField, localGridBagConstraints);
		localGridBagConstraints.gridx = 3;
		localGridBagConstraints.weightx = 1.0D;
		localGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.summaryLabel = new JLabel("");
		localPanel.add(this.summaryLabel, localGridBagConstraints);
		return new TitledPanel(NAME_TITLE, localPanel, false, true);
	}

	/**
	 * Returns 1 when the text is null or not a valid int (blank, non-digits, or beyond int range).
	 * Negative or zero numbers pass through unchanged.
	 */
	private int parsePageNumber(JTextField paramJTextField)
	{
		int i = 1;
		String str = paramJTextField.getText();
		if (str != null) {
			try
			{
				i = Integer.parseInt(str);
			}
			catch (NumberFormatException localNumberFormatException)
			{
			}
		}
		return i;
	}

	/**
	 * Picks the text appended to the summary by scope: one value for the first scope radio, one
	 * for the second, and a third when neither is selected.
	 */
	private String currentSuffix()
	{
		if (this.wholeDocumentRadio.isSelected()) {
			return unmask("");
		}
		if (this.selectionRadio.isSelected()) {
			return unmask("");
		}
		return unmask("");
	}

	/**
	 * Chooses the summary by range mode. All-pages shows currentPage + 1, from/to shows the parsed
	 * field values, and current-page shows the document's child count. With branchFlag non-zero,
	 * earlier texts are overwritten by later ones.
	 */
	private void updateSummary()
	{
		int branchFlag = PageSetupDialog.branchFlag;
		if (this.allPagesRadio.isSelected())
		{
			this.summaryLabel.setText(Integer.toString(this.settings.getCurrentPage() + 1) + currentSuffix());
			if (branchFlag == 0) {
				return;
			}
		}
		if (this.pageRangeRadio.isSelected())
		{
			// The values are parsed, not raw text, so a blank from field shows as 1.
			this.summaryLabel.setText(parsePageNumber(this.fromPageField) + " " + SEPARATOR + " " + parsePageNumber(this.toPageField) + currentSuffix());
			if (branchFlag == 0) {
				return;
			}
		}
		this.summaryLabel.setText(SUMMARY_PREFIX + " " + SEPARATOR + " " + this.settings.getDocument().getChildCount() + currentSuffix());
	}

	/**
	 * Limits both page fields to 1..childCount and keeps from ≤ to. Fields are rewritten only when
	 * their parsed value differs.
	 */
	private void clampPageRange()
	{
		int i = this.settings.getDocument().getChildCount();
		// Example with 5 children: from "7" clamps to 5 and to "3" stays 3, giving m = 3. The from
		// field becomes "3" and the to field is left as is.
		int j = Math.min(Math.max(parsePageNumber(this.fromPageField), 1), i);
		int k = Math.min(Math.max(parsePageNumber(this.toPageField), 1), i);
		// With zero children every clamp yields 0, so both fields end up as "0".
		int m = Math.min(j, k);
		if (parsePageNumber(this.fromPageField) != m) {
			this.fromPageField.setText(Integer.toString(m));
		}
		if (parsePageNumber(this.toPageField) != k) {
			this.toPageField.setText(Integer.toString(k));
		}
	}

	/**
	 * These static helpers give other classes in the package access to the private summary, page
	 * fields and clamping.
	 */
	static void refreshSummary(ExportDialog dialog)
	{
		dialog.updateSummary();
	}

	static JTextField getToPageField(ExportDialog dialog)
	{
		return dialog.toPageField;
	}

	static JTextField getFromPageField(ExportDialog dialog)
	{
		return dialog.fromPageField;
	}

	static void clampRange(ExportDialog dialog)
	{
		dialog.clampPageRange();
	}
	
	/**
	 * XORs each character with one of five key values chosen by position modulo 5. Applying it
	 * twice returns the input, and an empty input returns an empty string.
	 */
	private static String unmask(String in)
	{
		int keyPos, inPos;
	    
	    final char[] inChars = in.toCharArray();
	    final int inLen = inChars.length;
	    for (inPos = 0; inPos < inLen; ++inPos) { 
	        switch (inPos % 5) {
	        case 0:
	            keyPos = 61;
	            break;
	        case 1:
	            keyPos = 83;
	            break;
	        case 2:
	            keyPos = 67;
	            break;
	        case 3:
	            keyPos = 101;
	            break;
	        default:
	            keyPos = 80;
	            break;
	        }
	        inChars[inPos] ^= keyPos;
	    }
	    return new String(inChars);
	}
}
