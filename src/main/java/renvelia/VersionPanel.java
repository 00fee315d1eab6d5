package renvelia;

import javax.swing.JPanel;

/**
 * The main window's glass pane; it lets the window show through.
 */
class VersionPanel extends JPanel {

	VersionPanel(AppContext owner) {
		setOpaque(false);
	}
}
