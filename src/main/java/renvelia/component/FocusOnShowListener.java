package renvelia.component;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listener implementation which is called when the file selection
 * dialog is shown, thus setting the focus to the
 * edit field of the component.
 *
 */
class FocusOnShowListener
        extends ComponentAdapter
{
    private final FileSelectDialog dialog;

    /**
     * Constructor.
     *
     * @param dialog related file selection dialog.
     */
    FocusOnShowListener(FileSelectDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Listener callback method.
     *
     * @param ce component event.
     */
    public void componentShown(ComponentEvent ce)
    {
        FileSelectDialog.getPathField(dialog).requestFocus();
    }
}
