/*
 * Edits a Cell's visibility, mode and value. loadSetting copies the cell into a check box, a
 * three-way mode combo and an editable value combo, and cancel writes the edited state back before
 * closing. The value combo swaps between three list models chosen by selectedMode: two in-memory
 * histories for modes 1 and 2, and a list of the active document's pages for mode 3. The histories
 * persist across loadSetting calls on the same dialog and are capped at ten entries. loadSetting
 * must run before cancel, because cancel reads setting.
 */
package renvelia.component;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import renvelia.QMainApp;
import renvelia.cell.Cell;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.util.AppUtils;
import qarbon.common.resources.Crypto;

public class ChoiceEntryDialog extends TwoButtonDialog
{

    protected static final int maxHistory = 10;

    /**
     * Each text below is looked up through Crypto, at class load, using a key produced by
     * decode27.
     */
    protected static final String dialogTitle = Crypto.getInstance().getString(decode27(""));

    protected static final String errorMessage = Crypto.getInstance().getString(decode27(""));

    protected static final String checkBoxText = Crypto.getInstance().getString(decode27(""));

    protected static final String borderTitle = Crypto.getInstance().getString(decode27(""));

    protected static final String optionOne = Crypto.getInstance().getString(decode27(""));

    protected static final String optionTwo = Crypto.getInstance().getString(decode27(""));

    protected static final String optionThree = Crypto.getInstance().getString(decode27(""));

    /**
     * Cell being edited; loadSetting sets it and cancel writes back to it.
     */
    protected Cell setting;

    protected JCheckBox enabledBox;

    protected JComboBox modeCombo;

    protected JComboBox valueCombo;

    /**
     * Value histories for modes 1 and 2, newest first; fileHistory is instead rebuilt from the
     * active document's pages on each loadSetting.
     */
    protected DefaultComboBoxModel singleHistory;

    protected DefaultComboBoxModel multiHistory;

    protected DefaultComboBoxModel fileHistory;

    protected ChoicePanel settingPanel;

    public ChoiceEntryDialog(Frame frame, boolean modal)
    {
        super(frame, dialogTitle, modal);
    }

    protected JComponent createContent()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each added component ends its row
        // and the three parts stack vertically.
        constraints.gridwidth = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0D;
        JComponent checkbox = buildCheckBox();
        panel.add(checkbox, constraints);
        JComponent valuePanel = buildValuePanel();
        panel.add(valuePanel, constraints);
        settingPanel = new ChoicePanel();
        panel.add(settingPanel, constraints);
        return panel;
    }

    protected JComponent buildCheckBox()
    {
        enabledBox = new JCheckBox(checkBoxText);
        enabledBox.setAlignmentX(0.0F);
        enabledBox.addActionListener(new CheckBoxActionListener(this, null));
        return enabledBox;
    }

    protected JComponent buildValuePanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setAlignmentX(0.0F);
        panel.setBorder(BorderFactory.createTitledBorder(borderTitle));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(5, 10, 10, 5);
        String options[] = {
            optionOne, optionTwo, optionThree
        };
        modeCombo = new JComboBox(options);
        modeCombo.setPrototypeDisplayValue(AppUtils.maxLengthMask(options));
        modeCombo.addItemListener(new SelectionStateListener(this, null));
        panel.add(modeCombo, constraints);
        singleHistory = new DefaultComboBoxModel();
        // Both histories were just created empty, so each always gets a fixed decoded entry at
        // index 0, which keeps setSelectedIndex(0) in refreshModel valid for modes 1 and 2.
        if(singleHistory.getSize() == 0 || singleHistory.getSize() > 0 && singleHistory.getElementAt(0).equals(""))
            singleHistory.insertElementAt(decode27(""), 0);
        multiHistory = new DefaultComboBoxModel();
        if(multiHistory.getSize() == 0 || multiHistory.getSize() > 0 && multiHistory.getElementAt(0).equals(""))
            multiHistory.insertElementAt(decode27(""), 0);
        fileHistory = new DefaultComboBoxModel();
        // The value combo starts on the mode 1 history; refreshModel swaps models when the mode
        // changes.
        valueCombo = new JComboBox(singleHistory);
        valueCombo.setEditable(true);
        valueCombo.setRequestFocusEnabled(true);
        valueCombo.setFocusable(true);
        valueCombo.setPrototypeDisplayValue((new StringBuffer()).append(Cell.createDefaultValue()).append(decode27("")).toString());
        valueCombo.addItemListener(new FocusOnSelectListener(this, null));
        // GridBagLayout copies the constraints on add, so these changes affect only the value
        // combo, which ends the row and fills its width.
        constraints.insets = new Insets(5, 0, 10, 10);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 0;
        panel.add(valueCombo, constraints);
        return panel;
    }

    /**
     * Maps the mode combo index to cell type numbers: 0→1, 1→2, 2→3; any other index, including -1
     * for no selection, falls back to 1.
     */
    protected int selectedMode()
    {
        switch(modeCombo.getSelectedIndex())
        {
        case 1:
            return 2;

        case 2:
            return 3;

        case 0:
        default:
            return 1;
        }
    }

    protected void setControlsEnabled(boolean enabled)
    {
        modeCombo.setEnabled(enabled);
        valueCombo.setEnabled(enabled);
        // The extra settings panel is usable only in mode 1, so enabled=true with mode 2 still
        // disables it.
        settingPanel.setControlsEnabled(enabled && selectedMode() == 1);
    }

    protected void refreshModel()
    {
        // Picks the list model for the current mode and selects its first entry; only mode 3, the
        // page list, makes the combo non-editable, so pages can be picked but not typed.
        int mode = selectedMode();
        switch(mode)
        {
        case 1:
            valueCombo.setModel(singleHistory);
            valueCombo.setSelectedIndex(0);
            valueCombo.setEditable(mode != 3);
            break;

        case 2:
            valueCombo.setModel(multiHistory);
            valueCombo.setSelectedIndex(0);
            valueCombo.setEditable(mode != 3);
            break;

        case 3:
            valueCombo.setModel(fileHistory);
            valueCombo.setSelectedIndex(0);
            valueCombo.setEditable(mode != 3);
            break;

        default:
            valueCombo.setSelectedIndex(0);
            valueCombo.setEditable(mode != 3);
            break;
        }
    }

    public void loadSetting(Cell define)
    {
        setting = define;
        enabledBox.setSelected(setting.isVisible());
        setControlsEnabled(setting.isVisible());
        Document3 document = QMainApp.getMainFrame().getActiveDocument();
        // The mode 3 list is refilled from the active document's page iterator on every load;
        // cancel maps the selected index back through document.getPage.
        fileHistory.removeAllElements();
        Object fileName;
        for(Iterator it = document.pageIterator(); it.hasNext(); fileHistory.addElement(fileName))
            fileName = it.next();

        // For types 1 and 2, the cell's value goes to the front of the matching history unless it
        // is null, empty or already listed; each do/while runs once and exits at the first failed
        // check.
        switch(setting.getType())
        {
        case 1:
            modeCombo.setSelectedIndex(0);
            do
            {
                if(setting.getValue() == null || setting.getValue().equals(""))
                    break;
                if(singleHistory.getIndexOf(setting.getValue()) >= 0)
                    break;
                singleHistory.insertElementAt(setting.getValue(), 0);
                break;
            } while(true);
            break;

        case 2:
            modeCombo.setSelectedIndex(1);
            do
            {
                if(setting.getValue() == null || setting.getValue().equals(""))
                    break;
                if(multiHistory.getIndexOf(setting.getValue()) >= 0)
                    break;
                multiHistory.insertElementAt(setting.getValue(), 0);
                break;
            } while(true);
            break;

        case 3:
            modeCombo.setSelectedIndex(2);
            break;
        }
        // refreshModel must follow the mode selection so that selectedMode matches the cell type;
        // it selects entry 0, which setSelectedItem then replaces with the cell's own value.
        refreshModel();
        valueCombo.setSelectedItem(setting.getValue());
        settingPanel.setValue(setting);
    }

    public void cancel()
    {
        // With the check box off, only visibility is saved and the value controls are ignored.
        if(enabledBox.isSelected())
        {
            int mode = selectedMode();
            Object currvalue = valueCombo.getSelectedItem();
            // A missing selection shows a warning and returns before super.cancel, so the dialog
            // stays open.
            if(currvalue == null)
            {
                JOptionPane.showMessageDialog(this, errorMessage, Crypto.getInstance().getString(decode27("")), JOptionPane.WARNING_MESSAGE);
                return;
            }
            switch(mode)
            {
            case 1:
            case 2:
                String caption = ((String)currvalue).trim();
                DefaultComboBoxModel targetModel = (DefaultComboBoxModel)valueCombo.getModel();
                // A non-blank value that is not yet in the current history goes to the front; for
                // example, typing "abc" into [x, y] gives [abc, x, y]. An empty model takes the
                // value even if it is blank.
                if(targetModel.getSize() == 0 || targetModel.getSize() > 0 && targetModel.getIndexOf(currvalue) < 0 && !caption.equals(""))
                {
                    targetModel.insertElementAt(currvalue, 0);
                }
                // The history is then trimmed from the end until it holds at most 10 entries, so
                // an 11-entry list loses its oldest item.
                do
                {
                    if(targetModel.getSize() <= 10)
                        break;
                    targetModel.removeElementAt(targetModel.getSize() - 1);
                } while(true);
                break;

            case 3:
                Document3 document = QMainApp.getMainFrame().getActiveDocument();
                int item = valueCombo.getSelectedIndex();
                // Mode 3 maps the selected list index to a page of the active document; an
                // out-of-range index such as -1 clears the value through setValueFromString(null).
                if(item >= 0 && item < document.getPageCount())
                {
                    Page pg = document.getPage(item);
                    setting.setValue(pg);
                } else
                {
                    setting.setValueFromString(null);
                }
                break;
            }
            setting.setValue(currvalue);
            setting.setType(mode);
            setting.setText(settingPanel.getSelectedValue());
        }
        // Visibility follows the check box in both branches, and the work area repaints to show
        // the change before the dialog closes.
        setting.setVisible(enabledBox.isSelected());
        QMainApp.getMainFrame().getWorkArea().repaint();
        super.cancel();
    }

    /**
     * XORs each character with a key chosen by its position modulo 5 (position 7, for example,
     * uses 0x65); applying it twice returns the input.
     */
    private static String decode27(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 0x34;
                case 1 -> 0x63;
                case 2 -> 0x65;
                case 3 -> 0x1C;
                default -> 0x7F;
            });
        }
        return new String(chars);
    }

}
