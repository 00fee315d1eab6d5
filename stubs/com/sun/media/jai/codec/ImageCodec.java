// Stand-in for the JAI image codec (not on Maven Central): encodes through javax.imageio.
package com.sun.media.jai.codec;

import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Hands out encoders. A format name that javax.imageio does not know (an empty one included)
 * gives way to the format of the settings.
 */
public class ImageCodec {

    private ImageCodec() {
    }

    /**
     * Unlike JAI, which returns null, an unknown name takes the settings' format.
     */
    public static ImageEncoder createImageEncoder(String name, OutputStream out, ImageEncodeParam param) {
        String format = param.getFormatName();
        if (name != null && !name.isEmpty() && ImageIO.getImageWritersByFormatName(name).hasNext()) {
            format = name;
        }
        return new ImageEncoder(format, out, param);
    }
}
