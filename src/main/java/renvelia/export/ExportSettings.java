/*
 * Configures the page-range export. On top of the base constructor, it reads the mode, width,
 * header and footer from stored preferences, and store writes those four values back under the
 * same keys. The scope, page, file name and suffix accessors are aliases over the base fields, so
 * code using different names shares one value. getLabel maps the two modes to their labels, and
 * the file extension is always empty.
 */
package renvelia.export;

import renvelia.document.Document3;
import qarbon.common.event.EventBus;
import qarbon.common.resources.Crypto;

/**
 * Export operation configuration.
 */
public class ExportSettings extends AbstractExportSettings
{
    // export modes

    /** First export mode. */
    public static final int MODE_ALL = TYPE_FIRST;

    /** Second export mode. */
    public static final int MODE_SELECTED = TYPE_SECOND;

    // export labels

    /** First export label. */
    public static final String LABEL_ALL = "";

    /** Second export label. */
    public static final String LABEL_SELECTED = "";

    private final static String TEXT_0 = "";

    private final static String TEXT_1 = "";

    private final static String TEXT_2 = "";

    private final static String TEXT_3 = "";

    /**
     * Create an export configuration for the specified document.
     */
    public ExportSettings(final Document3 source)
    {
        super(source);

        // The stored mode is read and then replaced by MODE_SELECTED, so a new settings object
        // always starts in selected mode.
        setKind(EventBus.getInstance()
                     .getInt(decode44(""), MODE_SELECTED));
        setKind(MODE_SELECTED);

        // These reads replace the width, header and footer already set by the base constructor, so
        // the values under this class's keys take effect.
        setWidth(EventBus.getInstance()
                     .getInt(decode44(""), 2));

        String defaultHeader = Crypto.getInstance()
                             .getString(decode44(""));
        setHeader(EventBus.getInstance()
                      .getString(decode44(""), defaultHeader));

        String defaultFooter = Crypto.getInstance()
                             .getString(decode44(""));
        setFooter(EventBus.getInstance()
                      .getString(decode44(""), defaultFooter));
    }

    /**
     * Store the export settings.
     */
    public void store()
    {
        super.store();

        // Writes the keys the constructor reads, so the next export starts from these values.
        EventBus.getInstance().setInt(decode44(""), getKind());
        EventBus.getInstance()
                .setInt(decode44(""), getWidth());
        EventBus.getInstance().setString(decode44(""), getHeader());
        EventBus.getInstance().setString(decode44(""), getFooter());
    }

    public int getScope() { return getKind(); }

    public void setScope(int scope) { setKind(scope); }

    public int getFromPage() { return getStartPage(); }

    public void setFromPage(int fromPage) { setStartPage(fromPage); }

    public int getToPage() { return getEndPage(); }

    public void setToPage(int toPage) { setEndPage(toPage); }

    /**
     * File name and suffix share the header and footer fields.
     */
    public String getFileName() { return getHeader(); }

    public void setFileName(String fileName) { setHeader(fileName); }

    public String getSuffix() { return getFooter(); }

    public void setSuffix(String suffix) { setFooter(suffix); }

    /** The audio writers add their own suffix. */
    public String getFileExtension()
    {
        return "";
    }

    /**
     * Retrieve the export label.
     */
    public String getLabel()
    {
        return labelOf(getKind());
    }

    /**
     * Retrieve the export label.
     */
    public static String labelOf(final int kind)
    {
        // Any value other than the two modes yields an empty label.
        switch (kind)
        {
            case MODE_ALL:
                return decode44("");

            case MODE_SELECTED:
                return decode44("");

            default:
                break;
        }

        return "";
    }

    /**
     * Each character at position i is XORed with one of five fixed keys chosen by i modulo 5, so
     * the output has the same length as the input.
     */
    private static String decode44(String msg)
    {
        char[] chars = msg.toCharArray();
        for (int i=0, len = chars.length; i < len; i++)
        {
            switch (i%5)
            {
                case 0: chars[i] = (char) (chars[i]^105); break;
                case 1: chars[i] = (char) (chars[i]^61); break;
                case 2: chars[i] = (char) (chars[i]^62); break;
                case 3: chars[i] = (char) (chars[i]^96); break;
                default: chars[i] = (char) (chars[i]^50); break;
            }
        }

        return new String(chars);
    }
}
