/*
 * Stacks a header panel, an IconSeparator and a body panel in one transparent column, each
 * stretched to the full width. The separator's icon is loaded once through Crypto when the class
 * loads and is shared by all instances. Unlike BorderedPanel, it draws no border and builds no
 * footer, and reset only removes the children.
 */
package renvelia.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JPanel;

import renvelia.component.IconSeparator;
import qarbon.common.resources.Crypto;

class CaptionPanel extends ResettablePanel {
    private static final Icon icon;

    static {
        icon = Crypto.getInstance().getIcon(decode(""));
    }

    public CaptionPanel(ExpandablePanel expandablePanel, JPanel jPanel, JPanel jPanel2, boolean z, int i) {
        super(null);
        setLayout(new GridBagLayout());
        setOpaque(false);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0d;
        // A 1 px gap sits above the header only; the separator row sets the top inset back to 0.
        gridBagConstraints.insets.top = 1;
        add(jPanel, gridBagConstraints);
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets.top = 0;
        add(new IconSeparator(icon, 0), gridBagConstraints);
        gridBagConstraints.gridy = 2;
        // When i is 0, a 6 px gap is left below the body; any other value leaves the body flush
        // with the bottom.
        if (i == 0) {
            gridBagConstraints.insets.bottom = 6;
        }
        add(jPanel2, gridBagConstraints);
    }

    public void reset() {
        removeAll();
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
                    key = 114;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
