/*
 * Event whose int type tells listeners which setting changed, with LocaleManager as source.
 * setLocale fires LOCALE_CHANGED and setDefaultLocale fires DEFAULT_LOCALE_CHANGED.
 */
package qarbon.common.locale;

import java.util.EventObject;

/**
 * Tells a {@link ConfigListener} that a setting of the locale manager changed;
 * type {@link #LOCALE_CHANGED} means the current locale.
 */
public class ConfigEvent extends EventObject {

    public static final int LOCALE_CHANGED = 0;

    public static final int DEFAULT_LOCALE_CHANGED = 1;

    private final int type;

    public ConfigEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
