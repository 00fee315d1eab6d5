/*
 * Builds the first wizard page as two mutually exclusive radio buttons in a two-row grid.
 * isFirstSelected reads the choice, and selectFirst sets it from a flag.
 */
package renvelia.dialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import renvelia.window.WizardStepPanel;

/**
 * First page of the capture wizard: whether the shots are stored (first option) or only taken (second option).
 */
class OptionPage extends WizardStepPanel {
    private final JRadioButton firstOption = new JRadioButton();
    private final JRadioButton secondOption = new JRadioButton();

    OptionPage(CaptureDialog owner, int width) {
        super("", "");
        ButtonGroup group = new ButtonGroup();
        group.add(firstOption);
        group.add(secondOption);
        JPanel options = new JPanel(new GridLayout(2, 1));
        options.add(firstOption);
        options.add(secondOption);
        getContentPanel().add(options, BorderLayout.NORTH);
        // The first option is the default, so the page starts with one button selected.
        firstOption.setSelected(true);
    }

    boolean isFirstSelected() {
        return firstOption.isSelected();
    }

    /**
     * Selecting one button makes the group clear the other, so no explicit deselect is needed.
     */
    void selectFirst(boolean first) {
        (first ? firstOption : secondOption).setSelected(true);
    }
}
