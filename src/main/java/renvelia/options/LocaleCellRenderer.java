/*
 * Shows each Locale in a list by its display name, given in the application's current locale, over
 * the default renderer's selection styling.
 */
package renvelia.options;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import qarbon.common.locale.LocaleManager;

/*
 * Renders a locale by its display name in the current locale.
 */
class LocaleCellRenderer extends DefaultListCellRenderer {
    
    private LocaleCellRenderer() {
        super();
    }
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The display language is read from LocaleManager on every paint, so cells follow a locale
        // change without a new renderer; non-Locale values fail the cast.
        setText(((Locale)value).getDisplayName(LocaleManager.getInstance().getLocale()));
        return this;
    }
    
    LocaleCellRenderer(LocaleSelectionListener listener) {
        this();
    }
    
}
