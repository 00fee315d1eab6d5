/*
 * Opens a zip file once and serves its fixed entries by name: the part movies through numbered
 * getters that index PART_ENTRIES, the HTML templates and their defaults as raw streams, and the
 * icons decoded into ImageIcons. The constructor reads the optional properties entry to fix the
 * name and the insets. When that entry or a key is absent, the name falls back to the file name
 * without its extension and the insets to zero. Callers close the streams they get; the zip itself
 * stays open until close.
 */
package renvelia.swf;

import java.awt.Insets;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * A theme: a zip archive holding the parts the movie builders place around the pages (header,
 * footer, overlay, logo, the two page templates, the body), the HTML templates of the viewer page,
 * two preview icons and a properties entry with the theme's name and the insets its frame adds
 * around the movie.
 */
public class ThemeArchive {

    /** Read by the builders' loops; stays 0. */
    public static int flag;

    private static final Logger LOG = LogManager.getLogger(ThemeArchive.class);

    static final String PROPERTIES_ENTRY = "theme.properties";
    static final String NAME_KEY = "name";
    static final String INSETS_KEY = "insets";
    /**
     * The order matters: getPartStream1 to getPartStream7 and hasEntry read this array by index,
     * so index 3 is the logo.
     */
    static final String[] PART_ENTRIES = {
        "header.swf", "footer.swf", "overlay.swf", "logo.swf", "page.swf", "page-custom.swf", "body.swf"
    };
    static final String TEMPLATE_ENTRY = "template.html";
    static final String DEFAULT_TEMPLATE_ENTRY = "template-default.html";
    static final String TRAILER_ENTRY = "trailer.html";
    static final String DEFAULT_TRAILER_ENTRY = "trailer-default.html";
    static final String ICON_ENTRY = "icon.png";
    static final String ALT_ICON_ENTRY = "icon-alt.png";

    /**
     * Held open for the theme's lifetime; every stream comes from it, and closing it also closes
     * the streams it handed out.
     */
    private final ZipFile zipFile;
    private final String name;
    private final Insets insets;

    public ThemeArchive(String path) throws IOException {
        this(new File(path));
    }

    public ThemeArchive(File file) throws IOException {
        // A file that cannot be read as a zip fails here with an IOException, such as a
        // ZipException.
        zipFile = new ZipFile(file);
        Properties properties = new Properties();
        InputStream in = openEntry(PROPERTIES_ENTRY);
        if (in != null) {
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        // Without a name key, blue.theme.zip gives the name blue.theme, because only the last dot
        // is cut; a file named .hidden keeps its full name, because a dot at index 0 is not above
        // 0.
        name = properties.getProperty(NAME_KEY, dot > 0 ? fileName.substring(0, dot) : fileName);
        insets = parseInsets(properties.getProperty(INSETS_KEY));
    }

    private static Insets parseInsets(String value) {
        Insets result = new Insets(0, 0, 0, 0);
        if (value == null) {
            return result;
        }
        // The order is top, left, bottom, right: "4, 2, 4, 2" gives top 4, left 2, bottom 4 and
        // right 2.
        String[] parts = value.split(",");
        // Any other number of parts leaves all four insets at 0; a part that is not an integer
        // throws NumberFormatException out of the constructor.
        if (parts.length == 4) {
            result.top = Integer.parseInt(parts[0].trim());
            result.left = Integer.parseInt(parts[1].trim());
            result.bottom = Integer.parseInt(parts[2].trim());
            result.right = Integer.parseInt(parts[3].trim());
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public ZipFile getZipFile() {
        return zipFile;
    }

    public ZipFile getArchive() {
        return getZipFile();
    }

    /** The space the theme's frame adds around the movie. */
    public Insets getInsets() {
        // Returns a copy, because the fields of Insets are public and a caller could otherwise
        // change the theme's own value.
        return (Insets) insets.clone();
    }

    public Insets getMargin() {
        return getInsets();
    }

    public Insets getPadding() {
        return getInsets();
    }

    /** Whether the theme holds a logo part. */
    public boolean hasEntry() {
        return zipFile.getEntry(PART_ENTRIES[3]) != null;
    }

    /** The stream of an entry, or null when the theme lacks it. */
    private InputStream openEntry(String entryName) {
        ZipEntry entry = zipFile.getEntry(entryName);
        if (entry == null) {
            return null;
        }
        try {
            // An error while opening the entry is logged and turned into null, the same answer as
            // a missing entry, so callers cannot tell the two apart.
            return zipFile.getInputStream(entry);
        } catch (IOException e) {
            LOG.error(entryName, e);
            return null;
        }
    }

    public InputStream getPartStream1() {
        return openEntry(PART_ENTRIES[0]);
    }

    public InputStream getPartStream2() {
        return openEntry(PART_ENTRIES[1]);
    }

    public InputStream getPartStream3() {
        return openEntry(PART_ENTRIES[2]);
    }

    public InputStream getPartStream4() {
        return openEntry(PART_ENTRIES[3]);
    }

    public InputStream getPartStream5() {
        return openEntry(PART_ENTRIES[4]);
    }

    public InputStream getPartStream6() {
        return openEntry(PART_ENTRIES[5]);
    }

    public InputStream getPartStream7() {
        return openEntry(PART_ENTRIES[6]);
    }

    public InputStream getTemplateStream() {
        return openEntry(TEMPLATE_ENTRY);
    }

    public InputStream getDefaultTemplateStream() {
        return openEntry(DEFAULT_TEMPLATE_ENTRY);
    }

    public InputStream getTrailerStream() {
        return openEntry(TRAILER_ENTRY);
    }

    public InputStream getDefaultTrailerStream() {
        return openEntry(DEFAULT_TRAILER_ENTRY);
    }

    public Icon getIcon() {
        return readIcon(ICON_ENTRY);
    }

    public Icon getAltIcon() {
        return readIcon(ALT_ICON_ENTRY);
    }

    private Icon readIcon(String entryName) {
        InputStream in = openEntry(entryName);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole entry is buffered in memory, because ImageIcon's constructor takes the
            // image as one byte array.
            in.transferTo(bytes);
            return new ImageIcon(bytes.toByteArray());
        } catch (IOException e) {
            LOG.error(entryName, e);
            return null;
        } finally {
            // A failure on close is logged only at debug level, since the bytes have already been
            // read.
            try {
                in.close();
            } catch (IOException e) {
                LOG.debug(entryName, e);
            }
        }
    }

    public void close() {
        try {
            zipFile.close();
        } catch (IOException e) {
            // A close error is logged under the theme's name and not thrown.
            LOG.error(name, e);
        }
    }
}
