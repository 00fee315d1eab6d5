package qarbon.common.image;

import java.awt.image.BufferedImage;

/**
 * An image kept by an {@link ImageStore}.
 */
public interface Picture {

    BufferedImage getImage();
}
