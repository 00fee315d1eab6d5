/*
 * Hosts a PageViewer in an applet and surrounds it with controls: a top strip of image buttons and
 * a page counter, a bottom rate bar, and overlay panels for a menu, a heads-up display and info.
 * init creates the viewer, builds the layout when a ThemeConfig exists, and fills the heads-up
 * panel and counter from the viewer. Button commands reach actionPerformed, which calls the viewer
 * and then the optional GameListener. The viewer reports back through the GraphListener callbacks,
 * which update the counter and start or stop a thread that blinks the flash button's icon.
 */
package renvelia.diagram.ui;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;

import renvelia.diagram.GameListener;
import renvelia.diagram.GraphListener;
import renvelia.diagram.LinkEvent;
import renvelia.diagram.PageViewer;
import renvelia.diagram.PointEvent;

public class MainApplet extends Applet implements Runnable, ActionListener,
        MouseListener, GraphListener {
    /**
     * Both offsets are subtracted when the popup is placed, so the negative X moves it 4 pixels
     * right and Y lifts it 18 pixels.
     */
    static final int OFFSET_X = -4;
    static final int OFFSET_Y = 18;

    /**
     * Sentinel strings compared against theme and viewer text in createPopup and init, and
     * returned by getPlayerName.
     */
    static final String EMPTY_HINT = "";
    static final String EMPTY_TITLE = "";
    static final String EMPTY_ICON = "";
    static final String EMPTY_TEXT = "";
    static final String EMPTY_LINK = "";
    static final String EMPTY_LABEL = "";
    static final String EMPTY_TIP = "";
    static final String EMPTY_SOUND = "";
    static final String EMPTY_NAME = "";
    static final String EMPTY_KEY = "";

    /**
     * Passed to the PageViewer; null when the applet is created through the no-argument
     * constructor.
     */
    private URL pageUrl;
    private PageViewer core;
    private Popup popup;
    private Panel rootPanel;
    private Panel canvasPanel;
    private Image imageOn;
    private Image imageOff;
    /**
     * Its icon is swapped between imageOn and imageOff by startAnimation, stopAnimation and the
     * blink thread.
     */
    private ImageButton flashButton;
    private CounterView counter;
    private ProgressBar progress;
    private Hud hud;
    private InfoPanel infoPanel;

    /**
     * True from startAnimation until the blink thread leaves its loop; stopAnimation polls it to
     * wait for that exit, and stopRequested is the signal it sends.
     */
    private boolean animating;
    private boolean stopRequested;
    private int spacingX;
    private int spacingY;

    private GameListener listener;

    public MainApplet() {
        this(null);
        // Only this constructor publishes the applet as PageViewer.instance, which PageLoader
        // casts back to MainApplet to read the player name and document base.
        PageViewer.instance = this;
    }

    public MainApplet(final GameListener listener) {
        this(listener, null);
    }

    public MainApplet(final GameListener listener, final URL url) {
        this.listener = listener;
        pageUrl = url;
    }

    private void createPopup() {
        popup = new Popup();
        popup.addItem(decode(""), this);
        if (!core.getCopyright().equals(EMPTY_NAME)) {
            popup.addItem(decode(""), this);
        }
        popup.addItem(decode(""), this);
        // Added straight to the applet, whose layout is null, so arrange and the setLocation in
        // buildLayout fix its bounds.
        add(popup);
        popup.arrange();
    }

    /**
     * Must run after canvasPanel and core are created, as init arranges; it also assigns the
     * counter, progress, hud and infoPanel fields that init and stop use later.
     */
    private void buildLayout(final ThemeConfig settings) {
        final Dimension appletSize = getSize();
        canvasPanel.setBackground(settings.getBackground());
        createPopup();

        rootPanel = new ContentPane();
        rootPanel.setBackground(settings.getBackground());
        canvasPanel.add(rootPanel, decode(""));

        final Panel controlsPanelTop = new Panel();
        controlsPanelTop.setBackground(settings.getBackground());
        rootPanel.add(controlsPanelTop);

        final GridBagLayout gbLayout = new GridBagLayout();
        controlsPanelTop.setLayout(gbLayout);
        final GridBagConstraints gbConstr = new GridBagConstraints();
        // One constraints object is reused for every control; a fixed gridx of 0 with the default
        // relative gridy stacks the controls in one column.
        gbConstr.fill = GridBagConstraints.HORIZONTAL;
        gbConstr.gridx = 0;

        final ImageButton reverseButton = new ImageButton(
                decode(""),
                settings.getHeaderImage(), 10,
                KeyEvent.VK_LEFT, this);
        gbLayout.setConstraints(reverseButton, gbConstr);
        controlsPanelTop.add(reverseButton);

        // Only reverseButton, flashButton and nextButton are registered as key listeners below.
        final ImageButton randomButton = new ImageButton(
                decode(""),
                settings.getTopImage(), 0,
                KeyEvent.VK_LEFT, this);
        gbLayout.setConstraints(randomButton, gbConstr);
        controlsPanelTop.add(randomButton);

        // Kept so the blink logic can swap the flash button's icon without consulting the theme
        // again.
        imageOn = settings.getFooterImage();
        imageOff = settings.getLeftImage();
        flashButton = new ImageButton(decode(""),
                imageOff, 0,
                KeyEvent.VK_SPACE, this);
        gbLayout.setConstraints(flashButton, gbConstr);
        controlsPanelTop.add(flashButton);

        final ImageButton nextButton = new ImageButton(decode(""),
                settings.getRightImage(), 0,
                KeyEvent.VK_RIGHT, this);
        gbLayout.setConstraints(nextButton, gbConstr);
        controlsPanelTop.add(nextButton);
        counter = new CounterView(0);
        counter.setFont(new Font(decode(""), Font.BOLD, 12));
        gbLayout.setConstraints(counter, gbConstr);
        controlsPanelTop.add(counter);
        controlsPanelTop.setSize(controlsPanelTop.getPreferredSize());
        controlsPanelTop.setLocation(0, 0);

        final Panel controlsPanelBottom = new Panel();
        rootPanel.add(controlsPanelBottom);

        final GridBagLayout gbLayoutBottom = new GridBagLayout();
        controlsPanelBottom.setLayout(gbLayoutBottom);
        controlsPanelBottom.setBackground(settings.getBackground());

        progress = new ProgressBar(core, settings);
        gbLayoutBottom.setConstraints(progress, gbConstr);
        controlsPanelBottom.add(progress);

        // The extra button exists only when the theme supplies a bottom image, and its key code of
        // 0 is never registered for keys.
        if (settings.getBottomImage() != null) {
            final ImageButton groupButton = new ImageButton(
                    decode(""), settings.getBottomImage(),
                    0, 0, this);
            gbLayoutBottom.setConstraints(groupButton, gbConstr);
            controlsPanelBottom.add(groupButton);
        }

        controlsPanelBottom.setSize(controlsPanelBottom.getPreferredSize());
        // Anchors the bottom strip to the applet's lower edge: for a 400-pixel-high applet and a
        // 40-pixel panel, y is 360.
        controlsPanelBottom.setLocation(0, appletSize.height -
                controlsPanelBottom.getPreferredSize().height);

        // Clicks on the viewer and these panels reach mouseClicked, which closes an open popup.
        core.addMouseListener(this);
        rootPanel.addMouseListener(this);
        controlsPanelBottom.addMouseListener(this);
        // Key events go to whichever component has focus, so each shortcut button listens on every
        // container that might hold it; core takes focus at the end of init.
        core.addKeyListener(reverseButton);
        canvasPanel.addKeyListener(reverseButton);
        rootPanel.addKeyListener(reverseButton);
        controlsPanelTop.addKeyListener(reverseButton);
        controlsPanelBottom.addKeyListener(reverseButton);
        core.addKeyListener(flashButton);
        canvasPanel.addKeyListener(flashButton);
        rootPanel.addKeyListener(flashButton);
        controlsPanelTop.addKeyListener(flashButton);
        controlsPanelBottom.addKeyListener(flashButton);
        core.addKeyListener(nextButton);
        canvasPanel.addKeyListener(nextButton);
        rootPanel.addKeyListener(nextButton);
        controlsPanelTop.addKeyListener(nextButton);
        controlsPanelBottom.addKeyListener(nextButton);

        final Dimension topDim = controlsPanelTop.getSize();
        final Dimension bottomDim = controlsPanelBottom.getSize();
        // The root panel is as wide as the wider strip and as tall as the applet.
        rootPanel.setSize(Math.max(topDim.width, bottomDim.width),
                appletSize.height);
        final Dimension panelSize = rootPanel.getSize();
        final Dimension popupSize = popup.getSize();
        // Example: applet width 600, panel 80 and popup 120 give x = 600 - 80 - 120 + 4 = 404;
        // height 400 with a 100-pixel popup gives y = 400 - 100 - 18 = 282.
        popup.setLocation(appletSize.width - panelSize.width -
                popupSize.width - OFFSET_X, appletSize.height -
                popupSize.height - OFFSET_Y);
        hud = new Hud(settings);
        hud.setListener(this);
        add(hud);

        infoPanel = new InfoPanel(settings);
        add(infoPanel);
        infoPanel.arrange();
        infoPanel.setListener(this);
        centerComponent(infoPanel);
    }

    public void init() {
        // The viewer's flag is true only when no GameListener was supplied.
        boolean allowed = listener == null;
        core = new PageViewer(this, pageUrl, allowed);
        // With a null layout, children keep the bounds set here and in buildLayout.
        setLayout(null);
        canvasPanel = new Panel();
        canvasPanel.setLayout(new BorderLayout());
        canvasPanel.add(core, decode(""));
        canvasPanel.setSize(getSize());
        final ThemeConfig theme = ThemeConfig.getInstance();
        // When ThemeConfig has no instance, no controls or overlays are built and the canvas holds
        // only the viewer.
        if (theme != null)
            buildLayout(theme);
        add(canvasPanel);
        // Layout is validated before core.init and requestFocus, so the viewer already has the
        // canvas's size when it initialises.
        validate();
        core.init();
        core.requestFocus();
        if (theme != null) {
            // The heads-up text, the counter maximum and the listener's page count are filled, and
            // the rate bar's thread started, only when the viewer's state is 0 after init.
            if (core.getState() == 0) {
                String description = theme.getDescription();
                // Theme text equal to a sentinel falls back to the viewer's own subtitle or title.
                if (description.equals(EMPTY_LABEL)) {
                    description = core.getSubtitle();
                }
                String title = theme.getTitle();
                if (title.equals(EMPTY_HINT)) {
                    title = core.getTitle();
                }
                hud.setTitle(title);
                hud.setName(description);
                hud.setCredits(core.getCredits());
                hud.setNotes(core.getNotes());
                hud.setSource(core.getSource());
                counter.setMaxValue(core.getPageCount());
                if (listener != null) {
                    listener.onPageCount(core.getPageCount());
                }

                progress.start3();
            }
            hud.arrange();
            centerComponent(hud);
            // All three overlays start hidden; actionPerformed shows them when asked.
            popup.setVisible(false);
            hud.setVisible(false);
            infoPanel.setVisible(false);
        }
    }

    /**
     * Example: a 200x100 component in a 600x400 applet lands at (200,150); the component's current
     * size is used, so arrange runs before each call.
     */
    public void centerComponent(final Component comp) {
        final Dimension appletSize = getSize();
        final Dimension compSize = comp.getSize();
        comp.setLocation((appletSize.width - compSize.width) / 2,
                (appletSize.height - compSize.height) / 2);
    }

    public void stop() {
        // Waits for the rate bar's thread to end before the viewer stops; progress exists only
        // when init built the themed layout.
        progress.stop();
        core.stop();
        if (listener != null) {
            listener.onStop();
        }
    }

    public int getLevel() {
        return core.getState();
    }

    void sleepMillis(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Blink loop on its own thread: icons alternate every 500 ms, so a stop request is seen within
     * about one second. When ThemeConfig.guard is nonzero, the loop returns after one cycle before
     * animating is cleared.
     */
    public void run() {
        final int cmp = ThemeConfig.guard;
        while (!stopRequested) {
            flashButton.setIcon(imageOff);
            flashButton.repaint();
            sleepMillis(500);
            flashButton.setIcon(imageOn);
            flashButton.repaint();
            sleepMillis(500);
            if (cmp != 0)
                return;
            if (cmp != 0)
                break;
        }
        // Reached only by leaving the loop normally; stopAnimation's wait depends on this flag.
        animating = false;
    }

    public void mouseClicked(final MouseEvent e) {
        if (popup.isVisible()) {
            popup.setVisible(false);
        }
    }

    public void mouseEntered(final MouseEvent e) {
    }

    public void mouseExited(final MouseEvent inEvent) {
    }

    public void mousePressed(final MouseEvent inEvent) {
    }

    public void mouseReleased(final MouseEvent inEvent) {
    }

    /**
     * Tests the command against a chain of strings; each match calls the viewer and then, if a
     * listener is present, the matching listener method. With the guard at zero, a match returns
     * at once; with a nonzero guard, testing continues down the chain. A null listener ends
     * handling right after the viewer call in the six navigation branches.
     */
    public void actionPerformed(final ActionEvent e) {
        final int cmp = ThemeConfig.guard;
        final String action = e.getActionCommand();
        try {
            if (action.equals(decode(""))) {
                core.firstPage();
                if (listener == null)
                    return;
                listener.onFirstPage();
                if (cmp == 0)
                    return;
            }
            if (action.equals(decode(""))) {
                core.previousPage();
                if (listener == null)
                    return;
                listener.onPreviousPage();
                if (cmp == 0)
                    return;
            }
            if (action.equals(decode(""))) {
                // Blinking stops before playback starts, and the next branch restarts it after
                // playback stops.
                stopAnimation();
                core.startPlayback();
                if (listener == null)
                    return;
                listener.onStartPlayback();
                if (cmp == 0)
                    return;
            }
            if (action.equals(decode(""))) {
                startAnimation();
                core.stopPlayback();
                if (listener == null)
                    return;
                listener.onStopPlayback();
                if (cmp == 0)
                    return;
            }
            if (action.equals(decode(""))) {
                core.nextPage();
                if (listener == null)
                    return;
                listener.onNextPage();
                if (cmp == 0)
                    return;
            }
            if (action.equals(decode(""))) {
                core.lastPage();
                if (listener == null)
                    return;
                listener.onLastPage();
                if (cmp == 0)
                    return;
            }
            if (action.equals(decode(""))) {
                // Toggling the menu first hides the heads-up and info overlays.
                if (hud.isVisible()) {
                    hud.setVisible(false);
                }
                if (infoPanel.isVisible()) {
                    infoPanel.setVisible(false);
                }
                popup.setVisible(!popup.isVisible());
                if (cmp == 0)
                    return;
            }
            if (action.equals(decode(""))) {
                // A malformed URL is caught at the end of the method, and the action then does
                // nothing more.
                getAppletContext().showDocument(new URL(
                        decode("")), decode(""));
                if (cmp == 0)
                    return;
            }
            if (action.equals(decode(""))) {
                popup.setVisible(false);
                infoPanel.setVisible(true);
                if (cmp == 0)
                    return;
            }
            if (action.equals(decode(""))) {
                popup.setVisible(false);
                hud.setVisible(true);
            }
        } catch (MalformedURLException ignored) {
        }
    }

    public void startAnimation() {
        // The animating check keeps repeated calls from starting more than one blink thread; the
        // icon and label are set before the thread starts.
        if (!animating) {
            flashButton.setIcon(imageOn);
            flashButton.setLabel(decode(""));
            animating = true;
            stopRequested = false;
            new Thread(this).start();
        }
    }

    public void stopAnimation() {
        int cmp = ThemeConfig.guard;
        // Blocks the caller, polling every 50 ms, until the blink thread clears animating. With a
        // nonzero guard it returns after one poll and leaves the icon and label unchanged.
        stopRequested = true;
        while (animating) {
            sleepMillis(50);
            if (cmp != 0)
                return;
            if (cmp != 0)
                break;
        }
        flashButton.setIcon(imageOff);
        flashButton.setLabel(decode(""));
    }

    public void setSpeed(int speed) {
        // The value goes straight to the viewer as a page number.
        core.goToPage(speed);
    }

    /**
     * resetGame starts viewer playback and stops blinking, and playGame does the reverse, matching
     * the order used in actionPerformed.
     */
    public void resetGame() {
        core.startPlayback();
        stopAnimation();
    }

    public void playGame() {
        core.stopPlayback();
        startAnimation();
    }

    /**
     * These four forward to the viewer's first, previous, next and last page calls.
     */
    public void moveLeft() {
        core.firstPage();
    }

    public void moveRight() {
        core.previousPage();
    }

    public void rotate() {
        core.nextPage();
    }

    public void drop() {
        core.lastPage();
    }

    public void setInfoVisible(boolean visible) {
        // Shows or hides the whole control panel, top and bottom strips together.
        rootPanel.setVisible(visible);
    }

    public void onNodeSelected(PointEvent n) {
    }

    public void onNodeChanged(PointEvent n) {
        // The event's x is a zero-based page index: x = 0 shows 1 on the counter, while the
        // listener receives 0.
        counter.setValue(n.getX() + 1);
        if (listener != null)
            listener.onPageChanged(n.getX());
    }

    /**
     * Stops the blink thread; onNodeRemoved restarts it and reports onStopPlayback to the
     * listener.
     */
    public void onNodeMoved(final PointEvent n) {
        stopAnimation();
    }

    public void onNodeRemoved(final PointEvent n) {
        startAnimation();
        if (listener != null)
            listener.onStopPlayback();
    }

    public void onEdgeSelected(LinkEvent lt) {
        // Link events are forwarded only when a listener is present; otherwise they are dropped.
        if (listener != null)
            listener.onLinkSelected(lt.getIndex(), lt.getWidth(),
                    lt.getHeight(), lt.isEnabled());
    }

    public void onEdgeChanged(LinkEvent lt) {
        if (listener != null)
            listener.onLinkChanged(lt.getIndex(), lt.getWidth(), lt.getHeight(),
                    lt.getText(), lt.getTitle());
    }

    public void paintOverlay(final Graphics g) {
        if (listener != null) {
            // Lets the embedding listener draw over the viewer through the same Graphics.
            listener.onPaint(g);
        }
    }

    public String getPlayerName() {
        // Without a loaded document a new copy of EMPTY_KEY is returned; PageLoader compares this
        // name to pick a flag for processing.
        if (this.core.document != null) {
            return core.document.getPlayerName();
        }
        return new String(EMPTY_KEY);
    }

    /**
     * XOR decoding of an obfuscated string.
     */
    private static String decode(String s) {
        // Uses the same five-position XOR cycle as BannerApplet's decode with different constants;
        // the character at index 3 is XORed with 104.
        char[] value = s.toCharArray();
        int length = value.length;
        int c;
        for (int i = 0; i < length; i++) {
            c = value[i];
            switch (i % 5) {
                case 0:
                    c ^= (char) 59;
                    break;
                case 1:
                    c ^= (char) 80;
                    break;
                case 2:
                    c ^= (char) 48;
                    break;
                case 3:
                    c ^= (char) 104;
                    break;
                default:
                    c ^= (char) 17;
                    break;
            }
            value[i] = (char) c;
        }
        return new String(value);
    }
}
