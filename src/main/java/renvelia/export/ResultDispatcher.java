package renvelia.export;

/**
 * Event occurrence dispatcher.
 */
public class ResultDispatcher implements Runnable
{
    private ExportEvent result;

    private final BaseExportTask target;

    /**
     * Create a dispatcher for the specified event handler and event occurrence.
     */
    public ResultDispatcher(final BaseExportTask handler, final ExportEvent e)
    {
        target = handler;

        result = e;
    }

    /**
     * Process the enclosed event occurrence via the configured event handler.
     */
    public void run()
    {
        target.dispatch(result);
    }
}
