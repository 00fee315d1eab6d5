package renvelia.component;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/** Convenience wrapper for listing full resolution image and their respective icons.
 * Each image may have an optional user-defined name and a selected flag.
 */
class ImageEntry
{
    private BufferedImage image;
    private ImageIcon icon;
    private String text;
    private boolean selected;

    /** Constructor.
	 * @param image Full resolution image.
     * @param text User-assigned name for the image.
	 * @param selected <code>true</code> to select the image entry.
     */
    public ImageEntry(BufferedImage image, String text, boolean selected)
    {
        this.image = image;
        this.icon = new ImageIcon(image);
        this.text = text;
        this.selected = selected;
    }

    /** Return full resolution image.
     * @return Return full resolution image
     */
    public BufferedImage getImage()
    {
        return image;
    }

    /** Return the icon made from the image.
     * @return Return the icon made from the image
     */
    public ImageIcon getIcon()
    {
        return icon;
    }

    /** Return user-assigned name.
     * @return Return user-assigned name.
     */
    public String getText()
    {
        return text;
    }

    /** Sets user-assigned name.
     * @param text New user-assigned name.
     */
    public void setText(String text)
    {
        this.text = text;
    }

    /** Check state of flag.
	 * @return <code>true</code> if selected.
     */
    public boolean isSelected()
    {
        return selected;
    }

    /** Sets the selected flag.
	 * @param selected Selected flag.
     */
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
}
