/*
 * Loads a folder item's children from the server. It clears the current children and adds one
 * FileItem per returned info, then sorts them and marks the folder expanded. When the task
 * succeeds, the folder becomes the file manager's current item.
 */
package renvelia.viewletfarm.actions;

import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;
import renvelia.viewletfarm.QVFFileInfo;

class LoadFilesTask extends FarmTask {

    protected FileItem viewlet;

    public LoadFilesTask(FileItem viewlet) {
        super(viewlet);
        this.viewlet = viewlet;
    }

    protected void execute() throws Exception {
        int d = FarmAction.abortFlag;
        QVFFileInfo[] list = getResult()
            .listChildren(viewlet.getInfo());
        // Children are cleared before the null check, so a null listing leaves the folder empty
        // but still expanded.
        viewlet.clearChildren();
        if (list == null) ;
        else {
            for (int i = 0; i < list.length; i++) {
                viewlet.addChild(new FileItem(list[i]));
                // The abort check comes after the first child is added, so a non-zero flag leaves
                // one child, unsorted and not expanded.
                if (d != 0) return;
                if (d != 0) break;
            }
            viewlet.sortChildren();
        }
        viewlet.setExpanded(true);
    }

    protected void onSuccess() {
        FileManager.getInstance().setCurrentItem(viewlet);
    }

}
