/*
 * Shows an SVG file as a figure by letting a Batik-based SvgCanvas paint into an offscreen ARGB
 * buffer, which paint then stretches to the figure's bounds. The first paint that finds a source
 * queues a SvgLoadTask on the AWT event queue, and that task calls loadSvg to parse the file and
 * hand the document to the canvas with build and render listeners attached. Flags shared between
 * paint, renderBuffer and loadSvg keep that load from being queued again while it is pending.
 * Resizing through moveTo, setWidth, setHeight, restoreState or fromElement resizes the canvas,
 * re-renders the buffer and repaints the main window canvas.
 */
package renvelia.render;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.cell.BasicFigure;
import renvelia.command.BaseCommand;
import renvelia.component.icon.SvgCanvas;
import renvelia.document.Page;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.FillPanel;
import renvelia.menu.ToolbarPanel;
import renvelia.menu.ViewPopupMenu;
import renvelia.model.ProfileManager;
import renvelia.model.Section;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.jdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.svg.SVGDocument;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.FileReference;
import qarbon.common.resources.Crypto;
import qarbon.common.xml.XmlAttributes;
import qarbon.common.xml.XmlShapes;

public class SvgItem extends BasicFigure {
	public static final String TAG = "";
	protected FileReference source;
	/**
	 * Each instance owns its own canvas; initComponent replaces it, which is how a clone gets one
	 * of its own.
	 */
	protected SvgCanvas canvas;
	/**
	 * Offscreen image drawn by paint; it is replaced on every renderBuffer call.
	 */
	protected BufferedImage buffer;
	/**
	 * Graphics of the current buffer; the previous one is disposed before a new buffer's graphics
	 * is created.
	 */
	protected Graphics2D bufferGraphics;

	/**
	 * Figure size, with the corner fixed at 0,0.
	 */
	protected Rectangle2D bounds =
					new Rectangle2D.Float(0, 0, 0, 0);
	/**
	 * Set by loadSvg; while false, paint queues a load.
	 */
	protected boolean loadStarted;
	/**
	 * Set when a load is queued; stays true until renderBuffer runs or loading fails, and paint
	 * draws nothing meanwhile.
	 */
	protected boolean rendering;
	/**
	 * Set by every moveTo and carried across clone.
	 */
	protected boolean sizeSet;
	/**
	 * Size used for the canvas at start and by moveTo when both requested dimensions are zero.
	 */
	protected static final int DEFAULT_WIDTH = 100;
	protected static final int DEFAULT_HEIGHT = 100;

	/**
	 * Fully transparent colour used to clear the buffer, so areas the SVG does not cover stay
	 * see-through.
	 */
	protected static final Color TRANSPARENT =
						new Color(0, 0, 0, 0);

	public SvgItem() {
		initComponent();
	}

	/**
	 * (re)initialize the svg canvas
	 */
	protected void initComponent() {
		// A non-opaque canvas with a transparent background leaves unpainted pixels clear in the
		// buffer.
		canvas = new SvgCanvas();
		canvas.setOpaque(false);
		canvas.setBackground(new Color(0, 0, 0, 0));
		canvas.setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		// Resetting the flags makes the next paint load the document into this new canvas.
		loadStarted = false;
		sizeSet = false;
	}

	public SvgItem(Element element, Map uriMap) {
		// this() creates the canvas first, since fromElement calls moveTo, which resizes it.
		this();
		fromElement(element, uriMap);
	}

	public SvgItem(FileReference source) {
		this();
		setSource(source);
	}

	/**
	 * Change the image source
	 */
	public void setSource(FileReference source) {
		// Any figure with a source can be dragged.
		this.source = source;
		setDraggable(true);
	}

	public double getWidth2() {
		return bounds.getWidth();
	}

	public double getHeight2() {
		return bounds.getHeight();
	}

	public void setWidth(double width) {
		// moveTo also re-renders and repaints, so the buffer is current when this returns.
		moveTo(width, bounds.getHeight());
		renderBuffer();
	}

	public void setHeight(double height) {
		moveTo(bounds.getWidth(), height);
		renderBuffer();
	}

	/**
	 * Write the Svg to an offscreen buffer
	 */
	public void renderBuffer() {
		// The buffer is sized from bounds truncated to ints; both must be at least 1, since
		// BufferedImage rejects zero sizes.
		int tmp = BaseItem.toggleCount;
		if (buffer != null) {
            buffer.flush();
        }

		buffer = new BufferedImage((int) bounds.getWidth(),
				(int) bounds.getHeight(),
				BufferedImage.TYPE_INT_ARGB);

		if (bufferGraphics != null) {
            bufferGraphics.dispose();
        }
		bufferGraphics = buffer.createGraphics();
		// Clearing with the transparent background gives an empty, see-through starting image
		// before the canvas paints into it.
		bufferGraphics.setBackground(TRANSPARENT);

		bufferGraphics.clearRect(0, 0, (int) bounds.getWidth(),
					(int) bounds.getHeight());

		// Clearing rendering here lets paint draw again after a queued load.
		rendering = false;
		canvas.paint(bufferGraphics);
		if (tmp != 0) {
			BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
		}
	}

	/**
	 * slice is not used; the test is only against the origin-anchored bounds.
	 */
	public boolean contains2(Point2D p, double slice) {
		return bounds.contains(p);
	}

	public Rectangle2D getBounds2() {
		return bounds;
	}

	public ToolbarPanel getAnchor() {
		// The panel is a shared instance; each call rebinds its handler to this figure.
		ToolbarPanel panel = FillPanel.getInstance();
		panel.setHandler(this);
		return panel;
	}

	public ContextPopupMenu getHandle() {
		ContextPopupMenu panel =
				ViewPopupMenu.getInstance();
		return panel;
	}

	/**
    * Clone the basic shape, then reset some instance variables so they can be
    * assigned for each instance.
    */
	public Object clone() {
		// The clone gets its own bounds and a fresh canvas with the load flags reset, so it loads
		// its own document on its first paint; sizeSet is then copied back.
		SvgItem item = (SvgItem) super.clone();
		item.bounds = (Rectangle2D) bounds.clone();
		item.initComponent();
		item.sizeSet = sizeSet;

		return item;
	}

	public void paint(Graphics2D context) {
		// Nothing is drawn without both a canvas and a source.
		if ((canvas != null)
			&& (source != null)) {
			// A load is already queued, so painting is skipped until renderBuffer or a failed load
			// clears the flag.
			if (rendering) {
				return;
			}
			// Setting rendering before queuing keeps the repaints that follow from queuing the
			// same load again.
			if (!loadStarted) {
				rendering = true;
				// load the SVG document on the event thread
				EventQueue.invokeLater(new SvgLoadTask(this));
				if (BaseItem.toggleCount == 0) {
					return;
				}
			}
			// Opacity is applied before the buffer and the shadow after it, then the base figure
			// paints on top.
			getOpacityStyle().paint(context);
			context.drawImage(buffer,
						  0, 0, (int) bounds.getWidth(),
							  (int) bounds.getHeight(),
							  null);
			shadowEffect.paint(context);
			super.paint(context);
		}
	}
	/**
	 * Load the SVG document into the canvas, with listeners for the
	 * building and rendering of its tree.
	 */
	public void loadSvg() {
		// Setting loadStarted first keeps paint from queuing another load, even if parsing fails.
		loadStarted = true;
        try {
            // Listeners are attached before the document is set so the canvas's build and render
            // events reach them.
            canvas.addGVTTreeBuilderListener(
                new BuildCompletionListener(this));
            canvas.addGVTTreeRendererListener(
                new RenderCompletionListener(this));
			// The stream is parsed with the XML parser class Batik is configured with, and the
			// result is cast to SVGDocument for the canvas.
			InputStream scaled = source.openStream();
			String xmlParserClassName = XMLResourceDescriptor.getXMLParserClassName();
			SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(xmlParserClassName);
			Document doc = factory.createDocument(null, scaled);
            canvas.setSVGDocument((SVGDocument) doc);
        } catch (IOException e) {
			// On a read failure the flag is cleared and a warning is shown over the main frame.
			rendering = false;
			JOptionPane.showMessageDialog(QMainApp.getMainFrame(),
					Crypto.getInstance().decode(decodeString("")),
					Crypto.getInstance().decode(decodeString("")),
					JOptionPane.WARNING_MESSAGE);
			// Dropping the source makes paint skip this figure from now on.
			source = null;
			repaintCanvas();
        }
	}

	protected void clearPreview() {
		// Removes the preview image of the page that holds this figure; nothing happens if no page
		// is found.
		Page page = Page.findPage(this);
		if (page != null) {
			page.setImage((Image)null);
		}
	}

	private void repaintCanvas() {
		// The main window may not have a canvas yet, so it is checked before repainting.
		if (QMainApp.getMainFrame().getCanvas() != null) {
			QMainApp.getMainFrame().getCanvas().repaint();
		}
	}
	public void moveTo(double w, double h) {
		// Only the both-zero case falls back to 100x100: moveTo(0, 0) gives 100x100, while
		// moveTo(50, 0) keeps 50x0.
		sizeSet = true;
		if ((w == 0)
			&& (h == 0)) {
			w = DEFAULT_WIDTH;
			h = DEFAULT_HEIGHT;
		}
		bounds.setRect(0, 0, w, h);
		// The canvas is resized and revalidated before renderBuffer so it paints the SVG at the
		// new size.
		canvas.setSize((int) w, (int) h);
		canvas.revalidate();
		renderBuffer();
		repaintCanvas();
	}

	public void storeState(Hashtable state) {
		super.storeState(state);
		// The source id is written only when there is a source; width and height are written in
		// every case.
		if (source != null) {
			state.put(decodeString(""), source.getId());
		}
		state.put(decodeString(""), new Double(bounds.getWidth()));
		state.put(decodeString(""), new Double(bounds.getHeight()));
	}

	public void restoreState(Hashtable state) {
		super.restoreState(state);
		// The source is replaced only when the table holds a store; the lookup key joins a decoded
		// constant to the stored uri.
		if (state.containsKey(decodeString(""))) {
			// restore svg image asset
			DocumentStore<FileReference> store = (DocumentStore<FileReference>)
			state.get(decodeString(""));
			String uri = (String) state.get(decodeString(""));
			setSource(store.find(decodeString("") + uri));
		}
		// Missing sizes read as 0, so a table with neither size gives the 100x100 default through
		// moveTo.
		double w = 0;
		double h = 0;
		if (state.containsKey(decodeString(""))) {
			w = ((Number) state.get(decodeString(""))).doubleValue();
		}
		if (state.containsKey(decodeString(""))) {
			h = ((Number) state.get(decodeString(""))).doubleValue();
		}
		// moveTo runs even with unchanged sizes, so the buffer is re-rendered after each restore.
		moveTo(w, h);
	}

	/**
	 * Attributes go into proto itself; the size is written as whole numbers and only when a source
	 * exists.
	 */
	public XmlElement toElement(XmlElement proto) {
		super.toElement(proto);
		if (source != null) {
			XmlAttributes.setUri(proto, source.getUri());
			XmlFactory.setAttribute(proto, decodeString(""), XmlShapes
										 .format((int)bounds.getWidth()));
			XmlFactory.setAttribute(proto, decodeString(""), XmlShapes
										 .format((int)bounds.getHeight()));
		}
		return proto;
	}

	protected void writeStroke(XmlElement proto) {
	}

	protected void writeFillColor(XmlElement proto) {
	}

	public void fromElement(Element element, Map uriMap) {
		super.fromElement(element, uriMap);
		int w = XmlAttributes.getInt(element,
						decodeString(""), 0);
		int h = XmlAttributes.getInt(element,
						decodeString(""), 0);

		String uri = XmlAttributes.getUri(element);
		// Without a uri attribute, neither source nor size is applied, so the bounds stay 0x0 and
		// no buffer is created.
		if (uri != null) {
			if (uriMap != null) {
				DocumentStore<FileReference> store = (DocumentStore<FileReference>)
									uriMap.get(decodeString(""));
				if (store != null) {
					setSource(store.find(uri));
				}
			}
			// Missing width and height both read as 0 and become the 100x100 default here.
			moveTo(w, h);
		}
	}

	public Section getStyleSheet() {
		return ProfileManager.getValue(decodeString(""));
	}

	public String getDisplayName() {
		Crypto atom = Crypto.getInstance();
		return atom.decode(decodeString(""));
	}

	/**
	 * Repaint the main canvas for the given figure.
	 */
	static void refresh(SvgItem figure) {
		// Static access to repaintCanvas for other code in this package.
		figure.repaintCanvas();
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
					chars[i] ^= 0b0001011;
					break;

				case 1:
					chars[i] ^= 0b0101001;
					break;

				case 2:
					chars[i] ^= 0b1110101;
					break;

				case 3:
					chars[i] ^= 0b1000001;
					break;

				default:
					chars[i] ^= 0b0100011;
					break;
			}
		}
		return new String(chars);
	}
}
