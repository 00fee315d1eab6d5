/*
 * Draws a bitmap image resource as a draggable, visible figure, stretched to a size rectangle
 * whose corner stays at 0,0. The size comes from the image's natural dimensions, from moveTo,
 * setWidth or setHeight, from the state table or from the XML width and height attributes.
 * Painting, hit testing and getShape all read that one bounds rectangle. storeState and
 * restoreState carry the name and size, and restoreState and fromElement resolve the source
 * through a DocumentStore supplied by the caller. The toolbar and popup it returns are shared
 * instances, and the toolbar is rebound to this figure on each request.
 */
package renvelia.render;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Map;

import renvelia.cell.BasicFigure;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.ShapePanel;
import renvelia.menu.ToolbarPanel;
import renvelia.menu.ViewPopupMenu;
import renvelia.model.ProfileManager;
import renvelia.model.Section;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.ImageResource;
import qarbon.common.resources.Crypto;
import qarbon.common.xml.XmlAttributes;
import qarbon.common.xml.XmlShapes;

public class ShapeItem extends BasicFigure {
	private static Logger log = LogManager.getLogger(
									 decodeString(""));

	public static final String TAG = "";
	/**
	 * the name of this image
	 */
	String name = "";
	/**
	 * The image resource
	 */
	protected ImageResource source;

	/**
	 * Size at which the image is drawn.
	 */
	Rectangle2D bounds;

	public ShapeItem(Element element, Map uriMap) {
		// this() makes the figure visible with empty bounds before the element's size and source
		// are applied.
		this();
		fromElement(element, uriMap);
	}

	public ShapeItem(ImageResource source) {
		this();
		setSource(source);
		// The source must already have a decoded image, since its width and height become the
		// initial size.
		bounds = new Rectangle2D.Double(0, 0,
							source.getImage().getWidth(), source.getImage().getHeight());
	}

	public void setSource(ImageResource source) {
		this.source = source;
		// Any figure with a source can be dragged; clearing the source does not turn dragging off.
		setDraggable(true);
	}

	public ShapeItem() {
		// Bounds start as an empty rectangle, so until a size is set the figure draws and
		// hit-tests nothing.
		setVisible(true);

		bounds = new Rectangle2D.Double();
	}

	public String getName() {
		return name;
	}

	public Object clone() {
		ShapeItem item = (ShapeItem) super.clone();
        // The bounds are copied so resizing the clone leaves the original's rectangle untouched;
        // reset() then runs on the copy.
        item.bounds = (Rectangle2D)bounds.clone();
        item.reset();

        return item;
	}

	public double getWidth2() {
			return bounds.getWidth();
		}

	public double getHeight2() {
			return bounds.getHeight();
		}

	public boolean hasSource() {
		return source != null;
	}

	/**
	 * Draw the image scaled to the bounds.
	 */
	public void paintOutline(Graphics2D context) {
	  BufferedImage image;
		// Nothing is drawn when there is no source, no decoded image, or the resource throws while
		// producing it.
		try {
			if (source != null) {
				image = source.getImage();
				if (image == null)
					return;
			}
			else {
				return;
			}
		}
		catch (Exception ignore) {
			return;
		}
		Object previous = context.getRenderingHint(RenderingHints.KEY_RENDERING);
		context.setRenderingHint(RenderingHints.KEY_RENDERING,
							RenderingHints.VALUE_RENDER_QUALITY);
		// Opacity is applied before the image and the shadow effect after it, both on the same
		// context.
		getOpacityStyle().paint(context);
		// The image is stretched to the bounds truncated to ints; a 200x100 image with bounds
		// 50.7x25.2 is drawn into 50x25.
		context.drawImage(source.getImage(),
						0, 0,
						(int) bounds.getWidth(),
						(int) bounds.getHeight(),
						null);
		shadowEffect.paint(context);
		// Restores the caller's rendering hint so the quality setting does not carry over to other
		// figures.
		context.setRenderingHint(RenderingHints.KEY_RENDERING, previous);
	}

	/**
	 * slice is not used; p is tested against bounds, which are anchored at the origin.
	 */
	public boolean contains2(Point2D p, double slice) {
		if (bounds == null)
			return false;

		return bounds.contains(p);
	}

	public Rectangle2D getBounds2() {
		return bounds;
	}

	public void moveTo(double w, double h) {
		// Sets only the size; the corner stays at 0,0.
		bounds.setRect(0, 0,
					   w, h);
	}

	public void setWidth(double w) {
		// Each single-axis setter keeps the other dimension through moveTo.
		moveTo(w, bounds.getHeight());
	}

	public void setHeight(double h) {
		moveTo(bounds.getWidth(), h);
	}

	public Area getShape() {
		// A new Area is built on every call, so callers can change it freely.
		return new Area(bounds);
	}

	public ToolbarPanel getAnchor() {
		// The panel is a shared instance; each call rebinds its handler to this figure.
		ToolbarPanel panel = ShapePanel.getInstance();
		panel.setHandler(this);
		return panel;
	}

	public ContextPopupMenu getHandle() {
		ContextPopupMenu panel =
				ViewPopupMenu.getInstance();
		return panel;
	}

	public void onRemove() {
		try {
			// Requests the image once more; any exception is logged, not rethrown, so removal
			// carries on.
			source.getImage();
		}
		catch (Exception ex) {
			log.error(decodeString(""), ex);
		}
	}

	/**
	 * Save state into the given table
	 */
	public void storeState(Hashtable state) {
		// Only the name and size go into the table; the source key read back by restoreState is
		// not written here.
		super.storeState(state);
		state.put(decodeString(""), name);
		state.put(decodeString(""), new Double(bounds.getWidth()));
		state.put(decodeString(""), new Double(bounds.getHeight()));
	}

	/**
	 * Restore state from the given table
	 */
	public void restoreState(Hashtable state) {
		// The source is replaced only when the table holds a store under its key.
		super.restoreState(state);
		if (state.containsKey(decodeString("")))
		{
			DocumentStore<ImageResource> store = (DocumentStore<ImageResource>)
			state.get(decodeString(""));

			String uri = (String) state.get(decodeString(""));
			// The lookup key is a decoded constant joined to the stored uri string.
			setSource(store.find(decodeString("") + uri));
		}

		double w = 0;
		double h = 0;
		if (state.containsKey(decodeString(""))) {
			w = ((Number) state.get(decodeString(""))).doubleValue();
		}
		if (state.containsKey(decodeString(""))) {
			h = ((Number) state.get(decodeString(""))).doubleValue();
		}
		// Only positive sizes are applied; a missing or zero width keeps the current one, so
		// restoring w = 0, h = 40 changes only the height.
		if (w > 0)
			setWidth(w);
		if (h > 0)
			setHeight(h);
	}

	/**
	 * Convert this object to an XML Element for serialization
	 */
	public XmlElement toElement(XmlElement proto) {
		// Attributes are written into proto itself, which is returned; the size is written as
		// whole numbers and only when a source exists.
		super.toElement(proto);
		if (source != null) {
			String uri = source.getUri();
			XmlAttributes.setUri(proto, uri);
			XmlFactory.setAttribute(proto, decodeString(""), XmlShapes.format((int)bounds.getWidth()));
			XmlFactory.setAttribute(proto, decodeString(""), XmlShapes.format((int)bounds.getHeight()));
		}

		return proto;
	}

	protected void writeStroke(XmlElement proto) {
	}

	protected void writeFillColor(XmlElement proto) {
	}

	public void fromElement(Element element, Map uriMap) {
		super.fromElement(element, uriMap);
		// Missing width or height attributes read as 0, so such an element ends with empty bounds.
		int w = XmlAttributes.getInt(element,
						decodeString(""), 0);
		int h = XmlAttributes.getInt(element,
						decodeString(""), 0);

		String uri = XmlAttributes.getUri(element);
		// The source is changed only when uriMap holds a store; a null map leaves it unchanged.
		if (uriMap != null) {
			DocumentStore<ImageResource> store = (DocumentStore<ImageResource>)
									uriMap.get(decodeString(""));
			if (store != null)
				setSource(store.find(uri));
		}

		moveTo(w, h);
	}

	public void setFilled(boolean filled) {
		// Passing false clears the fill colour; passing true changes nothing.
		if (!filled) setFillColor(null);
	}

	public void setStroked(boolean stroked) {
		if (!stroked) setOutlineColor(null);
	}

	public void setHidden(boolean hidden) { setVisible(!hidden); }

	/**
	 * Selectability is held by the editable flag.
	 */
	public void setSelectable(boolean selectable) { setEditable(selectable); }

	public Section getStyleSheet() {
		// Style settings come from the shared profile section under this figure's key.
		return ProfileManager.getValue(decodeString(""));
	}

	public String getDisplayName() {
		// The display name goes through the shared Crypto instance before it is returned.
		Crypto atom = Crypto.getInstance();
		return atom.decode(decodeString(""));
	}

	/**
	 * XORs each character with one of five fixed keys cycled by index modulo 5; it is its own
	 * inverse.
	 */
	private static String decodeString(String encoded) {
		char [] chars = encoded.toCharArray();
		int size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x54;
					break;

				case 1:
					chars[i] ^= 0x2C;
					break;

				case 2:
					chars[i] ^= 0x79;
					break;

				case 3:
					chars[i] ^= 0x2A;
					break;

				default:
					chars[i] ^= 0x79;
					break;
			}
		}
		return new String(chars);
	}
}
