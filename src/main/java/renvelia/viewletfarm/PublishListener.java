/*
 * Reacts to publish list changes whose item is a DialogEntry. Each such change invalidates the
 * owning RootItem, refreshes it and makes it FileManager's current item. Change types 0, 1 and 2
 * are handled identically; any other type, or any other item class, is ignored.
 */
package renvelia.viewletfarm;

import renvelia.publish.DialogEntry;
import renvelia.publish.ListChange;
import renvelia.publish.ListChangeListener;

class PublishListener implements ListChangeListener {
    private final RootItem owner;

    PublishListener(RootItem owner) {
        this.owner = owner;
    }

    public void onEvent(ListChange changeEvent) {
        if (!(changeEvent.getItem() instanceof DialogEntry)) {
            return;
        }
        // The three branches run the same steps, so invalidate must come before refresh in each of
        // them.
        if (changeEvent.getType() == 0) {
            owner.invalidate();
            RootItem.refresh(owner);
            FileManager.getInstance().setCurrentItem(owner);
            return;
        }
        if (changeEvent.getType() == 1) {
            owner.invalidate();
            RootItem.refresh(owner);
            FileManager.getInstance().setCurrentItem(owner);
            return;
        }
        if (changeEvent.getType() == 2) {
            owner.invalidate();
            RootItem.refresh(owner);
            FileManager.getInstance().setCurrentItem(owner);
            return;
        }
    }
}
