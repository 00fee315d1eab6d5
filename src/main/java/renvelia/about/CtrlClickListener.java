/*
 * Mouse listener for a HomePanel: a click with Ctrl held opens SplashDialog for the window holding
 * that panel, and other clicks do nothing.
 */
package renvelia.about;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class CtrlClickListener extends MouseAdapter {

    private final HomePanel aboutPanel;

    CtrlClickListener(HomePanel aboutPanel) {
        this.aboutPanel = aboutPanel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.isControlDown()) {
            SplashDialog.showFor(SwingUtilities.getWindowAncestor(aboutPanel));
        }
    }

}
