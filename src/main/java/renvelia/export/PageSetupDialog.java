/*
 * Presents a modal page-setup dialog backed by a ReportSettings model, with three titled sections:
 * mode radios with a check box, option check boxes with page-range radios and fields, and header
 * and footer fields with a summary label. loadSettings must run after the controls are built. It
 * stores the model, copies its values into the controls, then refreshes the summary and clamps the
 * range. cancel writes the controls back into that model before calling the base class. Listener
 * classes reach private fields through the static accessors and trigger updateSummary and
 * clampRange. The static branchFlag decides whether the selection checks stop at the first match.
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

import renvelia.command.BaseCommand;
import renvelia.component.ComponentFactory;
import renvelia.component.TitledPanel;
import renvelia.component.TwoButtonDialog;
import qarbon.common.resources.Crypto;

public class PageSetupDialog extends TwoButtonDialog implements ActionListener {

    private static final String     emptyText         = "";
    /**
     * All of these texts are built once at class load. dialogTitle is also reused as the OK
     * button's text in the constructor.
     */
    private static final String dialogTitle       = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String modeText0         = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String modeText1         = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String modeText2         = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String modeText3         = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String modeText4         = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String checkText0        = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String firstPanelTitle   = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String checkText1        = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String checkText2        = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String checkText3        = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String checkText4        = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String checkText5        = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String checkText6        = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String layoutText0       = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String layoutText1       = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String rangeSeparatorText = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String layoutText2       = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String secondPanelTitle  = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String headerLabelText   = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String headerPanelTitle  = Crypto.getInstance().decrypt(xorDecode(""));
    /**
     * summarySeparator is placed between two spaces in both range summaries, and summaryPrefix
     * opens the whole-document summary.
     */
    private static final String summarySeparator  = Crypto.getInstance().decrypt(xorDecode(""));
    private static final String summaryPrefix     = Crypto.getInstance().decrypt(xorDecode(""));

    /**
     * The five mode radios share one ButtonGroup, so at most one is selected. Their index 0 to 4
     * matches the value of ReportSettings.getMode.
     */
    private JRadioButton modeButton0;
    private JRadioButton modeButton1;
    private JRadioButton modeButton2;
    private JRadioButton modeButton3;
    private JRadioButton modeButton4;

    /**
     * optionBox0 sits in the mode panel and optionBox1 to optionBox6 in the options panel. Each
     * maps to the isOption/setOption pair with the same number.
     */
    private JCheckBox optionBox0;
    private JCheckBox optionBox1;
    private JCheckBox optionBox2;
    private JCheckBox optionBox3;
    private JCheckBox optionBox4;
    private JCheckBox optionBox5;
    private JCheckBox optionBox6;

    /**
     * The page-range radios correspond to getPageRange values 0, 1 and 2. Only value 1 enables the
     * two range fields.
     */
    private JRadioButton layoutButton0;
    private JRadioButton layoutButton1;
    private JTextField rangeStartField;
    private JTextField rangeEndField;
    private JRadioButton layoutButton2;

    private JTextField headerField;
    private JTextField footerField;

    private JLabel summaryLabel;

    /**
     * Set by loadSettings. While it is null, cancel skips the write-back, but updateSummary and
     * clampRange need it non-null and need its document.
     */
    private ReportSettings model;
    /**
     * Copied into a local at the start of cancel, createOptionsPanel and updateSummary. With 0,
     * the labeled blocks stop at the first selected radio; any other value lets the later checks
     * run too. A nonzero value also makes createOptionsPanel flip BaseCommand.toggleFlag.
     */
    public static int branchFlag = 0;

    public PageSetupDialog(Frame parent) {
        super(parent, dialogTitle, true);
        // The OK button shows the same text as the dialog title.
        getOkButton().setText(dialogTitle);
        invalidate();
    }

    /**
     * Requires the controls from createContent to exist. The settings object becomes the model
     * that cancel later writes to, and its document supplies the page count.
     */
    public void loadSettings(ReportSettings settings) {
        model = settings;

        modeButton0.setSelected(settings.getMode() == 0);
        modeButton1.setSelected(settings.getMode() == 1);
        modeButton2.setSelected(settings.getMode() == 2);
        modeButton3.setSelected(settings.getMode() == 3);
        modeButton4.setSelected(settings.getMode() == 4);

        optionBox0.setSelected(settings.isOption0());
        optionBox1.setSelected(settings.isOption1());
        optionBox2.setSelected(settings.isOption2());
        optionBox3.setSelected(settings.isOption3());
        optionBox4.setSelected(settings.isOption4());
        optionBox5.setSelected(settings.isOption5());
        optionBox6.setSelected(settings.isOption6());

        layoutButton0.setSelected(settings.getPageRange() == 0);
        layoutButton1.setSelected(settings.getPageRange() == 1);
        layoutButton2.setSelected(settings.getPageRange() == 2);

        // Model pages are zero-based and the fields show them one-based, so page 0 appears as "1".
        // cancel subtracts 1 again when storing.
        rangeStartField.setText(Integer.toString(settings.getFirstPage() + 1));
        rangeStartField.setEnabled(settings.getPageRange() == 1);

        rangeEndField.setText(Integer.toString(settings.getLastPage() + 1));
        rangeEndField.setEnabled(settings.getPageRange() == 1);

        headerField.setText(settings.getHeaderText());
        footerField.setText(settings.getFooterText());

        // The summary is built from the unclamped field values first. clampRange may then rewrite
        // the fields without the summary being recomputed here.
        updateSummary();
        clampRange();
    }

    /**
     * Copies each control's state back into the model, if loadSettings has set one, and then runs
     * the base class cancel.
     */
    public void cancel() {
        int _branch = branchFlag;
        if (model != null) {
            // With branchFlag 0 the block exits at the first selected radio; otherwise every later
            // radio is still checked, though the ButtonGroup allows at most one. If none is
            // selected, the model's mode keeps its previous value.
            modeSelection: {
                if (modeButton0.isSelected()) {
                    model.setMode(0);
                    if (_branch == 0) {
                        break modeSelection;
                    }
                }
                if (modeButton1.isSelected()) {
                    model.setMode(1);
                    if (_branch == 0) {
                        break modeSelection;
                    }
                }
                if (modeButton2.isSelected()) {
                    model.setMode(2);
                    if (_branch == 0) {
                        break modeSelection;
                    }
                }
                if (modeButton3.isSelected()) {
                    model.setMode(3);
                    if (_branch == 0) {
                        break modeSelection;
                    }
                }
                if (modeButton4.isSelected()) {
                    model.setMode(4);
                }
            }

            model.setOption0(optionBox0.isSelected());
            model.setOption1(optionBox1.isSelected());
            model.setOption2(optionBox2.isSelected());
            model.setOption3(optionBox3.isSelected());
            model.setOption4(optionBox4.isSelected());
            model.setOption5(optionBox5.isSelected());
            model.setOption6(optionBox6.isSelected());

            rangeSelection: {
                if (layoutButton0.isSelected()) {
                    model.setPageRange(0);
                    if (_branch == 0) {
                        break rangeSelection;
                    }
                }
                if (layoutButton1.isSelected()) {
                    model.setPageRange(1);
                    // Converts the field text back to zero-based pages. Text parseField cannot
                    // read counts as 1 and so stores page 0. For example, fields "3" and "7" store
                    // 2 and 6. Pages are written only when range option 1 is selected.
                    model.setFirstPage(parseField(rangeStartField) - 1);
                    model.setLastPage(parseField(rangeEndField) - 1);
                    if (_branch == 0) {
                        break rangeSelection;
                    }
                }
                if (layoutButton2.isSelected()) {
                    model.setPageRange(2);
                }
            }

            model.setHeaderText(headerField.getText());
            model.setFooterText(footerField.getText());
        }
        super.cancel();
    }

    /**
     * Stacks the three sections in one column, each stretching horizontally. Because c is reused,
     * the section-spacing top inset applies to both the second and third sections.
     */
    protected JComponent createContent() {
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        content.add(createModePanel(), c);

        c.gridy++;
        c.insets.top = ComponentFactory.getSectionSpacing().height;
        content.add(createOptionsPanel(), c);

        c.gridy++;
        content.add(createHeaderPanel(), c);

        return content;
    }

    /**
     * Puts the five mode radios in row 0, with the last one absorbing spare width, and optionBox0
     * in row 1 spanning four columns. Each radio gets its own listener object that holds this
     * dialog.
     */
    protected JPanel createModePanel() {
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;

        ButtonGroup modeGroup = new ButtonGroup();

        c.gridx = 0;
        c.gridy = 0;
        modeButton0 = new JRadioButton(modeText0);
        modeButton0.addActionListener(new DisableStartListener(this));
        modeGroup.add(modeButton0);
        content.add(modeButton0, c);

        c.gridx = 1;
        // Set once here and kept for columns 2 to 4, so every radio after the first is offset by
        // the radio spacing width.
        c.insets = new Insets(0, ComponentFactory.getRadioSpacing().width, 0, 0);
        modeButton1 = new JRadioButton(modeText1);
        modeButton1.addActionListener(new DisableStopListener(this));
        modeGroup.add(modeButton1);
        content.add(modeButton1, c);

        c.gridx = 2;
        modeButton2 = new JRadioButton(modeText2);
        modeButton2.addActionListener(new DisableSaveListener(this));
        modeGroup.add(modeButton2);
        content.add(modeButton2, c);

        c.gridx = 3;
        modeButton3 = new JRadioButton(modeText3);
        modeButton3.addActionListener(new DisableCancelListener(this));
        modeGroup.add(modeButton3);
        content.add(modeButton3, c);

        c.gridx = 4;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        modeButton4 = new JRadioButton(modeText4);
        modeButton4.addActionListener(new EnableStartListener(this));
        modeGroup.add(modeButton4);
        content.add(modeButton4, c);

        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 4;
        c.insets = new Insets(ComponentFactory.getCheckBoxSpacing().height, 0, 0, 0);
        optionBox0 = new JCheckBox(checkText0);
        content.add(optionBox0, c);

        return new TitledPanel(firstPanelTitle, content, true);
    }

    /**
     * Builds a 3x2 grid of option check boxes above a three-row page-range grid and wraps both in
     * a titled panel. One constraints object serves all three grids, so each cell resets only what
     * differs, and insets set for one cell carry into the next.
     */
    protected JPanel createOptionsPanel() {
        int _branch = branchFlag;
        JPanel optionsTop = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 0, 0);
        c.anchor = GridBagConstraints.WEST;

        c.gridx = 0;
        c.gridy = 0;
        optionBox1 = new JCheckBox(checkText1);
        optionsTop.add(optionBox1, c);

        c.gridx = 1;
        c.insets.left = ComponentFactory.getCheckBoxSpacing().width;
        optionBox2 = new JCheckBox(checkText2);
        optionsTop.add(optionBox2, c);

        c.gridx = 2;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        optionBox3 = new JCheckBox(checkText3);
        optionsTop.add(optionBox3, c);

        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = ComponentFactory.getCheckBoxSpacing().height;
        c.insets.left = 0;
        optionBox4 = new JCheckBox(checkText4);
        optionsTop.add(optionBox4, c);

        c.gridx = 1;
        c.insets.left = ComponentFactory.getCheckBoxSpacing().width;
        optionBox5 = new JCheckBox(checkText5);
        // optionBox5 starts disabled. Other package classes can reach it through getOptionBox.
        optionBox5.setEnabled(false);
        optionsTop.add(optionBox5, c);

        c.gridx = 2;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        optionBox6 = new JCheckBox(checkText6);
        optionsTop.add(optionBox6, c);

        ButtonGroup layoutGroup = new ButtonGroup();
        JPanel layoutPanel = new JPanel(new GridBagLayout());

        // A gridwidth of 4 lets the first range radio span the radio, start-field, separator and
        // end-field columns of the row below.
        c.gridwidth = 4;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 0, 0);
        layoutButton0 = new JRadioButton(layoutText0);
        layoutButton0.addActionListener(new DisableBothAltListener(this));
        layoutPanel.add(layoutButton0, c);
        layoutGroup.add(layoutButton0);

        c.gridy = 1;
        c.gridwidth = 1;
        // This top inset is kept for the rest of the range grid, so it spaces both row 1 and row
        // 2.
        c.insets.top = ComponentFactory.getRadioSpacing().height;
        layoutButton1 = new JRadioButton(layoutText1);
        layoutButton1.addActionListener(new EnableBothListener(this));
        layoutPanel.add(layoutButton1, c);
        layoutGroup.add(layoutButton1);

        c.gridx = 1;
        c.insets.left = ComponentFactory.getComponentSpacing().width;
        // Both range fields are three columns wide. Losing focus runs clampRange and then
        // updateSummary through the focus listeners.
        rangeStartField = new JTextField(3);
        rangeStartField.addFocusListener(new RangeStartFocusListener(this));
        layoutPanel.add(rangeStartField, c);

        c.gridx = 2;
        layoutPanel.add(new JLabel(rangeSeparatorText), c);

        c.gridx = 3;
        rangeEndField = new JTextField(3);
        rangeEndField.addFocusListener(new RangeEndFocusListener(this));
        layoutPanel.add(rangeEndField, c);

        c.gridx = 0;
        c.gridy = 2;
        // The left inset is reset so the third radio lines up with the first two. The row-1 top
        // inset still applies.
        c.insets.left = 0;
        layoutButton2 = new JRadioButton(layoutText2);
        layoutButton2.addActionListener(new DisableBothListener(this));
        layoutPanel.add(layoutButton2, c);
        layoutGroup.add(layoutButton2);

        JPanel mainPanel = new JPanel(new GridBagLayout());
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 0, 0);
        mainPanel.add(optionsTop, c);
        c.gridy = 1;
        c.insets = new Insets(ComponentFactory.getComponentSpacing().height, 0, 0, 0);
        mainPanel.add(layoutPanel, c);

        TitledPanel titledPanel = new TitledPanel(secondPanelTitle, mainPanel, true);
        // A nonzero branchFlag flips the shared static BaseCommand.toggleFlag each time this panel
        // is built.
        if (_branch != 0) {
            BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
        }
        return titledPanel;
    }

    /**
     * Builds a row holding the header field, a label, the footer field and the summary label,
     * which takes the remaining width.
     */
    protected JPanel createHeaderPanel() {
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        content.setBorder(ComponentFactory.getPanelBorder());

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        headerField = new JTextField(emptyText);
        // Both text fields share this fixed 70-pixel width at the header field's natural height.
        // It is set as both minimum and preferred size, so they stay 70 wide even when GridBag
        // falls back to minimum sizes.
        Dimension fieldSize = new Dimension(70, headerField.getPreferredSize().height);
        headerField.setMinimumSize(fieldSize);
        headerField.setPreferredSize(fieldSize);
        content.add(headerField, c);

        c.gridx = 1;
        // Adds 3 pixels beyond the standard spacing. Because c is reused, this left inset also
        // applies to the footer field and the summary label.
        c.insets.left = ComponentFactory.getComponentSpacing().width + 3;
        content.add(new JLabel(headerLabelText), c);

        c.gridx = 2;
        footerField = new JTextField(emptyText);
        footerField.setMinimumSize(fieldSize);
        footerField.setPreferredSize(fieldSize);
        content.add(footerField, c);

        c.gridx = 3;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        summaryLabel = new JLabel(emptyText);
        content.add(summaryLabel, c);

        return new TitledPanel(headerPanelTitle, content, false, true);
    }

    /**
     * Returns 1 for null text or any text Integer.parseInt rejects, such as empty, padded or
     * non-numeric input. Zero and negative numbers are returned as parsed; clampRange limits them
     * later.
     */
    private int parseField(JTextField field) {
        String value = field.getText();
        int result = 1;
        if (value != null) {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException ignored) {}
        }
        return result;
    }

    /**
     * Picks a suffix from the selected mode radio, with a separate result when none is selected.
     * updateSummary appends it to every summary form.
     */
    private String currentModeName() {
        if (modeButton0.isSelected()) {
            return xorDecode("");
        } else if (modeButton1.isSelected()) {
            return xorDecode("");
        } else if (modeButton2.isSelected()) {
            return xorDecode("");
        } else if (modeButton3.isSelected()) {
            return xorDecode("");
        } else if (modeButton4.isSelected()) {
            return xorDecode("");
        } else {
            return xorDecode("");
        }
    }

    /**
     * Writes one of four summary forms, checked in order: mode 4 shows only the mode suffix; range
     * 0 shows the model's current page one-based; range 1 shows start, separator and end;
     * otherwise it shows prefix, separator and the page count. With branchFlag 0 the first match
     * returns; otherwise later cases overwrite it, and the page-count form always runs last. For
     * example, current page 4 with range 0 gives "5" followed by the suffix.
     */
    private void updateSummary() {
        int _branch = branchFlag;
        if (modeButton4.isSelected()) {
            summaryLabel.setText(currentModeName());
            if (_branch == 0) {
                return;
            }
        }
        if (layoutButton0.isSelected()) {
            summaryLabel.setText(new StringBuffer().append(Integer.toString(model.getCurrentPage() + 1))
                .append(currentModeName())
                .toString());
            if (_branch == 0) {
                return;
            }
        }
        if (layoutButton1.isSelected()) {
            // Uses the parsed field values, so unreadable text appears as 1.
            summaryLabel.setText(new StringBuffer().append(parseField(rangeStartField))
                .append(" ")
                .append(summarySeparator)
                .append(" ")
                .append(parseField(rangeEndField))
                .append(currentModeName())
                .toString());
            if (_branch == 0) {
                return;
            }
        }
        summaryLabel.setText(new StringBuffer().append(summaryPrefix)
            .append(" ")
            .append(summarySeparator)
            .append(" ")
            .append(model.getDocument().getPageCount())
            .append(currentModeName())
            .toString());
    }

    /**
     * Limits both fields to 1 through the page count and keeps start no greater than end. Example
     * with 10 pages, start "12" and end "4": start clamps to 10, end stays 4, adjusted is min(10,
     * 4) = 4, so the start field is rewritten to "4". A field is rewritten only when its parsed
     * value differs, so "abc" parses as 1 and keeps its text whenever 1 is the clamped result.
     */
    private void clampRange() {
        int total = model.getDocument().getPageCount();
        int start = Math.min(Math.max(parseField(rangeStartField), 1), total);
        int end = Math.min(Math.max(parseField(rangeEndField), 1), total);
        int adjusted = Math.min(start, end);
        if (parseField(rangeStartField) != adjusted) {
            rangeStartField.setText(Integer.toString(adjusted));
        }
        if (parseField(rangeEndField) != end) {
            rangeEndField.setText(Integer.toString(end));
        }
    }

    /**
     * Static accessors for the listener classes in this package; each one takes the dialog as an
     * explicit argument.
     */
    static JCheckBox getOptionBox(PageSetupDialog dialog) {
        return dialog.optionBox5;
    }

    static void refreshSummary(PageSetupDialog dialog) {
        dialog.updateSummary();
    }

    static JTextField getRangeEndField(PageSetupDialog dialog) {
        return dialog.rangeEndField;
    }

    static JTextField getRangeStartField(PageSetupDialog dialog) {
        return dialog.rangeStartField;
    }

    static void clampFields(PageSetupDialog dialog) {
        dialog.clampRange();
    }

    // XOR with a repeating five-value key
    private static String xorDecode(String encoded) {
        // Same scheme as the other dialog's helper but with its own five keys. Position k uses the
        // key for k % 5, and one pass both masks and unmasks.
        char[] obf = encoded.toCharArray();
        for (int k = 0; k < obf.length; k++) {
            int key;
            switch (k % 5) {
                case 0:  key = 0x34;   break;
                case 1:  key = 0x49;   break;
                case 2:  key = 0x29;   break;
                case 3:  key = 0x21;   break;
                default: key = 0x12;  break;
            } 
            obf[k] = (char)(obf[k] ^ key);
        }
        return new String(obf);
    }
}
