package renvelia.component;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * This class is a listener that moves the focus to the value combo box
 * when an item is selected.
 */
class FocusOnSelectListener implements ItemListener {
    
    private final ChoiceEntryDialog owner;
    
    private FocusOnSelectListener(ChoiceEntryDialog owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            owner.valueCombo.requestFocus();
        }
    }

    FocusOnSelectListener(ChoiceEntryDialog owner, ConstructorAccessTagB tag) {
        this(owner);
    }
}
