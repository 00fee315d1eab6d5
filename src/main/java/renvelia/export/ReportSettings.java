/*
 * Holds the report export's configuration: the document type kept in the inherited kind field,
 * seven include flags, width, font size, header and footer. The constructor loads each value from
 * stored preferences with its own default. store writes every value back under matching keys, so
 * the next report starts from the last saved one. The type selects both the file extension,
 * through the EXTENSIONS table, and the label. The many alias accessors map other names onto these
 * same fields.
 */
package renvelia.export;

import renvelia.document.Document3;
import qarbon.common.event.EventBus;
import qarbon.common.resources.Crypto;

/**
 * Report operation configuration.
 */
public class ReportSettings extends AbstractExportSettings
{
    // document types

    /** First document type. */
    public static final int OPTION_0 = 0;

    /** Second document type. */
    public static final int OPTION_1 = 1;

    /** Third document type. */
    public static final int OPTION_2 = 2;

    /** Fourth document type. */
    public static final int OPTION_3 = 3;

    /** Fifth document type. */
    public static final int OPTION_4 = 4;

    /** Sixth document type. */
    public static final int OPTION_5 = 5;

    // document options

    /** First option configuration label. */
    public static final String LABEL_0 = "";

    /** Second option configuration label. */
    public static final String LABEL_1 = "";

    /** Third option configuration label. */
    public static final String LABEL_2 = "";

    /** Fourth option configuration label. */
    public static final String LABEL_3 = "";

    /** Fifth option configuration label. */
    public static final String LABEL_4 = "";

    /** Sixth option configuration label. */
    public static final String LABEL_5 = "";

    // option indeces

    /** First option index. */
    public static final int CHOICE_0 = 0;

    /** Second option index. */
    public static final int CHOICE_1 = 1;

    /** Third option index. */
    public static final int CHOICE_2 = 2;

    /** Fourth option index. */
    public static final int CHOICE_3 = 3;

    // settings keys

    protected final static String TEXT_0 = "";

    protected final static String TEXT_1 = "";

    protected final static String TEXT_2 = "";

    protected final static String TEXT_3 = "";

    protected final static String TEXT_4 = "";

    protected final static String TEXT_5 = "";

    protected final static String TEXT_6 = "";

    protected final static String TEXT_7 = "";

    protected final static String TEXT_8 = "";

    /**
     * Each of the seven include flags below is loaded in the constructor and saved in store.
     */
    private boolean includeHeader;

    private boolean includeFooter;

    private boolean includePageNumbers;

    private boolean includeMargins;

    private boolean includeGrid;

    private boolean includeTotals;

    private boolean includeNotes;

    /**
     * Font size.
     */
    private int fontSize;

    /**
     * Create a document configuration for the specified source.
     */
    public ReportSettings(final Document3 source)
    {
        // The base constructor runs first and sets the offset, page span, width, header and
        // footer; the reads below then replace the width, header and footer with values stored
        // under this class's keys.
        super(source);

        // Defaults to OPTION_0 when no type is stored, which gives the first extension and label.
        setKind(EventBus.getInstance()
                     .getInt(decode45(""), OPTION_0));

        // Defaults are header, totals and notes off, and footer, page numbers, margins and grid
        // on.
        setIncludeHeader(EventBus.getInstance()
                              .getBoolean(decode45(""), false));
        setIncludeFooter(EventBus.getInstance()
                              .getBoolean(decode45(""), true));
        setIncludePageNumbers(EventBus.getInstance()
                                   .getBoolean(decode45(""), true));
        setIncludeMargins(EventBus.getInstance()
                               .getBoolean(decode45(""), true));
        setIncludeGrid(EventBus.getInstance()
                            .getBoolean(decode45(""), true));
        setIncludeTotals(EventBus.getInstance()
                              .getBoolean(decode45(""), false));
        setIncludeNotes(EventBus.getInstance()
                             .getBoolean(decode45(""), false));

        // The default texts are looked up first and used only when no stored header or footer
        // exists.
        String defaultHeader = Crypto.getInstance()
                             .getString(decode45(""));
        setHeader(EventBus.getInstance()
                      .getString(decode45(""), defaultHeader));

        String defaultFooter = Crypto.getInstance()
                             .getString(decode45(""));
        setFooter(EventBus.getInstance()
                      .getString(decode45(""), defaultFooter));

        // Width and font size both fall back to 2 when nothing is stored.
        setWidth(EventBus.getInstance()
                     .getInt(decode45(""),
                             2));
        setFontSize(EventBus.getInstance()
                        .getInt(decode45(""), 2));
    }

    /**
     * Store the export settings.
     */
    public void store()
    {
        // The base store runs before this class writes its own keys. Each key here must match the
        // one the constructor reads, or the saved value will not be loaded next time.
        super.store();

        EventBus.getInstance().setInt(decode45(""), getKind());

        EventBus.getInstance()
                .setBoolean(decode45(""), isIncludeHeader());
        EventBus.getInstance()
                .setBoolean(decode45(""), isIncludeFooter());
        EventBus.getInstance()
                .setBoolean(decode45(""),
                        isIncludePageNumbers());
        EventBus.getInstance()
                .setBoolean(decode45(""), isIncludeMargins());
        EventBus.getInstance()
                .setBoolean(decode45(""), isIncludeGrid());
        EventBus.getInstance()
                .setBoolean(decode45(""), isIncludeTotals());
        EventBus.getInstance()
                .setBoolean(decode45(""), isIncludeNotes());

        EventBus.getInstance()
                .setInt(decode45(""), getWidth());
        EventBus.getInstance()
                .setString(decode45(""), getHeader());
        EventBus.getInstance()
                .setString(decode45(""), getFooter());
        EventBus.getInstance()
                .setInt(decode45(""), getFontSize());
    }

    /**
     * Return whether header should be included.
     */
    public boolean isIncludeHeader()
    {
        return includeHeader;
    }

    public void setIncludeHeader(boolean includeHeader0)
    {
        includeHeader = includeHeader0;
    }

    /**
     * Return whether footer should be printed.
     */
    public boolean isIncludeFooter()
    {
        return includeFooter;
    }

    public void setIncludeFooter(boolean includeFooter0)
    {
        includeFooter = includeFooter0;
    }

    /**
     * Return whether page numbers should be printed.
     */
    public boolean isIncludePageNumbers()
    {
        return includePageNumbers;
    }

    public void setIncludePageNumbers(boolean includePageNumbers0)
    {
        includePageNumbers = includePageNumbers0;
    }

    /**
     * Return whether margins should be printed.
     */
    public boolean isIncludeMargins()
    {
        return includeMargins;
    }

    public void setIncludeMargins(boolean includeMargins0)
    {
        includeMargins = includeMargins0;
    }

    /**
     * Return whether grid should be printed.
     */
    public boolean isIncludeGrid()
    {
        return includeGrid;
    }

    public void setIncludeGrid(boolean includeGrid0)
    {
        includeGrid = includeGrid0;
    }

    /**
     * Return whether grid totals should be printed.
     */
    public boolean isIncludeTotals()
    {
        return includeTotals;
    }

    public void setIncludeTotals(boolean includeTotals0)
    {
        includeTotals = includeTotals0;
    }

    /**
     * Return whether notes should be printed.
     */
    public boolean isIncludeNotes()
    {
        return includeNotes;
    }

    public void setIncludeNotes(boolean includeNotes0)
    {
        includeNotes = includeNotes0;
    }

    /**
     * Return the font size.
     */
    public int getFontSize()
    {
        return fontSize;
    }

    /**
     * Assign the font size.
     */
    public void setFontSize(int fontSize0)
    {
        fontSize = fontSize0;
    }

    /**
     * Mode and format both read and write the single kind field, so changing the mode also changes
     * the extension and the label.
     */
    public int getMode() { return getKind(); }

    public void setMode(int mode) { setKind(mode); }

    public int getFormat() { return getKind(); }

    /**
     * Option0 to Option6 map, in order, to header, footer, page numbers, margins, grid, totals and
     * notes.
     */
    public boolean isOption0() { return isIncludeHeader(); }

    public void setOption0(boolean option) { setIncludeHeader(option); }

    public boolean isOption1() { return isIncludeFooter(); }

    public void setOption1(boolean option) { setIncludeFooter(option); }

    public boolean isOption2() { return isIncludePageNumbers(); }

    public void setOption2(boolean option) { setIncludePageNumbers(option); }

    public boolean isOption3() { return isIncludeMargins(); }

    public void setOption3(boolean option) { setIncludeMargins(option); }

    public boolean isOption4() { return isIncludeGrid(); }

    public void setOption4(boolean option) { setIncludeGrid(option); }

    public boolean isOption5() { return isIncludeTotals(); }

    public void setOption5(boolean option) { setIncludeTotals(option); }

    public boolean isOption6() { return isIncludeNotes(); }

    public void setOption6(boolean option) { setIncludeNotes(option); }

    /**
     * Page range and first and last page are aliases over the inherited rangeMode, startPage and
     * endPage fields.
     */
    public int getPageRange() { return getRangeMode(); }

    public void setPageRange(int pageRange) { setRangeMode(pageRange); }

    public int getFirstPage() { return getStartPage(); }

    public void setFirstPage(int firstPage) { setStartPage(firstPage); }

    public int getLastPage() { return getEndPage(); }

    public void setLastPage(int lastPage) { setEndPage(lastPage); }

    public String getHeaderText() { return getHeader(); }

    public void setHeaderText(String text) { setHeader(text); }

    public String getFooterText() { return getFooter(); }

    public void setFooterText(String text) { setFooter(text); }

    /**
     * The output folder resolves through getDirectory to the inherited title field; the file
     * suffix resolves through getNameSeparator to the footer.
     */
    public String getOutputFolder() { return getDirectory(); }

    public String getFileSuffix() { return getNameSeparator(); }

    /**
     * Resolves through getFileExtension and getFormat to the kind field.
     */
    public String getExtension() { return getFileExtension(); }

    public String getFileExtension()
    {
        // Example: a format of 4 gives EXTENSIONS[4], which is ".pdf"; a format of -1 or 6 gives
        // an empty string.
        return randomName(getFormat());
    }

    /**
     * Indexed by OPTION_0 to OPTION_5, so the entries must stay in the same order as those
     * constants and number exactly six.
     */
    private static final String[] EXTENSIONS = {".jpg", ".tif", ".bmp", ".png", ".pdf", ".html"};

    /**
     * Retrieve the file name extension of the specified document type.
     */
    public static String randomName(final int kind)
    {
        // The range check returns an empty extension for an unknown type instead of indexing past
        // the array and throwing ArrayIndexOutOfBoundsException.
        return kind >= OPTION_0 && kind <= OPTION_5 ? EXTENSIONS[kind] : "";
    }

    /**
     * Retrieve the export label.
     */
    public String getLabel()
    {
        // Reads the kind field directly, so the result matches the label for getFormat.
        return labelOf(kind);
    }

    /**
     * Retrieve the export label.
     */
    public static String labelOf(final int kind)
    {
        // Each of the six types has its own label; any other value yields an empty string.
        switch (kind)
        {
            case OPTION_0:
                return decode45("");

            case OPTION_1:
                return decode45("");

            case OPTION_2:
                return decode45("");

            case OPTION_3:
                return decode45("");

            case OPTION_4:
                return decode45("");

            case OPTION_5:
                return decode45("");

            default:
                break;
        }

        return "";
    }

    /**
     * Uses the same positional XOR scheme as the other helpers but with its own five keys.
     */
    private static String decode45(String msg)
    {
        char[] chars = msg.toCharArray();
        for (int i=0, len = chars.length; i < len; i++)
        {
            switch (i%5)
            {
                case 0: chars[i] = (char) (chars[i]^97); break;
                case 1: chars[i] = (char) (chars[i]^80); break;
                case 2: chars[i] = (char) (chars[i]^71); break;
                case 3: chars[i] = (char) (chars[i]^75); break;
                default: chars[i] = (char) (chars[i]^20); break;
            }
        }

        return new String(chars);
    }
}
