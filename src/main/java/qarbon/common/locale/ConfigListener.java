/*
 * Callback that LocaleManager calls synchronously, on the thread that changed the setting.
 */
package qarbon.common.locale;

/** Listener of the locale manager's settings. */
public interface ConfigListener extends java.util.EventListener {

    void onConfigChanged(ConfigEvent event);
}
