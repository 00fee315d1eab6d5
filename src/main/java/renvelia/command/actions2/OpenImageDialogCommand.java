package renvelia.command.actions2;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.component.SettingsDialog;
import renvelia.diagram.node.EntityNode;

public class OpenImageDialogCommand extends SelectedItemCommand {
    public static OpenImageDialogCommand instance;
    private SettingsDialog dialog;

    private OpenImageDialogCommand(final String title, final String iconResource) {
        super(title, iconResource);
        setIconResource(decodeImageLabel(""));
        setDisabledIconResource(decodeImageLabel(""));
    }

    public void actionPerformed(final ActionEvent event) {
        if (!isEnabled()) {
            return;
        }
        final EntityNode selectedComponent = getSelectedComponent();
        if (selectedComponent == null) {
            return;
        }
        if (dialog == null) {
            dialog = new SettingsDialog(QMainApp.getMainFrame(), true);
        }
        dialog.setEditTarget(selectedComponent);
        dialog.setVisible(true);
    }

    static {
        OpenImageDialogCommand.instance = new OpenImageDialogCommand(decodeImageLabel(""),
                null);
    }

    // XORs each character with a repeating five-value key.
    private static String decodeImageLabel(final String encryptedString) {
        final char[] characters = encryptedString.toCharArray();
        final int length = characters.length;
        for (int i = 0; i < length; i++) {
            final char slot = (char) (i % 5);
            char c = '\0';
            switch (slot) {
            case 0:
                c = '\u0018';
                break;
            case 1:
                c = 'd';
                break;
            case 2:
                c = '\u0007';
                break;
            case 3:
                c = '.';
                break;
            default:
                c = 'B';
                break;
            }
            characters[i] ^= c;
        }
        return new String(characters);
    }
}
