/*
 * On every item change, once the dialog reports that it is loaded, sets the index spinner's
 * maximum to the first count when the index combo's first entry is selected, and to the last count
 * otherwise.
 */
package renvelia.component;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Limits the index spinner of a source choice dialog to the pages that lie in the chosen direction.
 */
class ComboItemListener implements ItemListener {
    private final SourceChoiceDialog dialog;

    ComboItemListener(SourceChoiceDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        // Events that arrive before loading are ignored. Any index other than 0, including -1 when
        // nothing is selected, takes the last count.
        if (SourceChoiceDialog.isLoaded(dialog)) {
            SourceChoiceDialog.getSpinnerModel(dialog).setMaximum(SourceChoiceDialog.getIndexCombo(dialog).getSelectedIndex() == 0
                    ? SourceChoiceDialog.getFirstCount(dialog) : SourceChoiceDialog.getLastCount(dialog));
        }
    }
}
