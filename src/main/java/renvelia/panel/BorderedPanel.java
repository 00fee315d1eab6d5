/*
 * Builds a panel drawn with an image border whose content stacks a header panel, a body that takes
 * all extra height, and, when asked, a footer row holding a FooterPanel pushed to the right edge.
 * The constructor measures the border's insets and hands back smaller ones, and paintComponent
 * fills the background only inside a rectangle offset from those insets. reset clears the footer's
 * FooterPanel, when one was built, before removing every child.
 */
package renvelia.panel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;

import renvelia.component.ImageBorder;

class BorderedPanel extends ResettablePanel {
    /**
     * Set only by createFooter, so it stays null when the constructor's boolean is false; reset
     * checks for that.
     */
    private FooterPanel innerPanel;

    public BorderedPanel(ExpandablePanel expandablePanel, JPanel jPanel, JPanel jPanel2, boolean z, int i) {
        // ResettablePanel's constructor discards its argument, so null works here.
        super(null);
        ImageBorder imageBorder = new ImageBorder(decode(""));
        setBorder(imageBorder);
        Insets borderInsets = imageBorder.getBorderInsets(this);
        // Each measured inset is reduced: 23 at the top, 4 on the left, 4 at the bottom and 3 on
        // the right. For example, a measured top of 30 becomes 7.
        imageBorder.setBorderInsets(this, new Insets(borderInsets.top - 23, borderInsets.left - 4, borderInsets.bottom - 4, borderInsets.right - 3));
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jPanel, gridBagConstraints);
        // The same constraints object is reused, because GridBagLayout keeps its own copy on each
        // add. The body row moves down one row, fills both ways and gets weighty 1 so it absorbs
        // extra height, with 3 px above it.
        gridBagConstraints.gridy++;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0d;
        gridBagConstraints.insets.top = 3;
        add(jPanel2, gridBagConstraints);
        if (z) {
            // The footer row sets weighty back to 0, so it keeps its preferred height and only the
            // body grows.
            gridBagConstraints.gridy++;
            gridBagConstraints.weighty = 0.0d;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            add(createFooter(expandablePanel, i), gridBagConstraints);
        }
    }

    public void reset() {
        if (this.innerPanel != null) {
            this.innerPanel.reset();
        }
        removeAll();
    }

    protected JPanel createFooter(ExpandablePanel expandablePanel, int i) {
        JPanel jPanel = new JPanel(new GridBagLayout());
        jPanel.setOpaque(false);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Glue in column 0 with weightx 1 takes up all spare width, which pushes the FooterPanel
        // in column 1 against the east edge.
        jPanel.add(Box.createGlue(), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        this.innerPanel = new FooterPanel(expandablePanel, i);
        jPanel.add(this.innerPanel, gridBagConstraints);
        return jPanel;
    }

    public void paintComponent(Graphics graphics) {
        graphics.setColor(getBackground());
        Insets insets = getInsets();
        Dimension size = getSize();
        // The filled rectangle is x = left-2, y = top+20, width = width-(left+right)+4, height =
        // height-(top+bottom)-18. With a 200x100 panel and insets of 10 all round this gives (8,
        // 30, 184, 62).
        graphics.fillRect(insets.left - 2, insets.top + 20, size.width - ((insets.right + insets.left) - 4), size.height - (insets.bottom + insets.top + 18));
    }

    // Reverses the XOR obfuscation of string literals
    private static String decode(String str) {
        char[] chars = str.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            // Each character is XORed with one of five keys chosen by its position modulo 5, so
            // the keys repeat every five characters and applying the method twice returns the
            // input.
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 23;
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
