/*
 * Holds expanded panels in a box layout whose axis is chosen by the level. Attaching and detaching
 * revalidate and repaint so the bar resizes at once.
 */
package renvelia.panel;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * One of the bars around the content of a {@link LayeredPanel} that holds expanded
 * panels: the top and bottom bars (levels up to {@link Levels#STATE_THIRD}) lay them
 * out in a row, the side bars in a column. An empty bar takes no room.
 */
public class LayerPanel extends JPanel {
	public LayerPanel(int level) {
		setOpaque(false);
		setLayout(new BoxLayout(this, level <= Levels.STATE_THIRD ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
	}

	public void attach(ExpandablePanel panel) {
		add(panel);
		revalidate();
		repaint();
	}

	public void detach(ExpandablePanel panel) {
		// A panel that sits in another container is left alone, and no relayout happens.
		if (panel.getParent() != this) {
			return;
		}
		remove(panel);
		revalidate();
		repaint();
	}
}
