// Stand-in for the JAI image codec (not on Maven Central): encodes through javax.imageio.
package com.sun.media.jai.codec;

/**
 * BMP settings.
 */
public class BMPEncodeParam extends ImageEncodeParam {

    @Override
    String getFormatName() {
        return "bmp";
    }
}
