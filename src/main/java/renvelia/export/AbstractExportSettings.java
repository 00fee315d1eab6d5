package renvelia.export;

import renvelia.QMainApp;
import renvelia.component.BasePanel;
import renvelia.component.EditorPanel;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.view.PageView;
import qarbon.common.event.EventBus;
import qarbon.common.resources.Crypto;

/**
 * Export operation configuration.
 */
public abstract class AbstractExportSettings
{
    // export modes

    /** First export mode. */
    public static final int TYPE_FIRST = 0;

    /** Second export mode. */
    public static final int TYPE_SECOND = 1;

    /** Third export mode. */
    public static final int TYPE_THIRD = 2;

    public static final int RANGE_CURRENT = 0;
    public static final int RANGE_PAGES = 1;

    // settings keys

    protected static final String KEY_PREFIX = "";
    protected static final String KEY_SUFFIX = "";
    protected static final String KEY_NAME = "";

    protected Document3 source;

    protected String title;

    protected int kind;

    protected int width;

    protected int startPage;

    protected int endPage;

    protected int offset;

    protected String footer;

    protected String header;

    /** Pages to export: {@link #RANGE_CURRENT}, {@link #RANGE_PAGES} (start to end page), else all pages. */
    protected int rangeMode;

    /**
     * Create an export configuration for the specified document.
     */
    public AbstractExportSettings(final Document3 source)
    {
        this.source = source;
        this.title = "";

        int width = EventBus.getInstance()
                        .getInt(decode(""), 2);
        setWidth(width);

        BasePanel component = QMainApp.getMainFrame().getActivePanel();

        selection:
        if (component != null)
        {
            if (component instanceof PageView)
            {
                PageView panel = (PageView) component;

                int pageNumber = panel.getSelectedIndex();
                if (pageNumber < 0) pageNumber = 0;

                setOffset(pageNumber);

                if (PageSetupDialog.branchFlag == 0) break selection;
            }

            if (component instanceof EditorPanel)
            {
                EditorPanel panel = (EditorPanel) component;

                Page selectedPage = panel.getDocument();
                int unitNumber = source.indexOfUnit(selectedPage);
                if (unitNumber < 0) unitNumber = 0;

                setOffset(unitNumber);
            }
        }

        int unitCount = source.getUnitCount();
        setStartPage(0);
        setEndPage(unitCount - 1);

        String defaultHeader = Crypto.getInstance()
                         .getString(decode(""));
        String defaultFooter = Crypto.getInstance()
                         .getString(decode(""));
        setHeader(EventBus.getInstance().getString(decode(""), defaultHeader));
        setFooter(EventBus.getInstance().getString(decode(""), defaultFooter));
    }

    /**
     * Store the export settings.
     */
    public void store()
    {
    }

    /**
     * Return the source document.
     */
    public Document3 getSource()
    {
        return source;
    }

    /**
     * Assign the source document.
     */
    public void setSource(final Document3 source)
    {
        this.source = source;
    }

    /**
     * Return the document title.
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Assign the document title.
     */
    public void setTitle(final String title)
    {
        this.title = title;
    }

    /**
     * Return the export mode.
     */
    public int getKind()
    {
        return kind;
    }

    /**
     * Assign the export mode.
     */
    public void setKind(int configuration)
    {
        kind = configuration;
    }

    /**
     * Return the document width.
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * Assign the document width.
     */
    public void setWidth(final int documentWidth)
    {
        width = documentWidth;
    }

    /**
     * Return the index of the first page to export.
     */
    public int getOffset()
    {
        return offset;
    }

    /**
     * Assign the index of the first page to export.
     */
    public void setOffset(int firstPage)
    {
        offset = firstPage;
    }

    /**
     * Return the index of the first page of the selection.
     */
    public int getStartPage()
    {
        return startPage;
    }

    /**
     * Assign the index of the first page of the selection.
     */
    public void setStartPage(final int firstPage)
    {
        this.startPage = firstPage;
    }

    /**
     * Return the index of the last page of the selection.
     */
    public int getEndPage()
    {
        return endPage;
    }

    /**
     * Assign the index of the last page of the selection.
     */
    public void setEndPage(final int lastPage)
    {
        this.endPage = lastPage;
    }

    /**
     * Return the document footer text if applicable.
     */
    public String getFooter()
    {
        return footer;
    }

    /**
     * Assign the document footer text if applicable.
     */
    public void setFooter(final String footer)
    {
        this.footer = footer;
    }

    /**
     * Return the document header text if applicable.
     */
    public String getHeader()
    {
        return header;
    }

    /**
     * Assign the document header text if applicable.
     */
    public void setHeader(final String header)
    {
        this.header = header;
    }

    public int getRangeMode()
    {
        return rangeMode;
    }

    public void setRangeMode(final int rangeMode)
    {
        this.rangeMode = rangeMode;
    }

    public Document3 getDocument() { return getSource(); }

    public int getCurrentPage() { return getOffset(); }

    public String getDirectory() { return getTitle(); }

    public String getFilePrefix() { return getHeader(); }

    public String getNameSeparator() { return getFooter(); }

    public int getAudioFormat() { return getKind(); }

    /**
     * Return the file name extension of the export format.
     */
    public abstract String getFileExtension();

    /**
     * Retrieve the export label.
     */
    public abstract String getLabel();

    private static String decode(String msg)
    {
        char[] chars = msg.toCharArray();
        for (int i=0, len = chars.length; i < len; i++)
        {
            switch (i%5)
            {
                case 0: chars[i] = (char) (chars[i]^42); break;
                case 1: chars[i] = (char) (chars[i]^58); break;
                case 2: chars[i] = (char) (chars[i]^8); break;
                case 3: chars[i] = (char) (chars[i]^86); break;
                default: chars[i] = (char) (chars[i]^92); break;
            }
        }

        return new String(chars);
    }
}
