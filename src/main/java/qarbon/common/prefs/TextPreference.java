/*
 * Lazily created singleton that keeps no copy of the text. getValue reads EventBus under KEY each
 * time, giving "" when unset, and setValue writes straight through.
 */
package qarbon.common.prefs;

import qarbon.common.event.EventBus;

/** A free text the user sets in the general preferences, kept in the user settings. */
public class TextPreference {

    public static final String KEY = "qarbon.text";

    private static TextPreference instance;

    private TextPreference() {
    }

    public static synchronized TextPreference getInstance() {
        if (instance == null) {
            instance = new TextPreference();
        }
        return instance;
    }

    public String getValue() {
        return EventBus.getInstance().getString(KEY, "");
    }

    public void setValue(String value) {
        EventBus.getInstance().setString(KEY, value);
    }
}
