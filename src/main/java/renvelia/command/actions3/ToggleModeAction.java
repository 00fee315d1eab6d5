/*
 * A checkable command bound to the underline attribute of the shared TextStyleController.
 * actionPerformed inverts that attribute and then calls exportAttributes, and isCheckable reports
 * the attribute. Both the menu item and the paint component are created in their checkable form.
 * getEditTarget looks up an entry in the controller's settings store and returns null when there
 * is no store.
 */
package renvelia.command.actions3;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.command.BaseCommand;
import renvelia.edit.TextStyleController;
import renvelia.model.Property;
import renvelia.model.Section;
import renvelia.ui.PaintButton;

public class ToggleModeAction extends BaseCommand {

    private static final String placeholder = "";

    /**
     * The single shared instance; the private constructor also sets the normal and disabled icon
     * resources.
     */
    public static ToggleModeAction INSTANCE = new ToggleModeAction(decode(""),
            decode(""));

    private ToggleModeAction(String name, String label) {
        super(name, label);
        setIconResource(decode(""));
        setDisabledIconResource(decode(""));
    }

    public void actionPerformed(ActionEvent e) {
        TextStyleController textFormatter = TextStyleController.getInstance();
        // toggles underlining
        textFormatter.setUnderline(!textFormatter.isUnderline());
        // Runs after the flip, so the exported attributes carry the new underline state.
        textFormatter.exportAttributes();
    }

    /**
     * Read from the controller on each call, so it also follows underline changes made elsewhere.
     */
    public boolean isCheckable() {
        TextStyleController textFormatter = TextStyleController.getInstance();
        return textFormatter.isUnderline();
    }

    /**
     * A check-box menu item lets the menu show an on or off mark.
     */
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    public PaintButton createComponent() {
        return createSelectableMenuItem();
    }

    public Property getEditTarget() {
        Section settings = TextStyleController.getInstance().getSettingsStore();
        if (settings != null) {
            return settings.findEntry(decode(""));
        }
        return null;
    }

    /**
     * Each char z is XORed with keyword[z % 5]; the output keeps the input length.
     */
    private static String decode(String value) {
        // XORs each char with the chars of the key in succession;
        // applying it to an encoded string gives back the original.
        char[] keyword = new char[]{0x0F, 'h', ' ', 'g',
                '>'};
        char[] strchars = value.toCharArray();

        final int kwlen = keyword.length, max =
                strchars.length;
        for (int z = 0; z < max; z++)
            strchars[z] = (char) (strchars[z] ^ keyword[z % kwlen]);
        return new String(strchars);
    }
}
