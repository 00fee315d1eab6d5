/*
 * Stores settings as entry elements under one settings root, each with a key attribute and its
 * value as text, and converts every typed value to and from that text through getString and
 * setString. The XML file is read once, when the single instance is created, and is written only
 * by save, which first hands a SAVING event to each listener. Setters and getters lock the
 * instance, and save writes under the same lock, so a write never sees the tree half-changed.
 */
package qarbon.common.event;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import qarbon.common.util.AppDataDirs;

/**
 * The user's settings: typed values by key, kept in an XML file in the
 * application's data folder. {@link #save()} first tells the listeners, so
 * that they can put their state in, then writes the file.
 */
public class EventBus {

    public static final String FILE_NAME = "settings.xml";

    /**
     * Element and attribute names of the stored file; files written earlier are read by these
     * names, so changing them makes stored values unfindable.
     */
    private static final String ROOT = "settings";

    private static final String ENTRY = "entry";

    private static final String KEY = "key";

    private static final Logger logger = Logger.getLogger(EventBus.class);

    /**
     * Created on first use by getInstance and kept from then on.
     */
    private static EventBus instance;

    private final File file;

    private final Element root;

    private final Vector<EventListener2> listeners = new Vector<EventListener2>();

    EventBus(File file) {
        this.file = file;
        // Reads the file now; edits made to it on disk afterwards are not seen, and the next save
        // overwrites them.
        this.root = load(file);
    }

    /**
     * Synchronized so that threads asking at the same time share one instance.
     */
    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus(new File(AppDataDirs.getAppDataDir(), FILE_NAME));
        }
        return instance;
    }

    private static Element load(File file) {
        // A missing file, or one that fails to parse, yields an empty root; the bad file is then
        // replaced at the next save.
        if (file.isFile()) {
            try {
                // Detached from the parsed document so the root has no parent.
                return (Element) new SAXBuilder().build(file).getRootElement().detach();
            } catch (JDOMException e) {
                logger.warn("Unreadable settings " + file + ", starting afresh", e);
            } catch (IOException e) {
                logger.warn("Unreadable settings " + file + ", starting afresh", e);
            }
        }
        return new Element(ROOT);
    }

    /** Tells the listeners that the settings are about to be saved, then writes them. */
    public void save() {
        Event event = new Event(this, Event.SAVING);
        // Listeners run before the lock is taken and over a copy of the list, so a listener may
        // call setters or add listeners without upsetting this loop.
        for (EventListener2 listener : new Vector<EventListener2>(listeners)) {
            listener.handleEvent(event);
        }
        synchronized (this) {
            try {
                // Creates the data folder on the first save.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    // A JDOM element can belong to only one document, so a clone is wrapped and
                    // the root stays free for later saves and edits.
                    new XMLOutputter(Format.getPrettyFormat()).output(new Document((Element) root.clone()), out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                // Write errors are logged, not thrown; the settings stay in memory and a later
                // save may succeed.
                logger.error("Cannot save settings to " + file, e);
            }
        }
    }

    public void addListener(EventListener2 listener) {
        listeners.add(listener);
    }

    public void register(EventListener2 listener) {
        addListener(listener);
    }

    /**
     * Returns the element holding the value of {@code key}, creating it when
     * {@code create} is set; null when there is none.
     */
    public synchronized Element getElement(String key, boolean create) {
        // A linear scan; if several entries share a key, the first is used.
        for (Iterator it = root.getChildren(ENTRY).iterator(); it.hasNext();) {
            Element entry = (Element) it.next();
            if (key.equals(entry.getAttributeValue(KEY))) {
                return entry;
            }
        }
        if (!create) {
            return null;
        }
        // New entries go at the end, so the file keeps the order in which keys were first set.
        Element entry = new Element(ENTRY);
        entry.setAttribute(KEY, key);
        root.addContent(entry);
        return entry;
    }

    public Element getElement(String key) {
        return getElement(key, false);
    }

    // ---------------------------------------------------------------- strings

    public synchronized String getString(String key, String defaultValue) {
        Element entry = getElement(key, false);
        // An entry with empty text returns "", not the default.
        return entry == null ? defaultValue : entry.getText();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String get(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public String getValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public String getProperty(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public synchronized void setString(String key, String value) {
        // Setting an existing key replaces its text; it never adds a second entry.
        getElement(key, true).setText(value);
    }

    public void putString(String key, String value) {
        setString(key, value);
    }

    public void set(String key, String value) {
        setString(key, value);
    }

    public void setValue(String key, String value) {
        setString(key, value);
    }

    public void setProperty(String key, String value) {
        setString(key, value);
    }

    public void put(String key, String value) {
        setString(key, value);
    }

    // --------------------------------------------------------------- booleans

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        // Boolean.valueOf is true only for "true" in any letter case, so a stored "yes" reads as
        // false even when the default is true.
        return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public boolean getFlag(String key) {
        return getBoolean(key);
    }

    public void setBoolean(String key, boolean value) {
        setString(key, String.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public void put(String key, boolean value) {
        setBoolean(key, value);
    }

    // ------------------------------------------------------------------- ints

    public int getInt(String key, int defaultValue) {
        String value = getString(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Text that is not a whole int, e.g. "12a" or "3.5", gives the default.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public void setInt(String key, int value) {
        setString(key, String.valueOf(value));
    }

    public void putInt(String key, int value) {
        setInt(key, value);
    }

    public void put(String key, int value) {
        setInt(key, value);
    }

    // ----------------------------------------------------------------- colours

    /** A colour is kept as its ARGB value. */
    public Color getColor(String key, Color defaultValue) {
        String value = getString(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // The second argument keeps the alpha byte; getRGB stores it as a signed int, e.g.
            // opaque red is stored as -65536 and reads back the same.
            return new Color(Integer.parseInt(value), true);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public Color getColor(String key) {
        return getColor(key, null);
    }

    public void put(String key, Color value) {
        setString(key, String.valueOf(value.getRGB()));
    }

    // ------------------------------------------------------------------- dates

    /** A date is kept as its milliseconds since 1970. */
    public Date getDate(String key, Date defaultValue) {
        String value = getString(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Unparsable text gives the default rather than failing.
            return new Date(Long.parseLong(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public Date getDate(String key) {
        return getDate(key, null);
    }

    public void setDate(String key, Date value) {
        setString(key, String.valueOf(value.getTime()));
    }

    public void put(String key, Date value) {
        setDate(key, value);
    }

    // ------------------------------------------------------ points, dimensions

    /** A point is kept as {@code x,y}. */
    public Point getPoint(String key, Point defaultValue) {
        int[] pair = getPair(key);
        return pair == null ? defaultValue : new Point(pair[0], pair[1]);
    }

    public Point getPoint(String key) {
        return getPoint(key, null);
    }

    public void setPoint(String key, Point value) {
        // Written without spaces so that getPair can read it back.
        setString(key, value.x + "," + value.y);
    }

    public void putPoint(String key, Point value) {
        setPoint(key, value);
    }

    public void put(String key, Point value) {
        setPoint(key, value);
    }

    /** A dimension is kept as {@code width,height}. */
    public Dimension getDimension(String key, Dimension defaultValue) {
        int[] pair = getPair(key);
        return pair == null ? defaultValue : new Dimension(pair[0], pair[1]);
    }

    public Dimension getDimension(String key) {
        return getDimension(key, null);
    }

    public void setDimension(String key, Dimension value) {
        setString(key, value.width + "," + value.height);
    }

    public void putDimension(String key, Dimension value) {
        setDimension(key, value);
    }

    public void put(String key, Dimension value) {
        setDimension(key, value);
    }

    private int[] getPair(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        // Splits at the first comma: "10,20" gives {10, 20}. No comma makes substring throw with
        // index -1, and "10, 20" or "1,2,3" fail in parseInt; all of these are caught and give
        // null, so the caller's default is returned.
        int comma = value.indexOf(',');
        try {
            return new int[] { Integer.parseInt(value.substring(0, comma)),
                    Integer.parseInt(value.substring(comma + 1)) };
        } catch (RuntimeException e) {
            return null;
        }
    }
}
