/*
 * Looks up localized title and description text in a Properties set. The lookup falls back from
 * the most specific locale key to the plain key, and finally to an empty string.
 */
package qarbon.common.content.metadata;

import java.util.Locale;
import java.util.Properties;

/**
 * The title and description a published file carries, each possibly per locale (a value named
 * {@code title_de_DE} or {@code title_de} is the German title; {@code title} is the default).
 */
public class ContentMetadata {

    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";

    private final Properties values;

    public ContentMetadata(Properties values) {
        this.values = values;
    }

    public String getTitle(Locale locale) {
        return getValue(TITLE, locale);
    }

    public String getDescription(Locale locale) {
        return getValue(DESCRIPTION, locale);
    }

    private String getValue(String name, Locale locale) {
        String value = null;
        if (locale != null) {
            // Locale.toString gives language_country, so for German Germany title_de_DE is tried
            // first, then title_de from getLanguage; a locale without a country tries the same key
            // twice.
            value = values.getProperty(name + "_" + locale);
            if (value == null) {
                value = values.getProperty(name + "_" + locale.getLanguage());
            }
        }
        // The result is never null: a null locale or missing value uses the plain key, then "".
        return value != null ? value : values.getProperty(name, "");
    }
}
