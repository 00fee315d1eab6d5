/*
 * Reloads the spell checker's dictionary for the locale manager's current locale whenever a
 * configuration event of type 0 arrives; other event types are ignored.
 */
package renvelia.edit;

import qarbon.common.locale.ConfigEvent;
import qarbon.common.locale.ConfigListener;
import qarbon.common.locale.LocaleManager;

class SpellCheckListener implements ConfigListener {
    SpellCheckListener(SpellCheckController controller) {
        owner = controller;
    }

    public void onConfigChanged(ConfigEvent event) {
        if (event.getType() == 0) {
            owner.setLocale(LocaleManager.getInstance().getLocale());
        }
    }

    private final SpellCheckController owner;
}
