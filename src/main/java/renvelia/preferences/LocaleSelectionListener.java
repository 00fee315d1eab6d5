/*
 * When an item becomes selected (state change 1, ItemEvent.SELECTED) and the GeneralPanel is not
 * updating, passes that Locale to the SpellCheckController singleton. Deselection events are
 * ignored.
 */
package renvelia.preferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

import renvelia.edit.SpellCheckController;

class LocaleSelectionListener implements ItemListener {
    private final GeneralPanel this0;

    LocaleSelectionListener(GeneralPanel generalPanel) {
        this.this0 = generalPanel;
    }

    public void itemStateChanged(ItemEvent itemEvent) {
        if (itemEvent.getStateChange() == 1 && !GeneralPanel.isUpdating(this.this0)) {
            SpellCheckController.getInstance().setLocale((Locale) itemEvent.getItem());
        }
    }
}
