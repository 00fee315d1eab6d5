/*
 * Passes the list's selection on to the translator once it settles, handing the selected entry to
 * showEntry.
 */
package renvelia.translation;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Shows the entry selected in the translator's list. */
class EntrySelectionListener implements ListSelectionListener {
    private final QTranslator translator;

    public EntrySelectionListener(QTranslator translator) {
        this.translator = translator;
    }

    public void valueChanged(ListSelectionEvent e) {
        // Events sent while the selection is still changing are ignored; with nothing selected,
        // null is passed on.
        if (!e.getValueIsAdjusting()) {
            translator.showEntry((TranslationEntry) QTranslator.getEntryList(translator).getSelectedValue());
        }
    }
}
