/*
 * Expandable panel placed at (50, 50) whose content is the superclass's content panel with one
 * extra button added to it.
 */
package renvelia.panel;

import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ExtraButtonPanel extends ExpandablePanel {
    public ExtraButtonPanel() {
        super(decode(""), decode(""), false, 0, new Point(50, 50));
    }

    protected JPanel createContentPanel() {
        JPanel createContentPanel = super.createContentPanel();
        // The second argument is passed as the layout constraint, so how the button is placed
        // depends on the layout manager of the superclass's content panel.
        createContentPanel.add(new JButton(decode("")), decode(""));
        return createContentPanel;
    }

    // Reverses the XOR obfuscation of string literals
    private static String decode(String str) {
        char[] chars = str.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
