/*
 * Puts a colour chooser panel in a borderless window owned by the given window, and maps the
 * chooser's colour, check state and title onto the popup's colour, open state and text. The popup
 * listens to the chooser and re-fires every chooser property change under the same name and
 * values, so callers listen on the popup and never on the chooser.
 */
package renvelia.swatch;

import java.awt.Color;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JWindow;

/**
 * The popup of a dropdown colour button: a colour chooser whose check box is the popup's open state and whose title is
 * its text. The chooser's property changes are fired as the popup's own.
 */
public class ColorPopup extends JWindow implements PropertyChangeListener {
    private final ColorChooserPanel chooser = new ColorChooserPanel();

    public ColorPopup(Window owner) {
        super(owner);
        getContentPane().add(chooser);
        chooser.addPropertyChangeListener(this);
    }

    public void setColor(Color color) {
        chooser.setColor(color);
    }

    public boolean isOpen() {
        return chooser.isChecked();
    }

    public void setOpen(boolean open) {
        chooser.setChecked(open);
    }

    public String getText() {
        return chooser.getTitle();
    }

    public void setText(String text) {
        chooser.setTitle(text);
    }

    public void propertyChange(PropertyChangeEvent e) {
        // The event is re-fired from this window, so listeners see the popup as its source.
        firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue());
    }
}
