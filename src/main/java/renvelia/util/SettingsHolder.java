/*
 * Reads the default source text for new documents from the EventBus settings store under one key,
 * falling back to an empty string when nothing is stored.
 */
package renvelia.util;

import qarbon.common.event.EventBus;

/**
 * The user's defaults for new documents, kept in the user-settings store.
 */
public class SettingsHolder {
    private static final String SOURCE_TEXT_KEY = "document.sourceText";

    private static final SettingsHolder INSTANCE = new SettingsHolder();

    public static SettingsHolder getInstance() {
        return INSTANCE;
    }

    public String getDefaultSourceText() {
        return EventBus.getInstance().getString(SOURCE_TEXT_KEY, "");
    }
}
