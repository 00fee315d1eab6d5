/*
 * Builds the last wizard page as a result label above three grouped radio buttons, where each
 * button's index in modeButtons is its mode number. setValue shows a new result and resets the
 * choice, and getSelectedMode reads the choice back.
 */
package renvelia.dialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import renvelia.window.WizardStepPanel;

/**
 * Last page of the capture wizard: shows the result of the capture and asks what comes next - finish (mode 0), take
 * more shots (mode 1) or take the shots again (mode 2).
 */
class ModePage extends WizardStepPanel {
    private final JLabel resultLabel = new JLabel();
    private final JRadioButton[] modeButtons = { new JRadioButton(), new JRadioButton(), new JRadioButton() };

    ModePage(CaptureDialog owner, int width) {
        super("", "");
        ButtonGroup group = new ButtonGroup();
        // One grid row per button plus one for the label, stacked in a single column.
        JPanel panel = new JPanel(new GridLayout(modeButtons.length + 1, 1));
        panel.add(resultLabel);
        for (int i = 0; i < modeButtons.length; i++) {
            group.add(modeButtons[i]);
            panel.add(modeButtons[i]);
        }
        modeButtons[0].setSelected(true);
        getContentPanel().add(panel, BorderLayout.NORTH);
    }

    void setValue(int result) {
        resultLabel.setText(Integer.toString(result));
        // Each new result starts again at mode 0, whatever was picked before.
        modeButtons[0].setSelected(true);
    }

    int getSelectedMode() {
        for (int i = 0; i < modeButtons.length; i++) {
            if (modeButtons[i].isSelected()) {
                return i;
            }
        }
        // Reached only when no button is selected, and falls back to mode 0 in that case.
        return 0;
    }
}
