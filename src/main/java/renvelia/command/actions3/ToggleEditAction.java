/*
 * Flips the SpellCheckController's check-as-you-type setting and shows one of two labels, both
 * decrypted through Crypto when the class loads. The constructor picks the starting label from the
 * enabled state of the TextStyleController's font manager and the static AlignRightAction.toggled
 * flag. actionPerformed picks the label from the new setting and that flag, sets the selected
 * state and repaints the main frame's root panel. isCheckable reports the font manager's enabled
 * state.
 */
package renvelia.command.actions3;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.EditorPanel;
import renvelia.edit.SpellCheckController;
import renvelia.edit.TextStyleController;
import renvelia.ui.PaintButton;

import qarbon.common.resources.Crypto;

public class ToggleEditAction extends BaseCommand {

    /**
     * Both labels are declared before INSTANCE, so they are already set when the constructor calls
     * setTitle.
     */
    private static String offLabel = Crypto.getInstance().decrypt(decode(""));

    private static String onLabel = Crypto.getInstance().decrypt(decode(""));

    public static ToggleEditAction INSTANCE = new ToggleEditAction(decode(""), null);

    private ToggleEditAction(String name, String label) {
        super(name, label);
        setIconResource(decode(""));
        setDisabledIconResource(decode(""));
        // onLabel stays only when the font manager is enabled and AlignRightAction.toggled is
        // false; in every other case control reaches the setTitle below and offLabel is shown.
        boolean enabled = TextStyleController.getInstance().getFontManager().isEnabled();
        if (enabled) {
            setTitle(onLabel);
            if (!AlignRightAction.toggled) return;
        }

        setTitle(offLabel);
    }

    public void actionPerformed(ActionEvent e) {
        // The flag is read before the toggle, so the label choice below uses its value at the
        // start of the action.
        boolean wasToggled = AlignRightAction.toggled;
        boolean toggled = !SpellCheckController.getInstance().isCheckAsYouType();
        SpellCheckController.getInstance().setCheckAsYouType(toggled);

        // Elements are refreshed only when checking is switched on.
        if (toggled) {
            EditorPanel.getInstance().refreshSelectedElements();
        }
        setSelected(toggled);
        // Switching on shows onLabel, but when the flag was set it also flips toggleFlag and ends
        // on offLabel; switching off shows offLabel.
        if (toggled) {
            setTitle(onLabel);
            if (wasToggled) {
                toggleFlag = !toggleFlag;
                setTitle(offLabel);
            }
        } else {
            setTitle(offLabel);
        }
        QMainApp.getMainFrame().getRootPanel().repaint();
    }

    public boolean isCheckable() {
        return TextStyleController.getInstance().getFontManager().isEnabled();
    }

    public PaintButton createComponent() {
        return createSelectableMenuItem();
    }

    private static String decode(String value) {
        // XORs each char with the chars of the key in succession;
        // applying it to an encoded string gives back the original.
        char[] keyword = new char[]{0x13, 'Z', '\'', 0x1C,
                'B'};
        char[] strchars = value.toCharArray();

        final int kwlen = keyword.length, max =
                strchars.length;
        for (int z = 0; z < max; z++)
            strchars[z] = (char) (strchars[z] ^ keyword[z % kwlen]);
        return new String(strchars);
    }
}
