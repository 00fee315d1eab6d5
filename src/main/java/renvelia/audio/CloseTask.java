package renvelia.audio;

/**
 * Runnable that notifies an AudioItem's listeners.
 * Scheduled on the EDT via AudioItem.scheduleNotify().
 */
class CloseTask implements Runnable
{
    private final AudioItem owner;

    CloseTask(AudioItem owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        AudioItem.dispatchClosed(owner);
    }
}
