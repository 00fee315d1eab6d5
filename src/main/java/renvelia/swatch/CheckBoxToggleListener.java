/*
 * Turns clicks on the chooser panel's check box into a property change fired by that panel,
 * carrying the box's previous and current selection state.
 */
package renvelia.swatch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxToggleListener implements ActionListener {

    private final ColorChooserPanel panel;


    CheckBoxToggleListener(ColorChooserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        boolean newFlag = panel.getCheckBox().isSelected();
        // The old value is taken as the inverse of the current selection, so old and new always
        // differ and the event is never dropped as unchanged.
        panel.firePropertyChange(decode(""), !newFlag, newFlag);
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 69;
                break;
            case 1:
                key = 44;
                break;
            case 2:
                key = 105;
                break;
            case 3:
                key = 49;
                break;
            default:
                key = 5;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
