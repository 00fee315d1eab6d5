/*
 * Applet that opens a document from a URL, checks it against a theme file, and then steps through
 * it tick by tick on a background thread. Each step moves a one-tick window, asks the document
 * which node that window hits, and repaints only the hit area. Playback stops when an item waits
 * for input, either typed into a text field or given by a click. actionPerformed or mouseClicked
 * restarts it. The run thread and the event thread share the document (locked while it is
 * hit-tested or painted), the tick window, the current item and the running/stopRequested flags.
 * Listener callbacks report page moves, selections and answers.
 */
package renvelia.diagram;

import java.applet.Applet;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import renvelia.m.audio.PlaybackController;
import renvelia.m.audio.loader.StreamBuffer;
import renvelia.diagram.ui.BannerApplet;
import renvelia.diagram.ui.ThemeConfig;
import qarbon.common.prefs.Preferences;

public class PageViewer extends Applet
        implements Runnable, ActionListener,
        MouseListener, MouseMotionListener {
    /**
     * Only in STATE_IDLE does paint draw the document and do playback and page moves run; every
     * other state just draws a centred message.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_PAUSED = 4;

    private static final String PREFIX_A = "";

    private static final String PREFIX_B =
            "";

    private static final String PREFIX_C =
            "";

    private static final String PREFIX_D =
            "";

    private static final String PREFIX_E =
            "";

    /**
     * Loaded lazily by loadClass on first use and then shared by all viewers, since the fields are
     * static.
     */
    static Class linkClass;
    static Class itemClass;
    /**
     * Milliseconds per tick: run sleeps this long after each step, and a ValueGroup waits this
     * times its elapsed count, so elapsed 4 gives 100 ms.
     */
    static final int TICK_MS = 25;
    /**
     * The no-arg constructor stores the first viewer here; getApplet returns it, so document base,
     * parameters and the applet context all come from that applet.
     */
    public static Applet instance;
    private GraphListener listener;
    private URL codeBase;
    private Image offscreenImage;
    private Graphics offscreenGraphics;
    public TreeNode document;
    private URL documentUrl;
    private CompressedLoader loader;
    /**
     * Half-open window [start, end) of ticks passed to hitTest; run moves it one tick per step and
     * page jumps set it to a single tick.
     */
    private IntRange pageRange;
    /**
     * Filled by hitTest with the area of the node it found, so run can repaint only that
     * rectangle.
     */
    private Rectangle hitRect;
    private boolean dirty;
    /**
     * running and stopRequested form the handshake between the run thread and waitUntilIdle: the
     * thread loops until stopRequested is set and clears running when it ends.
     */
    private boolean running;
    private boolean stopRequested;
    /**
     * Item returned by the latest fetchItem; it decides whether run pauses and what a click or
     * typed answer does.
     */
    private ToggleGroup currentItem;
    /**
     * Present only while a TextMatchGroup waits for a typed answer; it is removed when the page
     * changes or the answer is entered.
     */
    private TextField inputField;
    private Point mousePoint;
    private int state;
    private boolean enabled;

    public PageViewer() {
        this(null);
        if (instance == null) instance = this;
    }

    public PageViewer(GraphListener l) {
        this(l, null, true);
    }

    /**
     * Does the network load right away, so by the time init runs the state already shows whether
     * the document and theme were accepted.
     */
    public PageViewer(GraphListener l, URL url, boolean e) {
        System.out.println();
        System.out.println(decodeString(PREFIX_A));
        System.out.println(decodeString(PREFIX_B));
        System.out.println(decodeString(PREFIX_C) + Preferences.getInstance().getVersion());
        System.out.println(decodeString(PREFIX_D));
        System.out.println(decodeString(PREFIX_E));
        System.out.println(decodeString(""));
        hitRect = new Rectangle();
        mousePoint = new Point();
        pageRange = new IntRange(0, 1);
        listener = l;
        documentUrl = url;
        // Set to idle before loadDocument, because loading can only move the state away from idle
        // to error, done or paused.
        state = STATE_IDLE;
        enabled = e;
        instance = getApplet();
        PlaybackController.enable();
        loadDocument();
    }

    /**
     * When no URL was given, it is built from the applet's document base and a parameter through
     * resolveUrl. The applet is then sized to the document. An IOException sets STATE_ERROR, which
     * paint turns into a message.
     */
    public void loadDocument() {
        try {
            loader = new CompressedLoader();
            if (documentUrl == null) {
                URL url = getApplet().getDocumentBase();
                documentUrl = new URL(resolveUrl(url, getApplet().getParameter(decodeString(""))));
            }
            System.out.println(decodeString("") + documentUrl);
            document = (TreeNode)loader.openUrl(documentUrl);
            // getRowIndex serves as width and getColumnIndex as height; paint clips against the
            // same two values.
            setSize(document.getRowIndex(), document.getColumnIndex());
            resolveDocument();
            // Only while still idle is enabled narrowed: it stays true just when the constructor
            // flag was true, the host lacks the suffix checked by isOnHost, and the theme style is
            // non-zero.
            if (state == STATE_IDLE) {
                enabled = enabled && (!isOnHost()) &&
                        (ThemeConfig.getInstance().getStyle() != 0);
            }
        } catch (IOException ex) {
            System.out.println(ex);
            state = STATE_ERROR;
        }
    }

    /**
     * Compares the document's footer and path with a theme file found next to the document. A
     * missing theme, a theme whose text does not match the path, or a path with no footer ends in
     * STATE_DONE, which stops playback from starting.
     */
    private void resolveDocument() {
        String text = document.getFooter();
        String strUrl = document.getPath();
        if ((text.equals("") && !strUrl.equals(""))) {
            if (!strUrl.equals(decodeString(""))) {
                System.out.println(decodeString("") + strUrl);
                state = STATE_DONE;
                return;
            }
        }
        // If either the path or the footer is empty, the decoded default name is used instead of
        // the path.
        if (strUrl.equals("") || text.equals("")) {
            strUrl = decodeString("");
            System.out.println(decodeString(""));
        } else {
            System.out.println(decodeString("") + strUrl
                           + decodeString(""));
        }
        // The theme file is tried first under the path as given, then under its upper-case form,
        // so "abc" is followed by "ABC".
        ThemeConfig theme = ThemeConfig.loadFromUrl(resolveUrl(getApplet().getDocumentBase(),
                                                               strUrl + decodeString("")));
        if (theme == null) {
            theme = ThemeConfig.loadFromUrl(resolveUrl(getApplet().getDocumentBase(),
                                                       strUrl.toUpperCase() + decodeString("")));
        }
        if (theme == null) {
            state = STATE_DONE;
            return;
        }
        BannerApplet.setBanner(theme.getLogoImage(), theme.getLabel());
        if ((!strUrl.equalsIgnoreCase(decodeString(""))) &&
                (!theme.getText().equalsIgnoreCase(strUrl))) {
            System.out.println(decodeString("") + theme.getText());
            state = STATE_DONE;
        }
        if ((!text.equals("")) && theme == null) {
            System.out.println(decodeString(""));
            state = STATE_PAUSED;
            ThemeConfig.reset();
            return;
        }
    }

    /**
     * Null layout lets run place the answer field by setBounds at the item's rectangle. Playback
     * starts only if loading left the state idle.
     */
    public void init() {
        setLayout(null);
        addMouseListener(this);
        addMouseMotionListener(this);
        if (state == STATE_IDLE) startPlayback();
    }

    /**
     * Keeps the base URL's text up to and including the last occurrence of a decoded separator,
     * then appends url. If the separator is absent, lastIndexOf gives -1 and the prefix is empty.
     * When the lower-cased result contains a decoded marker, each space is replaced by a decoded
     * sequence.
     */
    static String resolveUrl(URL base, String url) {
        String result;
        String old = base.toString();
        old = old.substring(0, old.lastIndexOf("") + 1);
        old = old + url;
        if (old.toLowerCase().indexOf(decodeString("")) != -1) {
            int start=0, index;
            result = "";
            // start moves one past each space found; the text after the last space is appended
            // after the loop, so "x y" becomes "x", the replacement, then "y".
            while ((index = old.indexOf(" ", start)) != -1) {
                result += old.substring(start, index) + decodeString("");
                start=index+1;
            }
            result += old.substring(start, old.length());
        } else {
            result = old;
        }
        return result;
    }

    /**
     * Returns 0 with no loader, else the load progress, lowered to the stream buffer usage while
     * playback is busy: progress 80 with usage 40 gives 40.
     */
    public float getRate() {
        float r = 0, p;
        if (loader != null) r = loader.getProgress();
        if (PlaybackController.getInstance().isBusy()) {
            p = StreamBuffer.usagePercent();
            r = Math.min(r, p);
        }
        return r;
    }

    /**
     * The run thread is stopped before the loader is released, because it still reads the
     * document. The listener then gets the page the viewer stopped on.
     */
    public void stop() {
        System.out.println(decodeString(""));
        waitUntilIdle();
        PlaybackController.getInstance().suspend();
        if (listener != null) {
            listener.onNodeSelected(new PointEvent(this,
                                                   document.indexOfCurrent(),
                                                   document.getPageCount()));
        }
        pause(100);
        loader.release();
        System.gc();
    }

    public void destroy() {
        System.out.println(decodeString(""));
    }

    public int getPageCount() {
        return document.getPageCount();
    }

    public String getTitle() {
        return document.getDescription();
    }

    public String getSubtitle() {
        return document.getKey();
    }

    public String getCredits() {
        return document.getNote();
    }

    public String getNotes() {
        return document.getHint();
    }

    public String getSource() {
        return document.getTitle();
    }

    public String getCopyright() {
        return document.getFooter();
    }

    public int getState() {
        return state;
    }

    /**
     * Under the document lock, it resets hitRect and hit-tests the current tick window, which can
     * change the document's current page. A page change is reported to the listener and drops any
     * answer field, since that field belonged to the last page's item. The cursor is then
     * refreshed, because the nodes under the pointer may differ.
     */
    public ViewNode fetchItem() {
        ViewNode node = null;
        int origIndex;
        int newIndex;
        dirty = false;
        synchronized (document) {
            origIndex = document.indexOfCurrent();
            hitRect.setBounds(0, 0, 0, 0);
            node = document.hitTest(hitRect, pageRange);
            if ((hitRect.width == 0) || (hitRect.height == 0)) {
                dirty = true;
            }
            newIndex = document.indexOfCurrent();
        }
        if ((listener != null) && (newIndex != origIndex)) {
            listener.onNodeChanged(new PointEvent(this,
                                                  document.indexOfCurrent(),
                                                  document.getPageCount()));
            if (inputField != null) {
                remove(inputField);
                inputField = null;
            }
        }
        updateCursor();
        return node;
    }

    /**
     * Skips the default background clear and paints straight from the offscreen buffer, so the
     * applet does not flash between frames.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Centres the text: with a 300x200 area, a 20-pixel font height and a 100-pixel string, x is
     * 100 and the baseline y is 90.
     */
    void drawMessage(Graphics g, String s) {
        Dimension size = getSize();
        FontMetrics fm = g.getFontMetrics(getFont());
        ThemeConfig theme = ThemeConfig.getInstance();
        if (theme != null) g.setColor(theme.getForeground());
        s = s + decodeString("");
        int ly = (size.height - fm.getHeight()) / 2;
        int lx = (size.width - fm.stringWidth(s)) / 2;
        g.drawString(s, lx, ly);
    }

    /**
     * In the idle state it paints the document into an offscreen image and copies that to the
     * screen. The image is made once, at the size the applet has on its first paint.
     */
    public void paint(Graphics g) {
        if (state == STATE_IDLE) {
            if (offscreenImage == null) {
                Dimension size = getSize();
                offscreenImage = createImage(size.width, size.height);
                offscreenGraphics = offscreenImage.getGraphics();
            }

            // Clamps the clip to the document area: x -5 becomes 0, and x 350 with width 100 on a
            // 400-wide document becomes width 50.
            if (g.getClip() instanceof Rectangle) {
                Rectangle r = (Rectangle)g.getClip();
                if (r.x < 0) r.x = 0;
                if (r.y < 0) r.y = 0;
                if (r.x + r.width >= document.getRowIndex())
                    r.width = document.getRowIndex() - r.x;
                if (r.y + r.height >= document.getColumnIndex())
                    r.height = document.getColumnIndex() - r.y;
                g.setClip(r);
            }
            offscreenGraphics.setClip(g.getClip());
            // The document lock keeps the run thread's hitTest from changing the document halfway
            // through a paint.
            synchronized (document) {
                document.paint(offscreenGraphics);
            }
            // Draws child components such as the answer field into the buffer, so they are not
            // drawn over by the copied image.
            super.paint(offscreenGraphics);
            dirty = true;

            g.drawImage(offscreenImage, 0, 0, null);
            // The listener draws on the screen graphics after the buffer is copied, so its drawing
            // lies on top of the document.
            if (listener != null) {
                listener.paint(g);
            }
            return;
        }

        if (state == STATE_LOADING) {
            drawMessage(g, decodeString(""));
            return;
        }

        if (state == STATE_ERROR) {
            drawMessage(g, decodeString(""));
            return;
        }

        if (state == STATE_DONE) {
            drawMessage(g, decodeString(""));
            return;
        }

        if (state == STATE_PAUSED) {
            drawMessage(g, decodeString(""));
            return;
        }
    }

    /**
     * Polls every 100 ms until the run thread clears running, then halts audio. It returns after
     * one halt when no thread is running, which is also true when run calls it after clearing
     * running.
     */
    public void waitUntilIdle() {
        stopRequested = true;
        while (running) {
            pause(100);
        }
        PlaybackController.getInstance().halt();
    }

    /**
     * Stops playback, maps the page to its tick with getChildEnd and sets a one-tick window there.
     * It does not restart playback.
     */
    public void goToPage(int page) {
        waitUntilIdle();
        int index = document.getChildEnd(page);
        pageRange.setRange(index, index + 1);
        fetchItem();
        repaint();
    }

    /**
     * running is set before the thread starts, so a waitUntilIdle called at once still waits for
     * the thread.
     */
    public void startPlayback() {
        if (state == STATE_IDLE) {
            PlaybackController.getInstance().halt();
            running = true;
            stopRequested = false;
            new Thread(this).start();
        }
    }

    public void stopPlayback() {
        waitUntilIdle();
    }

    public void firstPage() {
        goToPage(0);
    }

    public void previousPage() {
        if (state == STATE_IDLE) {
            int index = document.indexOfCurrent();
            // Clamped at the first page: from index 0 it reloads page 0.
            if (index > 0) --index;
            goToPage(index);
        }
    }

    public void nextPage() {
        if (state == STATE_IDLE) {
            int index = document.indexOfCurrent();
            // Clamped at the last page: with 10 pages, index 9 stays 9.
            if (index < document.getPageCount() - 1) ++index;
            goToPage(index);
        }
    }

    public void lastPage() {
        if (state == STATE_IDLE) {
            goToPage(document.getPageCount() - 1);
        }
    }

    public void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Moves the window back one tick first, so the first shift lands on the start tick: [5,6)
     * becomes [4,5) and then [5,6). The loop ends on a stop request or when the window end reaches
     * the tick count. After the loop it halts audio, rewinds to [0,1) if the end was reached, and
     * tells the listener.
     */
    public void run() {
            long lastTick = System.currentTimeMillis() -
                            pageRange.getStart() * TICK_MS;
            if (listener != null) {
                listener.onNodeMoved(new PointEvent(this,
                                                    document.indexOfCurrent(),
                                                    document.getPageCount()));
            }
            int max = document.getTickCount();
            pageRange.setRange(pageRange.getStart() - 1,
                               pageRange.getStart());
            repaint();
            // With max 100 the last step hit-tests [99,100); then the end equals max and the loop
            // exits.
            while (!stopRequested && pageRange.getEnd() < max) {
                // A ValueGroup from the last step keeps its display for TICK_MS times its elapsed
                // count, then both its children are turned off before the window moves on.
                if ((currentItem != null) &&
                        (currentItem instanceof ValueGroup)) {
                    pause((long) TICK_MS*((ValueGroup)currentItem).getElapsed());
                    lastTick += (long) TICK_MS*((ValueGroup)currentItem).getElapsed();
                    ((ValueGroup)currentItem).getOffChild().setActive(false);
                    ((ValueGroup)currentItem).getOnChild().setActive(false);
                    repaint();
                }

                pageRange.shift(1);
                // The cast needs hitTest to return a ToggleGroup or null.
                currentItem = (ToggleGroup)fetchItem();
                repaint(hitRect.x, hitRect.y, hitRect.width, hitRect.height);
                pause(TICK_MS);

                if (currentItem != null) {
                    if (currentItem.isPending()) {
                        // A pending text item gets a 20-column field over its first child's
                        // rectangle and takes focus, so the user can type the answer that
                        // actionPerformed checks.
                        if (currentItem instanceof TextMatchGroup) {
                            inputField = new TextField(20);
                            inputField.addActionListener(this);
                            RectangleShape rc = (RectangleShape)
                                                          currentItem.getFirstChild();
                            inputField.setBounds(rc.getBounds());
                            add(inputField);
                            inputField.requestFocus();
                            repaint();
                        } else if (!(currentItem instanceof ValueGroup)) {
                            advanceCursor();
                        }

                        // A pending item ends the loop after this step; playback goes on only when
                        // actionPerformed or mouseClicked calls startPlayback.
                        stopRequested = true;
                    } else {
                        // A non-pending item does not stop playback; the loop goes on to the next
                        // tick.
                        continue;
                    }
                }
            }
            running = false;
            waitUntilIdle();
            if (pageRange.getEnd() >= max) {
                pageRange.setRange(0, 1);
                fetchItem();
                repaint();
            }
            if (listener != null) {
                listener.onNodeRemoved(new PointEvent(this,
                                                      document.indexOfCurrent(),
                                                      document.getPageCount()));
            }
    }

    // the last matching node in the vector wins
    public ViewNode findFirstOfClass(Class c, Vector nodes) {
        // Stays null when the vector is empty or holds no instance of c.
        ViewNode result = null;
        for (Enumeration e = nodes.elements(); e.hasMoreElements();) {
            ViewNode node = (ViewNode)e.nextElement();
            if (c.isInstance(node)) result = node;
        }
        return result;
    }

    /**
     * The target is the current page's start tick plus the item's offset: start 40 and offset 12
     * give [52,53). The next run steps back to [51,52) and shifts onto 52.
     */
    private void advanceCursor() {
        if (currentItem == null) return;
        int index = document.getCurrent().getStartTick() + currentItem.getTargetOffset();
        pageRange.setRange(index, index + 1);
    }

    /**
     * Enter in the answer field jumps to the item's target only if the text matches, but in both
     * cases it reports the answer to the listener, removes the field and resumes playback. The
     * casts need the current item to be both a ValueGroup and a TextMatchGroup.
     */
    public void actionPerformed(ActionEvent e) {
        if (inputField == e.getSource()) {
            if (currentItem.matches(inputField.getText())) {
                advanceCursor();
            }
            if (listener != null) {
                listener.onEdgeChanged(new LinkEvent(this,
                                                     document.indexOfCurrent(),
                                                     document.getPageCount(),
                                                     ((ValueGroup)currentItem).getCount(),
                                                     ((ValueGroup)currentItem).getLimit(),
                                                     ((TextMatchGroup)currentItem).getText(),
                                                     inputField.getText()));
            }
            remove(inputField);
            inputField = null;
            startPlayback();
        }
    }

    /**
     * Collects the current page's nodes under the click. A link node among them opens its address
     * and stops playback. A click on or off the current item then sets its pending flag, reports a
     * ValueGroup result to the listener and may resume playback.
     */
    public void mouseClicked(MouseEvent e) {
        Vector nodes = new Vector();
        boolean result = document.getCurrent().collectHits(nodes, e.getPoint());
        if (result) {
            if (linkClass == null) {
                linkClass = loadClass(decodeString(""));
            }
            TextItem link = (TextItem)findFirstOfClass(linkClass, nodes);
            if (link != null) {
                URL url = null;
                try {
                    // The link text is tried first as an absolute URL, then relative to the
                    // document base; if both fail, nothing is opened.
                    url = new URL(link.getText());
                } catch (MalformedURLException ex2) {
                }
                if (url == null) {
                    try {
                        url = new URL(getApplet().getDocumentBase(), link.getText());
                    } catch (MalformedURLException ex2) {
                    }
                }
                if (url != null) {
                        getApplet().getAppletContext().showDocument(url,
                                                                    link.getEnabled() ? decodeString("") : decodeString(""));
                    stopPlayback();

                }
            }
        }
        if (currentItem != null) {
            boolean pending = result &&
                                      nodes.contains(currentItem);
            // A hit marks the item pending and jumps to its target; a miss clears the flag.
            currentItem.setPending(pending);
            if (pending) advanceCursor();
            if (listener != null) {
                if (currentItem instanceof ValueGroup) {
                    listener.onEdgeSelected(new LinkEvent(this,
                                                          document.indexOfCurrent(),
                                                          document.getPageCount(),
                                                          ((ValueGroup)currentItem).getCount(),
                                                          ((ValueGroup)currentItem).getLimit(),
                                                          result && nodes.contains(currentItem)));
                }
            }
            // Playback resumes unless the item is of the lazily loaded item class and the click
            // missed it, so such an item keeps waiting until it is clicked.
            if (! currentItem.getClass().equals(itemClass==null?(itemClass = loadClass(decodeString(""))):itemClass)
                              || nodes.contains(currentItem)) {
                startPlayback();
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        mousePoint = e.getPoint();
        updateCursor();
    }

    /**
     * Shows a hand cursor over a link node, or over the current item when it is of the item class;
     * otherwise it shows the default cursor. It returns early while there is no document or
     * current page.
     */
    void updateCursor() {
        if (document == null) return;
        if (document.getCurrent() == null) return;
        Vector nodes = new Vector();
        boolean result = document.getCurrent().collectHits(nodes, mousePoint);
        setCursor(Cursor.getDefaultCursor());
        if (result &&
                ((TextItem)findFirstOfClass(linkClass==null?
                                          (linkClass = loadClass(decodeString(""))):
                                          linkClass, nodes) != null ||
                         (currentItem != null) &&
                                 (currentItem.getClass().equals(itemClass==null?
                                                                        (itemClass = loadClass(decodeString(""))):
                                                                        itemClass)) &&
                                 nodes.contains(currentItem))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    /**
     * Needs documentUrl to be set, which loadDocument does before anything calls this.
     */
    private boolean isOnHost() {
        return documentUrl.getHost().toLowerCase().endsWith(decodeString(""));
    }

    public Applet getApplet() {
        return instance;
    }

    /**
     * The ClassNotFoundException is wrapped as a NoClassDefFoundError with it as cause, an
     * unchecked error, so event handlers need not declare it.
     */
    static Class loadClass(String s) {
        Class cl;
        try {
            cl = Class.forName(s);
        } catch (ClassNotFoundException ex1) {
            throw (NoClassDefFoundError)(new NoClassDefFoundError().
                    initCause(ex1));
        }
        return cl;
    }

    // XOR with a repeating five-character key
    private static String decodeString(String s) {
        // The length is kept, and character i uses key position i % 5, so a 7-character string
        // uses positions 0,1,2,3,4,0,1. Applying the same XOR twice restores the input.
        char[] chars = s.toCharArray();
        final int len = chars.length;
        for (int i=0; i<len; i++) {
            char c = chars[i];
            switch(i % 5) {
            case 0:
                c = (char)(c ^ (int)'=');
                break;
            case 1:
                c = (char)(c ^ (int)'!');
                break;
            case 2:
                c = (char)(c ^ (int)'E');
                break;
            case 3:
                c = (char)(c ^ (int)'^');
                break;
            default:
                c = (char)(c ^ (int)'e');
                break;
            }
            chars[i] = c;
        }
        return new String(chars);
    }
}
