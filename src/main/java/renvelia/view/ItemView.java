/*
 * Draws one page as a fixed-size tile: a background or thumbnail image, a frame icon chosen by
 * state, optional overlay and badge icons, and a right-justified, clipped caption. All layout
 * rectangles are class-wide statics in unscaled coordinates. paintComponent scales the graphics by
 * the view's scale factor, while the tooltip and caption-click hit tests scale the rectangles
 * instead. Icon choice depends on two flags: hover, and availability taken from the page. Images
 * load lazily: painting a tile that has no image queues the view on TaskThread, and
 * refreshThumbnail builds one from the page's source codec.
 */
package renvelia.view;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;

import renvelia.cell.BasicFigure;
import renvelia.cell.Cell;
import renvelia.component.ComponentFactory;
import renvelia.document.Page;
import qarbon.common.resources.Crypto;

/**
 * <b>Description</b><br>
 * UI component displaying a resource item.<br>
 */
public class ItemView extends JComponent {

	/**
	 * Constants
	 */
	public static final String blankLabel = "";
	public static final String blankTooltip = "";
	
	/**
	 * The thumbnail size, used both for the image area and as the size requested from the codec in
	 * refreshThumbnail.
	 */
	public static final Dimension defaultSize = new Dimension(128, 96);
	/**
	 * Image area in unscaled tile coordinates, offset to sit inside the frame icon and sized to
	 * match defaultSize.
	 */
	public static final Rectangle imageBounds = new Rectangle(11, 26, defaultSize.width, defaultSize.height);
	public static final Color backgroundColor = new Color(204, 204, 204);
	private static final Point textOrigin = new Point(20, 11);
	private static final Point firstIconOrigin = new Point(123, 124);
	private static final Point secondIconOrigin = new Point(105, 124);
	/**
	 * Half-opacity source-over blend, used to dim the image and caption of an unavailable page.
	 */
	private static final AlphaComposite dimmedComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F);
	/**
	 * Tooltip strings are fetched once, at class load, from the Crypto singleton using keys passed
	 * through decode; getToolTipText returns some of them depending on the region under the
	 * pointer.
	 */
	private static final String textTooltip = Crypto.getInstance().getString(decode(""));
	private static final String hintTooltip = Crypto.getInstance().getString(decode(""));
	private static final String primaryTooltip = Crypto.getInstance().getString(decode(""));
	private static final String secondaryTooltip = Crypto.getInstance().getString(decode(""));
	private static final String fallbackTooltip = Crypto.getInstance().getString(decode(""));
	private static final String emptyTooltip = Crypto.getInstance().getString(decode(""));
	
	/**
	 * Static members
	 */
	private static final ComponentFactory fontProvider = ComponentFactory.getInstance();
	/**
	 * Frame icons for the four combinations of hover and availability; paintIcons picks one of
	 * them each paint.
	 */
	private static final Icon normalIcon = Crypto.getInstance().getIcon(decode(""));
	private static final Icon pressedIcon = Crypto.getInstance().getIcon(decode(""));
	private static final Icon disabledIcon = Crypto.getInstance().getIcon(decode(""));
	private static final Icon disabledPressedIcon = Crypto.getInstance().getIcon(decode(""));
	/**
	 * Must follow normalIcon in declaration order, because static initializers run top to bottom;
	 * the tile size is the frame icon's pixel size.
	 */
	private static Dimension iconSize = new Dimension(normalIcon.getIconWidth(), normalIcon.getIconHeight());
	private static final Icon overlayIcon = Crypto.getInstance().getIcon(decode(""));
	private static final Icon overlayPressedIcon = Crypto.getInstance().getIcon(decode(""));
	private static final Icon overlayDisabledIcon = Crypto.getInstance().getIcon(decode(""));
	private static final Icon overlayDisabledPressedIcon = Crypto.getInstance().getIcon(decode(""));
	/**
	 * Hit and paint rectangle for the overlay icon, placed at firstIconOrigin and sized to the
	 * overlay icon.
	 */
	private static Rectangle overlayBounds = new Rectangle(firstIconOrigin.x, firstIconOrigin.y, overlayIcon.getIconWidth(), overlayIcon.getIconHeight());
	private static final Icon badgeIcon = Crypto.getInstance().getIcon(decode(""));
	private static final Icon badgePressedIcon = Crypto.getInstance().getIcon(decode(""));
	private static final Icon badgeDisabledIcon = Crypto.getInstance().getIcon(decode(""));
	private static final Icon badgeDisabledPressedIcon = Crypto.getInstance().getIcon(decode(""));
	/**
	 * Hit and paint rectangle for the badge icon, placed at secondIconOrigin and sized to the
	 * badge icon.
	 */
	private static Rectangle badgeBounds = new Rectangle(secondIconOrigin.x, secondIconOrigin.y, badgeIcon.getIconWidth(), badgeIcon.getIconHeight());
	/**
	 * One editor instance is shared by every tile; handleMouseClick passes it the clicked view.
	 */
	private static InlineTextEditor clickHandler;
	private static Rectangle textBounds;

	static {
		// Runs after all the field initializers above, so iconSize is already set here. The
		// caption box width is the tile width less twice textOrigin.x (40 pixels in total). Its
		// height is the font's line height, measured with an identity, non-antialiased render
		// context.
		LineMetrics lineMetrics = fontProvider.getFont().getLineMetrics(decode(""), new FontRenderContext(null, false, false));
		textBounds = new Rectangle(textOrigin.x, textOrigin.y, iconSize.width - (textOrigin.x * 2), (int)lineMetrics.getHeight());
		clickHandler = new InlineTextEditor();
	}
	
	/**
	 * Static accessor methods
	 */
	public static Dimension getIconSize() {
		return iconSize;
	}
	
	/**
	 * Members
	 */
	private float scale = 1.0F;
	/**
	 * The page shown; it can be null, and every accessor treats null as an empty, available page.
	 */
	private Page item;
	private boolean hovered = false;
	/**
	 * Null until installDragRecognizer runs; each install replaces it.
	 */
	private DragGestureRecognizer dragRecognizer;
	/**
	 * Tracked here rather than through JComponent's own enabled state; it gates tooltips and
	 * caption editing.
	 */
	private boolean enabled = true;
	
	/**
	 * Construction and setup
	 */

	public ItemView(Page item) {
		// setItem also makes the page point back to this view.
		setItem(item);
		// A non-null tooltip registers the component with Swing's tooltip manager, so
		// getToolTipText(MouseEvent) is consulted for each hover.
		setToolTipText("");
		setDoubleBuffered(true);
		setLayout(null);	// Allow manual positioning
	}
	
	public void installDragRecognizer(DragSource dragSource, DragGestureListener listener) {
		// Recognizes default drag gestures on this tile for both copy and move actions and reports
		// them to the listener.
		dragRecognizer = dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, listener);
	}
	
	public void removeDragGestureListener(DragGestureListener listener) {
		// Requires a prior installDragRecognizer call, since dragRecognizer is null until then.
		dragRecognizer.removeDragGestureListener(listener);
	}

	public void startDrag(DragSource dragSource, DragGestureListener listener) {
		installDragRecognizer(dragSource, listener);
	}

	public void removeDragListener(DragGestureListener listener) {
		removeDragGestureListener(listener);
	}

	/**
	 * Operations
	 */
	public Page getItem() {
		return item;
	}
	
	public void setPage(Page value) {
		setItem(value);
	}

	public void setItem(Page value) {
		// Setting null only clears this side; the previous page's link to this view is left as it
		// was.
		item = value;
		if (item != null) {
			item.setView(this);	// Link back to this view
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Only stores the flag; it doesn't call the superclass and doesn't repaint.
	 */
	public void setEnabled(boolean value) {
		enabled = value;
	}
	
	public void setHovered(boolean value) {
		// Repaints only on an actual change, and never while the component ignores repaint
		// requests; setScale follows the same rule.
		if (value != hovered) {
			hovered = value;
			if (!getIgnoreRepaint()) {
				repaint();
			}
		}
	}
	
	public boolean isHovered() {
		return hovered;
	}
	
	public void setScale(float value) {
		if (value != scale) {
			scale = value;
			if (!getIgnoreRepaint()) {
				repaint();
			}
		}
	}
	
	public float getScale() {
		return scale;
	}
	
	public Rectangle getTextBounds() {
		return textBounds;
	}
	
	/**
	 * True when either linked page or the page itself is flagged; the first link is checked first.
	 */
	public boolean hasOverlayIcon() {
		if (item == null) {
			return false;
		}
		if ((item.getFirstLink() != null) && (item.getFirstLink().isFlagged())) {
			return true;
		}
		if ((item.getSecondLink() != null) && (item.getSecondLink().isFlagged())) {
			return true;
		}
		if (item.isFlagged()) {
			return true;
		}
		return false;
	}
	
	public boolean hasBadge() {
		if (item == null) {
			return false;
		}
		// Each element must be a BasicFigure, or the cast throws. The loop returns true at the
		// first figure whose child cell exists and is visible.
		Vector badgeCells = item.getFigures();
		for (int i = 0; i < badgeCells.size(); ++i) {
			Cell cell = ((BasicFigure)badgeCells.elementAt(i)).getChildFigure();
			if ((cell != null) && (cell.isVisible())) {
				return true;
			}
			if (PageView.skipChecks) {
				break;
			}
		}
		return false;
	}
	
	public boolean isAvailable() {
		if (item == null) {
			return true;
		}
		return item.isAvailable();
	}
	
	/**
	 * Editable text interface
	 */
	public void setText(String text) {
		if (item != null) {
			String oldText = getText();
			// Skips the update and the event when the text is unchanged. Otherwise the page is
			// updated before the property change fires, so listeners can read the new value.
			if (oldText.equals(text)) {
				return;
			}
			item.setText(text);
			if (!getIgnoreRepaint()) {
				repaint();
			}
			firePropertyChange(decode(""), oldText, text);
		}
	}
	
	public String getText() {
		if (item == null) {
			return "";
		}
		return item.getText(true);
	}
	
	/**
	 * Image loading
	 */
	public void loadImage() {
		// Queued only while the page has no image; paintImage calls this on every paint until the
		// image arrives.
		if ((item != null) && (item.getImage() == null)) {
			TaskThread.getInstance().enqueue(this);
		}
	}
	
	public void refreshThumbnail() {
		if ((item != null) && (item.getSource() != null)) {
			// Builds the thumbnail synchronously on the calling thread, at defaultSize.
			item.setImage(item.getSource().getCodec().createThumbnail(item, defaultSize, true));
		}
	}

	/**
	 * Renderer methods
	 */
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		// The transform is saved before scaling and restored before super.paintComponent, so the
		// superclass paints unscaled.
		AffineTransform transform = g2.getTransform();
		g2.scale(scale, scale);
		paintImage(g);
		paintIcons(g);
		paintText(g);
		g2.setTransform(transform);
		super.paintComponent(g);
	}

	protected void paintImage(Graphics g) {
		// With no image, the image area is filled with the grey background and loading is
		// requested. When PageView.skipChecks is false, painting stops there.
		if ((item == null) || (item.getImage() == null)) {
			g.setColor(backgroundColor);
			g.fillRect(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
			loadImage();
			if (!PageView.skipChecks) {
				return;
			}
		}
		Image img = item.getImage();
		if (img != null) {
			// An available page draws at full opacity and, when skipChecks is false, returns. An
			// unavailable page is drawn through the half-alpha composite, and the previous
			// composite is restored afterwards.
			if (isAvailable()) {
				g.drawImage(img, imageBounds.x, imageBounds.y, null);
				if (!PageView.skipChecks) {
					return;
				}
			}
			Graphics2D g2 = (Graphics2D)g;
			Composite composite = g2.getComposite();
			g2.setComposite(dimmedComposite);
			g.drawImage(img, imageBounds.x, imageBounds.y, null);
			g2.setComposite(composite);
		}
	}

	protected void paintIcons(Graphics g) {

		/**
		 * Paint main button icon
		 */
		mainIcon: {
			// When PageView.skipChecks is false, the four hover and availability cases each draw
			// exactly one frame icon; hovered and unavailable falls through to the else branch.
			if ((!isHovered()) && isAvailable()) {
				normalIcon.paintIcon(this, g, 0, 0);
				if (!PageView.skipChecks) {
					break mainIcon;
				}
			}
			if (isHovered() && isAvailable()) {
				pressedIcon.paintIcon(this, g, 0, 0);
				if (!PageView.skipChecks) {
					break mainIcon;
				}
			}
			if ((!isHovered()) && (!isAvailable())) {
				disabledIcon.paintIcon(this, g, 0, 0);
				if (PageView.skipChecks) {
					disabledPressedIcon.paintIcon(this, g, 0, 0);
				}
			}
			else {
				disabledPressedIcon.paintIcon(this, g, 0, 0);
			}
		}

		/**
		 * Paint overlay icon if necessary
		 */
		overlay: {
			// The overlay uses the same four-state choice as the frame icon, drawn at
			// overlayBounds.
			if (hasOverlayIcon()) {
				if ((!isHovered()) && isAvailable()) {
					overlayIcon.paintIcon(this, g, overlayBounds.x, overlayBounds.y);
					if (!PageView.skipChecks) {
						break overlay;
					}
				}
				if (isHovered() && isAvailable()) {
					overlayPressedIcon.paintIcon(this, g, overlayBounds.x, overlayBounds.y);
					if (!PageView.skipChecks) {
						break overlay;
					}
				}
				if ((!isHovered()) && (!isAvailable())) {
					overlayDisabledIcon.paintIcon(this, g, overlayBounds.x, overlayBounds.y);
					if (PageView.skipChecks) {
						overlayDisabledPressedIcon.paintIcon(this, g, overlayBounds.x, overlayBounds.y);
					}
				}
				else {
					overlayDisabledPressedIcon.paintIcon(this, g, overlayBounds.x, overlayBounds.y);
				}
			}
		}

		/**
		 * Paint badge icon if necessary
		 */
		if (hasBadge()) {
			// The badge repeats the four-state choice; hovered and unavailable reaches the final
			// unconditional paint.
			if ((!isHovered()) && isAvailable()) {
				badgeIcon.paintIcon(this, g, badgeBounds.x, badgeBounds.y);
				if (!PageView.skipChecks) {
					return;
				}
			}
			if (isHovered() && isAvailable()) {
				badgePressedIcon.paintIcon(this, g, badgeBounds.x, badgeBounds.y);
				if (!PageView.skipChecks) {
					return;
				}
			}
			if ((!isHovered()) && (!isAvailable())) {
				badgeDisabledIcon.paintIcon(this, g, badgeBounds.x, badgeBounds.y);
				if (!PageView.skipChecks) {
					return;
				}
			}
			badgeDisabledPressedIcon.paintIcon(this, g, badgeBounds.x, badgeBounds.y);
		}
	}

	protected void paintText(Graphics g) {
		// Works on a copy of the graphics, so the font, hints and clip set here don't leak into
		// later painting.
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setColor(Color.black);
		g2.setFont(fontProvider.getFont());
		if (scale != 1.0) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		FontMetrics fontMetrics = g2.getFontMetrics();
		// For example, with the box at x 20 and 88 wide, a 30-pixel caption starts at 78. A
		// caption wider than the box is clamped to start at x 20, and the clip cuts off its right
		// end.
		int renderX = textBounds.x + textBounds.width - fontMetrics.stringWidth(getText());	// Right-justified
		if (renderX < textBounds.x) {
			renderX = textBounds.x;
		}
		// The baseline is placed one maximum ascent below the box top, so the tallest glyphs stay
		// inside the box.
		int renderY = textBounds.y + fontMetrics.getMaxAscent();
		Composite composite = g2.getComposite();
		if (!isAvailable()) {	// Dim text if the item is unavailable
			g2.setComposite(dimmedComposite);
		}
		g2.setClip(g2.getClipBounds().intersection(textBounds));	// Prevent overflow
		g2.drawString(getText(), renderX, renderY);
		g2.setComposite(composite);
	}
	
	/**
	 * Sizing overrides
	 */
	public Dimension getMaximumSize() {
		// All four sizing methods return the shared static Dimension, unscaled, so every tile
		// reports the same size whatever its scale.
		return iconSize;
	}
	
	public Dimension getMinimumSize() {
		return iconSize;
	}
	
	public Dimension getPreferredSize() {
		return iconSize;
	}
	
	public Dimension getSize() {
		return iconSize;
	}
	
	/**
	 * Tooltip override
	 */
	public String getToolTipText(MouseEvent e) {
		// A disabled tile shows no tooltip. The caption region is tested first; the overlay and
		// badge regions give a tooltip only when that icon is present.
		if (!isEnabled()) {
			return null;
		}
		Point point = e.getPoint();
		if (isOverText(point)) {
			return textTooltip;
		}
		else if (isOverOverlay(point)) {
			if (hasOverlayIcon()) {
				return primaryTooltip;
			}
		}
		else if (isOverBadge(point)) {
			if (hasBadge()) {
				return secondaryTooltip;
			}
		}
		return null;
	}
	
	/**
	 * Default text editor interaction
	 */
	public boolean handleMouseClick(MouseEvent e) {
		// Returns true only when the click landed on the caption of an enabled tile and editing
		// was started, so the caller can tell whether the click was consumed.
		if (isEnabled()) {
			if (isOverText(e.getPoint())) {
				clickHandler.edit(this);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Utility/helper methods
	 */
	protected boolean isOverText(Point point) {
		// Points come in component coordinates, so the unscaled rectangles are scaled before
		// testing.
		return scaleRect(textBounds).contains(point);
	}
	
	protected boolean isOverOverlay(Point point) {
		return scaleRect(overlayBounds).contains(point);
	}
	
	protected boolean isOverBadge(Point point) {
		return scaleRect(badgeBounds).contains(point);
	}
	
	protected Rectangle scaleRect(Rectangle r) {
		// At scale 1 the shared rectangle itself is returned; callers must not modify it.
		if (scale == 1.0) {
			return r;
		}
		// Each coordinate is truncated. For example, at scale 0.5 the caption origin (20, 11)
		// becomes (10, 5).
		return new Rectangle((int)(r.getX() * scale), (int)(r.getY() * scale), (int)(r.getWidth() * scale), (int)(r.getHeight() * scale));
	}

	/**
	 * Decodes an embedded string with a repeating five-value XOR key
	 */
	private static String decode(String value) {
		// XORs each character with one of five key values, chosen by its position modulo 5; an
		// empty input returns an empty string.
		char[] chars = value.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int index = i;
			char ch = chars[index];
			int key;
			switch (i % 5) {
				case 0:
					key = 77;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 57;
					break;
			}
			chars[index] = (char) (ch ^ key);
		}
		return new String(chars);
	}

}
