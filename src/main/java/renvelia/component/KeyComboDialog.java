/*
 * Records a key combination for a KeyItem. setKeyBinding loads the binding and shows its current
 * key text. Pressing the action button starts a capture: the glass pane takes keyboard focus and
 * collects distinct key codes, while a background thread posts refreshTask to the Swing event
 * thread every 400 ms. The capture ends once every pressed key is released, or when the dialog is
 * hidden or confirmed, and cancel then hands the captured codes to the binding. The capturing flag
 * is shared between the event thread and that background thread.
 */
package renvelia.component;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import renvelia.diagram.node.KeyItem;
import qarbon.common.resources.Crypto;

public class KeyComboDialog extends TwoButtonDialog implements KeyListener, ComponentListener, ActionListener, Runnable
{

    private static final String buttonText = Crypto.getInstance().getString(decode26(""));

    private static final String captionText = Crypto.getInstance().getString(decode26(""));

    private static final String headerText = Crypto.getInstance().getString(decode26(""));

    private static final String keyPrefix = Crypto.getInstance().getString(decode26(""));

    private static final String dialogTitle = Crypto.getInstance().getString(decode26(""));

    private JLabel keyLabel;

    /**
     * Text shown in keyLabel; it is loaded from the binding, then rebuilt from the captured keys.
     */
    private String keyText;

    private AbstractButton actionButton;

    private Runnable refreshTask;

    /**
     * True from startCapture until stopCapture; the refresh thread loops while it holds.
     */
    private boolean capturing;

    private ComponentFactory layoutHelper;

    private KeyItem keyBinding;

    protected int labelWidth = 300;

    /**
     * Key codes captured in press order, without duplicates; it stays null until a capture starts,
     * which tells cancel there is nothing to save.
     */
    private Vector pressedKeys;

    /**
     * Number of distinct keys pressed and not yet released in the current capture.
     */
    private int pressedCount = 0;

    public KeyComboDialog(Frame frame, boolean modal)
    {
        super(frame, dialogTitle, modal);
        capturing = false;
        layoutHelper = ComponentFactory.getInstance();
    }

    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        JComponent header = ComponentFactory.createHeader(headerText, labelWidth);
        panel.add(header, constraints);
        constraints.gridy++;
        constraints.insets = new Insets(18, 0, 0, 0);
        JPanel keyPanel = buildKeyPanel();
        panel.add(keyPanel, constraints);
        constraints.gridy++;
        constraints.weightx = 0.0D;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(ComponentFactory.getSectionGap().height, 0, 0, 0);
        actionButton = ComponentFactory.createButton(buttonText);
        actionButton.addActionListener(this);
        panel.add(actionButton, constraints);
        // run() posts this task to the event thread during a capture.
        refreshTask = new PlaceholderUpdater(this);

        panel.setPreferredSize(new Dimension(300, 150));
        constraints.gridy++;
        constraints.weighty = 1.0D;
        constraints.fill = GridBagConstraints.BOTH;
        // Glue in the last row takes the spare height so the rows above stay at the top.
        panel.add(Box.createGlue(), constraints);
        return panel;
    }

    private JPanel buildKeyPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0D;

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        JLabel caption = new JLabel((new StringBuffer()).append(keyPrefix).append(decode26("")).toString());
        panel.add(caption, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        keyLabel = new JLabel();
        Font font = keyLabel.getFont();
        keyLabel.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
        panel.add(keyLabel, constraints);
        return panel;
    }

    public void setKeyBinding(KeyItem binding)
    {
        keyBinding = binding;
        // Clears any earlier capture, so cancel leaves a freshly loaded binding unchanged unless a
        // new capture runs.
        pressedKeys = null;
        keyText = keyBinding.getKeyText();
        keyLabel.setText((new StringBuffer()).append("").append(keyText).append("").toString());
    }

    public void cancel()
    {
        // Keys are written only when a capture has run since setKeyBinding.
        if(pressedKeys != null)
            keyBinding.setKeys(pressedKeys);
        super.cancel();
    }

    public void confirm()
    {
        // Stops any capture still running, which hides the glass pane, removes its key listener
        // and lets the refresh loop end.
        super.confirm();
        stopCapture();
    }

    /**
     * Joins the key names in pressedKeys in press order, with a separator literal before every
     * name after the first; Ctrl then C yields the two names joined.
     */
    private void updateKeyText()
    {
        String content = "";
        int i = 0;
        do
        {
            if(i >= pressedKeys.size())
                break;
            if(i != 0)
                content = (new StringBuffer()).append(content).append("").toString();
            int key = ((Integer)pressedKeys.elementAt(i)).intValue();
            content = (new StringBuffer()).append(content).append(KeyEvent.getKeyText(key)).toString();
            i++;
        } while(true);
        keyText = content;
        keyLabel.setText((new StringBuffer()).append("").append(keyText).append("").toString());
    }

    private void startCapture()
    {
        // Resets the counter and key list, disables both buttons and routes keyboard input to the
        // glass pane, which needs focus to receive key events.
        pressedCount = 0;
        pressedKeys = new Vector(3, 1);
        Component pane = getGlassPane();
        actionButton.setEnabled(false);
        okButton.setEnabled(false);
        pane.setVisible(true);
        pane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        pane.addKeyListener(this);
        pane.requestFocus();
        // Listening to the dialog's own component events lets componentHidden end a capture if the
        // dialog closes mid-capture.
        addComponentListener(this);
        // The flag is set before the thread starts, so run() enters its loop.
        capturing = true;
        Thread shortupd = new Thread(this, decode26(""));
        shortupd.start();
    }

    private void stopCapture()
    {
        // Clearing the flag first ends the refresh loop at its next check.
        capturing = false;
        Component component = getGlassPane();
        component.setVisible(false);
        component.removeKeyListener(this);
        removeComponentListener(this);
        actionButton.setEnabled(true);
        okButton.setEnabled(true);
    }

    public void actionPerformed(ActionEvent event)
    {
        JComponent comp = (JComponent)event.getSource();
        do
        {
            // Only the action button starts a capture; events from any other source go to the base
            // handler.
            if(comp != actionButton)
                break;
            startCapture();
            return;
        } while(true);
        super.actionPerformed(event);
    }

    public void keyPressed(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        // A key is counted only the first time it is pressed, so auto-repeat events for a held key
        // neither duplicate it nor raise the count.
        if(!KeyItem.containsKey(pressedKeys, keyCode))
        {
            Integer value = new Integer(keyCode);
            pressedKeys.add(value);
            pressedCount++;
        }
    }

    public void keyReleased(KeyEvent event)
    {
        // Each release lowers the count, and reaching zero or below ends the capture and shows the
        // result: Ctrl down, C down (2), C up (1), Ctrl up (0) stops.
        pressedCount--;
        if(pressedCount <= 0)
        {
            stopCapture();
            updateKeyText();
        }
    }

    public void keyTyped(KeyEvent keyevent)
    {
    }

    public void componentResized(ComponentEvent componentevent)
    {
    }

    public void componentMoved(ComponentEvent componentevent)
    {
    }

    public void componentShown(ComponentEvent componentevent)
    {
    }

    public void componentHidden(ComponentEvent componentevent)
    {
        // Hiding the dialog mid-capture releases the glass pane and listeners.
        stopCapture();
    }

    // Refreshes the display periodically while keys are being captured
    public void run()
    {
        // An interrupt only cuts a sleep short; the loop ends when capturing is cleared, or when
        // BaseDialog.dismissCode is found non-zero after a post.
        while(capturing)
        {
            try
            {
                Thread.sleep(400L);
            }
            catch(InterruptedException ex) { }
            SwingUtilities.invokeLater(refreshTask);
            if(BaseDialog.dismissCode != 0)
                break;
        }
    }

    static String getCaptionText()
    {
        return captionText;
    }

    /**
     * These static accessors give other classes in this package read access to private state.
     */
    static boolean isCapturing(KeyComboDialog dialog)
    {
        return dialog.capturing;
    }

    static JLabel getKeyLabel(KeyComboDialog dialog)
    {
        return dialog.keyLabel;
    }

    /**
     * Same position-keyed XOR scheme as the other dialogs' helpers, with its own five keys.
     */
    private static String decode26(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 0x1A;
                case 1 -> 0x43;
                case 2 -> 0x12;
                case 3 -> 0x5A;
                default -> 0x68;
            });
        }
        return new String(chars);
    }


}
