/*
 * Paints every pixel with a fully saturated HSB colour taken from its position. On each press and
 * drag it fires a property change carrying the colour under the mouse. The old value is passed as
 * null so every pick fires, even when the colour repeats.
 */
package renvelia.swatch;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * The colour area of the colour chooser: hue runs left to right, brightness top to bottom. Clicking or dragging on it
 * picks the colour under the mouse, fired as a change of the colour property.
 */
public class ColorArea extends JComponent {
    private static final String COLOR_PROPERTY = "";
    private static final int WIDTH = 256;
    private static final int HEIGHT = 128;

    public ColorArea() {
        setPreferredSize(new Dimension(WIDTH, HEIGHT));
        MouseAdapter picker = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                firePropertyChange(COLOR_PROPERTY, null, colorAt(e.getX(), e.getY()));
            }

            public void mouseDragged(MouseEvent e) {
                // Dragging repeats the press pick, so the chosen colour follows the mouse.
                mousePressed(e);
            }
        };
        addMouseListener(picker);
        addMouseMotionListener(picker);
    }

    private Color colorAt(int x, int y) {
        // Positions are clamped to the component, so dragging outside picks the edge colour. At
        // width 256, x=128 gives hue 0.5, and y=0 gives full brightness.
        float hue = Math.max(0, Math.min(x, getWidth() - 1)) / (float) getWidth();
        float brightness = 1f - Math.max(0, Math.min(y, getHeight() - 1)) / (float) getHeight();
        return Color.getHSBColor(hue, 1f, brightness);
    }

    protected void paintComponent(Graphics g) {
        // Each pixel gets one setColor and one single-pixel line; at 256x128 that is 32768 of each
        // per paint.
        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                g.setColor(colorAt(x, y));
                g.drawLine(x, y, x, y);
            }
        }
    }
}
