/*
 * Draws Locale list cells with the default look, then replaces the text with the locale's display
 * name in LocaleManager's current locale.
 */
package renvelia.preferences;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import qarbon.common.locale.LocaleManager;

class LocaleCellRenderer2 extends DefaultListCellRenderer {

    private LocaleCellRenderer2() {
    }

    LocaleCellRenderer2(PrefsPlaceholder prefsPlaceholder) {
        this();
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The value must be a Locale; any other cell value fails this cast.
        setText(((Locale)value).getDisplayName(LocaleManager.getInstance().getLocale()));
        return this;
    }

}
