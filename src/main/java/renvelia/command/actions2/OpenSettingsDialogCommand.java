/*
 * Command that opens an info dialog on the single selected entity node. The dialog is created on
 * first use against the main frame and then kept. Later runs reuse the same window and only point
 * it at the new node with setEditTarget before showing it. One shared instance is built when the
 * class loads.
 */
package renvelia.command.actions2;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.component.InfoDialog;
import renvelia.diagram.node.EntityNode;

public class OpenSettingsDialogCommand extends SelectedItemCommand {
    public static OpenSettingsDialogCommand instance;
    private InfoDialog dialog;

    private OpenSettingsDialogCommand(final String title, final String iconResource) {
        super(title, iconResource);
        setIconResource(decodeImageLabel3(""));
        setDisabledIconResource(decodeImageLabel3(""));
    }

    /**
     * Does nothing when the command is disabled, or when getSelectedComponent finds no single
     * entity node.
     */
    public void actionPerformed(final ActionEvent event) {
        if (!isEnabled()) {
            return;
        }
        final EntityNode selectedComponent = getSelectedComponent();
        if (selectedComponent == null) {
            return;
        }
        // Built once and kept in the field, so any state the dialog holds carries over between
        // runs.
        if (dialog == null) {
            dialog = new InfoDialog(QMainApp.getMainFrame(), true);
        }
        // The target must be set before setVisible so the dialog shows the current selection and
        // not the previous one.
        dialog.setEditTarget(selectedComponent);
        dialog.setVisible(true);
    }

    static {
        OpenSettingsDialogCommand.instance = new OpenSettingsDialogCommand(decodeImageLabel3(""),
                null);
    }

    // XORs each character with a repeating five-value key.
    private static String decodeImageLabel3(final String encryptedString) {
        final char[] characters = encryptedString.toCharArray();
        final int length = characters.length;
        for (int i = 0; i < length; i++) {
            // The key repeats every five characters; for example, index 5 uses the same key as
            // index 0.
            final char slot = (char) (i % 5);
            char c = '\0';
            switch (slot) {
            case 0:
                c = 'g';
                break;
            case 1:
                c = 'C';
                break;
            case 2:
                c = '\u007f';
                break;
            case 3:
                c = '\u0018';
                break;
            default:
                c = '\u0011';
                break;
            }
            characters[i] ^= c;
        }
        return new String(characters);
    }
}
