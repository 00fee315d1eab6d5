/*
 * Switches the dialog's card panel to the card whose name equals the clicked button's text. Each
 * card must therefore be added under exactly its radio button's label.
 */
package renvelia.component;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Shows the card of a source choice dialog that belongs to the chosen mode radio button.
 */
class RadioListener implements ActionListener {
    private final SourceChoiceDialog dialog;

    RadioListener(SourceChoiceDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        JPanel cardPanel = SourceChoiceDialog.getCardPanel(dialog);
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, ((AbstractButton) e.getSource()).getText());
    }
}
