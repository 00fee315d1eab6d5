/*
 * Runs a three-card wizard inside a TwoButtonDialog. createContent builds the cards and starts on
 * the link card, and each OK press in actionPerformed moves one step on. The key is stored in code
 * when the input card is left, and KeyCheckThread reads it back through getCode. Any other button
 * cancels at every stage.
 */
package renvelia.license;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

import renvelia.AppContext;
import renvelia.component.TwoButtonDialog;

/**
 * The register/activate dialog: an introduction with a link to the key entry, the key entry
 * itself, and the progress page that activates the entered key and shows the outcome.
 */
public class LicenseDialog extends TwoButtonDialog {
    private static final String LINK_CARD = "link";

    private static final String INPUT_CARD = "input";

    private static final String PROGRESS_CARD = "progress";

    private CardLayout cards;

    private JPanel cardPanel;

    private SerialEntryPanel serialPanel;

    /**
     * Compared by reference with the card constants in actionPerformed, which holds because
     * showCard and createContent only ever store those constants.
     */
    private String currentCard;

    private String code;

    public LicenseDialog(AppContext owner) {
        super(owner);
    }

    protected JComponent createContent() {
        // One preferred width is shared by all three cards so they line up.
        int width = getPreferredWidth();
        cards = new CardLayout();
        cardPanel = new JPanel(cards);
        serialPanel = new SerialEntryPanel(width);
        cardPanel.add(new LinkPanel(this, width), LINK_CARD);
        cardPanel.add(serialPanel, INPUT_CARD);
        cardPanel.add(new ProgressPanel(this, width), PROGRESS_CARD);
        currentCard = LINK_CARD;
        return cardPanel;
    }

    public void showDialog() {
        showModal();
    }

    public void showInputCard() {
        showCard(INPUT_CARD);
    }

    private void showCard(String name) {
        currentCard = name;
        cards.show(cardPanel, name);
    }

    /** The key entered when activation was started. */
    public String getCode() {
        return code;
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() != getOkButton()) {
            cancel();
        } else if (currentCard == LINK_CARD) {
            showInputCard();
        } else if (currentCard == INPUT_CARD) {
            code = serialPanel.getCode();
            // An empty key keeps the input card open and both buttons enabled.
            if (code.length() > 0) {
                // Both buttons are disabled while the progress card runs, so the dialog cannot be
                // left mid-activation.
                getOkButton().setEnabled(false);
                getCancelButton().setEnabled(false);
                showCard(PROGRESS_CARD);
            }
        } else {
            // An OK press on the progress card confirms the dialog.
            confirm();
        }
    }
}
