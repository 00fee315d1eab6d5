package renvelia.window;

import java.util.EventListener;

/**
 * Listener for {@link WizardDialog} events.
 *
 * @see WizardEvent
 */
public interface WizardListener extends EventListener {
    /**
     * Invoked after the wizard has been confirmed or cancelled.
     */
    public void onPageChanged(WizardEvent event);
}
