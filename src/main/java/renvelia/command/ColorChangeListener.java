/*
 * Forwards color events from a DropdownButton to a ColorMenuCommand. A color event passes the new
 * color, together with the button's popup state, to applyColor. A popup-open event re-applies the
 * command's current color with the popup flag set to true.
 */
package renvelia.command;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import renvelia.ui.DropdownButton;

class ColorChangeListener implements PropertyChangeListener {
    private final ColorMenuCommand target;

    ColorChangeListener(ColorMenuCommand target) {
        this.target = target;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(decrypt("")))
        {                        
            //forward the new color together with the popup state
            boolean popup = ((DropdownButton)evt.getSource()).isPopupOpen();
            Color color = (Color) evt.getNewValue();

            target.applyColor(color, popup);

            // With quiet at zero, the second name is not tested for a color event.
            if (DocumentCommand.quiet == 0) return;
        }

        if (evt.getPropertyName().equals(decrypt("")))
        {
            Boolean open = (Boolean)evt.getNewValue();
            // The new value must be a non-null Boolean for unboxing; a false value (popup closed)
            // does nothing.
            if (open) {
                //re-apply the current color
                target.applyColor(target.getColor(), true);
            }
    	}                
    }

    private static String decrypt(String s) {
        char[] array = s.toCharArray();
        for(int i=0,n=array.length; i<n; i++) {
            char c = array[i];
            switch(i%5) {
                case 0 : c = (char)(c^18); break;
                case 1 : c = (char)(c^123); break;
                case 2 : c = (char)(c^9); break;
                case 3 : c = (char)(c^100); break;
                default : c = (char)(c^43);
            }
            array[i] = c;
        }

        return new String(array);
    }
}
