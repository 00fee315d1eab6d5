/*
 * Fetches the history records for one id and shows them in a modal history dialog once the task
 * succeeds. The records are kept in a field between execute and onSuccess.
 */
package renvelia.viewletfarm.actions;

import renvelia.viewletfarm.HistoryDialog;
import renvelia.viewletfarm.QVFHistory;
import renvelia.viewletfarm.ViewletFarmPanel;

class ShowHistoryTask extends FarmTask {

    private int historyId;
    private QVFHistory[] histories;
    private final ShowHistoryAction manager;

    public ShowHistoryTask(ShowHistoryAction manager, int historyId) {
        super();
        this.manager = manager;
        this.historyId = historyId;
    }

    protected void execute() throws Exception {
        // Only the id passed to the constructor is used for the request.
        histories = getResult().getHistories(historyId);
    }

    protected void onSuccess() {
        // The dialog is built with modal set to true, shown, and then disposed right after
        // setVisible returns.
        HistoryDialog dlg = new HistoryDialog(ViewletFarmPanel.getInstance().getFrame(), true);
        dlg.setHistories(histories);
        dlg.setVisible(true);
        dlg.dispose();
    }

}
