package qarbon.common.image;

import java.awt.image.BufferedImage;

/**
 * A store that keeps images as resources of a document.
 */
public interface ImageStore {

    /** Stores the image under a name (or just an extension) and returns it as a picture, or null if it cannot be stored. */
    Picture store(BufferedImage image, String name);
}
