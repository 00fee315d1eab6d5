/*
 * Static image I/O over ImageIO: reading accepts any format an installed reader recognizes, while
 * writing always uses PNG. encode chains read(Image), which turns any AWT image into a
 * BufferedImage, with writeImage to produce PNG bytes in memory. IOExceptions are rethrown
 * unchecked where a method does not declare them.
 */
package qarbon.common.io;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Reads and writes images; images are written as PNG.
 */
public class ImageReader {

    private static final String FORMAT = "png";

    /** Decodes an image in any format the installed readers know, and closes the stream. */
    public static BufferedImage readImage(InputStream in) throws IOException {
        try {
            // ImageIO.read returns null rather than throwing when no reader recognizes the data,
            // so callers may receive null.
            return ImageIO.read(in);
        } finally {
            // Closed in finally, so the caller's stream is closed even when decoding fails.
            in.close();
        }
    }

    /** As {@link #readImage(InputStream)}; the format is found from the data, the extension is not needed. */
    public static BufferedImage read(InputStream in, String extension) {
        try {
            return readImage(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The image itself if it is a BufferedImage, else a copy drawn into one. */
    public static BufferedImage read(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        // Other images are drawn at their reported size into a TYPE_INT_ARGB image, keeping
        // transparency. An image whose size is not yet known reports -1, which the BufferedImage
        // constructor rejects with IllegalArgumentException.
        BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return copy;
    }

    public static boolean writeImage(BufferedImage image, OutputStream out) throws IOException {
        // Returns false, writing nothing, when no installed writer accepts the image as PNG.
        return ImageIO.write(image, FORMAT, out);
    }

    public static byte[] encode(Image image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The boolean from writeImage is not checked; if no PNG writer takes the image, the result
        // is an empty array.
        try {
            writeImage(read(image), out);
        } catch (IOException e) {
            // A ByteArrayOutputStream does not fail itself, so this only wraps errors raised by
            // the PNG writer.
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
