/*
 * Adds lazy, cached decoding of an image to a file reference: the first call to getImage,
 * getWidth, getHeight or getDescription decodes the content through getInputStream and shrinks it
 * to the optional size limits. A failed decode leaves the cache empty, so each later call tries
 * again, and the size then reads as 0. getBytes falls back to encoding the held image when no
 * stored content exists.
 */
package qarbon.common.document;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import qarbon.common.image.Picture;
import qarbon.common.io.ImageReader;

/**
 * An image kept by a document. The decoded image is held in memory once it has been asked for; it may
 * be dropped with {@code setImage(null)} and is then decoded again from the content when needed.
 */
public class ImageResource extends FileReference implements Picture {

    protected BufferedImage image;
    /**
     * A limit of zero or less means no limit on that side; only the file constructor sets the
     * limits.
     */
    protected int maxWidth = -1;
    protected int maxHeight = -1;

    public ImageResource(DocumentStore store, ResourceLoader loader, String key) {
        super(store, loader, key);
        format = FORMAT_IMAGE;
    }

    /** An image read from a file, scaled down to fit the given size (-1: no limit). */
    public ImageResource(ResourceContext context, ResourceLoader loader, File file, String id, int maxWidth, int maxHeight) {
        // The id string is passed as the path, so an all-digit id also becomes the numeric id; the
        // context and display name are then replaced by the given ones.
        this((DocumentStore) null, loader, id);
        this.context = context;
        this.file = file;
        this.name = file.getName();
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public BufferedImage getImage() {
        return getResourceImage();
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    public int getWidth() {
        return getResourceWidth();
    }

    public int getHeight() {
        return getResourceHeight();
    }

    public String getDescription() {
        return getName() + " (" + getResourceWidth() + "x" + getResourceHeight() + ")";
    }

    protected BufferedImage getResourceImage() {
        if (image == null) {
            image = createImage();
        }
        return image;
    }

    protected int getResourceWidth() {
        BufferedImage current = getResourceImage();
        return current == null ? 0 : current.getWidth();
    }

    protected int getResourceHeight() {
        BufferedImage current = getResourceImage();
        return current == null ? 0 : current.getHeight();
    }

    /** Decodes the image from the content, or returns null if there is none or it is not an image. */
    protected BufferedImage createImage() {
        BufferedImage decoded = null;
        try {
            InputStream in = getInputStream();
            if (in != null) {
                decoded = ImageReader.readImage(in);
            }
        } catch (IOException e) {
            // Read errors are treated like a missing image, so callers see null rather than an
            // exception.
            return null;
        }
        if (decoded == null) {
            return null;
        }
        return fit(decoded);
    }

    private BufferedImage fit(BufferedImage source) {
        // Example: 800x600 with limits 400 and 250 gives 0.5 from the width; then 600 * 0.5 = 300
        // > 250, so the scale becomes 250/600 ≈ 0.417, giving 333x250.
        double scale = 1.0;
        if (maxWidth > 0 && source.getWidth() > maxWidth) {
            scale = (double) maxWidth / source.getWidth();
        }
        if (maxHeight > 0 && source.getHeight() * scale > maxHeight) {
            scale = (double) maxHeight / source.getHeight();
        }
        // Images are only shrunk, never enlarged, and are returned unchanged when they already
        // fit.
        if (scale >= 1.0) {
            return source;
        }
        // Each side is kept at least one pixel wide for very thin images.
        int width = Math.max(1, (int) Math.round(source.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(source.getHeight() * scale));
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, width, height, null);
        g.dispose();
        return scaled;
    }

    /** The content; an image that has no stored content (for example one drawn in memory) is encoded as PNG. */
    byte[] getBytes() throws IOException {
        byte[] bytes = super.getBytes();
        if (bytes == null && getImage() != null) {
            // Stored in data, so later calls and open() return these bytes instead of encoding
            // again.
            data = ImageReader.encode(getImage());
            bytes = data;
        }
        return bytes;
    }
}
