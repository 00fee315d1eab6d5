// Stand-in for the JAI image codec (not on Maven Central): encodes through javax.imageio.
package com.sun.media.jai.codec;

import javax.imageio.ImageWriteParam;

/**
 * JPEG settings: the compression quality, from 0 (smallest) to 1 (best).
 */
public class JPEGEncodeParam extends ImageEncodeParam {

    private float quality = 0.75F;

    public void setQuality(float quality) {
        this.quality = quality;
    }

    @Override
    String getFormatName() {
        return "jpeg";
    }

    @Override
    void configure(ImageWriteParam writeParam) {
        writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        writeParam.setCompressionQuality(quality);
    }
}
