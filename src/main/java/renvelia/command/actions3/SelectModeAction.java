/*
 * Sets the text alignment of the shared TextStyleController to mode 3 and pushes the change out
 * with exportAttributes. After the change it resets the selected state of three alignment commands
 * and of itself from each one's isCheckable, so their checked marks follow the new state.
 * isCheckable reports whether the controller is in mode 3, and getEditTarget looks up an entry in
 * the controller's settings store.
 */
package renvelia.command.actions3;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;
import renvelia.edit.TextStyleController;
import renvelia.model.Property;
import renvelia.model.Section;
import renvelia.ui.PaintButton;

public class SelectModeAction extends BaseCommand {

    /**
     * The single shared instance; the constructor is private and the label is null.
     */
    public static SelectModeAction INSTANCE = new SelectModeAction(decode(""), null);

    private SelectModeAction(String name, String label) {
        super(name, label);
        setIconResource(decode(""));
        setDisabledIconResource(decode(""));
    }

    public void actionPerformed(ActionEvent e) {
        TextStyleController controller = TextStyleController.getInstance();
        // exportAttributes runs after setAlignment, so what it exports already includes alignment
        // 3.
        controller.setAlignment(3);
        controller.exportAttributes();

        // This command's own state becomes selected through the same check, as long as the
        // alignment is still 3.
        AlignLeftAction.instance.setSelected(AlignLeftAction.instance.isCheckable());
        AlignRightAction.instance.setSelected(AlignRightAction.instance.isCheckable());
        AlignCenterAction.instance.setSelected(AlignCenterAction.instance.isCheckable());
        INSTANCE.setSelected(INSTANCE.isCheckable());
    }

    public boolean isCheckable() {
        return TextStyleController.getInstance().getAlignment() == 3;
    }

    public PaintButton createComponent() {
        return createSelectableMenuItem();
    }

    public Property getEditTarget() {
        Section settings = TextStyleController.getInstance().getSettingsStore();
        // Returns null when the controller has no settings store.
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
        char[] keyword = new char[]{0x1F, 'Z', 'Q', 'X',
                'T'};
        char[] strchars = value.toCharArray();

        final int kwlen = keyword.length, max =
                strchars.length;
        for (int z = 0; z < max; z++)
            strchars[z] = (char) (strchars[z] ^ keyword[z % kwlen]);
        return new String(strchars);
    }
}
