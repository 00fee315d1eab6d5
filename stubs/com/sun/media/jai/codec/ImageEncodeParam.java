// Stand-in for the JAI image codec (not on Maven Central): encodes through javax.imageio.
package com.sun.media.jai.codec;

import javax.imageio.ImageWriteParam;

/**
 * Settings of one encoding; each kind names the image format it belongs to.
 */
public abstract class ImageEncodeParam {

    abstract String getFormatName();

    void configure(ImageWriteParam writeParam) {
    }
}
