/*
 * Renders each list entry, which must be a Locale, as its display name in the LocaleManager's
 * current locale. The PrefsPlaceholder constructor only delegates to the private no-argument one.
 */
package renvelia.preferences;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import qarbon.common.locale.LocaleManager;

class LocaleCellRenderer extends DefaultListCellRenderer {
    private LocaleCellRenderer() {
    }

    public Component getListCellRendererComponent(JList jList, Object obj, int i, boolean z, boolean z2) {
        super.getListCellRendererComponent(jList, obj, i, z, z2);
        setText(((Locale) obj).getDisplayName(LocaleManager.getInstance().getCurrentLocale()));
        return this;
    }

    LocaleCellRenderer(PrefsPlaceholder prefsPlaceholder) {
        this();
    }
}
