/*
 * Checks BusyGlassPane on a real frame. Once it is made visible as a frame's glass pane, mouse
 * presses, window-wide key bindings, Tab, Space and typed keys must not reach the components
 * beneath it, and its cursor must be the wait cursor. Both tests build the window on the event
 * dispatch thread and skip themselves when no display is present. The flags in reached record
 * whether anything beneath the pane was triggered, and each test passes only if they stay false.
 */
package renvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class BusyGlassPaneTest {

    /**
     * Set from listeners that run on the event dispatch thread and read once invokeAndWait has
     * returned; in the first test index 0 stands for the button and index 1 for the ctrl Q
     * binding.
     */
    private final boolean[] reached = new boolean[2];

    /**
     * The cursor type is read on the dispatch thread and kept here, so that the assertion can run
     * on the test thread afterwards.
     */
    private int cursor;

    @Test
    public void whileShownItTakesTheMouseAndKeysAndShowsTheWaitCursor() throws Exception {
        // A frame cannot be shown without a display, so on a headless machine the test is skipped
        // rather than failed.
        assumeFalse(GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame frame = new JFrame();
                JButton button = new JButton("under");
                button.addMouseListener(new MouseAdapter() {
                    public void mousePressed(MouseEvent e) {
                        reached[0] = true;
                    }
                });
                frame.getContentPane().add(button);
                // A WHEN_IN_FOCUSED_WINDOW binding on the root pane fires for ctrl Q from any
                // component in the frame, the glass pane included, unless the key is consumed
                // before it gets there.
                frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                        .put(KeyStroke.getKeyStroke("ctrl Q"), "quit");
                frame.getRootPane().getActionMap().put("quit", new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        reached[1] = true;
                    }
                });
                frame.setGlassPane(new BusyGlassPane(null));
                frame.setSize(200, 100);
                frame.setVisible(true);

                Component glass = frame.getGlassPane();
                glass.setVisible(true);
                // Point 10,10 inside the button is converted to frame coordinates, so the press
                // lands over the button with only the glass pane above it.
                Point at = SwingUtilities.convertPoint(button, 10, 10, frame);
                // dispatchEvent delivers the press at once, so the frame's own mouse routing
                // decides which component receives it.
                frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON1_DOWN_MASK, at.x, at.y, 1, false, MouseEvent.BUTTON1));
                // redispatchEvent hands the key straight to the glass pane without a focus lookup,
                // so this checks what the pane does with a key it already has.
                KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(glass,
                        new KeyEvent(glass, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                                InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Q, KeyEvent.CHAR_UNDEFINED));
                // Read before dispose, while the pane is still shown.
                cursor = glass.getCursor().getType();
                frame.dispose();
            }
        });
        assertFalse("mouse reached the window", reached[0]);
        assertFalse("keys reached the window", reached[1]);
        assertEquals(Cursor.WAIT_CURSOR, cursor);
    }

    /** Tab does not move the focus off it, so Space, accelerators and typing never reach what lies under it. */
    @Test(timeout = 20000)
    public void whileShownItKeepsTheFocus() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        final JFrame frame = new JFrame();
        final JTextField field = new JTextField(10);
        // The one-element array lets the anonymous Runnable hand the glass pane back to the test
        // thread.
        final Component[] glass = new Component[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JButton button = new JButton("under");
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        reached[0] = true;
                    }
                });
                frame.getContentPane().add(button, "North");
                frame.getContentPane().add(field, "South");
                frame.setGlassPane(new BusyGlassPane(null));
                frame.setSize(200, 100);
                frame.setVisible(true);
                glass[0] = frame.getGlassPane();
                glass[0].setVisible(true);
            }
        });
        try {
            // Focus moves asynchronously after setVisible, so the test thread polls until the pane
            // owns it; the 20 second timeout bounds the wait.
            while (!glass[0].isFocusOwner()) {
                Thread.sleep(20);
            }
            // Each row is a key code and its character. Tab comes before Space and before x, so if
            // Tab moved the focus to the button or the field, the next key would press the button
            // or type into the field.
            int[][] keys = { { KeyEvent.VK_TAB, '\t' }, { KeyEvent.VK_SPACE, ' ' }, { KeyEvent.VK_TAB, '\t' },
                    { KeyEvent.VK_X, 'x' } };
            for (int i = 0; i < keys.length; i++) {
                // Pressed, typed and released are posted in the order a real keystroke produces
                // them; the typed event carries VK_UNDEFINED, as KeyEvent requires for KEY_TYPED.
                post(glass[0], KeyEvent.KEY_PRESSED, keys[i][0], (char) keys[i][1]);
                post(glass[0], KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, (char) keys[i][1]);
                post(glass[0], KeyEvent.KEY_RELEASED, keys[i][0], (char) keys[i][1]);
                // Gives the queue time to handle each keystroke, and any focus change it causes,
                // before the next one is posted.
                Thread.sleep(200);
            }
            // An empty task run through invokeAndWait returns only after every event queued ahead
            // of it has been dispatched.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            assertSame(glass[0], KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
            assertFalse("the button under it fired", reached[0]);
            // An empty field shows the x never reached it.
            assertEquals("", field.getText());
        } finally {
            frame.dispose();
        }
    }

    /** Posts a key event as the keyboard does: to the window's focus owner. */
    private static void post(Component source, int id, int code, char character) {
        // Modifiers are always 0. The event is dispatched later on the event thread, which is why
        // the caller sleeps and then flushes the queue before checking.
        Toolkit.getDefaultToolkit().getSystemEventQueue()
                .postEvent(new KeyEvent(source, id, System.currentTimeMillis(), 0, code, character));
    }
}
