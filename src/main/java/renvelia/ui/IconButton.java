package renvelia.ui;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A button for representing a image icon.
 * 
 * 
 */
public class IconButton extends JButton {

    private ImageIcon icon;

    /**
     * Default constructor.
     * 
     */
    public IconButton() {
        super();
    }

    /**
     * Create a blank button with an Icon.
     * 
     * @param icon
     *            The icon to render.
     */
    public IconButton(Icon icon) {
        super(icon);
    }

    /**
     * Create a button with its icons for the normal, rollover, pressed, disabled
     * and selected states.
     */
    public IconButton(Icon icon, Icon rolloverIcon, Icon pressedIcon, Icon disabledIcon, Icon selectedIcon) {
        super(icon);
        setRolloverIcon(rolloverIcon);
        setPressedIcon(pressedIcon);
        setDisabledIcon(disabledIcon);
        setSelectedIcon(selectedIcon);
    }

    /**
     * Gets the underlying image icon object.
     * 
     * @return The image icon associated with this button.
     */
    public ImageIcon getImageIcon() {
        return this.icon;
    }

    /**
     * Sets the underlying image icon object.
     * 
     * @param icon
     *            The image icon for the button to render.
     */
    public void setImageIcon(ImageIcon icon) {
        this.icon = icon;
    }
}
