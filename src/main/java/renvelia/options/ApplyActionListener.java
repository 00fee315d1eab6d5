/*
 * Relays every action event it receives to a static refresh call on the one ProfileListPanel given
 * at construction, passing true each time.
 */
package renvelia.options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Forwards an action to its {@link ProfileListPanel}.
 */
class ApplyActionListener implements ActionListener {

	private final ProfileListPanel panel;
	
    ApplyActionListener(ProfileListPanel panel) {
		this.panel = panel;
	}
    
    public void actionPerformed(ActionEvent e) {
		ProfileListPanel.refreshPanel(panel, true);
	}
    
}
