/*
 * Serves localized strings, icons and class-path files from one shared instance. Strings are
 * searched first in named bundles, which setLocale reloads by base name, then in bundles added
 * without a name, which stay as given. Icons are cached by name, placeholders included, until
 * clearIcons. Many methods are aliases that forward to getString, format, getIcon or
 * getResourceStream.
 */
package qarbon.common.resources;

import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ImageIcon;

import qarbon.common.locale.LocaleManager;

/**
 * The application's strings, icons and resource files. Strings are looked up
 * in the added resource bundles in turn; a key none of them has is returned
 * as it is. Icons and resources are files on the class path; an icon that
 * cannot be loaded is a blank placeholder.
 */
public class Crypto {

    /**
     * Width and height in pixels of the transparent image used when an icon cannot be loaded.
     */
    public static final int PLACEHOLDER_SIZE = 16;

    /**
     * Set on the first getInstance call; new instances copy its bundle names.
     */
    private static Crypto instance;

    private Locale locale;

    /**
     * Insertion order is search order; putting an existing name again replaces its bundle in place
     * without moving it.
     */
    private final Map<String, ResourceBundle> namedBundles = new LinkedHashMap<String, ResourceBundle>();

    /**
     * Searched after every named bundle, in the order added; the same bundle can appear twice.
     */
    private final List<ResourceBundle> addedBundles = new ArrayList<ResourceBundle>();

    private final Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

    /**
     * Creates the strings of {@code locale}, loading for it the bundles the
     * shared instance was given by name.
     */
    public Crypto(Locale locale) {
        // When getInstance itself calls this, instance is still null, so the new object starts
        // with no bundles. Added bundles are never copied, and a name without a bundle for this
        // locale is left out.
        this.locale = locale;
        if (instance != null) {
            for (String name : instance.namedBundles.keySet()) {
                ResourceBundle bundle = loadBundle(name, locale);
                if (bundle != null) {
                    namedBundles.put(name, bundle);
                }
            }
        }
    }

    /**
     * The locale is read from LocaleManager once, at creation; later changes must go through
     * setLocale.
     */
    public static synchronized Crypto getInstance() {
        if (instance == null) {
            instance = new Crypto(LocaleManager.getInstance().getLocale());
        }
        return instance;
    }

    public static Crypto instance() {
        return getInstance();
    }

    public static Crypto getDefault() {
        return getInstance();
    }

    private static ResourceBundle loadBundle(String name, Locale locale) {
        try {
            return ResourceBundle.getBundle(name, locale);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- bundles

    /** Loads the bundle {@code name} for the current locale, if there is one. */
    public synchronized void init(String name) {
        ResourceBundle bundle = loadBundle(name, locale);
        if (bundle != null) {
            namedBundles.put(name, bundle);
        }
    }

    public void setKey(String name) {
        init(name);
    }

    /**
     * A bundle registered by name is replaced on setLocale if a bundle of that base name exists
     * for the new locale.
     */
    public synchronized void addBundle(String name, ResourceBundle bundle) {
        namedBundles.put(name, bundle);
    }

    public synchronized void addBundle(ResourceBundle bundle) {
        addedBundles.add(bundle);
    }

    public void addResources(ResourceBundle bundle) {
        addBundle(bundle);
    }

    /** The first bundle looked in. */
    public synchronized ResourceBundle getBundle() {
        List<ResourceBundle> bundles = bundles();
        // Example: with named bundles A and B and added bundle C, this returns a chain over A
        // only, and getFallbackBundle returns one over B and C. With no bundles, both chains find
        // nothing.
        return new BundleChain(bundles.isEmpty() ? bundles : bundles.subList(0, 1));
    }

    /** All the bundles looked in after the first one. */
    public synchronized ResourceBundle getFallbackBundle() {
        List<ResourceBundle> bundles = bundles();
        return new BundleChain(bundles.isEmpty() ? bundles : bundles.subList(1, bundles.size()));
    }

    public ResourceBundle getMainResources() {
        return getBundle();
    }

    public ResourceBundle getExtraResources() {
        return getFallbackBundle();
    }

    public synchronized Locale getLocale() {
        return locale;
    }

    /** Reloads the named bundles for {@code locale}; one it lacks keeps its present strings. */
    public synchronized void setLocale(Locale locale) {
        this.locale = locale;
        for (Map.Entry<String, ResourceBundle> entry : namedBundles.entrySet()) {
            ResourceBundle bundle = loadBundle(entry.getKey(), locale);
            if (bundle != null) {
                entry.setValue(bundle);
            }
        }
    }

    /**
     * Builds a fresh list on each call, named bundles first, so every lookup loop sees the search
     * order.
     */
    private List<ResourceBundle> bundles() {
        List<ResourceBundle> bundles = new ArrayList<ResourceBundle>(namedBundles.values());
        bundles.addAll(addedBundles);
        return bundles;
    }

    // ---------------------------------------------------------------- strings

    /** Returns the string of {@code key}, or the key itself when no bundle has it. */
    public synchronized String getString(String key) {
        // The first bundle with the key wins, so a named bundle hides the same key in an added
        // one.
        for (ResourceBundle bundle : bundles()) {
            if (bundle.containsKey(key)) {
                return bundle.getString(key);
            }
        }
        // Returning the key means a missing string never yields null; hasString tells the two
        // cases apart.
        return key;
    }

    public synchronized boolean hasString(String key) {
        for (ResourceBundle bundle : bundles()) {
            if (bundle.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup as getString; the methods below up to getPath are further aliases.
     */
    public String decrypt(String key) {
        return getString(key);
    }

    public String decode(String key) {
        return getString(key);
    }

    public String getText(String key) {
        return getString(key);
    }

    public String decryptString(String key) {
        return getString(key);
    }

    public String resolve(String key) {
        return getString(key);
    }

    public String decodeString(String key) {
        return getString(key);
    }

    public String getMessage(String key) {
        return getString(key);
    }

    public String getLabel(String key) {
        return getString(key);
    }

    public String getLabelText(String key) {
        return getString(key);
    }

    public String decodeKey(String key) {
        return getString(key);
    }

    public String getPath(String key) {
        return getString(key);
    }

    /** The string of {@code key} with {@link MessageFormat} placeholders filled in. */
    public String format(String key, Object... arguments) {
        // The looked-up text, or the key when it is missing, serves as the MessageFormat pattern.
        // For example, "{0} files" with 3 gives "3 files", and a single quote must be doubled to
        // appear.
        return MessageFormat.format(getString(key), arguments);
    }

    public String getMessage(String key, Object... arguments) {
        return format(key, arguments);
    }

    public String formatString(String key, Object[] arguments) {
        return format(key, arguments);
    }

    public String formatMessage(String key, Object[] arguments) {
        return format(key, arguments);
    }

    public String formatText(String key, Object argument) {
        return format(key, argument);
    }

    // ------------------------------------------------------------------ icons

    /** The icon in the class path file {@code name}; a blank placeholder when it cannot be loaded. */
    public synchronized ImageIcon getIcon(String name) {
        // A cached entry, placeholder or not, is returned without retrying; clearIcons forces a
        // new load.
        ImageIcon icon = icons.get(name);
        if (icon == null) {
            URL url = getResourceUrl(name);
            if (url != null) {
                icon = new ImageIcon(url);
            }
            // ImageIcon loads the URL before returning, so any status other than COMPLETE means
            // the file could not be read as an image.
            if (icon == null || icon.getImageLoadStatus() != MediaTracker.COMPLETE) {
                icon = new ImageIcon(new BufferedImage(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE,
                        BufferedImage.TYPE_INT_ARGB));
            }
            icons.put(name, icon);
        }
        return icon;
    }

    public ImageIcon loadIcon(String name) {
        return getIcon(name);
    }

    public ImageIcon decryptIcon(String name) {
        return getIcon(name);
    }

    /** Forgets the loaded icons. */
    public synchronized void clearIcons() {
        icons.clear();
    }

    // -------------------------------------------------------------- resources

    /** The class path file {@code name}, or null when there is none. */
    public URL getResourceUrl(String name) {
        // Class loaders take paths without a leading slash, so "/icons/a.png" is looked up as
        // "icons/a.png". Empty names and names ending in a slash return null.
        String path = name.startsWith("/") ? name.substring(1) : name;
        if (path.length() == 0 || path.endsWith("/")) {
            return null;
        }
        return Crypto.class.getClassLoader().getResource(path);
    }

    /** The location of the class path file {@code name}, or the name when there is none. */
    public String getResource(String name) {
        URL url = getResourceUrl(name);
        return url == null ? name : url.toString();
    }

    /** Opens the class path file {@code name}; null when there is none. */
    public InputStream getResourceStream(String name) throws IOException {
        URL url = getResourceUrl(name);
        // The caller owns the returned stream and must close it.
        return url == null ? null : url.openStream();
    }

    public InputStream openResource(String name) throws IOException {
        return getResourceStream(name);
    }

    /** Looks keys up in several bundles in turn. */
    private static class BundleChain extends ResourceBundle {

        private final List<ResourceBundle> bundles;

        BundleChain(List<ResourceBundle> bundles) {
            // The list is copied, so later additions to Crypto do not change a chain already
            // handed out.
            this.bundles = new ArrayList<ResourceBundle>(bundles);
        }

        @Override
        protected Object handleGetObject(String key) {
            for (ResourceBundle bundle : bundles) {
                if (bundle.containsKey(key)) {
                    return bundle.getObject(key);
                }
            }
            // Null here makes ResourceBundle.getObject throw MissingResourceException for a key no
            // bundle holds.
            return null;
        }

        @Override
        public Enumeration<String> getKeys() {
            // A linked set keeps the keys in bundle order and drops duplicates.
            Set<String> keys = new LinkedHashSet<String>();
            for (ResourceBundle bundle : bundles) {
                keys.addAll(bundle.keySet());
            }
            return Collections.enumeration(keys);
        }
    }
}
