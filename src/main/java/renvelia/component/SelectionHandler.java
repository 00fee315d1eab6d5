/*
 * Shows the page picked in the dialog's item list in its preview, rendering and storing the page
 * image on first selection.
 */
package renvelia.component;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import renvelia.document.Page;
import renvelia.view.ItemView;

class SelectionHandler implements ListSelectionListener {
    private final FileSelectDialog owner;

    SelectionHandler(FileSelectDialog owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        // Events with the value still adjusting are skipped, so the work runs once when a
        // selection settles.
        if (e.getValueIsAdjusting() == false) {
            int index = FileSelectDialog.getItemList(owner).getSelectionModel().getLeadSelectionIndex();

            // The model's elements are cast to NodeItem, so it must hold only NodeItem entries.
            NodeItem item = (NodeItem) FileSelectDialog.getItemList(owner).getModel().getElementAt(index);
            if (item != null) {
                Page node = item.getNode();

                // The rendered image is stored on the page, so each later selection of it skips
                // rendering.
                if (node.getImage() == null) {
                    node.setImage(FileSelectDialog.getProject(owner).renderImage(node, ItemView.defaultSize, true));
                }

                // The preview is given the page and then repainted to show it.
                FileSelectDialog.getPreview(owner).setPage(node);
                FileSelectDialog.getPreview(owner).repaint();
            }
        }
    }
}
