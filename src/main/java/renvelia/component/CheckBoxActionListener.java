package renvelia.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables or disables the dialog's controls according to the
 * enabled check box.
 */
class CheckBoxActionListener implements ActionListener {
    
    private final ChoiceEntryDialog owner;
    
    private CheckBoxActionListener(ChoiceEntryDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.setControlsEnabled(owner.enabledBox.isSelected());
    }

    CheckBoxActionListener(ChoiceEntryDialog owner, ConstructorAccessTagB tag) {
        this(owner);
    }
}
