package renvelia.swatch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class HexFieldFocusListener extends FocusAdapter {

    private final ColorChooserPanel panel;

    HexFieldFocusListener(ColorChooserPanel panel) {
        this.panel = panel;
    }


    @Override
    public void focusLost(FocusEvent e) {
        //in case the color in the hex field was updated, but not committed
        panel.setColor(panel.getHexField().getColor());
    }
}
