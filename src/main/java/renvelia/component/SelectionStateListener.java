package renvelia.component;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * This class takes care of updating states when an item is selected.
 */
class SelectionStateListener implements ItemListener {
    
    private final ChoiceEntryDialog owner;
    
    private SelectionStateListener(ChoiceEntryDialog owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (owner.setting == null) {
                return;
            }
            owner.refreshModel();
            // controls are enabled only for an enabled setting in mode 1
            owner.settingPanel.setControlsEnabled(owner.setting.isEnabled() && owner.selectedMode() == 1);
        }
    }

    SelectionStateListener(ChoiceEntryDialog owner, ConstructorAccessTagB tag) {
        this(owner);
    }
}
