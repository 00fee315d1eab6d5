/*
 * Adds nothing to ProgressBarProxy; it only passes the given progress bar panel to the proxy's
 * constructor.
 */
package renvelia.component;

import qarbon.common.util.ProgressBar;
import qarbon.common.progress.ProgressBarProxy;

/**
 * Controls the status bar's progress panel: every progress call goes to the panel.
 */
public class ProgressHandler extends ProgressBarProxy {
    public ProgressHandler(ProgressBar panel) {
        super(panel);
    }
}
