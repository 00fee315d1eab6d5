package renvelia.window;

import java.util.EventObject;

/**
 * Event sent to {@link WizardListener}s; its source is the wizard.
 */
public class WizardEvent extends EventObject {
    public WizardEvent(WizardDialog wizard) {
        super(wizard);
    }

    public WizardDialog getWizard() {
        return (WizardDialog) getSource();
    }
}
