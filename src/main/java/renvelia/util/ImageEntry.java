/*
 * Pairs a fixed source File with its decoded image and a resize flag. The image can be swapped,
 * for example after resizing, while the file stays the same. The flag starts false and only flips.
 */
package renvelia.util;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * An image read from a file, with whether it is to be resized to the target size.
 */
public class ImageEntry {
    private final File file;
    private BufferedImage image;
    private boolean resize;

    public ImageEntry(File file, BufferedImage image) {
        this.file = file;
        this.image = image;
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public String getFileName() {
        return file.getName();
    }

    /** The file name without its extension. **/
    public String getName() {
        String name = file.getName();
        // lastIndexOf finds the last dot, and the dot > 0 test keeps a name with a leading dot
        // whole: "photo.tar.png" gives "photo.tar", ".hidden" stays ".hidden", and "readme" stays
        // "readme".
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    public boolean shouldResize() {
        return resize;
    }

    /**
     * Flips the flag rather than setting it, so two calls restore the earlier state.
     */
    public void toggleResize() {
        resize = !resize;
    }
}
