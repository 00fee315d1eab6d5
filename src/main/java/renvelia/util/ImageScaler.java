/*
 * Gathers image helpers around one aspect-ratio rule. fitSize computes the largest size with the
 * source's ratio inside a box. scale draws the image into a new one of that size, and its Point
 * overload also adds the centring margin from computeOffset to a caller's offset. The static
 * drawing methods paint icons through a scaled or clipped copy of the Graphics, leaving the
 * caller's transform and clip untouched; several are plain aliases. captureRegion grabs a fixed
 * square around a point and writes it as PNG, using the prefix set beforehand through
 * setOutputPrefix on the shared instance.
 */
package renvelia.util;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Scales images and icons: fits images into a box keeping their aspect ratio,
 * stretches or tiles icons over an area, and grabs screen regions.
 */
public class ImageScaler {
    /**
     * Side in pixels of the square that captureRegion grabs; half of it is subtracted from the
     * centre so that the point lands in the middle.
     */
    private static final int CAPTURE_SIZE = 128;

    /**
     * A single shared instance, so an output prefix set by one caller applies to every later
     * capture.
     */
    private static final ImageScaler INSTANCE = new ImageScaler();

    /**
     * Null by default, in which case captureRegion writes to the path as given.
     */
    private String outputPrefix;

    public static ImageScaler getInstance() {
        return INSTANCE;
    }

    /** Paints the icon stretched over the rectangle (x, y, width, height). **/
    public static void drawScaled(Component c, Graphics g, Icon icon, int x, int y, int width, int height) {
        // Paints nothing for a null icon, an empty target or an icon without size; this also keeps
        // the scale factors below from dividing by zero.
        if (icon == null || width <= 0 || height <= 0 || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return;
        }
        // Works on a copy of the Graphics, so dispose drops the translate and scale and the
        // caller's context never sees them.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.translate(x, y);
            // The factors map icon pixels onto the target: a 16x16 icon drawn into 48x32 is scaled
            // by 3.0 across and 2.0 down.
            g2.scale((double) width / icon.getIconWidth(), (double) height / icon.getIconHeight());
            icon.paintIcon(c, g2, 0, 0);
        } finally {
            g2.dispose();
        }
    }

    /** Paints the icon stretched horizontally over the given width. **/
    public static void drawScaled(Component c, Graphics g, Icon icon, int x, int y, int width) {
        if (icon != null) {
            // Keeps the icon's own height so only the width stretches; drawFitted is the mirror
            // case and keeps the width.
            drawScaled(c, g, icon, x, y, width, icon.getIconHeight());
        }
    }

    /** Paints the icon stretched vertically over the given height. **/
    public static void drawFitted(Component c, Graphics g, Icon icon, int x, int y, int height) {
        if (icon != null) {
            drawScaled(c, g, icon, x, y, icon.getIconWidth(), height);
        }
    }

    /**
     * Same as the width-only drawScaled; paintIcon below is another name for it.
     */
    public static void drawHorizontal(Component c, Graphics g, Icon icon, int x, int y, int width) {
        drawScaled(c, g, icon, x, y, width);
    }

    public static void paintIcon(Component c, Graphics g, Icon icon, int x, int y, int width) {
        drawScaled(c, g, icon, x, y, width);
    }

    /**
     * Same as drawFitted; paintVertically below is another name for it.
     */
    public static void drawVertical(Component c, Graphics g, Icon icon, int x, int y, int height) {
        drawFitted(c, g, icon, x, y, height);
    }

    public static void paintVertically(Component c, Graphics g, Icon icon, int x, int y, int height) {
        drawFitted(c, g, icon, x, y, height);
    }

    /** Repeats the icon side by side over the given width, clipping the last copy. **/
    public static void tileHorizontally(Component c, Graphics g, Icon icon, int x, int y, int width) {
        // An icon width of zero would make the loop below step by zero forever, hence the early
        // return; a width of zero or less simply paints nothing.
        if (icon == null || icon.getIconWidth() <= 0) {
            return;
        }
        Graphics clipped = g.create();
        try {
            // The clip cuts off the last copy: a 10-pixel icon tiled over a width of 25 is painted
            // at offsets 0, 10 and 20, and only 5 pixels of the third copy show.
            clipped.clipRect(x, y, width, icon.getIconHeight());
            for (int offset = 0; offset < width; offset += icon.getIconWidth()) {
                icon.paintIcon(c, clipped, x + offset, y);
            }
        } finally {
            clipped.dispose();
        }
    }

    public static BufferedImage toBufferedImage(Image image) {
        // A BufferedImage is returned itself, not copied, so drawing on the result changes the
        // argument.
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        // Wrapping the image in ImageIcon loads it through a MediaTracker, so its size is known
        // before the copy. Math.max still yields at least a 1x1 ARGB result when the size is
        // unknown or zero.
        ImageIcon loaded = new ImageIcon(image);
        BufferedImage result = new BufferedImage(Math.max(1, loaded.getIconWidth()),
                Math.max(1, loaded.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        try {
            g.drawImage(loaded.getImage(), 0, 0, null);
        } finally {
            g.dispose();
        }
        return result;
    }

    /** Returns the largest size with the aspect ratio of {@code size} that fits into {@code box}. **/
    public Dimension fitSize(Dimension size, Dimension box) {
        if (size.width <= 0 || size.height <= 0) {
            return new Dimension(0, 0);
        }
        // The smaller factor is the one that makes the limiting side fit. For example, 800x600
        // into 400x400 gives min(0.5, 0.667) = 0.5, so the result is 400x300. The factor can
        // exceed 1, so small images grow: 100x50 into 400x400 gives 400x200.
        double ratio = Math.min((double) box.width / size.width, (double) box.height / size.height);
        // Rounding can bring a thin side to 0, and Math.max keeps each side at least 1: 1000x1
        // into 100x100 gives 100x1 rather than 100x0.
        return new Dimension(Math.max(1, (int) Math.round(size.width * ratio)),
                Math.max(1, (int) Math.round(size.height * ratio)));
    }

    /**
     * Another name for fitSize.
     */
    public Dimension fitScale(Dimension size, Dimension box) {
        return fitSize(size, box);
    }

    /** Returns the image scaled to fit into width x height, keeping its aspect ratio. **/
    public BufferedImage scale(BufferedImage image, int width, int height) {
        Dimension size = fitSize(new Dimension(image.getWidth(), image.getHeight()), new Dimension(width, height));
        // Images with alpha keep an alpha channel in the copy; all others become opaque RGB.
        int type = image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
        BufferedImage result = new BufferedImage(size.width, size.height, type);
        Graphics2D g = result.createGraphics();
        try {
            // Bilinear interpolation and quality rendering smooth the result both when shrinking
            // and when enlarging.
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.drawImage(image, 0, 0, size.width, size.height, null);
        } finally {
            g.dispose();
        }
        return result;
    }

    /**
     * Another name for scale with a width and height.
     */
    public BufferedImage scaleImage(BufferedImage image, int width, int height) {
        return scale(image, width, height);
    }

    /**
     * Fits the image into the box and moves {@code offset} by the margin that centres
     * the fitted image in the box.
     */
    public BufferedImage scale(Dimension box, BufferedImage image, Point offset) {
        // The scaled image always fits inside the box, so both margins are zero or positive.
        BufferedImage scaled = scale(image, box.width, box.height);
        Dimension margin = computeOffset(scaled, box.width, box.height);
        // The caller's Point is changed in place. For example, with offset (10, 10) and box
        // 400x400, an 800x600 image scales to 400x300, the margins are (0, 50), and the offset
        // becomes (10, 60).
        offset.translate(margin.width, margin.height);
        return scaled;
    }

    /** Returns the left and top margins that centre the image in width x height. **/
    public Dimension computeOffset(BufferedImage image, int width, int height) {
        // Integer division rounds an odd remainder down, so the spare pixel goes to the right or
        // bottom: a 50-pixel image in a width of 101 gets a left margin of 25 and a right margin
        // of 26.
        return new Dimension((width - image.getWidth()) / 2, (height - image.getHeight()) / 2);
    }

    public void setOutputPrefix(String outputPrefix) {
        this.outputPrefix = outputPrefix;
    }

    /**
     * Grabs the square screen region centred on {@code center} and writes it as PNG
     * to {@code path} (named after the output prefix when one is set). Returns null
     * where the screen cannot be read.
     */
    public BufferedImage captureRegion(Point center, String path) {
        BufferedImage image;
        try {
            // The top-left corner is the centre minus 64 in each direction: centre (200, 150)
            // gives a region starting at (136, 86), 128 pixels each way.
            Rectangle region = new Rectangle(center.x - CAPTURE_SIZE / 2, center.y - CAPTURE_SIZE / 2,
                    CAPTURE_SIZE, CAPTURE_SIZE);
            // Creating the Robot fails in a headless environment or without permission; those
            // cases return null and nothing is written.
            image = new Robot().createScreenCapture(region);
        } catch (AWTException | HeadlessException | SecurityException e) {
            return null;
        }
        // With a prefix, only the last name of path is kept and appended to the prefix string as
        // is, with no separator added: prefix "out/shot_" and path "a/b/x.png" give
        // "out/shot_x.png".
        File file = outputPrefix == null ? new File(path) : new File(outputPrefix + new File(path).getName());
        try {
            // The image is always encoded as PNG, whatever the file name's extension. A write
            // failure also returns null, even though the capture itself succeeded.
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            return null;
        }
        return image;
    }
}
