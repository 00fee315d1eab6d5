/*
 * Models a multi-page document as a container node whose children are Page objects, alongside
 * document metadata, stored dimensions, view and layout settings, license data and a set of flags.
 * Most setters compare the old and new value and, on a change, call markModified, which notifies
 * the EditSession data source unless the loading flag is set. State arrives from the profile
 * section in onAttach, moves through a Hashtable in storeState and restoreState, and is written as
 * XML by toElement and the smaller element builders. The previous, next and position searches skip
 * invisible pages: invalidate chains each visible page's origin to the previous one's depth, and
 * layout uses those spans to choose the page that paint draws. The long tail of one-line methods
 * forwards to these core members under other names.
 */
package renvelia.document;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.jdom.Element;

import renvelia.audio2.AudioClip2;
import renvelia.command.BaseCommand;
import renvelia.diagram.node.MotionClip;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.edit.ZoomOption;
import renvelia.edit.ZoomSelector;
import renvelia.license.LicenseBase;
import renvelia.license.LicenseKey3;
import renvelia.license.LicenseManager;
import renvelia.license.LicenseManager2;
import renvelia.license.StringCipher;
import renvelia.model.Property;
import renvelia.model.Section;
import renvelia.model.ProfileManager;
import renvelia.options.LanguageSettings;
import renvelia.publish.QPublishedViewletInfo;
import renvelia.store.ThemeManager;
import renvelia.swf.ThemeArchive;
import renvelia.diagram.IntRange;
import renvelia.util.AppUtils;
import renvelia.util.ImageScaler;
import renvelia.util.IndentedLog;
import renvelia.util.SettingsHolder;
import qarbon.common.locale.LocaleManager;
import qarbon.common.document.DocumentStore;
import qarbon.common.document.FileReference;
import qarbon.common.prefs.Preferences;
import qarbon.common.util.ProgressBar;
import qarbon.common.util.StringUtil;
import qarbon.common.util.NumberParser;
import qarbon.common.xml.XmlAttributes;
import qarbon.common.xml.XmlShapes;

public class Document3 extends ContainerNode implements AudioTask, PageContainer {
    /**
     * Ascending widths 100, 500, 1000, 2000 and 3000. DEFAULT_WIDTH takes index 1, giving 500.
     * CHOICE_VALUES refers to this same array object, so a write through either name shows in
     * both.
     */
    public static final int[] SIZE_STEPS = {0x64, 0x1f4, 0x3e8, 0x7d0, 0xbb8};

    /**
     * Descending heights 1000, 750, 500, 250 and 100. snapHeight walks neighbouring pairs and
     * depends on this descending order. DEFAULT_HEIGHT takes index 2, giving 500, and FIRST_STEPS
     * is the same array object.
     */
    public static final int[] HEIGHT_STEPS = {0x3e8, 0x2ee, 0x1f4, 0xfa, 0x64};

    /**
     * Sizes 6, 7, 8, 10 and 14. DEFAULT_FONT_SIZE takes index 2, giving 8, and SECOND_STEPS is the
     * same array object.
     */
    public static final int[] FONT_SIZES = {0x6, 0x7, 0x8, 0xa, 0xe};

    public static final int DEFAULT_WIDTH = SIZE_STEPS[0x1];

    public static final int DEFAULT_HEIGHT = HEIGHT_STEPS[0x2];

    public static final int DEFAULT_FONT_SIZE = FONT_SIZES[0x2];

    /**
     * Passed as the key to StringCipher when setLicenseData deciphers a serial and when toElement
     * ciphers the owner.
     */
    public static final String NO_KEY = null;

    public static final String EMPTY = "";

    /**
     * Values held by viewMode. setViewModeName maps names onto them and isSinglePageView tests
     * MODE_SINGLE. getScaledWidth and getScaledHeight add theme insets only for MODE_SINGLE, which
     * they write as the literal 1.
     */
    public static final int MODE_NONE = 0x0;

    public static final int MODE_SINGLE = 0x1;

    public static final int MODE_DOUBLE = 0x2;

    /**
     * Fixed sizes of 110 by 16, 212 by 35 and 300 by 200. minSize and wideSize refer to the first
     * and last of these same Dimension objects, whose fields remain writable even though the
     * references are final.
     */
    public static final Dimension SMALL_SIZE = new Dimension(0x6e, 0x10);

    public static final Dimension MEDIUM_SIZE = new Dimension(0xd4, 0x23);

    public static final Dimension LARGE_SIZE = new Dimension(0x12c, 0xc8);

    /**
     * Values for viewState. The initializer starts every document at VIEW_FIT, and toElement
     * writes the value through AudioClip2.typeName.
     */
    public static final int VIEW_FIT = 0x0;

    public static final int VIEW_WIDTH = 0x1;

    public static final int VIEW_PAGE = 0x2;

    public static final String TEXT_01 = "";

    public static final String TEXT_02 = "";

    public static final String TEXT_03 = "";

    public static final String TEXT_04 = "";

    public static final String TEXT_05 = "";

    public static final String TEXT_06 = "";

    public static final String TEXT_07 = "";

    public static final String TEXT_08 = "";

    public static final String TEXT_09 = "";

    public static final String TEXT_10 = "";

    public static final String TEXT_11 = "";

    public static final String TEXT_12 = "";

    public static final String TEXT_13 = "";

    public static final String TEXT_14 = "";

    public static final String TEXT_15 = "";

    public static final String TEXT_16 = "";

    public static final String TEXT_17 = "";

    public static final String TEXT_18 = "";

    public static final String TEXT_19 = "";

    public static final String TEXT_20 = "";

    public static final String TEXT_21 = "";

    public static final String TEXT_22 = "";

    public static final String TEXT_23 = "";

    public static final String TEXT_24 = "";

    public static final String TEXT_25 = "";

    public static final String TEXT_26 = "";

    public static final String TEXT_27 = "";

    public static final String TEXT_28 = "";

    public static final String TEXT_29 = "";

    public static final String TEXT_30 = "";

    public static final String TEXT_31 = "";

    public static final String TEXT_32 = "";

    public static final String TEXT_33 = "";

    public static final String TEXT_34 = "";

    public static final String TEXT_35 = "";

    public static final String TEXT_36 = "";

    public static final String TEXT_37 = "";

    public static final String TEXT_38 = "";

    public static final String TEXT_39 = "";

    public static final String TEXT_40 = "";

    public static final String TEXT_41 = "";

    public static final String TEXT_42 = "";

    public static final String TEXT_43 = "";

    public static final String TEXT_44 = "";

    public static final String TEXT_45 = "";

    public static final String TEXT_46 = "";

    public static final String TEXT_47 = "";

    public static final String TEXT_48 = "";

    public static final String TEXT_49 = "";

    public static final String TEXT_50 = "";

    public static final String TEXT_51 = "";

    public static final String TEXT_52 = "";

    public static final String TEXT_53 = "";

    public static final String TEXT_54 = "";

    public static final String TEXT_55 = "";

    /**
     * Set through setTitle or restoreState. It is written into the standalone element built by
     * getHeader and returned by getHeaderAttribute.
     */
    private String title;

    private String subject;

    private String creator;

    private String producer;

    private String keywordsText;

    private String creationTool;

    private String language;

    private String sourceFile;

    private String sourceNote;

    /**
     * Registration for the document. setLicenseData, resetSource (called on attach) and
     * restoreState (when an owner entry is present) each replace it. getSourceName reads its
     * licensee.
     */
    private LicenseBase license;

    private String sourceText;

    /**
     * Both dates start at construction time. storeState records the current time under the
     * modification key rather than this field, while toElement writes both fields as they are.
     */
    private Date createdDate;

    private Date modifiedDate;

    private String osName;

    private String fileFormat;

    private String filterName;

    /**
     * Stored height and width, kept apart from the live size Dimension behind getWidth and
     * getHeight. snapHeight moves height onto HEIGHT_STEPS, and both values are persisted under
     * their own keys.
     */
    private int height;

    private int width;

    /**
     * Only nextPageNumber advances this counter, and it is persisted as decimal text. It is not
     * the number of pages; getPageCount takes that from the child list.
     */
    private int pageCount;

    private float zoomFactor;

    /**
     * Construction time in milliseconds as decimal text; only setSourceStamp replaces it.
     */
    private String sourceStamp;

    /**
     * savedViewState is the viewState last loaded, applied on attach or written by toElement.
     * isViewStateChanged compares the two.
     */
    private int viewState;

    private int savedViewState;

    /**
     * The values 0 and 1 select the two named layouts of getLayoutName. The initial value 2 is the
     * default, and toElement leaves the layout attribute out for it.
     */
    private int layoutMode;

    private int viewMode;

    private Locale locale;

    /**
     * Persisted flag, distinct from the data source's modified state. Changing it through setDirty
     * still calls markModified.
     */
    private boolean dirty;

    private int defaultZoom;

    private String formName;

    private String formValue;

    private String formLabel;

    private boolean locked;

    private String author;

    private String keywords;

    private boolean hidden;

    private String comment;

    private int rotation;

    private boolean fixed;

    private boolean linkEnabled2;

    private int borderWidth;

    private boolean borderFlag;

    private boolean encrypted;

    private boolean embedded;

    private boolean signed;

    private boolean annotated;

    private boolean scripted;

    private boolean tagged;

    private boolean readOnly;

    private boolean compressed;

    private boolean printable;

    private boolean searchable;

    private QPublishedViewletInfo publishedInfo;

    /**
     * While this is true, markModified does nothing and setViewState also moves savedViewState.
     * copy() sets it around its setter calls, and finishLoading clears it.
     */
    private boolean loading;

    /**
     * Page chosen by layout for the start of the current range, and the only page paint draws.
     * resetCurrentPage clears it.
     */
    private Page currentPage;

    /**
     * getSize returns this very instance, and setWidth and setHeight change its fields in place,
     * so a caller holding the result sees later edits. setSize stores the given object itself and
     * does not call markModified.
     */
    private Dimension size = new Dimension();

    /**
     * Edit session that receives markModified. It also supplies the project used as document
     * store, thumbnail renderer and output file source. It stays null until setDataSource is
     * called.
     */
    private EditSession dataSource;

    /**
     * References into the document store for the cover and back images. setCoverFile(File) and
     * setBackFile(File) remove the old entry from the store before adding a new one.
     */
    private FileReference thumbnailFile;

    private FileReference previewFile;

    /**
     * Counter behind nextId, started at the constructor argument.
     */
    private int id;

    /**
     * Zero means nothing is cached yet. The getters then copy the current size once and keep that
     * value even after the size changes, until a setter resets it.
     */
    private int cachedWidth;

    private int cachedHeight;

    /**
     * Class looked up by name the first time restoreState runs with a progress guard, then reused
     * on later calls.
     */
    static Class loadedClass;

    {
        // Runs once per instance after the superclass constructor and before the constructor body,
        // so these defaults also hold for Document3(int). rotation starts at -1, borderWidth at 2,
        // viewMode at MODE_SINGLE and layoutMode at 2.
        subject = EMPTY;
        creator = EMPTY;
        producer = EMPTY;
        keywordsText = EMPTY;
        creationTool = EMPTY;
        language = EMPTY;

        license = LicenseManager.getInstance().createRegistration(EMPTY);

        sourceText = decode(EMPTY);

        createdDate = new Date();

        modifiedDate = new Date();

        pageCount = 0;

        sourceStamp = Long.toString(new Date().getTime());

        osName = System.getProperties().getProperty(decode(EMPTY));

        filterName = EMPTY;

        fileFormat = decode(EMPTY);

        viewState = VIEW_FIT;

        savedViewState = viewState;

        layoutMode = 2;

        viewMode = MODE_SINGLE;

        locale = LocaleManager.getInstance().getDefaultLocale();

        dirty = false;

        defaultZoom = 6;

        author = decode(EMPTY);

        keywords = EMPTY;

        hidden = false;

        comment = EMPTY;

        rotation = -1;

        borderWidth = 0x2;

        borderFlag = false;

        printable = false;

        searchable = false;
    }

    /**
     * Starts the id counter at 0, so the first nextId call advances it to 1.
     */
    public Document3() {
        this(0);
    }

    /**
     * Because nextId advances id before formatting it, the first id this node generates is startId
     * + 1.
     */
    public Document3(int startId) {
        id = startId;
    }

    /**
     * The counter is advanced before it is formatted, so consecutive calls give consecutive
     * numbers. addPage names new pages with it, and getPageFormat also calls it, so each of those
     * calls consumes an id.
     */
    public String nextId() {
        boolean aborted = ContainerNode.abortFlag;

        id++;
        String idText = "" + id + "";
        while (idText.length() < 0x4) {
            idText = "" + idText + "";

            if (aborted) return idText;

            if (aborted) break;
        }

        return idText;
    }

    public int getId() {
        return id;
    }

    public void setLoading(boolean loadingValue) { loading = loadingValue; }

    public void setDataSource(EditSession dataSourceValue) { dataSource = dataSourceValue; }

    public EditSession getDataSource() { return dataSource; }

    /**
     * Returns null when no data source is set. setCoverFile, onAttach and getFileName use the
     * result without a check, so they need a session first.
     */
    public ScreenshotProject getDocumentStore() {
        ScreenshotProject project = null;
        if (getDataSource() != null) {
            project = getDataSource().getProject();
        }

        return project;
    }

    public Page addPage() { return addPage((Page) null); }

    /**
     * Appends after the current last child, because the index equals the child count.
     */
    public Page addPage(Page page) { return addPage(page, getChildCount()); }

    /**
     * A null item gets a fresh Page named by nextId, and the page is inserted at index. Only a
     * page whose name is still null gets defaultName, so a page that already has a name keeps it.
     * The inserted page is returned, which lets a caller that passed null reach the new page.
     */
    public Page addPage(Page item, int index) {
        Page page = item;
        if (page == null) {
            page = new Page(nextId());
        }

        insertChild(page, index);
        if (page.getName4() == null) {
            page.defaultName();
        }
        return page;
    }

    /**
     * Counts every child, visible or not; the previous, next and position searches below skip
     * invisible pages instead.
     */
    public int getPageCount() { return getChildCount(); }

    // Flags the data source as modified unless the document is being loaded.
    private void markModified() {
        if (!loading) {
            // The tracker is notified only on the first change, so repeated edits do not signal a
            // session that is already modified.
            DocumentController tracker = getDataSource();
            if (tracker != null && !tracker.isModified()) {
                tracker.markModified();
            }
        }
    }

    // Snaps the stored height to the nearest entry of HEIGHT_STEPS.
    public void snapHeight() {
        int bestMatch = 0x0;

        // Heights at or beyond either end are clamped: 1200 becomes 1000 and 50 becomes 100.
        if (height >= HEIGHT_STEPS[0x0]) {
            bestMatch = HEIGHT_STEPS[0x0];
        } else if (height <= HEIGHT_STEPS[HEIGHT_STEPS.length - 0x1]) {
            bestMatch = HEIGHT_STEPS[HEIGHT_STEPS.length - 0x1];
        } else {
            int i = 0x0;
            // Step i compares the height with the midpoint of HEIGHT_STEPS[i] and
            // HEIGHT_STEPS[i+1]. For 600, the pair 1000/750 gives 875, which is too high, and 600
            // is below 750. The pair 750/500 gives 625, and 600 lies between 500 and 625, so the
            // result is 500; a height of 700 would give 750. A height exactly on a midpoint goes
            // to the larger step.
            while (i < HEIGHT_STEPS.length - 0x1) {
                int middle = (HEIGHT_STEPS[i] + HEIGHT_STEPS[(i + 0x1)]) / 2;

                if (height >= middle) {
                    bestMatch = HEIGHT_STEPS[i];
                    break;
                }

                if (((height < middle) && (height >= HEIGHT_STEPS[(i + 0x1)]))) {
                    bestMatch = HEIGHT_STEPS[(i + 0x1)];
                    break;
                }

                i++;
            }
        }

        // Skipping an unchanged value avoids a needless markModified when the height already sits
        // on a step.
        if (bestMatch != height) {
            setStoredHeight(bestMatch);
        }
    }

    public void setTitle(String titleValue) { title = titleValue; }

    /**
     * Of the six arguments, only version (kept for getVersion) and serialString are used. An empty
     * serial ends with a new LicenseKey3 as the license. A non-empty serial is deciphered with
     * NO_KEY and registered, and the method returns right there while ContainerNode.abortFlag is
     * clear.
     */
    public void setLicenseData(String title, String owner, String product, String version, String serialString, String osName) {
        this.version = version;
        if (!StringUtil.isEmpty(serialString)) {
            license = LicenseManager.getInstance().createRegistration(StringCipher.decrypt(serialString, NO_KEY));
            if (!ContainerNode.abortFlag) return;
        }

        license = new LicenseKey3();
    }

    public String getTitle() { return title; }

    public String getOsName() { return osName; }

    public String getFileFormat() { return fileFormat; }

    public void setFileFormat(String fileFormatValue) {
        String format = fileFormatValue;

        // A null or empty format is replaced by a fixed default name before the comparison, so
        // this setter never stores an empty format.
        if (((format == null) || (format.length() == 0))) {
            format = decode(EMPTY);
        }

        // The comparison means markModified fires only on a real change; most setters below follow
        // the same pattern.
        if (!AppUtils.equalsSafe(fileFormat, format)) {
            fileFormat = format;
            markModified();
        }
    }

    public String getFilterName() { return filterName; }

    public void setFilterName(String filterNameValue) {
        if (!AppUtils.equalsSafe(filterName, filterNameValue)) {
            filterName = filterNameValue;
            markModified();
        }
    }

    public int getStoredHeight() { return height; }

    public void setStoredHeight(int heightValue) {
        if (height != heightValue) {
            height = heightValue;
            markModified();
        }
    }

    public int getStoredWidth() { return width; }

    public void setZoomFactor(float zoomValue) {
        if (zoomFactor != zoomValue) {
            zoomFactor = zoomValue;
            markModified();
        }
    }

    public float getZoomFactor() { return zoomFactor; }

    public void setStoredWidth(int widthValue) {
        if (width != widthValue) {
            width = widthValue;
            markModified();
        }
    }

    public Page getFirstPage() {
        if (getChildCount() == 0) return null;

        return getPage(0x0);
    }

    public Page getLastPage() {
        if (getChildCount() == 0) return null;

        return getPage(getChildCount() - 0x1);
    }

    public int getWidth() { return size.width; }

    public void setWidth(int widthValue) {
        if (size.width != widthValue) {
            size.width = widthValue;
            markModified();
        }
    }

    public int getHeight() { return size.height; }

    public void setHeight(int heightValue) {
        if (size.height != heightValue) {
            size.height = heightValue;
            markModified();
        }
    }

    /**
     * Example: with width 800 and nothing cached, the first call stores and returns 800, and after
     * a later setWidth(1000) this getter still returns 800.
     */
    public int getCachedWidth() {
        if (cachedWidth == 0x0) {
            int value = getWidth();

            cachedWidth = value;
        }

        return cachedWidth;
    }

    public void setCachedWidth(int widthValue) { cachedWidth = widthValue; }

    public int getCachedHeight() {
        if (cachedHeight == 0x0) {
            int value = getHeight();

            cachedHeight = value;
        }

        return cachedHeight;
    }

    public void setCachedHeight(int heightValue) { cachedHeight = heightValue; }

    /**
     * Adds the left and right insets of the theme registered for the file format, but only in
     * MODE_SINGLE, scaled by cachedWidth over width. With width 800, a cached width of 400 and
     * insets of 10 and 10, the factor is 0.5, giving 400 + 10 = 410. Without a theme, or in
     * another mode, the cached width comes back unchanged.
     */
    public int getScaledWidth() {
        int value1 = 0x0;

        ThemeArchive tm = ThemeManager.getInstance().getEntry(getFileFormat());

        if (((tm != null) && (getViewMode() == 0x1))) {
            value1 = (tm.getInsets().left + tm.getInsets().right);
        }

        double factor = ((double) getCachedWidth()) / getWidth();

        return getCachedWidth() + ((int) (value1 * factor));
    }

    /**
     * Same calculation as getScaledWidth, using the top and bottom insets with the cached and live
     * heights.
     */
    public int getScaledHeight() {
        int value1 = 0x0;

        ThemeArchive tm = ThemeManager.getInstance().getEntry(getFileFormat());

        if (((tm != null) && (getViewMode() == 0x1))) {
            value1 = (tm.getInsets().top + tm.getInsets().bottom);
        }

        double factor = ((double) getCachedHeight()) / getHeight();

        return getCachedHeight() + ((int) (value1 * factor));
    }

    public Dimension getSize() { return size; }

    public void setSize(Dimension sizeValue) { size = sizeValue; }

    public void setProducer(String producer1) {
        if (!AppUtils.equalsSafe(producer, producer1)) {
            producer = producer1;
            markModified();
        }
    }

    public String getProducer() { return producer; }

    public void setKeywordsText(String keywordText) {
        if (!AppUtils.equalsSafe(keywordsText, keywordText)) {
            keywordsText = keywordText;
            markModified();
        }
    }

    public String getKeywordsText() { return keywordsText; }

    /**
     * When LicenseManager2 has a non-empty default subject, a null or empty subject is replaced by
     * it and kept in the field without markModified, so the first read can change stored state.
     * storeState reads the field directly, while toElement goes through this getter.
     */
    public String getSubject() {
        if (LicenseManager2.getDefaultSubject() != null && !LicenseManager2.getDefaultSubject().equals("")) {
            if (subject == null) {
                subject = LicenseManager2.getDefaultSubject();
                if (!ContainerNode.abortFlag) return subject;
            }

            if (subject.equals("")) {
                subject = LicenseManager2.getDefaultSubject();
            }
        }

        return subject;
    }

    public String getCreator() { return creator; }

    public String getCreationTool() { return creationTool; }

    public String getLanguage() { return language; }

    public String getSourceFile() { return sourceFile; }

    public String getSourceNote() { return sourceNote; }

    public LicenseBase getLicense() { return license; }

    /**
     * Rebuilds the license from the serial LicenseManager currently holds. onAttach calls it, so
     * an attached document carries the running installation's registration.
     */
    public void resetSource() {
        license = LicenseManager.getInstance().createRegistration(LicenseManager.getInstance().getSerial());
    }

    public String getSourceName() {
        return license.getLicensee();
    }

    public Date getCreatedDate() { return createdDate; }

    public Date getModifiedDate() { return modifiedDate; }

    public String getSourceText() { return sourceText; }

    public void setSubject(String subject1) {
        if (!AppUtils.equalsSafe(subject, subject1)) {
            subject = subject1;
            markModified();
        }
    }

    public void setCreator(String creator1) {
        if (!AppUtils.equalsSafe(creator, creator1)) {
            creator = creator1;
            markModified();
        }
    }

    public void setCreationTool(String creationTool1) {
        if (!AppUtils.equalsSafe(creationTool, creationTool1)) {
            creationTool = creationTool1;
            markModified();
        }
    }

    public void setLanguage(String language1) {
        if (!AppUtils.equalsSafe(language, language1)) {
            language = language1;
            markModified();
        }
    }

    public void setSourceFile(String sourceFile1) {
        if (!AppUtils.equalsSafe(sourceFile1, sourceFile)) {
            sourceFile = sourceFile1;
            markModified();
        }
    }

    public void setSourceNote(String sourceNote1) {
        if (!AppUtils.equalsSafe(sourceNote, sourceNote1)) {
            sourceNote = sourceNote1;
            markModified();
        }
    }

    public void setCreatedDate(Date createdDate1) {
        if (!AppUtils.equalsSafe(createdDate, createdDate1)) {
            createdDate = createdDate1;
            markModified();
        }
    }

    public void setModifiedDate(Date modifiedDate1) {
        if (!AppUtils.equalsSafe(modifiedDate, modifiedDate1)) {
            modifiedDate = modifiedDate1;
            markModified();
        }
    }

    public void setSourceText(String sourceText1) {
        if (!AppUtils.equalsSafe(sourceText, sourceText1)) {
            sourceText = sourceText1;
            markModified();
        }
    }

    public void setSourceStamp(String sourceStamp1) { sourceStamp = sourceStamp1; }

    public String getSourceStamp() { return sourceStamp; }

    public int getViewState() { return viewState; }

    public boolean isViewStateChanged() { return viewState != savedViewState; }

    /**
     * While loading, the new value also becomes savedViewState, so a value set during load is not
     * reported by isViewStateChanged.
     */
    public void setViewState(int viewState1) {
        if (viewState != viewState1) {
            viewState = viewState1;
            markModified();
            if (loading) {
                savedViewState = viewState;
            }
        }
    }

    public int getLayoutMode() { return layoutMode; }

    /**
     * Maps layoutMode to a name. 0 and 1 have their own names; 2 and any other value fall to the
     * default branch. setLayoutName reverses this mapping.
     */
    public String getLayoutName() {
        String value = null;

        switch (layoutMode) {
            case 0x0: {
                value = decode(EMPTY);
                break;
            }

            case 0x1: {
                value = decode(EMPTY);
                break;
            }

            default: {
                value = decode(EMPTY);
                break;
            }
        }

        return value;
    }

    /**
     * Matching ignores case. The first accepted name gives 0 and the second gives 1. Anything
     * else, null included, gives 2, since String.equalsIgnoreCase returns false for null.
     */
    public void setLayoutName(String layoutValue) {
        boolean aborted = ContainerNode.abortFlag;

        int value;
        if (decode(EMPTY).equalsIgnoreCase(layoutValue)) {
            value = 0;
            if (!aborted) {
                setLayoutMode(value);
                return;
            }
        }

        if (decode(EMPTY).equalsIgnoreCase(layoutValue)) {
            value = 1;
            if (aborted) {
                value = 2;
            }
        } else {
            value = 2;
        }

        setLayoutMode(value);
    }

    public void setLayoutMode(int layout) {
        if (layoutMode != layout) {
            layoutMode = layout;
            markModified();
        }
    }

    public int getViewMode() { return viewMode; }

    public void setViewMode(int mode) {
        if (viewMode != mode) {
            viewMode = mode;
            markModified();
        }
    }

    /**
     * Matching ignores case. The first accepted name selects MODE_DOUBLE and the second selects
     * MODE_NONE. Any other text, null included, falls back to MODE_SINGLE.
     */
    public void setViewModeName(String modeValue) {
        boolean aborted = ContainerNode.abortFlag;

        int value;
        if (decode(EMPTY).equalsIgnoreCase(modeValue)) {
            value = MODE_DOUBLE;
            if (!aborted) {
                setViewMode(value);
                return;
            }
        }

        if (decode(EMPTY).equalsIgnoreCase(modeValue)) {
            value = MODE_NONE;
            if (aborted) {
                value = MODE_SINGLE;
            }
        } else {
            value = MODE_SINGLE;
        }

        setViewMode(value);
    }

    public boolean isSinglePageView() { return viewMode == MODE_SINGLE; }

    public Locale getLocale() { return locale; }

    public void setLocale(Locale localeValue) {
        Locale value = localeValue;
        // A locale that LanguageSettings does not support is swapped for the default locale before
        // the comparison, so this setter only stores supported or default locales.
        if (!LanguageSettings.getInstance().isSupported(value)) {
            value = LocaleManager.getInstance().getDefaultLocale();
        }

        if (((locale == null) || !locale.equals(value))) {

            locale = value;
            markModified();
        }
    }

    public boolean isDirty() { return dirty; }

    /**
     * Clearing the flag also calls markModified, so the session is notified when the flag is set
     * and when it is cleared.
     */
    public void setDirty(boolean dirtyValue) {
        if (dirty != dirtyValue) {
            dirty = dirtyValue;
            markModified();
        }
    }

    public int getDefaultZoom() { return 6; }

    public void setDefaultZoom(int zoomValue) {
        if (defaultZoom != zoomValue) {
            defaultZoom = zoomValue;
            markModified();
        }
    }

    public boolean isLocked() { return locked; }

    public void setLocked(boolean lockedValue) {
        if (locked != lockedValue) {
            locked = lockedValue;
            markModified();
        }
    }

    public String getAuthor() { return author; }

    /**
     * A null author is first replaced by a default. Any value that matches none of the five
     * accepted values then becomes a fallback, so through this setter the field holds an accepted
     * value or that fallback. copy() passes the author through the same filter.
     */
    public void setAuthor(String authorValue) {
        String author1 = authorValue;
        if (author1 == null) {
            author1 = decode(EMPTY);
        }

        if (!author1.equals(decode(EMPTY)) && !author1.equals(decode(EMPTY)) && !author1.equals(decode(EMPTY))
                && !author1.equals(decode(EMPTY)) && !author1.equals(decode(EMPTY))) {
            author1 = decode(EMPTY);
        }

        if (((author == null) || !author.equals(author1))) {

            author = author1;
            markModified();
        }
    }

    public String getKeywords() { return keywords; }

    public void setKeywords(String keywords1) {
        if (((keywords == null) || !keywords.equals(keywords1))) {
            keywords = keywords1;
            markModified();
        }
    }

    public boolean isHidden() { return hidden; }

    public void setHidden(boolean hiddenValue) {
        if (hiddenValue != hidden) {
            hidden = hiddenValue;
            markModified();
        }
    }

    public String getComment() { return comment; }

    public void setComment(String commentValue) {
        if (((comment == null) || !comment.equals(commentValue))) {
            comment = commentValue;
            markModified();
        }
    }

    public int getRotation() { return rotation; }

    public void setRotation(int rotationValue) {
        if (rotation != rotationValue) {
            rotation = rotationValue;
            markModified();
        }
    }

    public boolean isFixed() { return fixed; }

    public void setFixed(boolean fixedValue) {
        if (fixed != fixedValue) {
            fixed = fixedValue;
            markModified();
        }
    }

    public boolean isLinkEnabled2() { return linkEnabled2; }

    public void setLinkEnabled2(boolean linkValue) {
        // Changes only while fixed is true and ignores the call otherwise, so setFixed(true) must
        // come first, as copy() arranges.
        if (fixed) if (linkEnabled2 != linkValue) {
            linkEnabled2 = linkValue;
            markModified();
        }

    }

    public int getBorderWidth() { return borderWidth; }

    public void setBorderWidth(int widthValue) {
        // Like setLinkEnabled2, this is ignored unless fixed is already true.
        if (fixed) if (borderWidth != widthValue) {
            borderWidth = widthValue;
            markModified();
        }

    }

    public boolean hasBorder() { return false; }

    public void setBorder(boolean borderValue) { }

    public FileReference getCoverFile() { return thumbnailFile; }

    /**
     * The old reference is removed from the store before a new file is added, so a replaced cover
     * does not stay in the store. A null or nonexistent file just clears the reference. The store
     * comes from getDocumentStore, so a session is needed whenever there is something to remove or
     * add. markModified runs even when nothing changed.
     */
    public void setCoverFile(File coverFile) {
        File file = coverFile;

        DocumentStore store = getDocumentStore();
        if (thumbnailFile != null) {
            store.remove(thumbnailFile);
            thumbnailFile = null;
        }

        if (((file != null) && file.exists())) {
            thumbnailFile = store.add(file, file.getName());
        }

        markModified();
    }

    /**
     * Replaces the reference without touching the store. onAttach uses this form with an entry it
     * has already found in the store.
     */
    public void setCoverFile(FileReference coverValue) {
        thumbnailFile = coverValue;
        markModified();
    }

    public void setBackFile(FileReference backValue) {
        previewFile = backValue;
        markModified();
    }

    public FileReference getBackFile() { return previewFile; }

    /**
     * Same remove-then-add handling as setCoverFile(File), applied to the back file.
     */
    public void setBackFile(File backFile) {
        File file = backFile;

        DocumentStore store = getDocumentStore();
        if (previewFile != null) {
            store.remove(previewFile);
            previewFile = null;
        }

        if (((file != null) && file.exists())) {
            previewFile = store.add(file, file.getName());
        }

        markModified();
    }

    public boolean isPrintable() { return false; }

    public void setPrintable(boolean printableValue) { }

    public boolean isSearchable() { return false; }

    public void setSearchable(boolean searchableValue) { }

    public boolean isEncrypted() { return encrypted; }

    public void setEncrypted(boolean encryptedValue) {
        if (encrypted != encryptedValue) {
            encrypted = encryptedValue;
            markModified();
        }
    }

    public boolean isEmbedded() { return embedded; }

    public void setEmbedded(boolean embeddedValue) {
        if (embedded != embeddedValue) {
            embedded = embeddedValue;
            markModified();
        }
    }

    public boolean isSigned() { return signed; }

    public void setSigned(boolean signedValue) {
        if (signedValue != signed) {
            signed = signedValue;
            markModified();
        }
    }

    public boolean isAnnotated() { return annotated; }

    public void setAnnotated(boolean annotatedValue) {
        if (annotatedValue != annotated) {
            annotated = annotatedValue;
            markModified();
        }
    }

    public boolean isScripted() { return scripted; }

    public void setScripted(boolean scriptedValue) {
        if (scripted != scriptedValue) {
            scripted = scriptedValue;
            markModified();
        }
    }

    public boolean isTagged() { return tagged; }

    public void setTagged(boolean taggedValue) {
        if (tagged != taggedValue) {
            tagged = taggedValue;
            markModified();
        }
    }

    public boolean isReadOnly() { return readOnly; }

    public void setReadOnly(boolean readOnlyValue) {
        if (readOnly != readOnlyValue) {
            readOnly = readOnlyValue;
            markModified();
        }
    }

    public boolean isCompressed() { return compressed; }

    public void setCompressed(boolean compressedValue) {
        if (compressed != compressedValue) {
            compressed = compressedValue;
            markModified();
        }
    }

    /**
     * Casts the child at pageNo, so callers pass indexes from 0 to getPageCount() - 1.
     */
    public Page getPage(int pageNo) { return (Page) getChild(pageNo); }

    /**
     * Compares page.getTitle() with uid and returns the first match in child order, or null if
     * none matches. Invisible pages are searched too, and the loop also ends once
     * ContainerNode.abortFlag is set.
     */
    public Page findPageById(String uid) {
        Page page = null;
        for (Iterator iter = childIterator(); iter.hasNext(); ) {
            page = (Page) iter.next();
            if (page.getTitle().equals(uid)) {
                return page;
            }

            if (ContainerNode.abortFlag) break;
        }

        return null;
    }

    /**
     * Same linear search, comparing getName4 instead, so pages named by addPage can be found.
     */
    public Page findPageByName(String pageName) {
        Page page = null;
        for (Iterator iter = childIterator(); iter.hasNext(); ) {
            page = (Page) iter.next();
            if (page.getName4().equals(pageName)) {
                return page;
            }

            if (ContainerNode.abortFlag) break;
        }

        return null;
    }

    public int getPageNumber() { return pageCount; }

    /**
     * Returns the value before the increment, so with pageCount 3 the call returns 3 and leaves
     * the field at 4. The session is marked modified either way.
     */
    public int nextPageNumber() {
        markModified();
        int p = pageCount;
        pageCount++;

        return p;
    }

    public String getFormName() { return formName; }

    public void setFormName(String formNameValue) { formName = formNameValue; }

    public String getFormValue() { return formValue; }

    public void setFormValue(String formValueValue) { formValue = formValueValue; }

    public String getFormLabel() { return formLabel; }

    public void setFormLabel(String formLabelValue) { formLabel = formLabelValue; }

    public QPublishedViewletInfo getPublishedInfo() { return publishedInfo; }

    public void setPublishedInfo(QPublishedViewletInfo pubInfo) {
        // A null current value always takes the new one; otherwise equals decides. The session is
        // marked modified before the field changes.
        if (((publishedInfo == null) || !publishedInfo.equals(pubInfo))) {

            markModified();
            publishedInfo = pubInfo;
        }
    }

    /**
     * Order matters here. The superclass attaches first, then pages get their default offset and
     * the source text and license are reset. Only after that are profile entries applied through
     * the setters, so each one can mark the session modified unless loading is set.
     */
    public void onAttach() {
        super.onAttach();
        resetItems();

        setSourceText(SettingsHolder.getInstance().getDefaultSourceText());

        resetSource();

        // Each entry is optional. A present entry must hold the type its cast expects (String,
        // Integer or Boolean); otherwise a ClassCastException leaves onAttach and the remaining
        // entries are not applied.
        Section section = getEditor();
        if (section != null) {
            Property metaProperty = null;

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setCreator((String) metaProperty.getValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setProducer((String) metaProperty.getValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setCreationTool((String) metaProperty.getValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setSubject((String) metaProperty.getValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setLanguage((String) metaProperty.getValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setKeywordsText((String) metaProperty.getValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setStoredWidth(((Integer) (metaProperty.getValue())).intValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setStoredHeight(((Integer) (metaProperty.getValue())).intValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                // The zoom entry is stored as an Integer and widened to float here.
                setZoomFactor(((float) ((Integer) (metaProperty.getValue())).intValue()));
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setViewState(((Integer) (metaProperty.getValue())).intValue());
            }

            // Resets the baseline after the profile view state is applied, so a value from the
            // profile does not count as a change.
            savedViewState = viewState;

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setLayoutMode(((Integer) (metaProperty.getValue())).intValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setViewMode(((Integer) (metaProperty.getValue())).intValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                // Only a non-empty locale string is parsed; an empty entry keeps the current
                // locale.
                if ((metaProperty.getValue() != null) && (((String) metaProperty.getValue()).length() > 0))

                    setLocale(LocaleManager.parse(((String) metaProperty.getValue())));

            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setDirty(((Boolean) metaProperty.getValue()).booleanValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setTagged(((Boolean) metaProperty.getValue()).booleanValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setReadOnly(((Boolean) metaProperty.getValue()).booleanValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setScripted(((Boolean) metaProperty.getValue()).booleanValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setAnnotated(((Boolean) metaProperty.getValue()).booleanValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setEncrypted(((Boolean) metaProperty.getValue()).booleanValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setEncrypted(((Boolean) metaProperty.getValue()).booleanValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setSigned(((Boolean) metaProperty.getValue()).booleanValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setCompressed(((Boolean) metaProperty.getValue()).booleanValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setAuthor((String) metaProperty.getValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setKeywords((String) metaProperty.getValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setHidden(((Boolean) metaProperty.getValue()).booleanValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setComment((String) metaProperty.getValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setRotation(((Integer) (metaProperty.getValue())).intValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setFileFormat((String) metaProperty.getValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setDefaultZoom(((Integer) (metaProperty.getValue())).intValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setLocked(((Boolean) metaProperty.getValue()).booleanValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setFixed(((Boolean) metaProperty.getValue()).booleanValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setBorder(((Boolean) metaProperty.getValue()).booleanValue());
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                // The entry holds a path that is looked up in the document store, so this needs a
                // session with a project. The reference found is stored as it is, without store
                // changes.
                setCoverFile((getDocumentStore().find((String) metaProperty.getValue())));
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setBackFile((getDocumentStore().find((String) metaProperty.getValue())));
            }

            if ((metaProperty = section.findEntry(decode(EMPTY))) != null) {
                setSourceNote((String) metaProperty.getValue());
            }
        }
    }

    public void resetCurrentPage() { currentPage = null; }

    public Page getCurrentPage() { return currentPage; }

    public void measure() {
        {
            // Logs the identity hash in hex and each field. super.measure is called inside the
            // indented block, so output from the children nests under this document before the
            // indent closes.
            IndentedLog.logIndent(decode(EMPTY) + Integer.toHexString(hashCode()));
            IndentedLog.logLine(decode(EMPTY) + getWidth());
            IndentedLog.logLine(decode(EMPTY) + getHeight());
            IndentedLog.logLine(decode(EMPTY) + creator);

            IndentedLog.logLine(decode(EMPTY) + producer);
            IndentedLog.logLine(decode(EMPTY) + keywordsText);
            IndentedLog.logLine(decode(EMPTY) + creationTool);
            IndentedLog.logLine(decode(EMPTY) + language);
            IndentedLog.logLine(decode(EMPTY) + sourceNote);
            IndentedLog.logLine(decode(EMPTY) + createdDate);
            IndentedLog.logLine(decode(EMPTY) + modifiedDate);
            IndentedLog.logLine(decode(EMPTY) + sourceText);
            IndentedLog.logLine(decode(EMPTY) + pageCount);

            IndentedLog.logLine(decode(EMPTY) + width + decode(EMPTY));
            IndentedLog.logLine(decode(EMPTY) + height);
            IndentedLog.logLine(decode(EMPTY) + zoomFactor);

            super.measure();
            IndentedLog.unindent();
        }
    }

    /**
     * Recomputes header clips and then page origins. With no children nothing runs, not even
     * super.invalidate.
     */
    public void invalidate() {
        if (getChildCount() > 0) {
            Page prev = findFirstPage();
            // If every page is hidden, the method returns before super.invalidate and before any
            // origin is set, so the second pass below always has a visible first page.
            if (prev == null) return;

            MotionClip prevHeader = prev.getHeader();
            if (prevHeader != null)

                prevHeader.clampToBounds(getWidth(), getHeight());


            // First pass over visible pages: each header clip is clamped to the document width and
            // height, and copyStartEndFrom is called on the previous visible header with the
            // current one. A visible page without a header sets prevHeader to null, so nothing is
            // copied into it from the next page.
            int i = indexOfChild(prev) + 0x1;
            while (i < getChildCount()) {
                Page page = (Page) getChild(i);
                if (page.isVisible()) {
                    MotionClip currentHeader = page.getHeader();
                    if (currentHeader != null)

                        currentHeader.clampToBounds(getWidth(), getHeight());


                    if ((prevHeader != null) && (currentHeader != null))

                        prevHeader.copyStartEndFrom(currentHeader);


                    prevHeader = currentHeader;
                }

                prev = page;
                i++;
            }

            super.invalidate();

            // Second pass chains origins. The first visible page starts at 0, and each later
            // visible page starts at the depth of the visible page before it. With depths 40 and
            // 100, the second page gets origin 40; hidden pages keep their old origin.
            prev = findFirstPage();
            prev.setOrigin(0x0);
            i = indexOfChild(prev) + 0x1;
            while (i < getChildCount()) {
                Page page = (Page) getChild(i);
                if (page.isVisible()) {
                    page.setOrigin(prev.getDepth());
                    prev = page;
                }
                i++;
            }
        }
    }

    /**
     * For each neighbouring pair of visible pages that both have headers, a later header whose
     * start lies closer than minSeparation to the earlier start is moved so its start and end both
     * sit on that earlier start. Example: starts at (10,10) and (13,14) are 5 apart, so with
     * minSeparation 8 the second header collapses onto (10,10).
     */
    public void alignNear(int minSeparation) {
        Page prev = findFirstPage();
        if (prev != null) {
            MotionClip prevHeader = prev.getHeader();
            int i = indexOfChild(prev) + 0x1;
            // The loop ends when the children run out, or after an iteration once
            // ContainerNode.abortFlag is set.
            do {
                if (i >= getChildCount()) return;

                Page page = (Page) getChild(i);
                if (page.isVisible()) {
                    MotionClip currentHeader = page.getHeader();
                    if ((prevHeader != null) && (currentHeader != null)) {
                        Point2D pointA = prevHeader.getStartPos();
                        Point2D pointB = currentHeader.getStartPos();
                        double distance = pointA.distance(pointB.getX(), pointB.getY());
                        if (distance < minSeparation) {
                            currentHeader.setStartPoint(pointA);
                            currentHeader.setEndPoint(pointA);
                        }
                    }

                    prevHeader = currentHeader;
                }

                prev = page;
                i++;
            } while (!ContainerNode.abortFlag);
        }
    }

    /**
     * Visible pages cover half-open ranges that run from the previous visible page's depth (or 0)
     * up to their own depth. With depths 40 and 100, position 39 gives the first page and 40 gives
     * the second, while 100 or any negative position gives null.
     */
    public Page findPageAt(int position) {
        boolean aborted = ContainerNode.abortFlag;

        int currentPosition = 0x0;
        int i = 0x0;
        while (i < getChildCount()) {
            Page page = (Page) getChild(i);
            if (page.isVisible()) {
                int nextPosition = page.getDepth();

                if ((currentPosition <= position) && (position < nextPosition))

                    return page;


                currentPosition = nextPosition;
            }
            i++;
            if (aborted) break;

        }

        return null;
    }

    /**
     * Returns the first visible child, or null. invalidate and alignNear start their chains here.
     */
    public Page findFirstPage() {
        boolean aborted = ContainerNode.abortFlag;

        int i = 0x0;
        while (i < getChildCount()) {
            Page page = (Page) getChild(i);
            if (page.isVisible()) return page;

            i++;
            if (aborted) break;

        }

        return null;
    }

    /**
     * Scans backwards from just before cursor to the nearest visible page, and returns null when
     * none comes before it.
     */
    public Page findPreviousPage(Page cursor) {
        boolean aborted = ContainerNode.abortFlag;

        int i = indexOfChild(cursor) - 0x1;
        while (i >= 0x0) {
            Page page = (Page) getChild(i);
            if (page.isVisible()) return page;

            i--;
            if (aborted) break;

        }

        return null;
    }

    /**
     * Scans forwards from just after cursor to the nearest visible page, and returns null when
     * none follows it.
     */
    public Page findNextPage(Page cursor) {
        boolean aborted = ContainerNode.abortFlag;

        int i = indexOfChild(cursor) + 0x1;
        while (i < getChildCount()) {
            Page page = (Page) getChild(i);
            if (page.isVisible()) return page;

            i++;
            if (aborted) break;

        }

        return null;
    }

    /**
     * Walks back through visible pages until one has a header and returns that header; returns
     * null if no earlier visible page has one.
     */
    public MotionClip findPreviousClip(Page cursor) {
        boolean aborted = ContainerNode.abortFlag;

        MotionClip clip = null;

        Page page = findPreviousPage(cursor);
        while (page != null) {
            clip = page.getHeader();
            if (aborted) return clip;

            if (clip != null) break;

            page = findPreviousPage(page);
        }

        return clip;
    }

    /**
     * Walks forward through visible pages until one has a header and returns that header; returns
     * null if no later visible page has one.
     */
    public MotionClip findNextClip(Page cursor) {
        boolean aborted = ContainerNode.abortFlag;

        MotionClip clip = null;

        Page page = findNextPage(cursor);
        while (page != null) {
            clip = page.getHeader();
            if (aborted) return clip;

            if (clip != null) break;

            page = findNextPage(page);
        }

        return clip;
    }

    /**
     * Only the page chosen by layout is painted. Before any layout, or when the range start fell
     * outside every page, nothing is drawn.
     */
    public void paint(Graphics g) {
        if (currentPage != null) {
            currentPage.paint(g);
        }
    }

    /**
     * Writes the superclass state first, then this node's values. Hashtable rejects null values,
     * so each nullable string is guarded, and numbers are boxed to match the casts in
     * restoreState.
     */
    public void storeState(Hashtable props) {
        {
            super.storeState(props);

            if (subject != null) {
                props.put(decode(EMPTY), subject);
            }

            if (creator != null) {
                props.put(decode(EMPTY), creator);
            }

            if (producer != null) {
                props.put(decode(EMPTY), producer);
            }

            if (keywordsText != null) {
                props.put(decode(EMPTY), keywordsText);
            }

            if (creationTool != null) {
                props.put(decode(EMPTY), creationTool);
            }

            if (language != null) {
                props.put(decode(EMPTY), language);
            }

            if (!StringUtil.isEmpty(fileFormat)) {
                props.put(decode(EMPTY), fileFormat);
            }

            if (sourceFile != null) {
                props.put(decode(EMPTY), sourceFile);
            }

            if (sourceNote != null) {
                props.put(decode(EMPTY), sourceNote);
            }

            if (createdDate != null) {
                props.put(decode(EMPTY), new Long(createdDate.getTime()));
            }

            {
                // The modification time written is the moment of storing, not the modifiedDate
                // field.
                Date date = new Date();

                props.put(decode(EMPTY), new Long(date.getTime()));
            }

            props.put(decode(EMPTY), new Integer(getWidth()));
            props.put(decode(EMPTY), new Integer(getHeight()));

            if (sourceText != null) {
                props.put(decode(EMPTY), sourceText);
            }

            // The page counter is stored as decimal text, and restoreState parses it back from a
            // String.
            props.put(decode(EMPTY), EMPTY + pageCount + EMPTY);

            props.put(decode(EMPTY), new Integer(height));
            props.put(decode(EMPTY), new Integer(width));
            props.put(decode(EMPTY), new Float(zoomFactor));

            // The owner is ciphered and stored only when the product is licensed; restoreState
            // deciphers it into a new registration.
            if (LicenseManager2.isLicensed()) {
                props.put(decode(EMPTY), StringCipher.encrypt(LicenseManager.getInstance().getOwner(), null));
            }

            if (osName != null) {
                props.put(decode(EMPTY), osName);
            }

            if (!StringUtil.isEmpty(filterName)) {
                props.put(decode(EMPTY), filterName);
            }

            props.put(decode(EMPTY), Preferences.getInstance().getBuild());
            props.put(decode(EMPTY), new Integer(viewState));
            props.put(decode(EMPTY), new Integer(viewMode));
            props.put(decode(EMPTY), new Boolean(dirty));
        }
    }

    /**
     * Builds on the superclass element. It adds size and timing attributes and the view settings,
     * then three child elements for build data, the source note and the document properties. After
     * those come the optional flags, locale, form values, namespace and published info. Calling it
     * also resets savedViewState.
     */
    public XmlElement toElement(XmlElement parent) {
        boolean aborted = ContainerNode.abortFlag;

        XmlElement element = super.toElement(parent);

        if (!StringUtil.isEmpty(getSourceFile())) {
            setElementAttribute(element, decode(EMPTY), getSourceFile());
        }

        {
            setElementAttribute(element, decode(EMPTY), XmlShapes.format(getWidth()));
            setElementAttribute(element, decode(EMPTY), XmlShapes.format(getHeight()));
            setElementAttribute(element, decode(EMPTY), NumberParser.format(width));
            setElementAttribute(element, decode(EMPTY), NumberParser.format(height));
            setElementAttribute(element, decode(EMPTY), XmlShapes.format(zoomFactor));
        }

        {
            // Total time in milliseconds: depth counts 25 ms frames and getTotalDuration is in
            // seconds. Depth 40 with 2.5 s gives 40 * 25 + 2500 = 3500.
            long duration = getDepth() * 25L + (long) (getTotalDuration() * 1000.0);

            setElementAttribute(element, decode(EMPTY), NumberParser.format(duration));
        }

        setElementAttribute(element, decode(EMPTY), AudioClip2.typeName(viewState));

        viewModeAttributes:
        {
            // One attribute describes viewMode, with separate values for MODE_SINGLE, for
            // MODE_DOUBLE and for any other value.
            if (viewMode == MODE_SINGLE) {
                setElementAttribute(element, decode(EMPTY), decode(EMPTY));
                if (!aborted) break viewModeAttributes;

                BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
            }

            if (viewMode == MODE_DOUBLE) {
                setElementAttribute(element, decode(EMPTY), decode(EMPTY));
                if (aborted) {
                    setElementAttribute(element, decode(EMPTY), decode(EMPTY));
                }

            } else setElementAttribute(element, decode(EMPTY), decode(EMPTY));
        }

        setElementAttribute(element, decode(EMPTY), Boolean.toString(dirty));

        setElementAttribute(element, decode(EMPTY), Preferences.getInstance().getBuild());

        setElementAttribute(element, decode(EMPTY), getFileFormat());

        {
            // Calling the cached getters here fills the cache from the live size if it was still
            // zero.
            setElementAttribute(element, decode(EMPTY), XmlShapes.format(getCachedWidth()));
            setElementAttribute(element, decode(EMPTY), XmlShapes.format(getCachedHeight()));
        }

        if (createdDate != null) {
            setElementAttribute(element, decode(EMPTY), XmlShapes.format(createdDate));
        }

        if (modifiedDate != null) {
            setElementAttribute(element, decode(EMPTY), XmlShapes.format(modifiedDate));
        }

        element.setAttribute(decode(EMPTY), String.valueOf(getId()));

        {
            // Child element recording the product name, edition, version, build, ciphered owner
            // and OS name of the installation that writes the file.
            XmlElement db = new XmlElement(decode(EMPTY));

            setElementAttribute(db, decode(EMPTY), Preferences.getInstance().getProductName());
            setElementAttribute(db, decode(EMPTY), LicenseManager2.editionName());
            setElementAttribute(db, decode(EMPTY), Preferences.getInstance().getVersion());
            setElementAttribute(db, decode(EMPTY), Preferences.getInstance().getBuild());
            setElementAttribute(db, decode(EMPTY), StringCipher.encrypt(LicenseManager.getInstance().getOwner(), NO_KEY));
            setElementAttribute(db, decode(EMPTY), osName);

            element.addContent(db);
        }

        if (sourceNote != null) {
            XmlElement note = new XmlElement(decode(EMPTY));

            note.addContent(sourceNote);

            element.addContent(note);
        }

        {
            XmlElement properties = new XmlElement(decode(EMPTY));

            // Uses getSubject, so a default subject from LicenseManager2 may be filled in and
            // written here.
            if (getSubject() != null) {
                XmlFactory.setAttribute(properties, decode(EMPTY), getSubject());
            }

            if (creator != null) {
                XmlFactory.setAttribute(properties, decode(EMPTY), creator);
            }

            if (producer != null) {
                XmlFactory.setAttribute(properties, decode(EMPTY), producer);
            }

            if (keywordsText != null) {
                XmlFactory.setAttribute(properties, decode(EMPTY), keywordsText);
            }

            if (creationTool != null) {
                XmlFactory.setAttribute(properties, decode(EMPTY), creationTool);
            }

            if (language != null) {
                XmlFactory.setAttribute(properties, decode(EMPTY), language);
            }

            element.addContent(properties);
        }

        {
            setElementAttribute(element, decode(EMPTY), Integer.toString(defaultZoom));

            if (locked) {
                setElementAttribute(element, decode(EMPTY), Boolean.toString(locked));
            }


            if (author != null) {
                setElementAttribute(element, decode(EMPTY), author);
            }

            if (keywords != null) {
                setElementAttribute(element, decode(EMPTY), keywords);
            }

            setElementAttribute(element, decode(EMPTY), Boolean.toString(hidden));

            if (comment != null) {
                setElementAttribute(element, decode(EMPTY), comment);
            }

            setElementAttribute(element, decode(EMPTY), Integer.toString(rotation));

            // Link and border attributes are written only for a fixed document, matching the
            // setters that ignore these values otherwise. When linkEnabled2 is set, the border
            // width is normally left out.
            if (fixed) {
                setElementAttribute(element, decode(EMPTY), Boolean.toString(fixed));

                if (linkEnabled2) {
                    setElementAttribute(element, decode(EMPTY), Boolean.toString(linkEnabled2));
                    if (aborted) {
                        setElementAttribute(element, decode(EMPTY), Integer.toString(borderWidth));
                    }

                } else {
                    setElementAttribute(element, decode(EMPTY), Integer.toString(borderWidth));
                }

                setElementAttribute(element, decode(EMPTY), Boolean.toString(borderFlag));
            }

            if (thumbnailFile != null) {
                setElementAttribute(element, decode(EMPTY), thumbnailFile.getPath());
            }

            if (previewFile != null) {
                setElementAttribute(element, decode(EMPTY), previewFile.getPath());
            }

            if (encrypted) {
                setElementAttribute(element, decode(EMPTY), Boolean.toString(encrypted));
            }

            if (embedded) {
                setElementAttribute(element, decode(EMPTY), Boolean.toString(embedded));
            }

            if (signed) {
                setElementAttribute(element, decode(EMPTY), Boolean.toString(signed));
            }

            // The compressed flag is written only when at least one of encrypted, embedded or
            // signed is also set.
            if ((encrypted || embedded) || signed) {
                if (compressed) {
                    setElementAttribute(element, decode(EMPTY), Boolean.toString(compressed));
                }
            }

            if (annotated) {
                setElementAttribute(element, decode(EMPTY), Boolean.toString(annotated));
            }

            if (scripted) {
                setElementAttribute(element, decode(EMPTY), Boolean.toString(scripted));
            }

            if (tagged) {
                setElementAttribute(element, decode(EMPTY), decode(EMPTY));
            }

            if (readOnly) {
                setElementAttribute(element, decode(EMPTY), Boolean.toString(readOnly));
            }

            // The layout attribute is left out for the default layout 2.
            if (layoutMode != 2) {
                setElementAttribute(element, decode(EMPTY), getLayoutName());
            }

            if (printable) {
                setElementAttribute(element, decode(EMPTY), Boolean.toString(printable));
            }

            if (searchable) {
                setElementAttribute(element, decode(EMPTY), Boolean.toString(searchable));
            }

        }

        if (locale != null) {
            setElementAttribute(element, decode(EMPTY), locale.toString());
        }

        if (formLabel != null) {
            setElementAttribute(element, decode(EMPTY), formLabel);
        }

        if (formName != null) {
            setElementAttribute(element, decode(EMPTY), formName);
        }

        if (formValue != null) {
            setElementAttribute(element, decode(EMPTY), formValue);
        }

        element.addNamespaceDeclaration(XmlAttributes.NAMESPACE);

        // Writing the element counts as saving the view state, so isViewStateChanged reports false
        // afterwards.
        savedViewState = viewState;

        if (publishedInfo != null) {
            publishedInfo.encode(element);
        }

        return element;
    }

    /**
     * Assigns the fields directly, skipping the equality checks and markModified. pauthor goes to
     * creator and pcreator goes to creationTool.
     */
    public void setDocumentInfo(String psubject, String pauthor, String pproducer, String pkeyword, String pcreator, String planguage) {
        subject = psubject;
        creator = pauthor;
        producer = pproducer;
        keywordsText = pkeyword;
        creationTool = pcreator;
        language = planguage;
    }

    public void restoreState(Hashtable props) {
        ProgressBar pb = null;

        // When a progress guard exists, it is sized to the number of child entries of the loaded
        // class found in props, reset to 0 and made determinate before any children are restored.
        if ((pb = Page.getGuard()) != null) {
            Vector children = ValueCodec.toVector(props, ValueCodec.nameOfClass((loadedClass == null ? (loadedClass = loadClass16(decode(EMPTY))) : loadedClass)));

            pb.setValue(0x0);
            pb.setMaximum(children.size());
            pb.setIndeterminate(false);
        }

        {
            // The superclass restores first. After that each key is optional, and its value must
            // have the type storeState wrote: Number for dates, sizes and view values, String for
            // the page counter and texts, Boolean for dirty.
            super.restoreState(props);

            if (props.containsKey(decode(EMPTY))) {
                subject = (String) props.get(decode(EMPTY));
            }

            if (props.containsKey(decode(EMPTY))) {
                creator = (String) props.get(decode(EMPTY));
            }

            if (props.containsKey(decode(EMPTY))) {
                producer = (String) props.get(decode(EMPTY));
            }

            if (props.containsKey(decode(EMPTY))) {
                keywordsText = (String) props.get(decode(EMPTY));
            }

            if (props.containsKey(decode(EMPTY))) {
                creationTool = (String) props.get(decode(EMPTY));
            }

            if (props.containsKey(decode(EMPTY))) {
                language = (String) props.get(decode(EMPTY));
            }

            if (props.containsKey(decode(EMPTY))) {
                fileFormat = (String) props.get(decode(EMPTY));
            }

            if (props.containsKey(decode(EMPTY))) {
                sourceFile = (String) props.get(decode(EMPTY));
            }

            if (props.containsKey(decode(EMPTY))) {
                sourceNote = (String) props.get(decode(EMPTY));
            }

            if (props.containsKey(decode(EMPTY))) {
                createdDate = new Date(((Number) props.get(decode(EMPTY))).longValue());
            }

            if (props.containsKey(decode(EMPTY))) {
                modifiedDate = new Date(((Number) props.get(decode(EMPTY))).longValue());
            }

            // Width and height go through setWidth and setHeight, so they notify the session
            // unless loading is set; every other field here is assigned without notification.
            if (props.containsKey(decode(EMPTY))) {
                setWidth(((Number) props.get(decode(EMPTY))).intValue());
            }

            if (props.containsKey(decode(EMPTY))) {
                setHeight(((Number) props.get(decode(EMPTY))).intValue());
            }

            if (props.containsKey(decode(EMPTY))) {
                sourceText = (String) props.get(decode(EMPTY));
            }

            if (props.containsKey(decode(EMPTY))) {
                // Parses the decimal text written by storeState; a non-numeric value throws
                // NumberFormatException.
                pageCount = new Integer(((String) props.get(decode(EMPTY))));
            }

            if (props.containsKey(decode(EMPTY))) {
                height = ((Number) props.get(decode(EMPTY))).intValue();
            }

            if (props.containsKey(decode(EMPTY))) {
                width = ((Number) props.get(decode(EMPTY))).intValue();
            }

            if (props.containsKey(decode(EMPTY))) {
                zoomFactor = ((Number) props.get(decode(EMPTY))).floatValue();
            }


            if (props.containsKey(decode(EMPTY))) {
                String owner = (String) props.get(decode(EMPTY));
                // An empty or null owner leaves the current license in place.
                if ((owner != null) && (owner.length() != 0)) {
                    String decrypted = StringCipher.decrypt(owner, null);
                    license = LicenseManager.getInstance().createRegistration(decrypted);
                }

            }

            if (props.containsKey(decode(EMPTY))) {
                filterName = (String) props.get(decode(EMPTY));
            }

            if (props.containsKey(decode(EMPTY))) {
                title = (String) props.get(decode(EMPTY));
            }

            if (props.containsKey(decode(EMPTY))) {
                // Assigned directly, so savedViewState keeps whatever value it held before the
                // restore.
                viewState = ((Number) props.get(decode(EMPTY))).intValue();
            }

            if (props.containsKey(decode(EMPTY))) {
                viewMode = ((Number) props.get(decode(EMPTY))).intValue();
            }

            if (props.containsKey(decode(EMPTY))) {
                dirty = ((Boolean) props.get(decode(EMPTY))).booleanValue();
            }

        }
    }

    /**
     * Returns the largest depth among visible pages, or 0 when there are none. With origins
     * chained by invalidate, this is the furthest end of any visible page.
     */
    public int getDepth() {
        boolean aborted = ContainerNode.abortFlag;

        int depth = 0x0;
        int i = 0x0;
        while (i < getChildCount()) {
            Page page = (Page) getChild(i);
            if (page.isVisible()) {
                int pageDepth = page.getDepth();
                if (pageDepth > depth) {
                    depth = pageDepth;
                }
            }
            i++;
            if (aborted) break;

        }
        return depth;
    }

    /**
     * Sums the scale of the ZoomOption matched by each visible page's caption; a page whose
     * caption matches no option adds nothing. toElement treats the sum as seconds.
     */
    public double getTotalDuration() {
        double duration = 0.0;

        int i = 0x0;
        while (i < getChildCount()) {
            Page page = (Page) getChild(i);
            if (page.isVisible()) {
                ZoomOption option = ZoomSelector.getInstance().findOption(page.getCaption());
                if (option != null) {
                    duration += option.getScale();
                }

            }
            i++;
            if (ContainerNode.abortFlag) break;

        }

        return duration;
    }

    /**
     * Keeps the current page while it is still a visible child and the range start lies in its
     * span from origin up to, but not including, depth. Otherwise findPageAt picks the page, and
     * the result may be null. Example: a current span of 0 to 40 with start 45 switches to the
     * page covering 45.
     */
    public void layout(Rectangle bounds, IntRange r) {
        boolean aborted = ContainerNode.abortFlag;

        int start = r.getStart();
        Page previous = currentPage;

        if ((currentPage != null) && containsChild(currentPage) && currentPage.isVisible()) {
            if ((currentPage.getOrigin() > start) || (start >= currentPage.getDepth())) {
                currentPage = findPageAt(start);
                if (aborted) currentPage = findPageAt(start);
            }
        } else {
            currentPage = findPageAt(start);
        }

        // When the page changes, the bounds are widened to cover the whole document area, or set
        // to that area when their width was zero, so the full page is laid out again. super.layout
        // runs in every case.
        if (previous != currentPage) {
            if (bounds.getWidth() == 0.0) {
                bounds.setRect(0.0, 0.0, getWidth(), getHeight());
                if (!aborted) {
                    super.layout(bounds, r);
                    return;
                }
            }

            bounds.add(new Rectangle(0x0, 0x0, getWidth(), getHeight()));
        }


        super.layout(bounds, r);
    }

    public void reset() { resetItems(); }

    public void resetItems() {

        for (Iterator iter = childIterator(); iter.hasNext(); ) {
            Page page = (Page) iter.next();
            // Every page, visible or not, gets offset 20.
            page.setOffset(0x14);

            if (ContainerNode.abortFlag) break;
        }

    }

    /**
     * From here on, most methods are alternate names that forward to the accessors and searches
     * above without logic of their own.
     */
    public EditSession getSession() { return getDataSource(); }

    public EditSession getEditSession() { return getDataSource(); }

    public ScreenshotProject getProject() { return getDocumentStore(); }

    public ScreenshotProject getStatus() { return getProject(); }

    public DocumentStore getStore() { return getDocumentStore(); }

    public Document3 getModel() { return this; }

    public Iterator pageIterator() { return childIterator(); }

    public int indexOfPage(ContainerNode page) { return indexOfChild(page); }

    public int indexOf(ContainerNode page) { return indexOfChild(page); }

    public int indexOfNode(ContainerNode page) { return indexOfChild(page); }

    public int indexOfUnit(Page page) { return indexOfChild(page); }

    public boolean contains(ContainerNode node) { return containsDescendant(node); }

    public Page getPageAt(int index) { return getPage(index); }

    public Page getSlide(int index) { return getPage(index); }

    public Page getItem(int index) { return getPage(index); }

    public int getItemCount() { return getPageCount(); }

    public int getSlideCount() { return getPageCount(); }

    public int getUnitCount() { return getPageCount(); }

    public Page getActivePage() { return getCurrentPage(); }

    public Page previousPage(Page page) { return findPreviousPage(page); }

    public Page nextPage(Page page) { return findNextPage(page); }

    public MotionClip getPreviousElement(Page page) { return findPreviousClip(page); }

    public MotionClip getNextElement(Page page) { return findNextClip(page); }

    public void insertPage(Page page, int index) { addPage(page, index); }

    public Dimension getPageSize() { return getSize(); }

    public int getPageWidth() { return getWidth(); }

    public int getPageHeight() { return getHeight(); }

    public void setPageWidth(int width) { setWidth(width); }

    public void setPageHeight(int height) { setHeight(height); }

    /**
     * invalidate runs first so page origins are chained before validate.
     */
    public void update() { invalidate(); validate(); }

    public Date getCreationDate() { return getCreatedDate(); }

    public Date getModificationDate() { return getModifiedDate(); }

    public void setCreated(long time) { setCreatedDate(new Date(time)); }

    public void setModified(long time) { setModifiedDate(new Date(time)); }

    /**
     * Passing false does nothing, so this cannot clear the session's modified state.
     */
    public void setModified(boolean modified) {
        if (modified) {
            markModified();
        }
    }

    public void setLanguageCode(String code) { setLanguage(code); }

    public void setZoom(float zoom) { setZoomFactor(zoom); }

    /**
     * Profile section that supplies the defaults onAttach applies. It may be null, which onAttach
     * checks.
     */
    public Section getEditor() {
        return ProfileManager.getValue(decode(EMPTY));
    }

    /**
     * Fits the document size into a 128 by 128 box with ImageScaler and renders the first page at
     * that size through the data source, which must be set. Returns null when there are no pages.
     */
    public Image getThumbnail() {
        if (getPageCount() > 0x0) {
            Page page = getPage(0x0);
            Dimension size = new Dimension(0x80, 0x80);
            ImageScaler scaler = ImageScaler.getInstance();
            Dimension imageSize = this.getSize();
            size = scaler.fitScale(imageSize, size);
            return getDataSource().createImage(page, size, true);
        }

        return null;
    }

    /**
     * Returns the project's display name, or EMPTY when no session is set.
     */
    public String getSourceTitle() {
        ScreenshotProject p = getDocumentStore();
        if (p != null) {
            return p.getDisplayName();
        }

        return EMPTY;
    }

    /**
     * The aliases below refer to the same arrays and Dimension objects as the constants above, not
     * copies of them.
     */
    public static final float ZOOM_DEFAULT = 1.0f;

    public static final int[] FIRST_STEPS = HEIGHT_STEPS;

    public static final int[] SECOND_STEPS = FONT_SIZES;

    public static final int[] CHOICE_VALUES = SIZE_STEPS;

    public static final Dimension minSize = SMALL_SIZE;

    public static final Dimension wideSize = LARGE_SIZE;

    /**
     * Set by setLicenseData. getVersion falls back to the Preferences version while this is null.
     */
    private String version;

    private String code;

    private String summary;

    private String extraOne;

    private String extraTwo;

    private String extraThree;

    /**
     * actionType starts as EMPTY, allPages as true and dpi as 72; the other fields keep the Java
     * defaults until they are set.
     */
    private String actionType = EMPTY;

    private String actionName;

    private String actionDetail;

    private boolean actionEnabled;

    private int actionCount;

    private boolean actionPending;

    private boolean featureEnabled;

    private boolean pageRangeEnabled;

    private boolean allPages = true;

    private int lastPageNumber;

    private boolean collate;

    private boolean passThrough;

    private boolean passThroughAll;

    private int fileVersion;

    private int dpi = 72;

    private int tabIndex;

    private Color backgroundColor;

    private Color gridColor;

    private String region;

    private String charset;

    private String template;

    private String styleNames;

    private String cursorStyle;

    private boolean showGrid;

    private boolean snapToGrid;

    private boolean guidesVisible;

    private boolean autoFit;

    private boolean showRulers;

    private boolean showPageNumbers;

    private boolean showFooter;

    private boolean autoSave;

    private boolean compact;

    private boolean noScroll;

    private boolean noPrint;

    // Copies the values the option panels edit that copy() and copyFrom() do not cover.
    private void copySettingsTo(Document3 target) {
        target.name = name;
        target.code = code;
        target.summary = summary;
        target.extraOne = extraOne;
        target.extraTwo = extraTwo;
        target.extraThree = extraThree;
        target.actionType = actionType;
        target.actionName = actionName;
        target.actionDetail = actionDetail;
        target.actionEnabled = actionEnabled;
        target.actionCount = actionCount;
        target.actionPending = actionPending;
        target.featureEnabled = featureEnabled;
        target.pageRangeEnabled = pageRangeEnabled;
        target.allPages = allPages;
        target.lastPageNumber = lastPageNumber;
        target.collate = collate;
        target.passThrough = passThrough;
        target.passThroughAll = passThroughAll;
        target.fileVersion = fileVersion;
    }

    public String getName() { return getName4(); }

    public void setName(String nameValue) { name = nameValue; }

    public String getDescription() { return getSourceNote(); }

    public void setDescription(String description) { setSourceNote(description); }

    public String getCode() { return code; }

    public void setCode(String codeValue) { code = codeValue; }

    public String getSummary() { return summary; }

    public void setSummary(String summaryValue) { summary = summaryValue; }

    public String getExtraOne() { return extraOne; }

    public void setExtraOne(String value) { extraOne = value; }

    public String getExtraTwo() { return extraTwo; }

    public void setExtraTwo(String value) { extraTwo = value; }

    public String getExtraThree() { return extraThree; }

    public void setExtraThree(String value) { extraThree = value; }

    public String getActionType() { return actionType; }

    public void setActionType(String type) { actionType = type; }

    public String getActionName() { return actionName; }

    public void setActionName(String actionNameValue) { actionName = actionNameValue; }

    public String getActionDetail() { return actionDetail; }

    public void setActionDetail(String detail) { actionDetail = detail; }

    public boolean isActionEnabled() { return actionEnabled; }

    public void setActionEnabled(boolean enabled) { actionEnabled = enabled; }

    public int getActionCount() { return actionCount; }

    public void setActionCount(int count) { actionCount = count; }

    public int getLoopCount() { return getActionCount(); }

    public void setActionPending(boolean pending) { actionPending = pending; }

    public boolean isTypeFixed() { return isFixed(); }

    public boolean isTypeLocked() { return isLocked(); }

    public boolean isTypeForced() { return isReadOnly(); }

    public boolean isFeatureEnabled() { return featureEnabled; }

    public void setFeatureEnabled(boolean enabled) { featureEnabled = enabled; }

    public boolean isPageRangeEnabled() { return pageRangeEnabled; }

    public void setPageRangeEnabled(boolean enabled) { pageRangeEnabled = enabled; }

    public boolean isAllPages() { return allPages; }

    public void setAllPages(boolean all) { allPages = all; }

    public int getLastPageNumber() { return lastPageNumber; }

    public void setLastPage(int pageNumber) { lastPageNumber = pageNumber; }

    public void setCollate(boolean collateValue) { collate = collateValue; }

    public void setPassThrough(boolean value) { passThrough = value; }

    public void setPassThroughAll(boolean value) { passThroughAll = value; }

    public int getFileVersion() { return fileVersion; }

    public void setVersion(int versionNumber) { fileVersion = versionNumber; }

    public FileReference getFirstFile() { return getCoverFile(); }

    public void setFirstFile(File file) { setCoverFile(file); }

    public FileReference getSecondFile() { return getBackFile(); }

    public void setSecondFile(File file) { setBackFile(file); }

    public boolean isFirstOption() { return isDirty(); }

    public void setFirstOption(boolean value) { setDirty(value); }

    public boolean isSecondOption() { return isTagged(); }

    public void setSecondOption(boolean value) { setTagged(value); }

    public boolean isThirdOption() { return isReadOnly(); }

    public void setThirdOption(boolean value) { setReadOnly(value); }

    public boolean isFourthOption() { return isScripted(); }

    public void setFourthOption(boolean value) { setScripted(value); }

    public boolean isFifthOption() { return isAnnotated(); }

    public void setFifthOption(boolean value) { setAnnotated(value); }

    public boolean isSixthOption() { return isEncrypted(); }

    public void setSixthOption(boolean value) { setEncrypted(value); }

    public boolean isSeventhOption() { return isEmbedded(); }

    public void setSeventhOption(boolean value) { setEmbedded(value); }

    public boolean isEighthOption() { return isSigned(); }

    public void setEighthOption(boolean value) { setSigned(value); }

    public boolean isNinthOption() { return isCompressed(); }

    public void setNinthOption(boolean value) { setCompressed(value); }

    /**
     * The step and choice accessors read and write stored height, zoom factor and stored width, so
     * they mark the session modified just as the direct setters do. setFirstStep stores any value,
     * and prepare snaps it later.
     */
    public int getFirstStep() { return getStoredHeight(); }

    public void setFirstStep(int step) { setStoredHeight(step); }

    public float getSecondStep() { return getZoomFactor(); }

    public void setSecondStep(float step) { setZoomFactor(step); }

    public int getChoice() { return getStoredWidth(); }

    public void setChoice(int choice) { setStoredWidth(choice); }

    public float getScaleFactor() { return getZoomFactor(); }

    public float getScale() { return getZoomFactor(); }

    public int getMatchMode() { return getLayoutMode(); }

    public void setMatchMode(int mode) { setLayoutMode(mode); }

    public int getPreviewMode() { return getViewMode(); }

    public int getOutputType() { return getViewMode(); }

    public int getExportOption() { return getOutputType(); }

    /**
     * setPageFlags and setMediaType both write viewState.
     */
    public int getPageFlags() { return getViewState(); }

    public void setPageFlags(int level) { setViewState(level); }

    public void setMediaType(int type) { setViewState(type); }

    public boolean isFlagChanged() { return isViewStateChanged(); }

    public String getProfileName() { return getFileFormat(); }

    public void setProfileName(String profile) { setFileFormat(profile); }

    public String getThemeName() { return getFileFormat(); }

    public String getThemeKey() { return getFileFormat(); }

    public String getEntryName() { return getFileFormat(); }

    public void setTheme(String theme) { setFileFormat(theme); }

    public String getBaseName() { return getSourceTitle(); }

    public String getJobName() { return getBaseName(); }

    /**
     * Needs a session with a project; the name comes from the project's plain output file.
     */
    public String getFileName() { return getProject().getPlainOutputFile().getName(); }

    public String getHeaderAttribute() { return getTitle(); }

    // The steps after a movie is built follow the options the movie-properties dialog stores.
    public boolean isPackEnabled() { return featureEnabled; }

    public boolean isPackaged() { return isPackEnabled(); }

    public boolean isCopyEnabled() { return passThrough; }

    public boolean shouldCopyAssets() { return isCopyEnabled(); }

    public boolean isChecksumEnabled() { return passThroughAll; }

    public boolean isLaunchEnabled() { return collate; }

    // One frame every 25 ms, the unit toElement() and TextBlock use for durations.
    public int getFrameRate() { return 1000 / 25; }

    public int getFrame() { return getFrameRate(); }

    /**
     * Depth in frames plus duration converted at 40 frames per second: depth 40 and 2.5 s give 40
     * + 100 = 140.
     */
    public int getTotalFrames() { return getDepth() + (int) (getTotalDuration() * getFrameRate()); }

    public boolean hasTiming() { return getTotalDuration() > 0.0; }

    /**
     * 40 * 25 * 2 = 2000.
     */
    public int getMinimumDuration() { return getFrameRate() * 25 * 2; }

    public int getCharacterDuration() { return 25 * 2; }

    public int getFirstParameter() { return getWidth(); }

    public int getSecondParameter() { return getHeight(); }

    public String getCompany() { return getProducer(); }

    public String getCopyright() { return getComment(); }

    public String getVersion() { return version == null ? Preferences.getInstance().getVersion() : version; }

    public String getBuildLabel() { return Preferences.getInstance().getBuild(); }

    public Date getTimestamp() { return getModifiedDate(); }

    public Document3 getMetadata() { return this; }

    /**
     * True only when a license exists and its isValid reports true.
     */
    public boolean isTrusted() { return getLicense() != null && getLicense().isValid(); }

    /**
     * Loading is cleared first, so setters called from here on notify the session again; update
     * then recomputes the page chain.
     */
    public void finishLoading() { setLoading(false); update(); }

    /**
     * Snaps the stored height onto HEIGHT_STEPS.
     */
    public void prepare() { snapHeight(); }

    public void reload() { update(); }

    public void markRebuilt() { markModified(); }

    /**
     * Each call consumes an id from the same counter addPage uses.
     */
    public String getPageFormat() { return nextId(); }

    public ScreenshotProject getSettings() { return getProject(); }

    public String getDefaultName() { return getSourceTitle(); }

    public String getPlaceholderName() { return EMPTY; }

    /**
     * These three overloads share names with other methods, but they return the next visible page,
     * the previous header clip and the next header clip.
     */
    public Page getPageOf(Page page) { return findNextPage(page); }

    public MotionClip findPageAt(Page page) { return findPreviousClip(page); }

    public MotionClip findPageByName(Page page) { return findNextClip(page); }

    public DocumentStore getImageStore() { return getDocumentStore(); }

    public Section getProperties() { return getEditor(); }

    public Section getSection() { return getEditor(); }

    public void setOrigin(String origin) { setSourceFile(origin); }

    public void setVisibleRange(Rectangle bounds, IntRange range) { layout(bounds, range); }

    public void setMetaValues(String psubject, String pauthor, String pproducer, String pkeyword, String pcreator, String planguage) { setDocumentInfo(psubject, pauthor, pproducer, pkeyword, pcreator, planguage); }

    /**
     * Forwards to setLicenseData, which uses only version and serialString.
     */
    public void setFooterValues(String title, String owner, String product, String version, String serialString, String osName) { setLicenseData(title, owner, product, version, serialString, osName); }

    public void setPublishInfo(QPublishedViewletInfo info) { setPublishedInfo(info); }

    public void setCountry(Locale country) { setLocale(country); }

    public void setSourceUrl(String url) { setSourceFile(url); }

    public void setMargin(int margin) { setBorderWidth(margin); }

    public void setHeaderResource(FileReference resource) { setCoverFile(resource); }

    public void setFooterResource(FileReference resource) { setBackFile(resource); }

    public void setNoDefaults(boolean noDefaults) { setTagged(noDefaults); }

    public int getDpi() { return dpi; }

    public void setDpi(int dpiValue) { dpi = dpiValue; }

    public void setTabIndex(int index) { tabIndex = index; }

    public void setBackgroundColor(Color color) { backgroundColor = color; }

    public void setGridColor(Color color) { gridColor = color; }

    public void setRegion(String regionValue) { region = regionValue; }

    public void setCharset(String charsetValue) { charset = charsetValue; }

    public void setTemplate(String templateValue) { template = templateValue; }

    public void setStyleNames(String names) { styleNames = names; }

    public void setCursorStyle(String style) { cursorStyle = style; }

    public void setShowGrid(boolean value) { showGrid = value; }

    public void setSnapToGrid(boolean value) { snapToGrid = value; }

    public void setGuidesVisible(boolean value) { guidesVisible = value; }

    public void setAutoFit(boolean value) { autoFit = value; }

    public void setShowRulers(boolean value) { showRulers = value; }

    public void setRulerVisible(boolean value) { setShowRulers(value); }

    public void setShowPageNumbers(boolean value) { showPageNumbers = value; }

    public void setShowFooter(boolean value) { showFooter = value; }

    public void setAutoSave(boolean value) { autoSave = value; }

    public void setCompact(boolean value) { compact = value; }

    public void setNoScroll(boolean value) { noScroll = value; }

    public void setNoPrint(boolean value) { noPrint = value; }

    /**
     * Builds a standalone element that is not attached anywhere, holding the product name,
     * getVersion, title and OS name.
     */
    public Element getHeader() {
        XmlElement header = new XmlElement(decode(EMPTY));
        setElementAttribute(header, decode(EMPTY), Preferences.getInstance().getProductName());
        setElementAttribute(header, decode(EMPTY), getVersion());
        setElementAttribute(header, decode(EMPTY), getTitle());
        setElementAttribute(header, decode(EMPTY), osName);
        return header;
    }

    /**
     * Unlike toElement, this writes all six values with no null checks and reads subject directly,
     * so no default subject is filled in.
     */
    public Element getPropertiesElement() {
        XmlElement properties = new XmlElement(decode(EMPTY));
        XmlFactory.setAttribute(properties, decode(EMPTY), subject);
        XmlFactory.setAttribute(properties, decode(EMPTY), creator);
        XmlFactory.setAttribute(properties, decode(EMPTY), producer);
        XmlFactory.setAttribute(properties, decode(EMPTY), keywordsText);
        XmlFactory.setAttribute(properties, decode(EMPTY), creationTool);
        XmlFactory.setAttribute(properties, decode(EMPTY), language);
        return properties;
    }

    /**
     * Numeric settings are written as decimal text.
     */
    public Element getOptions() {
        XmlElement options = new XmlElement(decode(EMPTY));
        setElementAttribute(options, decode(EMPTY), getFileFormat());
        setElementAttribute(options, decode(EMPTY), Integer.toString(viewState));
        setElementAttribute(options, decode(EMPTY), Integer.toString(layoutMode));
        setElementAttribute(options, decode(EMPTY), Integer.toString(viewMode));
        setElementAttribute(options, decode(EMPTY), Boolean.toString(compressed));
        return options;
    }

    public Element getDetails() {
        XmlElement details = new XmlElement(decode(EMPTY));
        if (sourceNote != null) {
            details.addContent(sourceNote);
        }
        return details;
    }

    /**
     * Copies settings only. No pages are added, and the id counter, title, license, dates,
     * published info and cover and back files keep the new node's defaults. Loading stays on
     * during the setter calls, so markModified does nothing for them.
     */
    public Document3 copy() {
        boolean aborted = ContainerNode.abortFlag;

        {
            Document3 copy = new Document3();

            copy.setLoading(true);

            // The copy shares the same Dimension object, so a later setWidth or setHeight on
            // either document changes both.
            copy.setSize(size);
            copy.setSubject(subject);
            copy.setCreator(creator);
            copy.setProducer(producer);
            copy.setKeywordsText(keywordsText);
            copy.setCreationTool(creationTool);
            copy.setLanguage(language);
            copy.setSourceFile(sourceFile);
            copy.setSourceNote(sourceNote);

            copy.setStoredWidth(width);
            copy.setStoredHeight(height);
            copy.setZoomFactor(zoomFactor);
            // The setters apply their rules here too: an empty format gets the default name, an
            // unsupported locale becomes the default, and setAuthor filters the author.
            copy.setFileFormat(fileFormat);
            copy.setViewState(viewState);
            copy.setLayoutMode(layoutMode);
            copy.setViewMode(viewMode);
            copy.setLocale(locale);
            copy.setFormLabel(formLabel);
            copy.setFormName(formName);
            copy.setFormValue(formValue);

            copy.setDirty(dirty);
            copy.setDefaultZoom(defaultZoom);
            copy.setLocked(locked);
            copy.setAuthor(author);
            copy.setKeywords(keywords);
            copy.setHidden(hidden);
            copy.setRotation(rotation);
            copy.setComment(comment);
            // setFixed must come before setLinkEnabled2 and setBorderWidth, because both ignore
            // their argument unless fixed is true.
            copy.setFixed(fixed);
            copy.setLinkEnabled2(linkEnabled2);
            copy.setBorderWidth(borderWidth);
            copy.setBorder(borderFlag);
            copy.setTagged(tagged);
            copy.setReadOnly(readOnly);
            copy.setAnnotated(annotated);
            copy.setScripted(scripted);
            copy.setEncrypted(encrypted);
            copy.setEmbedded(embedded);
            copy.setSigned(signed);
            copy.setCompressed(compressed);
            copy.setPrintable(printable);
            copy.setSearchable(searchable);
            // Cached sizes are copied as they are, so a zero stays zero and the copy fills its
            // cache from the shared size later.
            copy.setCachedWidth(cachedWidth);
            copy.setCachedHeight(cachedHeight);
            copySettingsTo(copy);

            copy.setLoading(false);

            if (BaseCommand.toggleFlag) ContainerNode.abortFlag = !aborted;

            return copy;
        }
    }

    /**
     * Assigns fields directly, so unlike copy() it skips the setters' rules: the fixed gating,
     * author filter, format default and locale check do not apply. size becomes the other
     * document's own Dimension object, and a single markModified at the end covers every change.
     */
    public void copyFrom(Document3 other) {
        {
            size = other.getSize();
            // other.getSubject() may fill in the default subject and keep it on the source
            // document.
            subject = other.getSubject();
            creator = other.getCreator();
            producer = other.getProducer();
            keywordsText = other.getKeywordsText();
            creationTool = other.getCreationTool();
            language = other.getLanguage();
            sourceFile = other.getSourceFile();
            sourceNote = other.getSourceNote();

            width = other.getStoredWidth();
            height = other.getStoredHeight();
            zoomFactor = other.getZoomFactor();
            fileFormat = other.getFileFormat();
            viewState = other.getViewState();
            layoutMode = other.getLayoutMode();
            viewMode = other.getViewMode();
            locale = other.getLocale();
            formLabel = other.getFormLabel();
            formName = other.getFormName();
            formValue = other.getFormValue();

            dirty = other.isDirty();
            defaultZoom = other.getDefaultZoom();
            locked = other.isLocked();
            author = other.getAuthor();
            keywords = other.getKeywords();
            hidden = other.isHidden();
            rotation = other.getRotation();
            comment = other.getComment();
            fixed = other.isFixed();
            linkEnabled2 = other.isLinkEnabled2();
            borderWidth = other.getBorderWidth();
            borderFlag = other.hasBorder();
            tagged = other.isTagged();
            readOnly = other.isReadOnly();
            annotated = other.isAnnotated();
            scripted = other.isScripted();
            encrypted = other.isEncrypted();
            embedded = other.isEmbedded();
            signed = other.isSigned();
            compressed = other.isCompressed();
            printable = other.isPrintable();
            searchable = other.isSearchable();
            // Reading through the getters fills the other document's cache from its size if that
            // cache was zero.
            cachedWidth = other.getCachedWidth();
            cachedHeight = other.getCachedHeight();
            // Called on other with this as the target, so the settings flow from other into this
            // document.
            other.copySettingsTo(this);

            markModified();
        }
    }

    /**
     * A missing class becomes a NoClassDefFoundError with the original exception as its cause;
     * restoreState keeps the result in loadedClass.
     */
    static Class loadClass16(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            NoClassDefFoundError ncdfe = new NoClassDefFoundError();

            ncdfe.initCause(cnfe);
            throw ncdfe;
        }
    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String decode(String s) {
        char c[] = s.toCharArray();
        int k = 0;
        int l = c.length;
        do {
            if (k >= l) break;
            // Each character is XORed with one of five values chosen by its index modulo 5. Since
            // XOR undoes itself, passing a result through again gives back the input.
            switch (k % 5) {
                case 0:
                    c[k] ^= 55;
                    break;

                case 1:
                    c[k] ^= 19;
                    break;

                case 2:
                    c[k] ^= 13;
                    break;

                case 3:
                    c[k] ^= 80;
                    break;

                case 4:
                    c[k] ^= 57;
                    break;
            }
            k++;
        } while (true);
        return new String(c);
    }

}
