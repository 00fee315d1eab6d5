// Stand-in for the JAI image codec (not on Maven Central): encodes through javax.imageio (the JDK's TIFF writer).
package com.sun.media.jai.codec;

/**
 * TIFF settings.
 */
public class TIFFEncodeParam extends ImageEncodeParam {

    @Override
    String getFormatName() {
        return "tiff";
    }
}
