package renvelia.edit.tool;

/**
 * Receives the area selected with a range selection.
 */
public interface BoundsChangeListener {

	void onBoundsChanged(BoundsChangeEvent event);
}
