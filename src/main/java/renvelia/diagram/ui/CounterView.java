/*
 * Draws a fraction-style counter: the current value centred on top, a horizontal rule, and the
 * maximum value centred below it, in the shared theme's colours. setValue repaints at once, while
 * setMaxValue only stores, so a new maximum appears at the next paint.
 */
package renvelia.diagram.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class CounterView extends Component {
    /**
     * Shown on the upper line; starts at 0 because the constructor sets only the maximum.
     */
    int value;
    int maxValue;

    public CounterView(int v) {
        maxValue = v;
    }

    public void setValue(int v) {
        value = v;
        repaint();
    }

    public void setMaxValue(int v) {
        maxValue = v;
    }

    public Dimension getPreferredSize() {
        int width = 0;
        int height = 0;

        FontMetrics fm = getFontMetrics(getFont());
        // Width is measured from the maximum's digits alone; height is a fixed 60 pixels.
        width = fm.stringWidth(Integer.toString(maxValue));
        height = 60;

        return new Dimension(width, height);
    }

    public void paint(Graphics g) {
        FontMetrics fm = g.getFontMetrics(getFont());
        // One text-line height serves as the rule's y position, so the value fills the first line
        // and the maximum starts just below the rule.
        int halfHeight = fm.getHeight();
        int valueWidth = fm.stringWidth(Integer.toString(value));
        int maxWidth = fm.stringWidth(Integer.toString(maxValue));
        int w = Math.max(valueWidth, maxWidth);
        Dimension size = getSize();
        int width = size.width;

        g.setColor(ThemeConfig.getInstance().getBackground());
        g.fillRect(0, 0, size.width, size.height);
        g.setColor(ThemeConfig.getInstance().getForeground());
        // Centring example: with a width of 40 and a valueWidth of 14, x is (40 - 14) / 2 = 13.
        g.drawString(Integer.toString(value),
                (width - valueWidth) / 2, fm.getAscent());
        g.drawLine(0, halfHeight, width, halfHeight);
        g.drawString(Integer.toString(maxValue),
                (width - maxWidth) / 2, halfHeight + fm.getAscent());
    }
}
