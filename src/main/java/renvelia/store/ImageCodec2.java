/*
 * Stores an AWT Image as two Java-serialized objects, its Dimension followed by its pixel array,
 * and rebuilds an Image from them through MemoryImageSource. readImage therefore expects exactly
 * the object sequence writeImage produces.
 */
package renvelia.store;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class ImageCodec2 {

    public static void writeImage(OutputStream output, Image image)
            throws IOException {

        ObjectOutputStream oos = new ObjectOutputStream(output);
        // With forceRGB true, getPixels yields an int[] in the default RGB model, which is the
        // type readImage casts to; -1 for width and height grabs the whole image.
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);

        try {
            grabber.grabPixels();
        }
        catch (InterruptedException ie) {
            // write whatever pixels have been grabbed so far
        }

        Object obj = grabber.getPixels();

        oos.writeObject(new Dimension(image.getWidth(null),
                        image.getHeight(null)));

        oos.writeObject(obj);
    }

    public static Image readImage(InputStream input) throws IOException {
        ObjectInputStream ois = new ObjectInputStream(input);
        Object obj = null;

        try {
            Dimension d = (Dimension) ois.readObject();
            int[] pixels = (int[]) ois.readObject();
            Image image = Toolkit.getDefaultToolkit().createImage(
                    new MemoryImageSource(d.width, d.height, pixels, 0, d.width));
            return image;
        }
        catch (ClassNotFoundException cnfe) {
            // A class missing while reading surfaces as a plain IOException with no cause
            // attached.
            throw new IOException();
        }
    }
}
