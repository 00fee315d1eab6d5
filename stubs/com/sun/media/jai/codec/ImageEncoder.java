// Stand-in for the JAI image codec (not on Maven Central): encodes through javax.imageio.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images of one format to an output stream, which stays open.
 */
public class ImageEncoder {

    private final String format;
    private final OutputStream out;
    private final ImageEncodeParam param;

    ImageEncoder(String format, OutputStream out, ImageEncodeParam param) {
        this.format = format;
        this.out = out;
        this.param = param;
    }

    public void encode(RenderedImage image) throws IOException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(format);
        if (!writers.hasNext()) {
            throw new IOException("No image writer for format " + format);
        }
        ImageWriter writer = writers.next();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            ImageWriteParam writeParam = writer.getDefaultWriteParam();
            param.configure(writeParam);
            writer.setOutput(stream);
            writer.write(null, new IIOImage(image, null, null), writeParam);
            stream.flush();
        } finally {
            writer.dispose();
        }
        out.flush();
    }
}
