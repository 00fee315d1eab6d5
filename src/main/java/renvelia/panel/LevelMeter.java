/*
 * Draws a one-pixel outline and fills its inside from the bottom by the stored value; setting the
 * value repaints the meter.
 */
package renvelia.panel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A level meter: a vertical bar filled from the bottom in proportion to a value
 * between 0 and 1.
 */
class LevelMeter extends JComponent {
    private float value;

    LevelMeter() {
        setPreferredSize(new Dimension(8, 32));
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(UIManager.getColor("controlShadow"));
        g.drawRect(0, 0, w - 1, h - 1);
        // The inside is h-2 pixels tall. For h=32 and value 0.5 that is 15 filled pixels starting
        // at row 16. Values above 0.9 are drawn red.
        int filled = Math.round((h - 2) * value);
        g.setColor(value > 0.9f ? Color.RED : Color.GREEN.darker());
        g.fillRect(1, h - 1 - filled, w - 2, filled);
    }
}
