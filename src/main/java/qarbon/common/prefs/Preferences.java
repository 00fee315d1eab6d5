/*
 * Holds one application's product name, version, data folder, properties and frame. It publishes
 * the instance in a static field that getApplication, QExceptionManager's dialog and save read.
 * The constructor fixes the fields and seeds properties with system properties as defaults. start
 * must run before file-based properties are visible: it loads the shipped classpath file first and
 * the user's copy second, so user values replace shipped ones. Getters read properties with
 * fallback values, and save writes EventBus settings before closing the frame and exiting.
 */
package qarbon.common.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

import qarbon.common.c.DeferredTasks;
import qarbon.common.event.EventBus;
import qarbon.common.locale.LocaleManager;

/**
 * Base of an application: its product name and version, its data folder in
 * the user's home, its properties and its main frame. The last one created is
 * the current application.
 */
public class Preferences {

    public static final String PROPERTIES_SUFFIX = ".properties";

    public static final String BUILD_KEY = "qarbon.build";

    public static final String PRODUCT_CODE_KEY = "qarbon.product.code";

    public static final String UPDATE_URL_KEY = "qarbon.update.url";

    public static final String MESSAGE_KEY = "qarbon.message";

    public static final String SETTING_KEY = "qarbon.setting";

    public static final String FLAG_KEY = "qarbon.flag";

    private static final Logger logger = Logger.getLogger(Preferences.class);

    /**
     * The last instance constructed or started; null until one exists, and replaced by every
     * constructor call.
     */
    private static Preferences application;

    private final String product;

    private final String version;

    private final String homeKey;

    private final String userKey;

    private final int port;

    private final boolean singleInstance;

    private final File dataFolder;

    /**
     * Not assigned in this class, so it stays null unless a subclass sets it; save and
     * QExceptionManager's dialog both read it.
     */
    protected JFrame frame;

    protected Properties properties;

    public Preferences(String product, String version, String homeKey,
            String userKey, int port, boolean singleInstance, String dataFolder) {
        this.product = product;
        this.version = version;
        this.homeKey = homeKey;
        this.userKey = userKey;
        this.port = port;
        this.singleInstance = singleInstance;
        this.dataFolder = new File(System.getProperty("user.home"), dataFolder);
        // System properties act as defaults: getProperty falls back to them for keys no file sets.
        // load writes only into this table, so file values hide system ones without changing them.
        this.properties = new Properties(System.getProperties());
        // Because the constructor assigns the field, even the placeholder that getInstance builds
        // becomes the current application.
        application = this;
    }

    /**
     * Sets the application up: creates the data folder on the first run and
     * reads the application's properties, first those shipped with it, then
     * the user's copy in the data folder.
     */
    public void start(String[] args) throws Exception {
        // Assigned again so the instance being started is current even if another was constructed
        // after it.
        application = this;
        DeferredTasks.begin();
        // An existing folder skips creation. A folder that cannot be created stops startup with an
        // IOException before any properties are read.
        if (!dataFolder.exists() && !dataFolder.mkdirs()) {
            throw new IOException("Cannot create " + dataFolder);
        }
        // Looked up at the classpath root by product name; for example, product "Editor" reads
        // /Editor.properties. A missing resource is skipped.
        InputStream shipped = getClass().getResourceAsStream("/" + product + PROPERTIES_SUFFIX);
        if (shipped != null) {
            try {
                properties.load(shipped);
            } finally {
                shipped.close();
            }
        }
        // The user's copy has the same name inside the data folder and is read last, so its keys
        // replace the shipped values.
        File userFile = new File(dataFolder, product + PROPERTIES_SUFFIX);
        if (userFile.isFile()) {
            InputStream in = new FileInputStream(userFile);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
        logger.debug(product + " " + version + " started, data folder " + dataFolder);
    }

    public static Preferences getApplication() {
        return application;
    }

    /** The current application; where none runs (a viewer applet), one with no product of its own. */
    public static Preferences getInstance() {
        // With no application, the placeholder has empty names and port 0. Since its constructor
        // registers it, later getApplication calls return it too.
        return application != null ? application : new Preferences("", "", "", "", 0, false, "");
    }

    public static Preferences getCurrent() {
        return getApplication();
    }

    /** Saves the user settings and ends the application: closes its window and exits. */
    public static void save() {
        // EventBus settings are written first. The call needs a current application with a frame,
        // otherwise a NullPointerException is thrown before System.exit is reached.
        EventBus.getInstance().save();
        application.getFrame().dispose();
        System.exit(0);
    }

    public JFrame getFrame() {
        return frame;
    }

    public String getName() {
        return product;
    }

    public String getAppName() {
        return getName();
    }

    public String getProductName() {
        return getName();
    }

    public String getDisplayName() {
        return getName();
    }

    public String getVersion() {
        return version;
    }

    public String getProductVersion() {
        return getVersion();
    }

    public String getBuild() {
        return getString(BUILD_KEY);
    }

    public String getProductCode() {
        return getString(PRODUCT_CODE_KEY);
    }

    public String getUpdateServiceUrl() {
        // Reads the property directly, so an unset URL gives null rather than the "" that
        // getString returns.
        return properties.getProperty(UPDATE_URL_KEY);
    }

    public String getMessage() {
        return getString(MESSAGE_KEY);
    }

    public String getSetting() {
        return getString(SETTING_KEY);
    }

    public boolean isFlagSet() {
        return getBoolean(FLAG_KEY);
    }

    /** The system property naming the installation folder. */
    public String getHomeKey() {
        return homeKey;
    }

    /** The system property naming the user's folder. */
    public String getUserKey() {
        return userKey;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /** Returns the property {@code key}, or "" when it is not set. */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        // The default is used only when neither the loaded files nor the system properties define
        // the key.
        return properties.getProperty(key, defaultValue);
    }

    public String get(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = properties.getProperty(key);
        // Only "true" in any case, after trimming, gives true; any other set value such as "yes"
        // or "1" gives false, not the default.
        return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
    }

    public boolean isEnabled(String key) {
        return getBoolean(key);
    }

    public boolean isSet(String key) {
        return getBoolean(key);
    }

    public int getInt(String key, int defaultValue) {
        String value = properties.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Surrounding blanks are trimmed, so " 42 " gives 42, while "4.2" or "" falls back to
            // the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Loads the resource bundle {@code name} for the current locale; when
     * there is none, returns an empty bundle.
     */
    public ResourceBundle loadBundle(String name) {
        try {
            // Uses LocaleManager's current locale, creating that singleton if needed, with
            // ResourceBundle's usual search from the specific locale down to the base bundle.
            return ResourceBundle.getBundle(name, LocaleManager.getInstance().getLocale());
        } catch (MissingResourceException e) {
            logger.debug("No resource bundle " + name);
            // The empty bundle has no keys, so getString on it throws MissingResourceException for
            // every key rather than returning null.
            return new ResourceBundle() {
                @Override
                protected Object handleGetObject(String key) {
                    return null;
                }

                @Override
                public Enumeration<String> getKeys() {
                    return Collections.emptyEnumeration();
                }
            };
        }
    }

    /** Gives the frame the Mac OS menu bar and the product's name in the dock. */
    public void initMacIntegration() {
        // Sets JVM-wide system properties read by the Mac look and feel; the product name becomes
        // the application menu's title.
        System.setProperty("apple.laf.useScreenMenuBar", "true");
        System.setProperty("com.apple.mrj.application.apple.menu.about.name", product);
    }
}
