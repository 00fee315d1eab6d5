/*
 * Builds a page that holds only a text label sized to the given width, placed at the top of the
 * wizard's content panel.
 */
package renvelia.dialog;

import java.awt.BorderLayout;

import renvelia.component.ComponentFactory;
import renvelia.window.WizardStepPanel;

/**
 * Capture wizard page shown while the shots are taken: entering it starts the capture and hides the wizard until the
 * capture is done.
 */
class ResultPage extends WizardStepPanel {
    ResultPage(CaptureDialog owner, int width) {
        super("", "");
        getContentPanel().add(ComponentFactory.createTextLabel("", width), BorderLayout.NORTH);
    }
}
