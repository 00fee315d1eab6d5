/*
 * Adds nothing to ProgressBarProxy; every call goes to the ProgressBar given to the constructor.
 */
package qarbon.common.progress;

import qarbon.common.util.ProgressBar;

/**
 * The application-wide progress handle installed by a page that shows the progress itself: it forwards to that
 * page's handle.
 */
public class ProgressModel extends ProgressBarProxy {

    public ProgressModel(ProgressBar target) {
        super(target);
    }
}
