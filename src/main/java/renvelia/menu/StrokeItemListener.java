/*
 * When a dash style is selected, copies the stroke from the panel's stroke editor to the panel and
 * repaints the main panel.
 */
package renvelia.menu;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import renvelia.QMainApp;

/**
 * Applies the line style chosen in the dash combo box to the figure being edited.
 */
class StrokeItemListener implements ItemListener {
	private final StrokePanel panel;

	StrokeItemListener(StrokePanel panel) {
		this.panel = panel;
	}

	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events act, since changing the choice also fires a DESELECTED event for
		// the old item.
		if (e.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		StrokePanel.setStroke(this.panel, StrokePanel.getStrokeEditor(this.panel).getStroke());
		QMainApp.getMainFrame().getMainPanel().repaint();
	}
}
