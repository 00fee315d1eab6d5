/*
 * Checkable command that flips the start-decorated flag of the single selected entity node and
 * shows one of two titles for the new state. Both titles are decrypted through Crypto in the
 * static initializer before the shared instance is built, because the constructor already picks a
 * title. The constructor sets the title from the selection at load time, and actionPerformed sets
 * it again after each flip.
 */
package renvelia.command.actions2;

import java.awt.event.ActionEvent;

import renvelia.ui.PaintButton;
import qarbon.common.resources.Crypto;

public class ToggleLockCommand extends SelectedItemCommand {
    public static ToggleLockCommand instance;
    private static String offText;
    private static String onText;

    private ToggleLockCommand(final String title, final String iconResource) {
        super(title, iconResource);
        setIconResource(decodeString(""));
        setDisabledIconResource(decodeString(""));
        // With no selection at construction, the off title is used. With toggleCount nonzero, the
        // off title replaces the on title even when the node is decorated.
        if (getSelectedComponent() != null && getSelectedComponent().isStartDecorated()) {
            setTitle(ToggleLockCommand.onText);
            if (SelectedItemCommand.toggleCount == 0) {
                return;
            }
        }
        setTitle(ToggleLockCommand.offText);
    }

    public void actionPerformed(final ActionEvent event) {
        // Requires a single selected entity node, because the result of getSelectedComponent is
        // used here without a null check.
        final boolean command = !getSelectedComponent().isStartDecorated();
        getSelectedComponent().setStartDecorated(command);

        if (command) {
            setTitle(ToggleLockCommand.onText);
            if (SelectedItemCommand.toggleCount == 0) {
                return;
            }
        }
        setTitle(ToggleLockCommand.offText);
    }

    /**
     * The checked state is read from the selected node on every call rather than stored, so it has
     * the same selection requirement.
     */
    public boolean isCheckable() {
        return getSelectedComponent().isStartDecorated();
    }

    public PaintButton createComponent() {
        return createSelectableMenuItem();
    }

    static {
        // These two fields must be set before the constructor below runs, since it reads them to
        // choose its title.
        ToggleLockCommand.offText = Crypto.getInstance().decrypt(decodeString(""));
        ToggleLockCommand.onText = Crypto.getInstance().decrypt(decodeString(""));
        ToggleLockCommand.instance = new ToggleLockCommand(decodeString(""),
                null);
    }

    // XORs each character with a repeating five-value key.
    private static String decodeString(final String encryptedString) {
        final char[] characters = encryptedString.toCharArray();
        final int length = characters.length;
        for (int i = 0; i < length; i++) {
            // The key position cycles with period five; for example, index 9 uses slot 4.
            final char slot = (char) (i % 5);
            char c = '\0';
            switch (slot) {
            case 0:
                c = 'Q';
                break;
            case 1:
                c = 'q';
                break;
            case 2:
                c = '`';
                break;
            case 3:
                c = 'r';
                break;
            default:
                c = 't';
                break;
            }
            characters[i] ^= c;
        }
        return new String(characters);
    }
}
