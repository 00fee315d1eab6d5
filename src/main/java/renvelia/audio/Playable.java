/*
 * Interface: enable toggle, playing and ready queries, AudioItem change notice, owner.
 */
package renvelia.audio;

public interface Playable
{
	public void setEnabled(boolean enabled);
	public boolean isPlaying();
	public void notifyChanged(AudioItem item);
	public AudioItem getOwner();
	public boolean isReady();
}
