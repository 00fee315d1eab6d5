package renvelia.edit;

import qarbon.common.b.ConfigEvent;
import qarbon.common.b.ConfigListener;
import qarbon.common.b.LocaleManager;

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
