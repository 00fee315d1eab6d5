package renvelia.component;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import renvelia.util.ImageEntry;

/**
 * Selection change listener implementation, disabling the 'Remove'
 * button if no entry is selected.
 * 
 */
class SelectionChangeListener implements ListSelectionListener
{
    private final DataTablePanel panel;

    /**
     * Creates a new listener implementation, dependent upon the given panel.
     *
     * @param panel panel for preview
     */
    SelectionChangeListener(DataTablePanel panel)
    {
        this.panel = panel;
    }

    /** {@inheritDoc} */
    public void valueChanged(ListSelectionEvent e)
    {
		int code = BaseDialog.dismissCode;
        if (e.getValueIsAdjusting())
            return;

        ListSelectionModel source = (ListSelectionModel) e.getSource();

        // disable 'Remove' button if no item in list is selected anymore
        if (source.isSelectionEmpty())
        {
            DataTablePanel.getRemoveButton(panel).setEnabled(false);
            DataTablePanel.getPreviewPane(panel).setEntry(null);
			if (code == 0) return;
        }

        DataTablePanel.getRemoveButton(panel).setEnabled(true);
        int index1 = source.getMinSelectionIndex();
        int index2 = source.getMaxSelectionIndex();
        if (index1 == -1 || index2 == -1)
            return;

        // generate preview if only one entry is selected
        if (index1 == index2)
        {
            ImageEntry e1 = DataTablePanel.getTableModel(panel).getEntryAt(index1);
            DataTablePanel.getPreviewPane(panel).setEntry(e1);
			if (code == 0) return;
        }
        DataTablePanel.getPreviewPane(panel).setEntry(null);
    }
}
