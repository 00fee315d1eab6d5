/*
 * Deletes a list of items by collecting their ids and sending them in one deleteViewlets call. It
 * then removes the same item objects from the file manager's model.
 */
package renvelia.viewletfarm.actions;

import java.util.Iterator;
import java.util.LinkedList;

import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;

class DeleteViewletsTask extends FarmTask {

    private LinkedList viewlets;

    public DeleteViewletsTask(LinkedList viewlets) {
        this.viewlets = viewlets;
    }

    protected void execute() throws Exception {
        int d = FarmAction.abortFlag;
        int[] ids = new int[viewlets.size()];
        int i=0;
        // Each id is stored in the loop's update clause, after the body's abort check, so the ids
        // keep list order; a non-zero flag returns before any id is stored or deletion is sent.
        for (Iterator it = viewlets.iterator(); it.hasNext(); ids[i++] = ((FileItem)it.next()).getId()) {
            if (d != 0) return;
            if (d != 0) break;
        }
        getResult().deleteViewlets(ids);
    }

    protected void onSuccess() {
        // The same list given to the constructor is used, so the local removal matches exactly the
        // ids sent.
        FileManager.getInstance().removeItems(viewlets);
    }

}
