// Stand-in for the JAI image codec (not on Maven Central): encodes through javax.imageio.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;

/**
 * PNG settings; the PNG writer keeps the image's own colour model.
 */
public class PNGEncodeParam extends ImageEncodeParam {

    /**
     * Ignores the image, unlike JAI's choice of subclass by colour model.
     */
    public static PNGEncodeParam getDefaultEncodeParam(RenderedImage image) {
        return new PNGEncodeParam();
    }

    @Override
    String getFormatName() {
        return "png";
    }
}
