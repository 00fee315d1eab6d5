/*
 * JLabel that paints its text with text anti-aliasing turned on.
 */
package renvelia.component.icon;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * A label whose text is drawn anti-aliased, for the large headings of the program.
 */
public class TextLabel extends JLabel {
    public TextLabel() {
    }

    public TextLabel(String text) {
        super(text);
    }

    protected void paintComponent(Graphics g) {
        // The hint is set on a copy of the Graphics that is disposed afterwards, so it does not
        // carry over to components painted later with the same context.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            super.paintComponent(g2);
        } finally {
            g2.dispose();
        }
    }
}
