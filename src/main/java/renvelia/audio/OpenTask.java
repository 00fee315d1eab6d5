package renvelia.audio;

/**
 * Runnable that notifies an AudioItem's listeners.
 * Run directly via AudioItem.runUpdate().
 */
class OpenTask implements Runnable
{
    private final AudioItem owner;

    OpenTask(AudioItem owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        AudioItem.dispatchOpened(owner);
    }
}
