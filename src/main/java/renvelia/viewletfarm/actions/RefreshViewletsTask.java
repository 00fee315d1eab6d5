/*
 * Refreshes a list of items from the server in two passes. First, every item whose local file
 * passes exists2 has that file moved aside through FileUtil.renameAside. Then the item ids are
 * collected and fresh infos are fetched in one call. The fetched infos are kept in a field and
 * handed to the file manager's syncInfos when the task succeeds.
 */
package renvelia.viewletfarm.actions;

import java.util.Iterator;
import java.util.LinkedList;

import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;
import renvelia.viewletfarm.FileUtil;
import renvelia.viewletfarm.QVFFileInfo;

class RefreshViewletsTask extends FarmTask {

    private LinkedList viewlets;
    private QVFFileInfo[] files;

    public RefreshViewletsTask(LinkedList viewlets) {
        this.viewlets = viewlets;
    }

    protected void execute() throws Exception {
        int d = FarmAction.abortFlag;
        
        {
            // Local copies are moved aside before the fetch; an item without a local file is
            // skipped.
            for (Iterator it = viewlets.iterator(); it.hasNext(); ) {
                FileItem item = (FileItem)it.next();
                boolean _need_file = item.exists2();
                if (d != 0) break;
                if (!_need_file) ;
                else FileUtil.renameAside(item.getFile());
                if (d != 0) break;
            }
        }

        // The ids are stored in the loop update clause in list order; a non-zero abort flag
        // returns before the fetch.
        int[] ids = new int[viewlets.size()];
        {
            int i=0;
            for (Iterator it = viewlets.iterator(); it.hasNext(); ids[i++] = ((FileItem)it.next()).getId()) {
                if (d != 0) return;
                if (d != 0) break;
            }
        }
        // Kept in a field because onSuccess needs the result after execute returns.
        files = getResult().fetchInfos(ids);
    }

    protected void onSuccess() {
        FileManager.getInstance().syncInfos(files);
    }

}
