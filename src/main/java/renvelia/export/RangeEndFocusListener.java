/*
 * When the range end field loses focus, clamps both range fields to the valid page range, then
 * rebuilds the summary from the clamped values.
 */
package renvelia.export;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RangeEndFocusListener extends FocusAdapter {

    private final PageSetupDialog owner;

    RangeEndFocusListener(PageSetupDialog dialog) {
        owner = dialog;
    }

    public void focusLost(FocusEvent event) {
        PageSetupDialog.clampFields(owner);
        PageSetupDialog.refreshSummary(owner);
    }
}
