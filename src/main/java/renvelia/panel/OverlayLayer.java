/*
 * A LayerPanel fixed at level STATE_FIFTH, which sets its box layout axis.
 */
package renvelia.panel;

/**
 * The transparent layer over the content of a {@link LayeredPanel} that holds the
 * collapsed panels, one above the other; files can be dropped on it.
 */
public class OverlayLayer extends LayerPanel {
	public OverlayLayer() {
		super(Levels.STATE_FIFTH);
	}
}
