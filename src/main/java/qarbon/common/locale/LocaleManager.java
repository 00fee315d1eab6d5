/*
 * Lazily created singleton. The constructor fills a fixed list of six locales and reads the saved
 * locale from EventBus under LOCALE_KEY, falling back to the JVM default. It maps that locale
 * through getFallbackLocale and uses the result as both the current and the default locale.
 * setLocale stores the new value in EventBus and notifies only on a real change; setDefaultLocale
 * notifies on every call and stores nothing. Listeners are called synchronously from a copy of the
 * list.
 */
package qarbon.common.locale;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Vector;

import qarbon.common.event.EventBus;

/**
 * Keeps the user interface locale of the application, the default locale of
 * new documents and the locales the application is translated into. Listeners
 * are told when the current locale changes. The current locale is kept in the
 * user settings.
 */
public class LocaleManager {

    public static final String LOCALE_KEY = "qarbon.locale";

    private static LocaleManager instance;

    /**
     * Order matters: getFallbackLocale returns the first entry whose language matches, so a later
     * locale of an already listed language is never chosen by language alone.
     */
    private final LinkedList<Locale> availableLocales = new LinkedList<Locale>();

    private final Vector<ConfigListener> listeners = new Vector<ConfigListener>();

    private Locale locale;

    private Locale defaultLocale;

    private LocaleManager() {
        availableLocales.add(Locale.ENGLISH);
        availableLocales.add(Locale.FRENCH);
        availableLocales.add(Locale.GERMAN);
        availableLocales.add(Locale.ITALIAN);
        availableLocales.add(Locale.JAPANESE);
        availableLocales.add(Locale.SIMPLIFIED_CHINESE);
        // A null string means nothing has been saved yet.
        String saved = EventBus.getInstance().getString(LOCALE_KEY);
        // For example, a saved "fr_CA" is not in the list, so it becomes Locale.FRENCH; a JVM
        // default of de_AT becomes Locale.GERMAN.
        locale = resolveLocale(saved == null ? Locale.getDefault() : parseLocale(saved));
        // The default locale starts as the resolved current locale and only diverges through
        // setDefaultLocale.
        defaultLocale = locale;
    }

    public static synchronized LocaleManager getInstance() {
        if (instance == null) {
            instance = new LocaleManager();
        }
        return instance;
    }

    /** Reads a locale written as {@code language[_COUNTRY[_variant]]}. */
    public static Locale parseLocale(String text) {
        // Both "_" and "-" separate parts, and the limit of three keeps later separators inside
        // the variant. For example, "en-US" gives en and US, and "de_DE_A_B" gives the variant
        // "A_B". Null text throws NullPointerException.
        String[] parts = text.trim().split("[_-]", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    public static Locale parse(String text) {
        return parseLocale(text);
    }

    /** Null for a missing attribute: a document given no locale takes the default one. */
    public static Locale lookup(String text) {
        return text == null ? null : parseLocale(text);
    }

    public Locale getLocale() {
        return locale;
    }

    public Locale getCurrentLocale() {
        return getLocale();
    }

    public Locale locale() {
        return getLocale();
    }

    public void setLocale(Locale locale) {
        // An equal locale does nothing: no store write and no event. A null argument throws
        // NullPointerException here.
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;
        // Stored as given, without getFallbackLocale, in toString form such as "en_US", which
        // parseLocale reads back on the next start.
        EventBus.getInstance().setString(LOCALE_KEY, locale.toString());
        fireChanged(ConfigEvent.LOCALE_CHANGED);
    }

    public void setCurrentLocale(Locale locale) {
        setLocale(locale);
    }

    public Locale getDefaultLocale() {
        return defaultLocale;
    }

    public void setDefaultLocale(Locale defaultLocale) {
        // There is no equality check and nothing is written to EventBus, so on the next start the
        // default is again the resolved saved current locale.
        this.defaultLocale = defaultLocale;
        fireChanged(ConfigEvent.DEFAULT_LOCALE_CHANGED);
    }

    /**
     * Returns the locale to use for {@code locale}: the locale itself when
     * the application is translated into it, else the available locale of the
     * same language, else the locale of the language alone.
     */
    public Locale getFallbackLocale(Locale locale) {
        if (availableLocales.contains(locale)) {
            return locale;
        }
        // Locale.SIMPLIFIED_CHINESE is zh_CN, so zh_TW finds no exact entry and gets zh_CN here.
        // Locale.ENGLISH has no country, so en_GB also reaches English through this loop.
        for (Locale available : availableLocales) {
            if (available.getLanguage().equals(locale.getLanguage())) {
                return available;
            }
        }
        // A language with no entry, for example es_MX, yields plain "es", which is not itself in
        // the available list.
        return new Locale(locale.getLanguage());
    }

    public Locale resolveLocale(Locale locale) {
        return getFallbackLocale(locale);
    }

    public LinkedList getAvailableLocales() {
        // Returns the live list, not a copy, so changes made by callers alter which locales
        // getFallbackLocale accepts.
        return availableLocales;
    }

    public LinkedList getLocales() {
        return getAvailableLocales();
    }

    public void addListener(ConfigListener listener) {
        // The same listener can be added twice and is then called twice; this class offers no
        // removal.
        listeners.add(listener);
    }

    private void fireChanged(int type) {
        ConfigEvent event = new ConfigEvent(this, type);
        // Iterating a copy lets a callback add listeners without a
        // ConcurrentModificationException; those new listeners are first called on the next
        // change.
        for (ConfigListener listener : new Vector<ConfigListener>(listeners)) {
            listener.onConfigChanged(event);
        }
    }
}
