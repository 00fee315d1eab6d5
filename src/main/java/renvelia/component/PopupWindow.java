/*
 * Undecorated owned window. install centres it and binds ESCAPE, and setAutoHideDelay arms a
 * one-shot Swing timer that show restarts and hide stops. A click hides it once the window is
 * registered as a mouse listener.
 */
package renvelia.component;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.Timer;

/**
 * An undecorated window shown over its owner; it hides when clicked, on ESCAPE once
 * installed, and after an optional delay.
 */
public class PopupWindow extends JWindow implements MouseListener {
    private Timer autoHideTimer;

    public PopupWindow(Window owner) {
        super(owner);
    }

    /** Centres the window over its owner and lets ESCAPE hide it. **/
    public void install() {
        // Call install after the window is sized, since centring uses its current size.
        setLocationRelativeTo(getOwner());
        getRootPane().registerKeyboardAction(new HideDialogAction(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /** Hides the window the given number of milliseconds after it is shown; 0 keeps it up. **/
    public void setAutoHideDelay(int delay) {
        if (autoHideTimer != null) {
            // The old timer is stopped before it is dropped, so a hide from an earlier delay
            // cannot fire later.
            autoHideTimer.stop();
            autoHideTimer = null;
        }
        if (delay > 0) {
            autoHideTimer = new Timer(delay, new HideDialogAction(this));
            autoHideTimer.setRepeats(false);
        }
    }

    public void show() {
        super.show();
        if (autoHideTimer != null) {
            // restart is used rather than start, so each showing gets the full delay again.
            autoHideTimer.restart();
        }
    }

    public void hide() {
        if (autoHideTimer != null) {
            // A manual hide cancels the pending auto-hide.
            autoHideTimer.stop();
        }
        super.hide();
    }

    public void mouseClicked(MouseEvent e) {
        hide();
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
