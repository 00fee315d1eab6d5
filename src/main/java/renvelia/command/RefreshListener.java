/*
 * Reloads and redraws the main frame's page view whenever a task completes, whatever its result;
 * onStart does nothing.
 */
package renvelia.command;

import renvelia.QMainApp;
import renvelia.view.PageView;

import qarbon.common.util.Task;
import qarbon.common.util.TaskListener;

/**
 * Refreshes the page view when a task completes.
 */
class RefreshListener implements TaskListener {
    private final BatchOpenAction owner;

    private RefreshListener(BatchOpenAction batchOpenAction) {
        owner = batchOpenAction;
    }

    public void onStart(Task task) {
    }

    public void onComplete(Task task) {
        // The model is reloaded before refresh so the view redraws from current data.
        PageView pageView = QMainApp.getMainFrame().getModel();
        pageView.getModel().reload();
        pageView.refresh();

        QMainApp.getMainFrame().updatePageView();
    }

    RefreshListener(BatchOpenAction batchOpenAction, AccessMarker marker) {
        this(batchOpenAction);
    }
}
