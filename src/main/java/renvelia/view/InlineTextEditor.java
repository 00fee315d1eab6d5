/*
 * Lets an ItemView's text be edited in place by laying a right-aligned text field over it on the
 * root pane's glass pane. open places the field over the view's text bounds, copies the view's
 * text into it and shows the glass pane. close removes the field, restores the glass pane's layout
 * and visibility and, when asked, writes the field's text back to the view. Enter and Escape are
 * bound to CommitEditAction and CancelEditAction. A mouse press on the glass pane closes with
 * keep. A non-null target_ marks an open session, so open and close each act once per session.
 */
package renvelia.view;

import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class InlineTextEditor extends JTextField implements MouseListener {
    /**
     * Glass pane layout saved by open and put back by close, because open switches the glass pane
     * to absolute positioning.
     */
    private LayoutManager savedLayout__;
    /**
     * ItemView being edited, or null when no session is open.
     */
    private ItemView target_;

    public InlineTextEditor() {
        super();
        setHorizontalAlignment(RIGHT);
        getInputMap(WHEN_FOCUSED)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                decode(""));
        // Each key stroke in the focused input map must be paired with an action stored in the
        // action map under the same key, so each key and its action use the same decode result.
        getActionMap().put(decode(""), new CommitEditAction(this));
        getInputMap(WHEN_FOCUSED)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                decode(""));
        getActionMap().put(decode(""), new CancelEditAction(this));
    }

    public boolean isActive() {
        return target_ != null;
    }

    public void edit(ItemView target) {
        open(target);
    }

    /**
     * Does nothing if a session is already open, if the target has no root pane or if the glass
     * pane is not a JComponent. target_ is set only after these checks pass, so a failed open
     * leaves isActive false.
     */
    public void open(ItemView target) {
        if (isActive()) {
            return;
        }
        JRootPane rootPane = SwingUtilities.getRootPane(target);
        if (rootPane == null) {
            return;
        }
        if (!(rootPane.getGlassPane() instanceof JComponent)) {
            return;
        }
        target_ = target;
        JComponent glass = (JComponent) rootPane.getGlassPane();
        savedLayout__ = glass.getLayout();
        // A null layout lets setBounds below place the field at exact pixel coordinates over the
        // text.
        glass.setLayout(null);
        glass.add(this);
        // Works on a copy so the shifts below do not change the rectangle returned by
        // getTextBounds.
        Rectangle bounds = new Rectangle(target_.getTextBounds());
        // Moves the box up 2 and left 1, widens it by 7 and uses the field's preferred height;
        // text bounds (10, 20, 50, 14) become x 9, y 18, width 57.
        bounds.y -= 2;
        bounds.x -= 1;
        bounds.width += 7;
        bounds.height = getPreferredSize().height;
        float scale = target_.getScale();
        // Only the origin is scaled, not the size; at scale 2.0, x 9 and y 18 become 18 and 36.
        if (scale != 1.0f) {
            bounds.x = (int) (bounds.x * (double) scale);
            bounds.y = (int) (bounds.y * (double) scale);
        }
        // Converts from the view's coordinates to the glass pane's, since the field is a child of
        // the glass pane.
        bounds = SwingUtilities.convertRectangle(target_, bounds, glass);
        setBounds(bounds);
        setText(target_.getText());
        // A click outside the field lands on the glass pane and reaches mousePressed, which
        // commits the edit.
        glass.addMouseListener(this);
        // Keeps focus traversal inside the glass pane while editing.
        glass.setFocusCycleRoot(true);
        glass.setVisible(true);
        requestFocus();
    }

    /**
     * keep true copies the field's text to the view before teardown. The guards match open's, so
     * if the view has lost its root pane the session stays open.
     */
    public void close(boolean keep) {
        if (!isActive()) {
            return;
        }
        JRootPane rootPane = SwingUtilities.getRootPane(target_);
        if (rootPane == null) {
            return;
        }
        if (!(rootPane.getGlassPane() instanceof JComponent)) {
            return;
        }
        JComponent glass = (JComponent) rootPane.getGlassPane();
        if (keep) {
            target_.setText(getText());
        }
        glass.setLayout(savedLayout__);
        glass.remove(this);
        glass.removeMouseListener(this);
        glass.setFocusCycleRoot(false);
        glass.setVisible(false);
        // Clearing the target ends the session, so a later open is allowed again.
        target_ = null;
    }

    public void mouseClicked(MouseEvent e) { }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
    public void mouseReleased(MouseEvent e) { }

    public void mousePressed(MouseEvent e) {
        if (isActive()) {
            close(true);
        }
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] a = s.toCharArray();
        char[] keys = { 56, 1, 62, 31, 121 };
        for (int i = 0, n = a.length; i < n; i++) {
            // The five keys repeat in turn, so the character at index 7 is XORed with keys[2].
            a[i] ^= keys[i % keys.length];
        }
        return new String(a);
    }
}
