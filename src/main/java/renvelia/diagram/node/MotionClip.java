package renvelia.diagram.node;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

import renvelia.command.BaseCommand;
import renvelia.document.ContainerNode;
import renvelia.document.Document3;
import renvelia.document.ScreenshotProject;
import renvelia.document.StringKeys;
import renvelia.document.ValueCodec;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.DrawingPopupMenu;
import renvelia.menu.ToolbarGroup;
import renvelia.menu.ToolbarPanel;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.model.Section;
import renvelia.diagram.IntRange;
import renvelia.util.IndentedLog;

import org.jdom.Element;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.ImageResource;
import qarbon.common.image.Picture;
import qarbon.common.util.NumberParser;
import qarbon.common.xml.XmlAttributes;
import qarbon.common.xml.XmlShapes;

/**
 * An image clip that moves from a start position to an end position over a
 * number of frames, along a straight or a curved path.
 */
public class MotionClip extends ContainerNode
		implements StringKeys {

	public static final String TAG_ROOT = "";
	public static final String TAG_START = "";
	public static final String TAG_END = "";
	public static final String TAG_FLAG = "";
	public static final String TAG_EXTRA = "";

	private boolean enabled = true;
	private boolean looping;
	private Point startPos;
	private Point startOffset;
	private ImageResource startLayer;
	private Point endPos;
	private Point endOffset;
	private ImageResource endLayer;
	private int frame;
	private int lastFrame;
	private int frameCount;
	private float speed = 1f;

	private boolean visible = true;
	private Point currentPos;
	private Point offset;
	private ImageResource currentLayer;
	private Rectangle bounds;
	private boolean cachedResult;
	private boolean dirty;

	/**
	 * Creates a clip and reads its state from the given XML element.
	 */
	public MotionClip(Element frameEl,
			Map detectorMap) {
		this();
		readXml(frameEl, detectorMap);
	}

	public MotionClip() {
		super();

		/* Initialize all Point and Rectangle members to avoid NullPointerException. */
		startPos = new Point();
		startOffset = new Point();

		endPos = new Point();
		endOffset = new Point();
		currentPos = new Point();

		bounds = new Rectangle();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Overridden to mirror properties from our {@link #getEditor editor}
	 * section.
	 * </p>
	 */
	public void onAttach() {
		super.onAttach();

		Section editor = getEditor();
		if (editor != null) {
			Property enabledEntry = editor.findEntry(decodeLabel(""));
			if (enabledEntry != null) {
				enabled = ((Boolean) enabledEntry.getValue()).booleanValue();
			}

			Property loopingEntry = editor.findEntry(decodeLabel(""));
			if (loopingEntry != null) {
				looping = ((Boolean) loopingEntry.getValue()).booleanValue();
			}
		}
	}

	/*-[ debugging helper methods ]----------------------------------------*/

	public void measure() {
		boolean logged = ShapeItem.debugMode;
		String id = Integer.toHexString(hashCode());
		IndentedLog.logIndent(decodeLabel("") + id);
		super.measure();
		IndentedLog.logLine(decodeLabel("") + enabled + decodeLabel(""));
		IndentedLog.logLine(decodeLabel("") + startPos.x + " " + startPos.y + decodeLabel(""));
		IndentedLog.logLine(decodeLabel("") + startOffset.x + " " + startOffset.y + decodeLabel(""));
		IndentedLog.logLine(decodeLabel("") + endPos.x + " " + endPos.y + decodeLabel(""));
		IndentedLog.logLine(decodeLabel("") + endOffset.x + " " + endOffset.y + decodeLabel(""));
		IndentedLog.logLine(decodeLabel("") + frame + decodeLabel(""));
		IndentedLog.logLine(decodeLabel("") + speed + decodeLabel(""));
		IndentedLog.logLine(decodeLabel("") + (frame + frameCount) + decodeLabel(""));
		IndentedLog.logLine(decodeLabel("") + startLayer.getId() + "");
		IndentedLog.logLine(decodeLabel("") + endLayer.getId() + "");
		IndentedLog.logLine(decodeLabel("") + currentPos.x + " " + currentPos.y
				+ " " + (currentLayer == null ? decodeLabel("") : Integer.toHexString(currentLayer.hashCode()))
				+ decodeLabel(""));
		IndentedLog.unindent();
		if (logged) {
			BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
		}
	}

	/*-[ Clone support ]---------------------------------------------------*/
	public Object clone() {
		MotionClip copy = (MotionClip) super.clone();

		/* Clone all Point and Rectangle members, otherwise they would be shared. */
		copy.startPos = (Point) startPos.clone();
		copy.startOffset = (Point) startOffset.clone();

		copy.endPos = (Point) endPos.clone();
		copy.endOffset = (Point) endOffset.clone();
		copy.currentPos = (Point) currentPos.clone();
		if (offset != null) {
			copy.offset = (Point) offset.clone();
			if (ShapeItem.debugMode) {
				copy.offset = null;
			}
		} else
			copy.offset = null;
		copy.bounds = (Rectangle) bounds.clone();

		return copy;
	}

	/*-[ properties ]------------------------------------------------------*/

	/**
	 * @return <code>true</code> if the clip follows a curved path.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isLooping() {
		return looping;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public void setStartPos(int stageX,
			int stageY) {
		startPos.x = stageX;
		startPos.y = stageY;
	}

	public void setStartPosition(int x, int y) { setStartPos(x, y); }

	public void setStartPoint(Point2D p) {
		startPos.x = (int) p.getX();
		startPos.y = (int) p.getY();
	}

	public void setStartOffset(int x, int y) { setStartOffsetXY(x, y); }

	public void setStartOffset(Point2D p) {
		setStartOffsetXY((int) p.getX(), (int) p.getY());
	}

	public void setStartOffsetXY(int x,
			int y) {
		startOffset.x = x;
		startOffset.y = y;
		offset = startOffset;
	}

	public Point getStartOffset() {
		return new Point(startOffset.x, startOffset.y);
	}

	public Point getEndOffset() {
		return new Point(endOffset.x, endOffset.y);
	}

	public Point getStartPos() {
		return new Point(startPos.x, startPos.y);
	}

	/**
	 * @return The point on the path at the {@link #getScaledLength() scaled
	 *         length}.
	 */
	public Point getStartPointOnPath() {
		Point p = new Point();
		interpolateInto(p, getScaledLength());
		return p;
	}

	public void clampToBounds(int surfaceWidth,
			int surfaceHeight) {
			if (startPos.x < 0)
					startPos.x = 0;

			if (startPos.y < 0)
					startPos.y = 0;

			if (startPos.x >= surfaceWidth)
					startPos.x = surfaceWidth - 1;

			if (startPos.y >= surfaceHeight)
					startPos.y = surfaceHeight - 1;

			if (endPos.x < 0)
					endPos.x = 0;

			if (endPos.y < 0)
					endPos.y = 0;

			if (endPos.x >= surfaceWidth)
					endPos.x = surfaceWidth - 1;

			if (endPos.y >= surfaceHeight)
					endPos.y = surfaceHeight - 1;
	}

	/**
	 * Copies the start layer, position and offset of another clip into our
	 * start.
	 */
	public void copyStartFrom(MotionClip other) {
		setStartLayer(other.startLayer);

		startPos.x = other.startPos.x;
		startPos.y = other.startPos.y;

		startOffset.x = other.startOffset.x;
		startOffset.y = other.startOffset.y;

		offset = startOffset;
	}

	/**
	 * Copies the start layer, position and offset of another clip into our
	 * end.
	 */
	public void copyStartEndFrom(MotionClip other) {
		setEndLayer(other.startLayer);

		endPos.x = other.startPos.x;
		endPos.y = other.startPos.y;

		endOffset.x = other.startOffset.x;
		endOffset.y = other.startOffset.y;

		currentLayer = startLayer;

		offset = startOffset;
	}

	/**
	 * Copies the end layer, position and offset of another clip into our
	 * start.
	 */
	public void copyEndFrom(MotionClip other) {
		setStartLayer(other.endLayer);
		startPos.x = other.endPos.x;
		startPos.y = other.endPos.y;
		startOffset.x = other.endOffset.x;
		startOffset.y = other.endOffset.y;

		offset = startOffset;
	}

	/**
	 * Copies the end layer, position and offset of another clip into our end.
	 */
	public void copyEndStartFrom(MotionClip other) {
		setEndLayer(other.endLayer);
		endPos.x = other.endPos.x;
		endPos.y = other.endPos.y;
		endOffset.x = other.endOffset.x;
		endOffset.y = other.endOffset.y;

		currentLayer = startLayer;

		offset = startOffset;
	}

	/**
	 * Sets the start {@link ImageResource}, which also becomes the current one.
	 * 
	 * @see #setEndLayer(ImageResource)
	 */
	public void setStartLayer(ImageResource stageImage) {
		startLayer = stageImage;
		currentLayer = startLayer;
	}

	public void setStartImage(ImageResource image) { setStartLayer(image); }

	public void setImage(Picture picture) { setStartLayer((ImageResource) picture); }

	public ImageResource getStartLayer() {
		return startLayer;
	}

	public Point getEndPos() {
		return new Point(endPos.x, endPos.y);
	}

	public ImageResource getEndLayer() {
		return endLayer;
	}

	public void setEndPos(int x, int y) {
		endPos.x = x;
		endPos.y = y;
	}

	public void setEndPosition(int x, int y) { setEndPos(x, y); }

	public void setEndPoint(Point2D p) {
		endPos.x = (int) p.getX();
		endPos.y = (int) p.getY();
	}

	public void setEndOffsetPoint(Point2D p) {
		setEndOffset((int) p.getX(), (int) p.getY());
	}

	public void setEndOffset(int x, int y) {
		endOffset.x = x;
		endOffset.y = y;
	}

	/**
	 * Sets the end {@link ImageResource}.
	 * 
	 * @see #setStartLayer(ImageResource)
	 */
	public void setEndLayer(ImageResource endLayer) {
		this.endLayer = endLayer;
	}

	public void setEndImage(ImageResource image) { setEndLayer(image); }

	public void setPreviewImage(Picture picture) { setEndLayer((ImageResource) picture); }

	/**
	 * Puts the clip at its start position and image, and has the path
	 * compared again; needs no document, unlike {@link #validate()}.
	 */
	public void update() {
		currentLayer = startLayer;
		offset = startOffset;
		currentPos.setLocation(startPos.x - startOffset.x, startPos.y - startOffset.y);
		dirty = true;
	}

	public int getFrame() {
		return frame;
	}

	public float getSpeed() {
		return speed;
	}

	/**
	 * Sets the frame at which this clip starts.
	 * 
	 * @see #getFrameStart()
	 */
	public void setFrame(int frame) {
		this.frame = frame;
	}

	/**
	 * Sets the fraction of the frame count used by {@link #getScaledLength()}.
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * @return The cached result of {@link #computeDirty()}, recomputed after
	 *         {@link #validate()}.
	 */
	public boolean isPathDirty() {
		if (dirty) {
			dirty = false;
			cachedResult = computeDirty();
		}
		return cachedResult;

	}

	/**
	 * Compares the start and end images pixel by pixel.
	 * 
	 * @return <code>true</code> if the images differ in size or in any pixel.
	 */
	private boolean computeDirty() {
		boolean debugMode = ShapeItem.debugMode;
		if (startLayer != endLayer) {
			BufferedImage beg = startLayer.getImage();
			BufferedImage end = endLayer.getImage();
			if (beg == null || end == null) {
				return false;
			}

			if (beg.getWidth() != end.getWidth()
					|| beg.getHeight() != end.getHeight())
				return true;

			for (int y = 0; y < beg.getHeight(); y++) {
				for (int x = 0; x < beg.getWidth(); x++) {
					int a = beg.getRGB(x, y);
					int b = end.getRGB(x, y);
					if (debugMode) {
						break;
					}
					if (a != b)
						return true;
				}
				if (debugMode) {
					break;
				}
			}
		}

		return false;
	}

	/**
	 * Recomputes the frame count from the path length and the document's scale
	 * factor.
	 */
	public void validate() {

		/* Calculate the maximum frame count. */
		float scaleFactor = ((Document3) getRoot()).getScaleFactor();
		int xDistance = endPos.x - startPos.x;
		int yDistance = endPos.y - startPos.y;
		frameCount = (int) ((int) Math.sqrt(xDistance * xDistance + yDistance
				* yDistance) / scaleFactor);
		dirty = true;
	}

	/**
	 * <p>
	 * Transform the supplied coordinates onto the nearest point of the motion
	 * path established by the start and end positions.
	 * </p>
	 * <p>
	 * The speed is set to the relative position along the path, then the
	 * matching path point is returned. Points beyond either end return the
	 * start or end position itself.
	 * </p>
	 */
	public Point2D nearestPathPoint(Point2D where) {
		double x = where.getX(), y = where.getY();
		if (Math.abs(endPos.getX() - startPos.getX()) > Math.abs(endPos.getY()
				- startPos.getY())) {// X-axis longer than Y-axis
			if (endPos.getX() > startPos.getX()) {
				if (x > endPos.getX())
					return endPos;
				else if (x < startPos.getX())
					return startPos;
			} else {
				if (x < endPos.getX())
					return endPos;
				else if (x > startPos.getX())
					return startPos;
			}
			/*-----------------------------------------------------*
			 * imagine startPoint (x1,y1), endPoint (x2,y2)
			 * linear equation: y = ax + b
			 * 
			 * a = (y2-y1)/(x2-x1)
			 * b = y2 - a * x2
			 *-----------------------------------------------------*/
			double a = (endPos.getY() - startPos.getY())
					/ (endPos.getX() - startPos.getX());
			double b = endPos.getY() - (endPos.getX() * a);
			y = a * where.getX() + b;
			double d = Math.abs((startPos.getX() - x)
					/ (endPos.getX() - startPos.getX()));
			setSpeed((float) d);
			if (!ShapeItem.debugMode)
				return getStartPointOnPath();
		}
		/* Y-axis longer than X-axis */
		if (endPos.getY() > startPos.getY()) {
			if (y > endPos.getY())
				return endPos;
			else if (y < startPos.getY())
				return startPos;
		} else {
			if (y < endPos.getY())
				return endPos;
			else if (y > startPos.getY())
				return startPos;
		}
		double a = (endPos.getY() - startPos.getY())
				/ (endPos.getX() - startPos.getX());
		double b = endPos.getY() - (endPos.getX() * a);
		x = (where.getY() - b) / a;
		double d = Math.abs((startPos.getX() - x)
				/ (endPos.getX() - startPos.getX()));
		setSpeed((float) d);
		return getStartPointOnPath();
	}

	/**
	 * Sets <code>set</code> to the path position at the given frame.
	 * 
	 * @param time
	 *            frame number, as double for sub-frame interpolation.
	 */
	public void interpolateInto(Point2D set,
			double time) {
		boolean debugMode = ShapeItem.debugMode;
		if (frameCount > 0) {
			if (time == frameCount - 1) {
				set.setLocation(endPos);
				if (!debugMode)
					return;
			}
			/* Picking different interpolation curves, based on the property. */
			if (enabled) {
				cubicInterpolate(set, time);
				if (!debugMode)
					return;
			}
			linearInterpolate(set, time);
			if (!debugMode)
				return;
		}
		set.setLocation(startPos.x, startPos.y);
	}

	/**
	 * @see #interpolateInto
	 */
	private final void linearInterpolate(Point2D set,
			double time) {
		lerpPoint(set, startPos, endPos, time, frameCount);
	}

	/**
	 * Linear interpolation between <code>start</code> and <code>end</code>,
	 * stored into <code>set</code>.
	 */
	public static void lerpPoint(Point2D set,
			Point start, Point end, double time, double frameCount) {
		set.setLocation(
				start.x + (end.x - start.x) * (time / frameCount),
				start.y + (end.y - start.y) * (time / frameCount));
	}

	/**
	 * Interpolates along a curved path between the start and end positions.
	 * 
	 * @see #setEnabled
	 * @see #interpolateInto
	 */
	public final void cubicInterpolate(Point2D set,
			double time) {
		hermitePoint(set, startPos, endPos, time, frameCount);
	}

	/**
	 * Cubic Hermite interpolation between <code>start</code> and
	 * <code>end</code>, with tangents chosen from the direction of travel.
	 */
	public static void hermitePoint(Point2D set,
			Point start, Point end, double time, double frameCount) {
		boolean debugMode = ShapeItem.debugMode;
		double u = time / frameCount;
		double u2 = u * u;
		double u3 = u2 * u;

		int dx = end.x - start.x;
		int dy = end.y - start.y;
		double curvature = Math.sqrt(dx * dx + dy * dy) / 3;

		double dx1, dy1, dx2, dy2;

		tangents: {
			if (start.x < end.x) { /* left to right */
				if (start.y < end.y) { /* top to bottom */
					dx1 = 0;
					dy1 = curvature;
					dx2 = curvature;
					dy2 = 0;
					if (!debugMode)
						break tangents;
				}
				if (start.y == end.y) { /* straight in line */
					dx1 = 0;
					dy1 = curvature;
					dx2 = 0;
					dy2 = -curvature;
					if (!debugMode)
						break tangents;
				}
				dx1 = curvature; /* bottom to top */
				dy1 = 0;
				dx2 = 0;
				dy2 = -curvature;
				if (!debugMode)
					break tangents;
			}
			if (start.x == end.x) { /* vertical */
				if (start.y < end.y) {
					dx1 = curvature;
					dy1 = 0;
					dx2 = -curvature;
					dy2 = 0;
					if (!debugMode)
						break tangents;
				}
				if (start.y == end.y) { /* degenerate case -- no curvature */
					dx1 = 0;
					dy1 = 0;
					dx2 = 0;
					dy2 = 0;
					if (!debugMode)
						break tangents;
				}
				dx1 = curvature;
				dy1 = 0;
				dx2 = -curvature;
				dy2 = 0;
				if (!debugMode)
					break tangents;
			}
			if (start.y < end.y) { /* right to left, top to bottom */
				dx1 = 0;
				dy1 = curvature;
				dx2 = -curvature;
				dy2 = 0;
				if (!debugMode)
					break tangents;
			}
			if (start.y == end.y) { /* right to left, straight in line */
				dx1 = 0;
				dy1 = curvature;
				dx2 = 0;
				dy2 = -curvature;
				if (!debugMode)
					break tangents;
			}
			dx1 = -curvature; /* right to left, bottom to top */
			dy1 = 0;
			dx2 = 0;
			dy2 = -curvature;
		}

		set.setLocation(
				(2 * start.x - 2 * end.x + dx1 + dx2) * u3
						+ (3 * end.x - 3 * start.x - dx2 - 2.0 * dx1) * u2
						+ dx1 * u + start.x,
				(2 * start.y - 2 * end.y + dy1 + dy2) * u3
						+ (3 * end.y - 3 * start.y - dy2 - 2.0 * dy1) * u2
						+ dy1 * u + start.y);
	}

	/*-[ picking support ]-------------------------------------------------*/

	public boolean collectHits(Collection hits,
			Point2D where) {
		boolean hit = currentPos.x <= where.getX()
				&& where.getX() < (currentPos.x + currentLayer.getImage().getWidth())
				&& currentPos.y <= where.getY()
				&& where.getY() < (currentPos.y + currentLayer.getImage().getHeight());
		if (hit) {
			hits.add(this);
		}
		return hit;
	}

	public Rectangle2D getBounds() {
		return new Rectangle2D.Double(
				currentPos.x,
				currentPos.y,
				currentLayer.getWidth(),
				currentLayer.getHeight());
	}

	/*-[ rendering support ]-----------------------------------------------*/

	public void paint(Graphics g) {
		if (visible
				&& currentLayer != null
				&& currentLayer.getImage() != null) {
			Graphics2D g2 = ((Graphics2D) g);
			int baseX = currentPos.x;
			int baseY = currentPos.y;
			g.translate(baseX, baseY);

			g2.drawImage(currentLayer.getImage(), null, null);

			g.translate(-baseX, -baseY);
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setRunning(boolean running) { setVisible(running); }

	public int getFrameStart() {
		return frame;
	}

	public void setFrameEnd(int end) {
		this.frame = end;
	}

	/**
	 * @return The start frame plus the full frame count.
	 */
	public int getDepth() {
		return frame + frameCount;
	}

	/**
	 * @return The start frame plus the {@link #getScaledLength() scaled length}.
	 */
	public int getFrameTotal() {
		return frame + getScaledLength();
	}

	/**
	 * @return The frame count scaled by the {@link #getSpeed speed}.
	 */
	public int getScaledLength() {
		return (int) (speed * frameCount);
	}

	/**
	 * Selects the current layer and position for the start of the given frame
	 * range and adds the covered area to <code>bounds</code>.
	 */
	public void layout(Rectangle bounds,
			IntRange frameRange) {
		boolean debug = ShapeItem.debugMode;
		int value = frameRange.getStart();
		lastFrame = value;
		if (frameRange.overlaps(0, getDepth())) {
			/* Need to re-assign currentLayer/offset on way in and out. */
			layers: {
				if (value < getFrameTotal()) {
					currentLayer = startLayer;
					offset = startOffset;
					if (!debug)
						break layers;
				}
				currentLayer = endLayer;
				offset = endOffset;
				if (endLayer == null) {
					currentLayer = startLayer;
					offset = startOffset;
				}
			}

			if (currentLayer != null) {
				if (bounds.getWidth() == 0.0) {
					bounds.setRect(currentPos.x, currentPos.y,
							currentLayer.getWidth(),
							currentLayer.getHeight());
					if (debug) {
						this.bounds.setRect(currentPos.x, currentPos.y,
								currentLayer.getWidth(),
								currentLayer.getHeight());
						bounds.add(this.bounds);
					}
				} else {
					this.bounds.setRect(currentPos.x, currentPos.y,
							currentLayer.getWidth(),
							currentLayer.getHeight());
					bounds.add(this.bounds);
				}
			}

			if (value < frame) {
				currentPos.x = startPos.x - startOffset.x;
				currentPos.y = startPos.y - startOffset.y;
				if (debug) {
					interpolateInto(currentPos, value - frame);
					currentPos.x -= offset.x;
					currentPos.y -= offset.y;
				}
			} else {
				interpolateInto(currentPos, value - frame);
				currentPos.x -= offset.x;
				currentPos.y -= offset.y;
			}

			/* Calculate bounds once more, for the current position. */
			if (currentLayer != null) {
				this.bounds.setRect(currentPos.x, currentPos.y,
						currentLayer.getWidth(),
						currentLayer.getHeight());
				bounds.add(this.bounds);
			}
		}
	}

	/*-[ Java serialization ]----------------------------------------------*/

	public void storeState(Hashtable store) {
		super.storeState(store);

		/* Layers are stored by id, not as image data; startLayer may be null. */
		if (startLayer != null) {
			store.put(decodeLabel(""), startLayer.getId());
		}
		store.put(decodeLabel(""),
				ValueCodec.pointToHashtable(new Point(startOffset.x, startOffset.y)));
		store.put(decodeLabel(""),
				ValueCodec.pointToHashtable(new Point(startPos.x, startPos.y)));
		if (endLayer != null) {
			store.put(decodeLabel(""), endLayer.getId());
		}
		store.put(decodeLabel(""),
				ValueCodec.pointToHashtable(new Point(endOffset.x, endOffset.y)));
		store.put(decodeLabel(""),
				ValueCodec.pointToHashtable(new Point(endPos.x, endPos.y)));
		store.put(decodeLabel(""), new Float(speed));
		store.put(decodeLabel(""), new Boolean(enabled));
		store.put(decodeLabel(""), new Boolean(looping));
	}

	/**
	 * @see #storeState
	 */
	public void restoreState(Hashtable store) {
		boolean debug = ShapeItem.debugMode;
		if (store == null)
			return;

		DocumentStore files = (DocumentStore) store.get(decodeLabel(""));
		if (files == null)
			files = ((Document3) getRoot()).getDocumentStore();

		super.restoreState(store);

		/* Layer ids may have been stored as numbers or as strings. */
		if (files != null) {
			Object path = store.get(decodeLabel(""));
			if (path != null) {
				if (path instanceof Number) {
					setStartLayer((ImageResource) files.getResource(Integer.toString(((Number) path).intValue())));
					if (debug) {
						setStartLayer((ImageResource) files.getResource((String) path));
					}
				} else
					setStartLayer((ImageResource) files.getResource((String) path));

			}
			path = store.get(decodeLabel(""));
			if (path != null) {
				if (path instanceof Number) {
					setEndLayer((ImageResource) files.getResource(Integer.toString(((Number) path).intValue())));
					if (debug) {
						setEndLayer((ImageResource) files.getResource((String) path));
					}
				} else
					setEndLayer((ImageResource) files.getResource((String) path));
			}
		}

		if (store.containsKey(decodeLabel(""))) {
			startPos.setLocation(ValueCodec.toPoint2D(store, decodeLabel("")));
		}
		if (store.containsKey(decodeLabel(""))) {
			startOffset.setLocation(ValueCodec.toPoint2D(store, decodeLabel("")));
		}
		if (store.containsKey(decodeLabel(""))) {
			endPos.setLocation(ValueCodec.toPoint2D(store, decodeLabel("")));
		}
		if (store.containsKey(decodeLabel(""))) {
			endOffset.setLocation(ValueCodec.toPoint2D(store, decodeLabel("")));
		}

		if (store.containsKey(decodeLabel(""))) {
			try {
				Number speed = (Number) store.get(decodeLabel(""));
				this.speed = speed.floatValue();
			} catch (Exception e2) {
				// keep the current speed if the stored value is not usable
			}
		}
		if (store.containsKey(decodeLabel(""))) {
			enabled = ((Boolean) store.get(decodeLabel(""))).booleanValue();
		}
		if (store.containsKey(decodeLabel(""))) {
			looping = ((Boolean) store.get(decodeLabel(""))).booleanValue();
		}
	}

	/*-[ XML persistence ]-------------------------------------------------*/

	/**
	 * Writes timing, curve mode, start and end layers and the looping flag.
	 */
	public XmlElement toElement(XmlElement delegate) {
		boolean debugMode = ShapeItem.debugMode;
		XmlElement tag = super.toElement(delegate);

		double start = getFrameStart() * 25L / 1000d;

		double duration = (getDepth() - getFrameStart()) * 25L / 1000d;
		XmlFactory.setAttribute(tag, decodeLabel(""), NumberParser.formatDecimal(start));
		XmlFactory.setAttribute(tag, decodeLabel(""), NumberParser.formatDecimal(duration));

		if (speed < 1f) {
			XmlFactory.setAttribute(tag, decodeLabel(""), XmlShapes.format(speed));
		}
		XmlFactory.setAttribute(tag, decodeLabel(""), Boolean.toString(enabled));

		XmlElement start_tag = new XmlElement(decodeLabel(""));
		XmlAttributes.setText(start_tag, startLayer.getName());
		XmlFactory.setAttribute(start_tag, "", XmlShapes.format(startPos.x));
		XmlFactory.setAttribute(start_tag, "", XmlShapes.format(startPos.y));
		XmlFactory.setAttribute(start_tag, decodeLabel(""), XmlShapes.format(startOffset.x));
		XmlFactory.setAttribute(start_tag, decodeLabel(""), XmlShapes.format(startOffset.y));
		tag.addContent(start_tag);

		XmlElement end_tag = new XmlElement(decodeLabel(""));
		XmlAttributes.setText(end_tag, endLayer.getName());
		XmlFactory.setAttribute(end_tag, "", XmlShapes.format(endPos.x));
		XmlFactory.setAttribute(end_tag, "", XmlShapes.format(endPos.y));
		XmlFactory.setAttribute(end_tag, decodeLabel(""), XmlShapes.format(endOffset.x));
		XmlFactory.setAttribute(end_tag, decodeLabel(""), XmlShapes.format(endOffset.y));
		tag.addContent(end_tag);

		if (looping) {
			XmlElement loop_tag = new XmlElement(decodeLabel(""));
			XmlAttributes.setText(loop_tag, decodeLabel(""));
			tag.addContent(loop_tag);
		}

		if (BaseCommand.toggleFlag) {
			ShapeItem.debugMode = !debugMode;
		}
		return tag;
	}

	/**
	 * Reads speed, curve mode, start and end positions, offsets and layers and
	 * the looping flag. Layers are only resolved when the map holds a
	 * {@link DocumentStore}.
	 */
	public void readXml(Element el,
			Map map) {
		DocumentStore files = null;
		if (map != null) {
			files = (DocumentStore) map.get(decodeLabel(""));
		}
		setSpeed(XmlAttributes.getFloat(el, decodeLabel(""), 1f));
		setEnabled(XmlAttributes.getBoolean(el, decodeLabel(""), true));

		Element start_tag = el.getChild(decodeLabel(""));
		String src = XmlAttributes.getText(start_tag);
		int origin_x = XmlAttributes.getInt(start_tag, "", 0);
		int origin_y = XmlAttributes.getInt(start_tag, "", 0);
		int offset_x = XmlAttributes.getInt(start_tag, decodeLabel(""), 0);
		int offset_y = XmlAttributes.getInt(start_tag, decodeLabel(""), 0);
		setStartPos(origin_x, origin_y);
		setStartOffsetXY(offset_x, offset_y);
		if (files != null) {
			setStartLayer((ImageResource) files.getResource(src));
		}

		Element end_tag = el.getChild(decodeLabel(""));
		src = XmlAttributes.getText(end_tag);
		origin_x = XmlAttributes.getInt(end_tag, "", 0);
		origin_y = XmlAttributes.getInt(end_tag, "", 0);
		offset_x = XmlAttributes.getInt(end_tag, decodeLabel(""), 0);
		offset_y = XmlAttributes.getInt(end_tag, decodeLabel(""), 0);
		setEndPos(origin_x, origin_y);
		setEndOffset(offset_x, offset_y);
		if (files != null) {
			setEndLayer((ImageResource) files.getResource(src));
		}

		end_tag = el.getChild(decodeLabel(""));
		setLooping(end_tag != null);
	}

	public ToolbarPanel getView() {
		ToolbarPanel getView = ToolbarGroup.getInstance();
		getView.setHandler(this);
		return getView;
	}

	public ContextPopupMenu getHandler() {
		return DrawingPopupMenu.getInstance();
	}

	private void reset() {
	}

	public int getZOrder() {
		return 100;
	}

	/**
	 * Requests the images of both layers.
	 */
	public void releaseLayers() {
		startLayer.getImage();
		endLayer.getImage();
	}

	public Section getEditor() {
		return ProfileManager.getValue(decodeLabel(""));
	}

	/** XOR-decodes an embedded label. */
	private static String decodeLabel(String s) {
		char[] data = s.toCharArray();
		int count = data.length;
		int index = 0;
		while (index < count) {
			int key;
			switch (index % 5) {
			case 0:
				key = 44;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 15;
				break;
			case 3:
				key = 105;
				break;
			default:
				key = 92;
				break;
			}
			data[index] = (char) (data[index] ^ key);
			index++;
		}
		return new String(data);
	}
}
