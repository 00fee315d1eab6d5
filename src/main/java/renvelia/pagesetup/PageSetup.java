/*
 * Holds print settings and saves them through EventBus key and value calls. The settings are
 * orientation and scale modes, three margins, a paper name, option flags and a PageFormat.
 * getInstance creates a shared copy and loads it once. load checks the stored modes and
 * orientation and falls back to defaults, and save writes the same fields back along with the page
 * orientation. send wraps a document in a PagePrintable, puts it in a Book with the current
 * PageFormat, and prints it if the user confirms the printer dialog. clone copies the PageFormat
 * as well, so changes to a copy stay separate from the original.
 */
package renvelia.pagesetup;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import renvelia.document.Document3;

import qarbon.common.resources.Crypto;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.event.EventBus;

/**
 * This class provides saveable page setup settings.
 */
public class PageSetup implements Cloneable {

    /**
     * Default paper name
     */
    private static final String defaultName = Crypto.getInstance().decrypt(decode(""));
    /**
     * Orientation codes for mode. Their values 0, 1 and 2 equal MODE_DEFAULT, MODE_ALT and
     * MODE_OTHER, which load uses to check the stored mode.
     */
    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;
    public static final int REVERSE_LANDSCAPE = 2;

    private int mode = PORTRAIT;
    /**
     * Valid codes for mode and scaleMode. load replaces any other stored value with a fallback.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT = 1;
    public static final int MODE_OTHER = 2;

    /**
     * Starts at MODE_OTHER, the same fallback load uses for a missing or invalid value.
     */
    private int scaleMode = MODE_OTHER;

    /**
     * Margins default to 0, matching load's defaults. Only top, bottom and left are held.
     */
    private int marginTop = 0;
    private int marginBottom = 0;
    private int marginLeft = 0;

    //settings
    private boolean colorEnabled = true;
    /**
     * Starts at defaultName, which is also load's fallback when no paper name is stored.
     */
    private String paperName = defaultName;
    /**
     * Each flag defaults to true, the same default load passes for a missing key.
     */
    private boolean headerEnabled = true;
    private boolean footerEnabled = true;
    private boolean borderEnabled = true;
    private boolean gridEnabled = true;
    private boolean shadowEnabled = true;
    private boolean marksEnabled = true;
    private boolean watermarkEnabled = true;
    private boolean previewEnabled = true;
    private boolean autoRotate = true;

    /**
     * Set in the constructor and replaced with a copy only in clone. getPageFormat hands out this
     * same object, so callers can change it in place.
     */
    private PageFormat pageFormat = null;

    /**
     * Shared copy, created and loaded on the first getInstance call.
     */
    private static PageSetup instance;

    /**
     * Initializes the page setup settings
     */
    public PageSetup() {
        super();
        // The printer job's default page supplies the paper size and printable area. The
        // orientation is then forced to landscape until load applies the stored value.
        PrinterJob job = PrinterJob.getPrinterJob();
        pageFormat = job.defaultPage();
        //set initial orientation
        pageFormat.setOrientation(PageFormat.LANDSCAPE);
    }

    /**
     * @return the shared page setup, loaded from the repository on first use
     */
    public static PageSetup getInstance() {
        // load runs only when the shared copy is created, so later calls return it without reading
        // storage again.
        if (instance == null) {
            instance = new PageSetup();
            instance.load();
        }
        return instance;
    }

    /**
     * Prints every page of the document with these settings, after the printer dialog.
     */
    public void send(Document3 document) {
        // All pages in the Book share pageFormat. The page count is read once, when the printable
        // is appended.
        PagePrintable printable = new PagePrintable(this, document);
        Book book = new Book();
        book.append(printable, pageFormat, printable.getPageCount());
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPageable(book);
        // printDialog returns false when the user cancels, and then nothing is printed. A
        // PrinterException goes to the exception manager and is not rethrown.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                QExceptionManager.getInstance().handle(e);
            }
        }
    }

    /**
     * @return the PageFormat
     */
    public PageFormat getPageFormat() {
        return pageFormat;
    }

    /**
     * Copies the settings; the PageFormat is cloned as well.
     *
     * @return the copied object.
     */
    public Object clone() {
        PageSetup ps = null;
        try {
            // super.clone copies fields shallowly. PageFormat is mutable, so it is cloned
            // separately. Without that, setting the orientation on a copy would change the
            // original too.
            ps = (PageSetup) super.clone();
            ps.pageFormat = (PageFormat) pageFormat.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here. If it did, ps
            // would stay null and null would be returned.
            QExceptionManager.getInstance().handle(e);
        }
        return ps;
    }

    /**
     * @return mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * @param mode integer type. The modes is one of these:
     *             PORTRAIT, LANDSCAPE, REVERSE_LANDSCAPE
     */
    public void setMode(int mode) {
        // No range check here. An out-of-range value is saved as is, and the next load turns it
        // into MODE_DEFAULT. For example, setMode(7), then save and load, gives 0.
        this.mode = mode;
    }

    /**
     * @return int
     */
    public int getScaleMode() {
        return scaleMode;
    }

    /**
     * @param mode set the scale mode
     */
    public void setScaleMode(int mode) {
        // Not checked here either. After saving 5 and loading again, scaleMode becomes MODE_OTHER.
        this.scaleMode = mode;
    }

    //margins
    /**
     * @return margin left
     */
    public int getMarginLeft() {
        return marginLeft;
    }

    /**
     * @param margin [ ]
     */
    public void setMarginLeft(int margin) {
        // Margins are stored as given, negative values included. load reads them back without
        // checking them.
        this.marginLeft = margin;
    }

    /**
     * @return margin top
     */
    public int getMarginTop() {
        return marginTop;
    }

    /**
     * @param margin [ ]
     */
    public void setMarginTop(int margin) {
        this.marginTop = margin;
    }

    /**
     * @return int
     */
    public int getMarginBottom() {
        return marginBottom;
    }

    /**
     * @param margin [ ]
     */
    public void setMarginBottom(int margin) {
        this.marginBottom = margin;
    }

    public boolean isColorEnabled() {
        return colorEnabled;
    }

    /**
     * @param colorEnabled [ ]
     */
    public void setColorEnabled(boolean colorEnabled) {
        this.colorEnabled = colorEnabled;

    }

    /**
     * @param paperName [ ]
     */
    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    /**
     * @return paperName
     */
    public String getPaperName() {
        return paperName;
    }

    /**
     * @return [ ]
     */
    public boolean isHeaderEnabled() {
        return headerEnabled;
    }

    /**
     * @param headerEnabled [ ]
     */
    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    /**
     * @return [ ]
     */
    public boolean isFooterEnabled() {
        return footerEnabled;
    }

    /**
     * @param footerEnabled [ ]
     */
    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    /**
     * @return [ ]
     */
    public boolean isBorderEnabled() {
        return borderEnabled;
    }

    /**
     * @param borderEnabled [ ]
     */
    public void setBorderEnabled(boolean borderEnabled) {
        this.borderEnabled = borderEnabled;
    }

    /**
     * @return [ ]
     */
    public boolean isGridEnabled() {
        return gridEnabled;
    }

    /**
     * @param gridEnabled [ ]
     */
    public void setGridEnabled(boolean gridEnabled) {
        this.gridEnabled = gridEnabled;
    }

    /**
     * @return [ ]
     */
    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    /**
     * @param shadowEnabled [ ]
     */
    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    /**
     * @return [ ]
     */
    public boolean isMarksEnabled() {
        return marksEnabled;
    }

    /**
     * @param markEnabled [ ]
     */
    public void setMarksEnabled(boolean markEnabled) {
        this.marksEnabled = markEnabled;
    }

    /**
     * @return [ ]
     */
    public boolean isWatermarkEnabled() {
        return watermarkEnabled;
    }

    /**
     * @param watermarkEnabled [ ]
     */
    public void setWatermarkEnabled(boolean watermarkEnabled) {
        this.watermarkEnabled = watermarkEnabled;
    }

    /**
     * @return [ ]
     */
    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    /**
     * @param previewEnabled [ ]
     */
    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    /**
     * @return [ ]
     */
    public boolean isAutoRotate() {
        return autoRotate;
    }

    /**
     * @param autoRotate [ ]
     */
    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    /**
     * load the information from a repository
     */
    public void load() {
        //load page setup
        mode = EventBus.getInstance().getInt(decode(""), MODE_DEFAULT);
        // Any stored value outside 0 to 2, such as 3, becomes MODE_DEFAULT (0).
        if (mode != MODE_DEFAULT &&
                mode != MODE_ALT && mode != MODE_OTHER) {
            mode = MODE_DEFAULT;
        }
        // The fallback differs from mode's: a missing or invalid scale mode becomes MODE_OTHER
        // (2), not 0.
        scaleMode = EventBus.getInstance().getInt(decode(""), MODE_OTHER);
        if (scaleMode != MODE_DEFAULT &&
                scaleMode != MODE_ALT && scaleMode != MODE_OTHER) {
            scaleMode = MODE_OTHER;
        }
        //margins
        marginTop = EventBus.getInstance().getInt(decode(""), 0);
        // Margins fall back to 0 and are not range-checked.
        marginBottom = EventBus.getInstance().getInt(decode(""), 0);
        marginLeft = EventBus.getInstance().getInt(decode(""), 0);
        //options
        colorEnabled = EventBus.getInstance().getBoolean(decode(""), true);
        // A missing paper name falls back to defaultName.
        paperName = EventBus.getInstance().getString(decode(""), defaultName);
        headerEnabled = EventBus.getInstance().getBoolean(decode(""), true);
        footerEnabled = EventBus.getInstance().getBoolean(decode(""), true);
        borderEnabled = EventBus.getInstance().getBoolean(decode(""), true);
        gridEnabled = EventBus.getInstance().getBoolean(decode(""), true);
        shadowEnabled = EventBus.getInstance().getBoolean(decode(""), true);
        marksEnabled = EventBus.getInstance().getBoolean(decode(""), true);
        watermarkEnabled = EventBus.getInstance().getBoolean(decode(""), true);
        previewEnabled = EventBus.getInstance().getBoolean(decode(""), true);
        autoRotate = EventBus.getInstance().getBoolean(decode(""), true);
        //page orientation
        int test = EventBus.getInstance().getInt(decode(""), PageFormat.LANDSCAPE);
        // Only landscape and portrait are accepted. A stored reverse landscape, which save can
        // write if the PageFormat was changed through getPageFormat, comes back as landscape.
        if (test == PageFormat.LANDSCAPE || test == PageFormat.PORTRAIT) {
            pageFormat.setOrientation(test);
        } else {
            pageFormat.setOrientation(PageFormat.LANDSCAPE);
        }
    }

    /**
     * save the PageSetup to the repository
     */
    public void save() {
        //page setup
        EventBus.getInstance().setInt(decode(""), mode);
        // save writes the values without checking them. load repairs invalid modes and
        // orientations on the way back in.
        EventBus.getInstance().setInt(decode(""), scaleMode);
        //margins
        EventBus.getInstance().setInt(decode(""), marginTop);
        EventBus.getInstance().setInt(decode(""), marginBottom);
        EventBus.getInstance().setInt(decode(""), marginLeft);
        //options
        EventBus.getInstance().setBoolean(decode(""), colorEnabled);
        EventBus.getInstance().setString(decode(""), paperName);
        EventBus.getInstance().setBoolean(decode(""), headerEnabled);
        EventBus.getInstance().setBoolean(decode(""), footerEnabled);
        EventBus.getInstance().setBoolean(decode(""), borderEnabled);
        EventBus.getInstance().setBoolean(decode(""), gridEnabled);
        EventBus.getInstance().setBoolean(decode(""), shadowEnabled);
        EventBus.getInstance().setBoolean(decode(""), marksEnabled);
        EventBus.getInstance().setBoolean(decode(""), watermarkEnabled);
        EventBus.getInstance().setBoolean(decode(""), previewEnabled);
        EventBus.getInstance().setBoolean(decode(""), autoRotate);

        //page orientation
        EventBus.getInstance().setInt(decode(""), pageFormat.getOrientation());
    }

    /**
     * Turns storage keys and defaultName's input into strings by XORing each character with one of
     * five keys chosen by its index mod 5. Applying it twice restores the input.
     */
    private static String decode(String str) {
        char[] ca = str.toCharArray();
        for (int i=0; i<ca.length; i++) {
            int cry;
            switch (i%5) {
                case 0: cry = 89; break;
                case 1: cry = 101; break;
                case 2: cry = 22; break;
                case 3: cry = 40; break;
                default: cry = (int) 'G'; break;
            }
            ca[i] = (char)((int) ca[i] ^ cry);
        }
        return new String(ca);
    }
}
