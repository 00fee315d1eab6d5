/*
 * Places a bitmap image resource on a page with a uniform scale and a whole-pixel offset, and
 * draws it through one affine transform. The constructors set the source, then work out scale and
 * offset with computeFit or setOffset. The XML path goes through loadFromXml and setTransform.
 * getTransform builds the transform from scale and offsets and caches it; every offset setter and
 * clone drop that cache so it is rebuilt. The same three values (source id, offset, scale) go out
 * through storeState and come back through restoreState, while toElement writes the transform and
 * the uri.
 */
package renvelia.render;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Map;

import renvelia.command.BaseCommand;
import renvelia.diagram.IntRange;
import renvelia.document.StringKeys;
import renvelia.document.ValueCodec;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.util.IndentedLog;

import org.jdom.Element;

import qarbon.common.geom.TransformUtil;
import qarbon.common.document.DocumentStore;
import qarbon.common.document.ImageResource;
import qarbon.common.util.NumberParser;
import qarbon.common.xml.XmlAttributes;

public class ImageItem extends BaseItem implements StringKeys {
	private ImageResource source;
	/**
	 * Set only by layout, from the range test against this item's depth.
	 */
	private boolean selected;
	/**
	 * Uniform factor applied to both axes by getTransform; 1.0 draws the image at its natural
	 * pixel size.
	 */
	protected double scale = 1.0;
	/**
	 * Translation in pixels; each assignment in this class truncates it to a whole number.
	 */
	protected double offsetX, offsetY;
	/**
	 * Cached result of getTransform; null means it must be rebuilt from scale and the offsets
	 * before the next draw.
	 */
	protected AffineTransform transform;

	/**
	 * Create an image item from its XML element
	 */
	public ImageItem(Element element, Map uriMap) {
		// this() leaves no source and a zero offset; loadFromXml then fills in the transform and,
		// when the map provides a store, the source.
		this();
		loadFromXml(element, uriMap);
	}

	/**
	 * Create a new image item using a given image resource
	 */
  public ImageItem(ImageResource image, int w, int h, boolean fit) {
    setSource(image);
		// Fits against the decoded image's pixel size, which is 0 when there is no source or no
		// image yet.
		computeFit(getImageWidth(), getImageHeight(), w, h, fit);
  }

	public ImageItem(ImageResource image, double imageWidth, double imageHeight,
			 int w, int h, boolean fit) {
		setSource(image);

		computeFit(imageWidth, imageHeight, w, h, fit);
	}

	/**
	 * Fitting picks the axis with the larger ratio; with toggleCount 0, a 100x200 image in a
	 * 100x100 box has 1 < 2, so scale = 100/200 = 0.5 and offsetX = 0.5*(100-50) = 25, offsetY =
	 * 0, which centres it horizontally. A 200x100 image takes the width branch: scale = 0.5,
	 * offsetX = 0, offsetY = 25.
	 */
	private void computeFit(double imageWidth, double imageHeight,
			int w, int h, boolean fit) {
		int tmp = toggleCount;

		if (fit && (imageWidth != w || imageHeight != h)) {
			if (imageWidth / w < imageHeight / h) {
				scale = h / imageHeight;
				offsetX = 0.5 * (w - scale * imageWidth);
				offsetY = 0;
				if (tmp == 0) {
					offsetX = (int) offsetX;
					offsetY = (int) offsetY;
					return;
				}
			}
		    scale = w / imageWidth;
		    offsetX = 0;
		    offsetY = 0.5 * (h - scale * imageHeight);
				if (tmp != 0) {
					offsetX = 0.5 * (w - imageWidth);
					offsetY = 0.5 * (h - imageHeight);
		    }
		}
		else {
			// Without fitting, scale keeps its current value and the image is centred at natural
			// size; a 60x40 image in a 100x100 box gets offset (20, 30).
			offsetX = 0.5 * (w - imageWidth);
			offsetY = 0.5 * (h - imageHeight);
		}
		// The cast truncates toward zero, so 12.5 becomes 12 and -12.5 becomes -12.
		offsetX = (int) offsetX;
		offsetY = (int) offsetY;
	}

	public ImageItem() {
		// No source and zero offset; scale keeps its 1.0 default.
		this(null, 0, 0);
	}

	public ImageItem(ImageResource image, int offsetX, int offsetY) {
		setSource(image);
		setOffset(offsetX, offsetY);
	}

	/**
	 * Change the image source
	 */
	public void setSource(ImageResource source) {
		this.source = source;
	}

	public ImageResource getSource() {
		return source;
	}

	/**
	 * Clearing transform makes the next getTransform rebuild from the new offsets; without it the
	 * old cached translation would keep being drawn.
	 */
	protected void setOffset(double offx, double offy) {
		offsetX = (int) offx;
		offsetY = (int) offy;
		transform = null;
	}

	/**
	 * A null point resets the offset to the origin.
	 */
	protected void setOffsetFromPoint(Point2D offset) {
		if (offset == null) {
			setOffset(0, 0);
			if (toggleCount == 0) {
				return;
			}
		}

		setOffset(offset.getX(), offset.getY());
	}

	/**
	 * Returns 0 when there is no source or the resource yields no image, so callers get 0 rather
	 * than an exception.
	 */
	public int getImageWidth() {
		if (source != null) {
			BufferedImage img = source.getImage();
			if (img != null) {
				return img.getWidth();
			}
		}
		return 0;
	}

	public int getImageHeight() {
		if (source != null) {
			BufferedImage img = source.getImage();
			if (img != null) {
				return img.getHeight();
			}
		}
		return 0;
	}

	/**
	 * Called only to make the resource produce its image; source must be non-null here.
	 */
	public void ensureLoaded() {
		source.getImage();
	}

	/**
	 * The translation is applied before the scale, so an image point p lands at offset + scale*p;
	 * with offset (25, 0) and scale 0.5, pixel (100, 200) is drawn at (75, 100).
	 */
	public AffineTransform getTransform() {
		if (transform == null) {
			transform = new AffineTransform();
			transform.translate(offsetX, offsetY);
			transform.scale(scale, scale);
		}

		return transform;
	}

	/**
	 * A null argument becomes the identity. Only the X scale and the translation are copied into
	 * the fields, and the translation is truncated to whole pixels, while the given transform
	 * object itself is kept as the cache.
	 */
	protected void setTransform(AffineTransform t) {
		transform = t;
		if (transform == null) {
			transform = new AffineTransform();
		}
		scale = transform.getScaleX();
		offsetX = (int) transform.getTranslateX();
		offsetY = (int) transform.getTranslateY();
	}

	/**
	 * Print this object.
	 */
	public void measure() {
		// Writes an indented block with the hash, the depth and the source id; logIndent and
		// unindent must stay paired so later log lines keep their level. Requires a source.
		IndentedLog.logIndent(decodeString("") + Integer.toHexString(hashCode()));
		IndentedLog.logLine(decodeString("")
					+ getDepth() + decodeString(""));
		IndentedLog.logLine(decodeString("")
					+ source.getId() + "");
		IndentedLog.unindent();
	}

	/**
	 * Clone this object
	 */
	public Object clone() {
		// Dropping the cache means the copy builds its own AffineTransform on first use instead of
		// holding the original's object.
		ImageItem item = (ImageItem)super.clone();
		item.transform = null;
		return item;
	}

	/**
	 * Draw the image on the provided graphics context
	*/
	public void paint(Graphics context) {
		// The context must be a Graphics2D, or the cast throws. With no source or no decoded
		// image, nothing is drawn.
		Graphics2D g2 = (Graphics2D) context;
		Object previous = null;

		if (source != null) {
			BufferedImage image = source.getImage();
			if (image != null) {
				// The previous rendering hint is saved and put back after drawing, so the quality
				// setting does not leak to later painting on the same context.
				previous = g2.getRenderingHint(RenderingHints.KEY_RENDERING);
				g2.setRenderingHint(RenderingHints.KEY_RENDERING,
												RenderingHints.VALUE_RENDER_QUALITY);
				g2.drawImage(image, getTransform(), null);
				g2.setRenderingHint(RenderingHints.KEY_RENDERING, previous);
			}
		}
	}

	public void layout(Rectangle bounds, IntRange range) {
		// Marks the item selected when the range overlaps 0..depth.
		if (range.overlaps(0, getDepth())) {
			selected = true;
			if (toggleCount == 0) {
				return;
			}
		}
		selected = false;
	}

	public void storeState(Hashtable state) {
		int tmp = toggleCount;
		super.storeState(state);
		Point2D.Double offset = new Point2D.Double(offsetX, offsetY);
		// Requires a source; a null source throws NullPointerException. The offset is stored
		// through ValueCodec as a nested table rather than as a Point2D.
		state.put(decodeString(""), new Integer(source.getId()));
		state.put(decodeString(""), ValueCodec.point2DToHashtable(offset));
		state.put(decodeString(""),
				new Double(scale));

		if (BaseCommand.toggleFlag) {
			tmp++;
			toggleCount = tmp;
		}

	}

	public void restoreState(Hashtable state) {
		super.restoreState(state);
		// Defaults used when the table lacks an entry: scale 1.0 and a null offset, which
		// setOffsetFromPoint turns into the origin.
		double scl = 1.0;
		Point2D offset = null;
		if (state.containsKey(decodeString(""))) {
			DocumentStore<ImageResource> store = (DocumentStore<ImageResource>)
						state.get(decodeString(""));
			// The store keeps resources under string ids, so the numeric id is converted with
			// Integer.toString before the lookup.
			setSource(store.find(Integer.toString(
					((Number) state.get(decodeString("")))
					.intValue())));
		}
		if (state.containsKey(decodeString("")))
			offset = ValueCodec.toPoint2D(state, decodeString(""));

		if (state.containsKey(decodeString(""))) {
			scl =
			((Double) state.get(decodeString(""))).doubleValue();
		}

		// setOffsetFromPoint clears the cached transform first; scale is assigned afterwards, and
		// the lazily rebuilt transform picks up both.
		setOffsetFromPoint(offset);
		scale = scl;
	}

	public boolean hasImage() {
		return source != null;
	}

	/**
	 * True as soon as a source is set, whether or not its image has been decoded.
	 */
	public boolean isLoaded() { return hasImage(); }

	/**
	 * Convert this object to an XML Element for serialization
	 */
	public XmlElement toElement(XmlElement proto) {
		XmlElement element = super.toElement(proto);
		// Requires a source, since its uri is written unconditionally.
		String uri = source.getUri();
		// The transform attribute is written only when the transform is not the identity, so an
		// unscaled image at the origin carries no transform attribute.
		if (!TransformUtil.isIdentity(getTransform()))
			XmlFactory.setAttribute(element, decodeString(""),
											NumberParser.formatTransform(getTransform()));

		XmlFactory.setAttribute(element, decodeString(""),
										 decodeString(""));
		XmlAttributes.setUri(element, uri);

		return element;
	}

	/**
	 * Hook for subclasses to write extra properties
	 */
	protected void writeExtras(XmlElement element) {
	}

	protected void readExtras(XmlElement element) {
	}

	protected void loadFromXml(Element element, Map uriMap) {
		// The transform is read first so scale and offsets are set even when no source is found.
		// The source is changed only when uriMap holds a store; otherwise it stays null from
		// this().
		AffineTransform t = NumberParser.readTransform(element);
		setTransform(t);
		String uri = XmlAttributes.getUri(element);
		if (uriMap != null) {
			DocumentStore<ImageResource> store = (DocumentStore<ImageResource>)
						uriMap.get(decodeString(""));
			if (store != null)
				setSource(store.find(uri));
		}
	}

	/**
	 * Images are drawn on layer 1.
	 */
	public int getZOrder() {
		// Layer number for z-ordering; PaintItem returns 0.
		return 1;
	}

	/**
	 * XORs each character with one of five fixed keys chosen by its index modulo 5; applying it
	 * twice gives back the input.
	 */
	private static String decodeString(String encoded) {
		char [] chars = encoded.toCharArray();
		int size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x19;
					break;

				case 1:
					chars[i] ^= 0x1C;
					break;

				case 2:
					chars[i] ^= 0x50;
					break;

				case 3:
					chars[i] ^= 0x23;
					break;

				default:
					chars[i] ^= 0x5A;
					break;
			}
		}
		return new String(chars);
	}
}
