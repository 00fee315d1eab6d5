/*
 * A borderless full-screen frame that shows a capture of the screen on a SelectionCanvas so a
 * region can be picked. captureAndShow grabs the screen with Robot, passes the image, selection
 * and cursor flag to the canvas, sizes the frame to the screen, and can open the canvas menu.
 * Right clicks open a popup menu that is built lazily. Its items, like the two shortcut keys
 * loaded from KeyBindings, all lead to handleAction as string commands. Results leave as property
 * change events fired on this frame, and the static CaptureDialog.flags decides whether
 * handleAction stops at the first matching command.
 */
package renvelia.dialog;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import renvelia.menu.ContextPopupMenu;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.preferences.KeyBindings;
import renvelia.screenshot.QScreenshotManager;
import renvelia.util.ScreenSizes;
import qarbon.common.resources.Crypto;

import org.apache.log4j.Logger;

/**
 * Full-screen window for selecting a screen region
 */
public class CaptureWindow extends JFrame implements MouseListener, ActionListener, KeyListener
{

    /**
     * The logger name also passes through decode.
     */
    protected static Logger log = Logger.getLogger(decode(""));

    protected static final String ITEM_CAPTURE_KEY = "";
    protected static final String ITEM_SAVE_KEY = "";
    protected static final String ITEM_COPY_KEY = "";
    protected static final String ITEM_CLOSE_KEY = "";
    protected static final String ITEM_HELP_KEY = "";
    protected static final String ITEM_OPTIONS_KEY = "";
    protected static final String ITEM_EXIT_KEY = "";

    /**
     * These sizes only decide which popup size items are enabled; handleAction sets the actual
     * selection sizes from literal numbers.
     */
    protected static final Dimension SMALL_SIZE = new Dimension(800, 600);
    protected static final Dimension MEDIUM_SIZE = new Dimension(1024, 768);
    protected static final Dimension LARGE_SIZE = new Dimension(1280, 1024);

    // UI components
    protected SelectionCanvas canvas;
    /**
     * Assigned inside createPopupMenu, so they stay null until the popup is first built.
     */
    protected JMenuItem smallSizeItem;
    protected JMenuItem mediumSizeItem;
    protected JMenuItem largeSizeItem;
    protected JPopupMenu popupMenu;

    /**
     * Both stay 0 when no key stroke is bound, and keyPressed compares only raw key codes,
     * ignoring modifiers.
     */
    protected int captureKeyCode; // capture shortcut key-code
    protected int secondKeyCode; // secondary shortcut key-code

    public CaptureWindow()
    {
        // create frame
        setUndecorated(true);

        // background image
        Image backImg = Crypto.getInstance().getIcon(decode("")).getImage();

        // The second argument insets the screen by 5 px on each side; on a 1920x1080 screen it is
        // (5, 5, 1910, 1070).
        Dimension dim = getScreenSize2();
        canvas = new SelectionCanvas(
                dim,
                new Rectangle(5, 5, dim.width - 10, dim.height - 10),
                new Dimension(200, 280),
                backImg);

        getContentPane().add(canvas);
        canvas.addMouseListener(this);
        // The listener gets this frame, so it can act on the canvas's property changes.
        canvas.addPropertyChangeListener(new PropertyListener(this));

        // loadShortcuts registers a key listener on the canvas, so it has to run after the canvas
        // exists.
        loadShortcuts();
    }

    /**
     * Capture screen and display screenshot
     */
    public boolean captureAndShow(Rectangle cropRect, boolean includeCursor, boolean displayMenu)
    {
        // capture main screen

        try
        {
            // A new Robot is made on every call; if it or the capture throws, the error is logged
            // and false is returned without showing the frame.
            Robot robot = new Robot();
            Dimension size = getScreenSize2();
            // Toolkit.getScreenSize reports the default screen, so only that screen is captured.
            BufferedImage image = robot.createScreenCapture(new Rectangle(0, 0, size.width, size.height));
            canvas.setImage(image);
        }
        catch (Exception ex)
        {
            log.error(decode(""), ex);
            return false;
        }

        canvas.setSelection(cropRect);
        canvas.setIncludeCursor(includeCursor);

        setLocation(0, 0);
        // The frame is placed at the origin and stretched to the full screen size.
        setSize((int) getScreenSize2().getWidth(), (int) getScreenSize2().getHeight());
        show();

        if (displayMenu)
            canvas.showMenu();

        // Focus on the canvas lets its key listener receive the shortcut keys.
        canvas.requestFocusInWindow();

        return true;
    }

    /**
     * Load keyboard shortcuts
     */
    protected void loadShortcuts()
    {
        int flags = CaptureDialog.flags;

        // capture key
        KeyStroke keyStroke = KeyBindings.getKeyStroke(decode(""));
        // Without a key stroke the code stays 0 and only a warning is logged.
        if (keyStroke != null)
        {
            captureKeyCode = keyStroke.getKeyCode();
            // When flags is nonzero, a warning is logged even after a key was found.
            if (flags != 0)
                log.warn(decode(""));
        }
        else
            log.warn(decode(""));

        // secondary key
        KeyStroke secondKeyStroke = KeyBindings.getKeyStroke(decode(""));
        if (secondKeyStroke != null)
        {
            secondKeyCode = secondKeyStroke.getKeyCode();
            if (flags != 0)
                log.warn(decode(""));
        }
        else
            log.warn(decode(""));

        // The listener is added whether or not either key stroke was found.
        canvas.addKeyListener(this);
    }

    /**
     * Handle clicks on self
     */
    public void mouseClicked(MouseEvent e)
    {
        // we handle right clicks only
        if (!SwingUtilities.isRightMouseButton(e))
            return;

        // show popup menu
        JPopupMenu menu = getPopupMenu();
        // The menu opens at the click point, given in canvas coordinates.
        ContextPopupMenu.showAt(menu, canvas, e.getPoint());
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    /**
     * @return reference to context popup menu.
     */
    protected JPopupMenu getPopupMenu()
    {
        // Built once and then reused, while the enabled state of the size items is refreshed on
        // every request.
        if (popupMenu == null)
        {
            popupMenu = createPopupMenu();
        }

        updateMenuEnabled();
        return popupMenu;
    }

    /**
     * Disable size items that don't fit the screen
     */
    protected void updateMenuEnabled()
    {
        // Each item's enabled state follows ScreenSizes.fitsInScreen for its size constant.
        smallSizeItem.setEnabled(ScreenSizes.fitsInScreen(SMALL_SIZE));
        mediumSizeItem.setEnabled(ScreenSizes.fitsInScreen(MEDIUM_SIZE));
        largeSizeItem.setEnabled(ScreenSizes.fitsInScreen(LARGE_SIZE));
    }

    /**
     * Generate menu to display in popup
     */
    protected JPopupMenu createPopupMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item;

        item = new JMenuItem(Crypto.getInstance().getString(decode("")));
        // Only the first item is set in bold.
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        item.setActionCommand(decode(""));
        item.addActionListener(this);
        menu.add(item);

        item = new JMenuItem(Crypto.getInstance().getString(decode("")));
        item.setActionCommand(decode(""));
        item.addActionListener(this);
        menu.add(item);

        menu.add(new JSeparator());

        item = new JMenuItem(decode(""));
        item.setActionCommand(decode(""));
        item.addActionListener(this);
        menu.add(item);

        // 800x600 size item
        item = new JMenuItem(decode(""));
        item.setActionCommand(decode(""));
        item.addActionListener(this);
        // Kept in fields so updateMenuEnabled can toggle it; getPopupMenu only calls that after
        // the menu exists.
        smallSizeItem = item;
        menu.add(item);

        // 1024x768 size item
        item = new JMenuItem(decode(""));
        item.setActionCommand(decode(""));
        item.addActionListener(this);
        mediumSizeItem = item;
        menu.add(item);

        // 1280x1024 size item
        item = new JMenuItem(decode(""));
        item.setActionCommand(decode(""));
        item.addActionListener(this);
        largeSizeItem = item;
        menu.add(item);

        menu.add(new JSeparator());

        item = new JMenuItem(Crypto.getInstance().getString(decode("")));
        item.setActionCommand(decode(""));
        item.addActionListener(this);
        menu.add(item);

        return menu;
    }

    /**
     * ActionListener implementation:
     * Handle context popup menu items
     */
    public void actionPerformed(ActionEvent e)
    {
        // translate into handleAction call
        String key = e.getActionCommand();
        // The item's action command is used directly as the action key.
        handleAction(key);
    }

    /**
     * Handle actions: menu and alternative keys
     */
    public void handleAction(String key)
    {
        // When flags is 0, the first matching branch ends the call. Otherwise checking goes on
        // through the later branches.
        int flags = CaptureDialog.flags;

        if (key.equals(decode("")))
        {
            // hide main frame and notify listeners of the selection
            hide();
            // The selection leaves as a property change whose old value is null.
            firePropertyChange(decode(""), null, canvas.getSelection());
            if (flags == 0)
                return;
        }

        if (key.equals(decode("")))
        {
            // The confirm dialog is parented to the canvas, and only a YES answer hides the frame
            // and fires a false-to-true change.
            if (JOptionPane.showConfirmDialog(
                    canvas,
                    Crypto.getInstance().getString(decode("")),
                    Crypto.getInstance().getString(decode("")),
                    JOptionPane.YES_NO_OPTION)
                    == JOptionPane.YES_OPTION)
            {
                hide();
                firePropertyChange(decode(""), false, true);
            }
            if (flags == 0)
                return;
        }

        if (key.equals(decode("")))
        {
            // 640x480 has no matching size constant or enable check in the menu.
            canvas.setSelectionSize(640, 480);
            if (flags == 0)
                return;
        }

        if (key.equals(decode("")))
        {
            canvas.setSelectionSize(800, 600);
            if (flags == 0)
                return;
        }

        if (key.equals(decode("")))
        {
            canvas.setSelectionSize(1024, 768);
            if (flags == 0)
                return;
        }

        if (key.equals(decode("")))
        {
            canvas.setSelectionSize(1280, 1024);
            if (flags == 0)
                return;
        }

        if (key.equals(decode("")))
        {
            // The last branch has no flags check because no branch follows it.
            captureSelection();
        }
    }

    /**
     * Restore the last selected region or size
     */
    protected void captureSelection()
    {
        // last stored position and size
        Point loc = QScreenshotManager.getInstance().getPosition();
        // The default size is replaced by the stored option whenever that option exists; its value
        // is cast to Dimension.
        Dimension size = ScreenSizes.getDefaultSize();

        Property lastOption = ProfileManager.getOption(decode(""), decode(""));
        if (lastOption != null)
            size = (Dimension) lastOption.getValue();

        // With both a position and a size, the full region is restored; for example, loc (100, 50)
        // with size 800x600 gives Rectangle(100, 50, 800, 600).
        if (loc != null && size != null)
        {
            Rectangle r = new Rectangle((int) loc.getX(), (int) loc.getY(),
                    (int) size.getWidth(), (int) size.getHeight());
            canvas.setSelection(r);
            if (CaptureDialog.flags == 0)
                return;
        }

        // If there is no stored position, only the size is applied and the canvas keeps the
        // selection's current position.
        if (size != null)
            canvas.setSelectionSize((int) size.getWidth(), (int) size.getHeight());

    }

    public void keyTyped(KeyEvent e)
    {
    }

    /**
     * KeyListener implementation
     */
    public void keyPressed(KeyEvent e)
    {
        String key = null;

        // The capture key is tested first, so if both codes are equal, the secondary action never
        // fires from the keyboard.
        if (e.getKeyCode() == captureKeyCode)
        {
            key = decode("");
        }
        else if (e.getKeyCode() == secondKeyCode)
        {
            key = decode("");
        }

        if (key != null)
            handleAction(key);
    }

    public void keyReleased(KeyEvent e)
    {
    }


    private Dimension getScreenSize2()
    {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    private static String decode(String s)
    {
        // Each character is XORed with a key chosen by index modulo 5 from 13, 10, 'p', '"' and 6.
        // The extra ^ 0x0 leaves the value unchanged.
        char chars[] = s.toCharArray();
        int length = chars.length;
        for (int j = 0; j < length; j++)
        {
            int index = j;
            char ch = chars[index];
            char key;
            switch (j % 5)
            {
                case 0:
                    key = 13;
                    break;

                case 1:
                    key = 10;
                    break;

                case 2:
                    key = 'p';
                    break;

                case 3:
                    key = '"';
                    break;

                default:
                    key = '\006';
                    break;
            }

            char decoded = (char) (ch ^ key ^ 0x0);
            chars[index] = decoded;
        }

        return new String(chars);
    }
}
