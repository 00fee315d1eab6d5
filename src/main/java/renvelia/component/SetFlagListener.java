/*
 * Enables the target panel's controls on every action; the tag-taking constructor lets package
 * code create it while the one-argument constructor stays private.
 */
package renvelia.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetFlagListener implements ActionListener {
    
    private final ChoicePanel target;
    
    private SetFlagListener(ChoicePanel target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        target.setControlsEnabled(true);
    }

    SetFlagListener(ChoicePanel target, ConstructorAccessTagA tag) {
        this(target);
    }
}
