/*
 * A button drawn as an icon or, without one, as a text label, which fires an ActionEvent whose
 * command is the label when the mouse is released. Mouse events move a state field between idle,
 * hover and pressed, and each change repaints. When it is registered as a KeyListener on other
 * components, a matching key and modifier combination replays a press, a 100 ms pause and a
 * release, so the shortcut produces the same action as a click.
 */
package renvelia.diagram.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ImageButton extends Component implements MouseListener, KeyListener {
    /**
     * STATE_HOVER, STATE_ARMED and STATE_ACTIVE all equal 2, so the paint switches handle them as
     * one state; only idle (0) and pressed (1) are distinct from it.
     */
    final int STATE_HOVER = 2;
    final int STATE_ARMED = 2;
    final int STATE_IDLE = 0;
    final int STATE_PRESSED = 1;
    final int STATE_ACTIVE = 2;

    int state;
    Image icon;
    String label;
    int keyCode;
    int modifiers;
    /**
     * Receives every release as an action; it must be non-null because mouseReleased calls it
     * without a check.
     */
    ActionListener listener;

    public ImageButton(String s, Image im, int m, int k, ActionListener l) {
        state = STATE_IDLE;
        icon = im;
        label = s;
        modifiers = m;
        keyCode = k;
        listener = l;
        addMouseListener(this);
    }

    public void setIcon(Image im) {
        icon = im;
        repaint();
    }

    public void setLabel(String s) {
        label = s;
    }

    public Dimension getPreferredSize() {
        int width = 0;
        int height = 0;

        // With an icon the size is the icon's plus 2 pixels, leaving room for the pressed image
        // drawn at (2,2); a 20x16 icon gives 22x18. An image that has not loaded reports -1, which
        // gives 1.
        if (icon != null) {
            width = icon.getWidth(null) + 2;
            height = icon.getHeight(null) + 2;
            // A nonzero theme guard replaces the icon measurement with the label's text size.
            int cmp = ThemeConfig.guard;
            if (cmp != 0) {
                FontMetrics fm = getFontMetrics(getFont());
                width = fm.stringWidth(label);
                height = fm.getHeight();
            }
        } else {
            FontMetrics fm = getFontMetrics(getFont());
            width = fm.stringWidth(label);
            height = fm.getHeight();
        }

        return new Dimension(width, height);
    }

    public void paint(final Graphics g) {
        int cmp = ThemeConfig.guard;
        // The whole area is cleared first so the 2-pixel shift between idle and pressed leaves no
        // trace of the other position.
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);
        if (icon != null) {
            switch (state) {
                case STATE_IDLE:
                case STATE_HOVER:
                    g.drawImage(icon, 0, 0, null);
                    if (cmp != 0)
                        g.drawImage(icon, 2, 2, null);
                    break;
                case STATE_PRESSED:
                    g.drawImage(icon, 2, 2, null);
                    break;
            }
            // With the guard at zero, an icon button paints no label; the text below is reached
            // only for icon-less buttons or a nonzero guard.
            if (cmp == 0)
                return;
        }

        FontMetrics fm = g.getFontMetrics(getFont());
        // Text is black when idle or pressed and blue on hover, except that a nonzero guard keeps
        // hover text black.
        switch (state) {
            case STATE_IDLE:
            case STATE_PRESSED:
                g.setColor(Color.black);
                break;
            case STATE_HOVER:
                g.setColor(Color.blue);
                if (cmp != 0)
                    g.setColor(Color.black);
                break;
        }
        g.drawString(label, 0, fm.getAscent() + fm.getLeading());
    }

    public void mouseClicked(final MouseEvent event) {
    }

    public void mouseEntered(final MouseEvent event) {
        state = STATE_HOVER;
        repaint();
    }

    public void mouseExited(final MouseEvent event) {
        state = STATE_IDLE;
        repaint();
    }

    public void mousePressed(final MouseEvent event) {
        state = STATE_PRESSED;
        repaint();
    }

    /**
     * State returns to idle before the listener is notified, so anything the listener triggers
     * sees the idle state; the command is the current label.
     */
    public void mouseReleased(final MouseEvent event) {
        state = STATE_IDLE;
        listener.actionPerformed(new ActionEvent(this, 0, label));
        repaint();
    }

    public void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ignored) {
        }
    }

    public void keyPressed(final KeyEvent event) {
        // The modifiers must match exactly, so holding an extra modifier key stops the shortcut
        // from firing.
        if (event.getModifiers() == modifiers &&
                event.getKeyCode() == keyCode) {
            // Null events are acceptable because the mouse handlers never read their argument; the
            // pause blocks the thread delivering the key event for 100 ms.
            mousePressed(null);
            sleepMillis(100);
            mouseReleased(null);
        }
    }

    public void keyReleased(final KeyEvent event) {
    }

    public void keyTyped(final KeyEvent event) {
    }
}
