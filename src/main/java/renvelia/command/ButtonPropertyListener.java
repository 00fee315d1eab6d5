/*
 * Keeps one Swing button in step with a source of property change events. Each event's property
 * name is matched in turn against a series of names built at run time by decrypt. The matching
 * branch copies the new value onto the button as its selected state, its visibility or one of its
 * icons. Whether later names are still tested after a match depends on the shared
 * DocumentCommand.quiet counter.
 */
package renvelia.command;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * Mirrors property changes onto an AbstractButton.
 */
public class ButtonPropertyListener implements PropertyChangeListener {
    /**
     * The single button that every event is applied to, set once by the constructor.
     */
    private AbstractButton button;

    public ButtonPropertyListener(AbstractButton button) {
        this.button = button;
    }

    public void propertyChange(PropertyChangeEvent property) {
        String name = property.getPropertyName();

        //select/deselect the button upon states changed
        if (name.equals(decrypt("")))
        {
            // The new value must be a non-null Boolean, or the cast or the unboxing fails.
            boolean selected = ((Boolean) property.getNewValue()).booleanValue();
            // Skips the setter when the button already has this state, so no redundant change is
            // made.
            if (button.isSelected() != selected)
                button.setSelected(selected);

        	// With quiet at zero the handler stops after this branch; otherwise it goes on to test
        	// the later names against the same event.
        	if (DocumentCommand.quiet == 0) return;            
        }

        if (name.equals(decrypt("")))
        {
            boolean visible = ((Boolean) property.getNewValue()).booleanValue();
            if (button.isVisible() != visible)
                button.setVisible(visible);

        	if (DocumentCommand.quiet == 0) return;            
        }

        //change disabled icon upon listener event
        if (name.equals(decrypt("")))
        {
            // Icons are applied without any state check, so every matching event replaces the
            // icon.
            Icon icon = (Icon) property.getNewValue();
            button.setDisabledIcon(icon);

        	if (DocumentCommand.quiet == 0) return;            
        }

        //change disabled selected icon upon listener event
        if (name.equals(decrypt("")))
        {
            Icon icon = (Icon) property.getNewValue();
            button.setDisabledSelectedIcon(icon);

        	if (DocumentCommand.quiet == 0) return;            
        }

        //change pressed icon upon listener event
        if (name.equals(decrypt("")))
        {
            Icon icon = (Icon) property.getNewValue();
            button.setPressedIcon(icon);

        	if (DocumentCommand.quiet == 0) return;            
        }

        //change rollover icon upon listener event
        if (name.equals(decrypt("")))
        {
            Icon icon = (Icon) property.getNewValue();
            button.setRolloverIcon(icon);

        	if (DocumentCommand.quiet == 0) return;            
        }

        //change rollover selected icon upon listener event
        if (name.equals(decrypt("")))
        {
            Icon icon = (Icon) property.getNewValue();
            button.setRolloverSelectedIcon(icon);

        	if (DocumentCommand.quiet == 0) return;            
        }

        //change selected icon upon listener event
        if (name.equals(decrypt("")))
        {
            Icon icon = (Icon) property.getNewValue();
            button.setSelectedIcon(icon);
        }
    }

    /**
     * XORs each char with one of five fixed keys chosen by its position modulo 5, so positions 0
     * and 5 share a key and position 7 uses the third one. Applying it twice gives back the input.
     */
    private static String decrypt(String s) {
        char[] array = s.toCharArray();
        for(int i=0,n=array.length; i<n; i++) {
            char c = array[i];
            switch(i%5) {
                case 0 : c = (char)(c^118); break;
                case 1 : c = (char)(c^105); break;
                case 2 : c = (char)(c^50); break;
                case 3 : c = (char)(c^55); break;
                default : c = (char)(c^114);
            }
            array[i] = c;
        }

        return new String(array);
    }
}
