// Stand-in for com.anotherbigidea.flash.movie.ImageUtil (absent from javaswf 2.0.1, which is on the classpath):
// builds lossless bitmaps and image-filled shapes on javaswf's Image and Shape.
package com.anotherbigidea.flash.movie;

import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;

import com.anotherbigidea.flash.structs.AlphaColor;
import com.anotherbigidea.flash.structs.Color;

/**
 * Turns images into SWF bitmaps (DefineBitsLossless/DefineBitsLossless2) and bitmaps into shapes.
 */
public class ImageUtil {

    /** SWF lossless format: 8-bit indexes into a colour table. */
    private static final int FORMAT_COLORMAPPED = 3;
    /** SWF lossless format: 32 bits a pixel. */
    private static final int FORMAT_DIRECT = 5;
    private static final int MAX_COLORS = 256;
    private static final double TWIPS_PER_PIXEL = 20.0;

    private ImageUtil() {
    }

    /**
     * Builds a lossless bitmap of the image.
     *
     * @param image the image
     * @param format 3 for a colour table of at most 256 colours (an image with more falls back to 5), 5 for 32-bit pixels
     * @param keepAlpha whether the image's transparency is kept; otherwise every pixel is opaque
     * @param hasAlpha whether the bitmap carries an alpha channel (DefineBitsLossless2)
     */
    public static Image.Lossless createLosslessImage(BufferedImage image, int format, boolean keepAlpha, boolean hasAlpha) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] argb = image.getRGB(0, 0, width, height, null, 0, width);
        for (int i = 0; i < argb.length; i++) {
            if (!keepAlpha || !hasAlpha) {
                argb[i] |= 0xff000000;
            } else {
                argb[i] = premultiply(argb[i]);
            }
        }
        if (format == FORMAT_COLORMAPPED) {
            Image.Lossless colormapped = colormapped(argb, width, height, hasAlpha);
            if (colormapped != null) {
                return colormapped;
            }
        }
        byte[] data = new byte[argb.length * 4];
        for (int i = 0; i < argb.length; i++) {
            int pixel = argb[i];
            data[i * 4] = hasAlpha ? (byte) (pixel >>> 24) : 0;
            data[i * 4 + 1] = (byte) (pixel >> 16);
            data[i * 4 + 2] = (byte) (pixel >> 8);
            data[i * 4 + 3] = (byte) pixel;
        }
        return new Image.Lossless(null, data, width, height, hasAlpha, FORMAT_DIRECT);
    }

    /**
     * Builds a shape of the given size filled with the image at one image pixel a pixel,
     * from the origin, clipped to the rectangle.
     */
    public static Shape shapeForImage(Image image, double width, double height) {
        Shape shape = new Shape();
        shape.defineFillStyle(image, new Transform(TWIPS_PER_PIXEL, TWIPS_PER_PIXEL, 0, 0), true);
        shape.setRightFillStyle(1);
        shape.move(0, 0);
        shape.line(width, 0);
        shape.line(width, height);
        shape.line(0, height);
        shape.line(0, 0);
        return shape;
    }

    private static Image.Lossless colormapped(int[] argb, int width, int height, boolean hasAlpha) {
        Map<Integer, Integer> indexes = new LinkedHashMap<>();
        for (int pixel : argb) {
            if (!indexes.containsKey(pixel)) {
                if (indexes.size() == MAX_COLORS) {
                    return null;
                }
                indexes.put(pixel, indexes.size());
            }
        }
        Color[] colors = new Color[indexes.size()];
        for (Map.Entry<Integer, Integer> entry : indexes.entrySet()) {
            int pixel = entry.getKey();
            int red = (pixel >> 16) & 0xff;
            int green = (pixel >> 8) & 0xff;
            int blue = pixel & 0xff;
            colors[entry.getValue()] = hasAlpha ? new AlphaColor(red, green, blue, pixel >>> 24) : new Color(red, green, blue);
        }
        int rowBytes = (width + 3) & ~3;
        byte[] data = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                data[y * rowBytes + x] = (byte) indexes.get(argb[y * width + x]).intValue();
            }
        }
        return new Image.Lossless(colors, data, width, height, hasAlpha, FORMAT_COLORMAPPED);
    }

    private static int premultiply(int pixel) {
        int alpha = pixel >>> 24;
        int red = ((pixel >> 16) & 0xff) * alpha / 255;
        int green = ((pixel >> 8) & 0xff) * alpha / 255;
        int blue = (pixel & 0xff) * alpha / 255;
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
}
