/*
 * Shows an EditSession document and plays it step by step on a background thread. startThread sets
 * loading and starts run, which shifts the shared range forward, lays out that window into
 * hitBounds and repaints the changed area, pacing steps at 25 ms each. When the current page holds
 * a node of a class looked up by name, playback mounts that node and waits until the node calls
 * setWaiting, its time runs out, or a link jump sets suppressUpdates. startPlayback and
 * stopAndWait set stopRequested and poll loading until the thread ends. Mouse listeners are
 * attached only during playback, turning hovered links into page jumps or opened URLs.
 */
package renvelia.component;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

import renvelia.QMainApp;
import renvelia.audio2.AudioPlayer2;
import renvelia.cell.Cell;
import renvelia.cell.BasicFigure;
import renvelia.cell.XmlConvertible;
import renvelia.diagram.node.EntityNode;
import renvelia.diagram.node.MotionClip;
import renvelia.diagram.node.ShapeItem;
import renvelia.diagram.node.TextEntry;
import renvelia.diagram.IntRange;
import renvelia.document.ConfigEditable;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.edit.controller.EditController;
import renvelia.edit.clip.ClipFigure;
import renvelia.transform.AnnotationPainter;
import renvelia.transform.CanvasElement;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

//! Παρουσίαση Εγγράφου στην Οθόνη
public class PageView extends JComponent implements Runnable,
		MouseMotionListener, MouseListener {
	private static Logger LOG = LogManager.getLogger(decodeString(""));
	public static String RUNNING_PROPERTY = decodeString("");
	public static String PAGE_TAG = decodeString("");
	public static String LINK_TAG = decodeString("");
	public static String ANCHOR_TAG = decodeString("");
	/**
	 * Holds overlay elements. They are painted only while not loading, and cleared on each
	 * showPage and on release.
	 */
	private CanvasElement interactionManager;
	private EditSession document;
	/**
	 * Area that the last layout call reported as changed. It is emptied before every layout so
	 * that a repaint covers only that step.
	 */
	private Rectangle hitBounds;
	/**
	 * Current playback window in document steps. The playback thread and mouseClicked both move
	 * it, and those writes happen inside synchronized blocks on it.
	 */
	private IntRange range;
	/**
	 * True from startThread until run finishes. startPlayback and stopAndWait poll it.
	 */
	private boolean loading;
	private boolean stopRequested;
	private ShapeItem currentNode;
	/**
	 * Reset before each onMount and set through setWaiting, which ends the inner wait loop in
	 * playLoop.
	 */
	private boolean waiting;
	private Image bufferImage;
	private Graphics bufferGraphics;
	private static int counter;
	private String selectedLink;
	private HashMap cache = new HashMap();
	private MotionClip currentBlock;
	/**
	 * Set when range has been moved to a jump target by a click or by syncPosition. While set, it
	 * ends the current node's wait and stops playLoop from overwriting range. It is cleared at the
	 * start of each step.
	 */
	private boolean suppressUpdates;

	//! Constructor
	public PageView() {
		this(null);
	}

	//! Constructor
	public PageView(EditSession document) {
		super();
		setDoubleBuffered(false);
		hitBounds = new Rectangle();
		range = new IntRange();
		setDocument(document);
		interactionManager = new CanvasElement();
	}

	//! Sets the document
	public void setDocument(EditSession document) {
		this.document = document;
		if (this.document != null) {
			bufferImage = null;
			Insets margin = getInsets();
			// The size is the document size plus the border insets, for example an 800x600
			// document with 5-pixel insets gives 810x610. Pinning the minimum, maximum and
			// preferred sizes keeps layouts from stretching it.
			setSize(document.getWidth() + margin.left + margin.right,
					document.getHeight() + margin.top
							+ margin.bottom);
			setMinimumSize(getSize());
			setMaximumSize(getSize());
			setPreferredSize(getSize());
		}
	}

	//! Releases current configuration, cleanup
	public void release() {
		EditController.setActive(null);
		if (interactionManager != null)
			interactionManager.dispose();
		interactionManager = null;
		document = null;
		currentNode = null;
		bufferImage = null;
		currentBlock = null;
		bufferGraphics = null;
	}

	//! Stops playback and shows the given page
	public void startPlayback(Page page) {
		// Blocks the caller in 50 ms steps until run clears loading, so it must not be called on
		// the playback thread itself.
		stopRequested = true;
		while (loading) {
			pause(50);
		}
		currentNode = null;
		firePropertyChange(RUNNING_PROPERTY, true, false);
		showPage(page);
	}

	//! Fires property change
	public void notifyStateChanged(String property, boolean oldValue,
			boolean newValue) {
		this.firePropertyChange(property, oldValue, newValue);
	}

	public void setTagState(String tag, boolean oldValue, boolean newValue) {
		notifyStateChanged(tag, oldValue, newValue);
	}

	//! Leaves editing: plays the document from the shown page
	public void cancel() {
		startThread();
	}

	//! Back to editing: stops playback and shows the current page again
	public void restore() {
		startPlayback(getCurrentPage());
	}

	//! Accessor
	public CanvasElement getInteractionManager() {
		return interactionManager;
	}

	//! Utility method to show page
	void showPage(Page page) {
		if (page != null) {
			// Resets the window to the page's origin and depth before laying out the whole page.
			range.setRange(page.getOrigin(), page.getDepth());
			hitBounds.setBounds(0, 0, 0, 0);
			document.layout(range, hitBounds);
			interactionManager.dispose();
			MotionClip mg = page.getHeader();
			// The header clip overlay is added only when not playing, matching paintComponent,
			// which paints overlays only then.
			if (!loading && mg != null) {
				interactionManager.add(new AnnotationPainter(new ClipFigure(mg)));
			}
		} else
			LOG.error(decodeString(""));
	}

	//! Starts the playback thread
	public void startThread() {
		// The guard keeps a second playback thread from starting while one is running.
		if (!loading) {
			loading = true;
			stopRequested = false;
			firePropertyChange(RUNNING_PROPERTY, false, true);
			Thread t = new Thread(this, decodeString(""));
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		}
	}

	//! Shows the given page of the current document
	public void setDocument(Page page) {
		showPage(page);
		repaint();
	}

	//! Stops the playback thread
	public void stopAndWait() {
		stopRequested = true;
		while (loading) {
			pause(50);
		}
	}

	//! Thread specific pause
	void pause(long time) {
		try {
			// An interrupt only cuts the sleep short. Playback stops through stopRequested
			// instead.
			Thread.sleep(time);
		} catch (InterruptedException ex) {
		}
	}

	//! Thread operation
	public void run() {
		Document3 dn = document.getDocument();
		// Lays out and shows just the first step, then moves the window back one step. Because of
		// that, the first shift(1) in playLoop lands on the start step again; for example, start
		// 10 gives (10,11), then (9,10), then (10,11) again.
		range.setRange(range.getStart(), range.getStart() + 1);
		document.layout(range, hitBounds);
		repaint();
		range.setRange(range.getStart() - 1, range.getStart());
		playLoop(dn);

		currentNode = null;
		// loading is cleared before showPage so that showPage re-adds the header overlay for the
		// page.
		loading = false;
		Page page = document.getDocumentNode().getCurrentPage();
		showPage(page);
		firePropertyChange(RUNNING_PROPERTY, true, false);
		repaint();
	}

	//! Internal implementation of run() thread method
	private void playLoop(Document3 dn) {
		int totalDepth = dn.getDepth();
		// The baseline is chosen so that the step ending at n is due at time + n*25 ms. Starting
		// at step 40 moves the baseline 1000 ms into the past, so earlier steps are not waited
		// for.
		long time = System.currentTimeMillis() - range.getStart() * 25L;
		// Time spent firing page-change events and refreshing parts. It is excluded from pacing so
		// those pauses are not made up by rushing.
		long idleTime = 0;

		addMouseMotionListener(this);
		addMouseListener(this);

		while (!stopRequested && range.getEnd() < totalDepth) {
			Page currentPage = dn.getCurrentPage();

			// Shifting and laying out under the lock keeps a concurrent click jump from
			// interleaving with this step.
			synchronized (range) {
				suppressUpdates = false;
				range.shift(1);
				hitBounds.setBounds(0, 0, 0, 0);
				document.layout(range, hitBounds);
				// The layout can move the document to another page. Listeners then get the old and
				// new pages, and the new page's parts are refreshed.
				if (dn.getCurrentPage() != currentPage) {
					long pageChangeTime = System.currentTimeMillis();
					firePropertyChange(decodeString(""), currentPage, dn
							.getCurrentPage());

					dn.getCurrentPage().refreshParts();
					idleTime += (System.currentTimeMillis() - pageChangeTime);
				}

				if (hitBounds.getWidth() > 0 && hitBounds.getHeight() > 0)
					repaint((int) hitBounds.getX(), (int) hitBounds.getY(),
							(int) hitBounds.getWidth(), (int) hitBounds
									.getHeight());

				// Sleeps 25 ms only when ahead of schedule. For example, at end 100 the step is
				// due 2500 ms after the baseline, and if less has elapsed after subtracting idle
				// time the loop waits.
				if ((System.currentTimeMillis() - time - idleTime) < (range
						.getEnd() * 25L))
					pause(25L);
			}

			if (dn.getCurrentPage() != null) {
				// The class is resolved by name once and kept in cachedClass for later steps.
				currentNode = (ShapeItem) dn.getCurrentPage().findFirst(
						cachedClass == null ? (cachedClass = loadClass(decodeString(""))) : cachedClass);

				currentBlock = dn.getCurrentPage().getHeader();
			} else {
				currentNode = null;
				currentBlock = null;
			}

			// Plays the loop sound on the last frame of a looping clip
			if (this.currentBlock != null && currentBlock.isLooping()
					&& range.getEnd() == (dn.getCurrentPage().getDepth() - 1)) {
				URL resource = qarbon.common.resources.Crypto.getInstance().getResourceUrl(
						decodeString(""));
				if (resource != null) {
					AudioPlayer2.getInstance().playUrl(resource);
				}
			}

			if (currentNode != null) {
				long nodeTime = System.currentTimeMillis();
				// rb is a copy of range in page-local steps: range (120,121) on a page with origin
				// 100 gives (20,21), which is tested against the node.
				IntRange rb = new IntRange(range.getStart(), range.getEnd());
				rb.shift(-dn.getCurrentPage().getOrigin());
				boolean trace = false;
				int traceTime = 0;
				long timeout = System.currentTimeMillis();
				while (!stopRequested && currentNode.intersects(rb) && !suppressUpdates
						&& traceTime == 0) {
					// Waiting is cleared before mounting, so only a setWaiting call made after
					// onMount ends this wait.
					waiting = false;
					currentNode.onMount(this);
					trace = true;
					// Polls every 100 ms. A text entry's idle submit also ends the wait.
					while (!stopRequested && !waiting && !suppressUpdates) {
						try {
							Thread.sleep(100);
							if ((currentNode instanceof TextEntry)
									&& ((TextEntry) currentNode).checkIdleSubmit())
								break;
							// The node time is in 25 ms steps and is compared with whole seconds
							// elapsed. A time of 200 means 5.0 s, so the timeout fires once 6000
							// ms have passed.
							if ((currentNode.getTime() > 0)
									&& ((((System.currentTimeMillis() - timeout) / 1000)) > (currentNode
											.getTime()
											* 25L / 1000.0))) {
								// Ends the outer loop after this pass and unlocks the node.
								traceTime = 1;
								currentNode.setLocked(false);
								break;
							}
						} catch (Exception ex) {
						}
					}
					repaint();

					// Holds for handleSize steps of 25 ms each unless a jump is pending, then
					// unlocks both end nodes. syncPosition later reads the lock state.
					if (currentNode instanceof EntityNode) {
						EntityNode relationship = (EntityNode) currentNode;
						if (!suppressUpdates)
							pause(25L
									* relationship.getHandleSize());
						if (relationship.getEndNode() != null) {
							relationship.getEndNode().setLocked(false);
						}

						if (relationship.getStartNode() != null) {
							relationship.getStartNode().setLocked(false);
						}

						repaint();
					}

					currentNode.onUnmount(this);

					// The node's position in document steps is the page origin plus the node
					// depth. The window is put on that single step unless a jump is pending.
					int locationRef = QMainApp
							.getInstance().getDocument().getCurrentPage()
							.getOrigin()
							+ currentNode.getDepth();
					if (!suppressUpdates)
						synchronized (range) {
							range.setRange(locationRef, locationRef + 1);
						}
				}

				// trace is true only if the node was mounted at least once, so onRefresh and the
				// move past the node happen only after a real visit.
				if (trace) {
					currentNode.onRefresh(this);
					if (!suppressUpdates)
						syncPosition();
				}
				// Moves the pacing baseline by the time spent at the node, so the following steps
				// are not rushed to catch up.
				time += System.currentTimeMillis() - nodeTime;
			}
		}

		removeMouseMotionListener(this);
		removeMouseListener(this);

		cache.clear();
	}

	//! Moves the playback position past the current node, following its link if any
	private void syncPosition() {
		// -1 means no jump target was chosen.
		int location = -1;

		if (currentNode == null)
			return;

		Page page = QMainApp.getInstance().getDocument().getCurrentPage();
		if (currentNode instanceof EntityNode) {
			EntityNode relationship = (EntityNode) currentNode;
			ConfigEditable connector;
			Cell cell;
			// A locked relationship follows its target link, an unlocked one its source link.
			if (relationship.isLocked()) {
				connector = relationship.getTargetLink();
				cell = connector.getCell();
			} else {
				connector = relationship.getSourceLink();
				cell = connector.getCell();
			}

			Page referencedPage = connector.getOwnerPage();
			// A link to any page other than the next one becomes a jump to one step before that
			// page's origin, clamped at 0. suppressUpdates marks the jump as pending.
			if (referencedPage.getIndex() != (page.getIndex() + 1)) {
				synchronized (range) {
					suppressUpdates = true;
					location = referencedPage.getOrigin() - 1;
					if (location < 0)
						location = 0;
				}
			}

			// Cells of type 1 and 2 carry a URI in their value, and type 5 carries it in its
			// comment. A non-empty URI is opened.
			if (cell != null
					&& (cell.getType() == 1
							|| cell.getType() == 2 || cell
							.getType() == 5)) {
				String uri = cell.getValueAsString();
				if (cell.getType() == 5)
					uri = cell.getComment();
				if (uri != null && !uri.equals(""))
					qarbon.common.system.UrlHandler.getInstance().open(uri);
			}
		}

		// Without a jump, playback resumes at the page origin plus the node depth.
		if (location == -1)
			location = page.getOrigin() + this.currentNode.getDepth();

		synchronized (range) {
			// The window is put one step before the location, so the next shift(1) lays out that
			// step: origin 100 and depth 7 give (106,107), then (107,108).
			range.setRange(location - 1, location);
		}
	}

	//! Paints without clearing the background first
	public void update(Graphics g) {
		paint(g);
	}

	//! Paints the component
	public void paintComponent(Graphics paintGraphics) {
		Document3 dn = document.getDocument();
		Insets margin = getInsets();
		((Graphics2D) paintGraphics).translate(margin.top, margin.left);
		dn.paint(paintGraphics);
		if (!loading) {
			Graphics2D rendering = (Graphics2D) paintGraphics;
			interactionManager.paint(rendering);
		}
		((Graphics2D) paintGraphics).translate(-margin.top, -margin.left);
	}

	//! Ignores action events
	public void onAction(ActionEvent ae) {
	}

	//! Sets waiting
	public void setWaiting(boolean waiting) {
		// Called by mounted nodes to end playLoop's wait for them.
		this.waiting = waiting;
	}

	//! Accessor
	public Page getCurrentPage() {
		return document.getDocument().getCurrentPage();
	}

	//! Accessor
	public ShapeItem getCurrentNode() {
		return this.currentNode;
	}

	//! Accessor
	public boolean isLoading() {
		return loading;
	}

	//! ==== MOUSE LISTENER METHODS ====
	public void mouseDragged(MouseEvent e) {
	}

	//! Called by mouseListener to process mouse move; shows a hand cursor over links
	public void mouseMoved(MouseEvent e) {
		Vector hits = new Vector();
		CanvasElement documentModel = EditorPanel.getInstance().getDocumentModel();
		if (documentModel != null) {
			boolean hit = documentModel.collectHits(hits, e.getPoint());
			CanvasElement ce = null;
			Cursor cursor = Cursor.getDefaultCursor();
			// Reset on every move, so a click uses only the link found at the last mouse position.
			selectedLink = null;
			if (hit)
				ce = (CanvasElement) hits.firstElement();
			// Only the first hit is examined, and only when it is an AnnotationPainter.
			if (ce != null && ce instanceof AnnotationPainter) {
				BasicFigure s = (BasicFigure) ((AnnotationPainter) ce)
						.getFigure();
				if (s instanceof XmlConvertible) {
					Element xml = ((XmlConvertible) s).toXml();
					if (xml != null) {
						// Converts the mouse point into the element's local coordinates for the
						// shape bounds test.
						Point htp = new Point(
								(int) (e.getPoint().getX() - ce.getBounds()
										.getX()), (int) (e
										.getPoint().getY() - ce.getBounds()
										.getY()));

						// Takes the first matching child with non-blank text whose shape bounds
						// contain the point.
						for (Iterator iterator = xml.getChildren(
								decodeString("")).iterator(); iterator
								.hasNext();) {
							Element ln = (Element) iterator.next();
							boolean isLink = qarbon.common.xml.XmlAttributes
									.matches(
											ln,
											decodeString(""),
											true);

							if (isLink) {
								String linkId = qarbon.common.xml.XmlAttributes
										.getText(ln);
								if (linkId != null
										&& linkId.trim().length() > 0) {
									if (qarbon.common.xml.XmlShapes
											.getBounds(ln).contains(htp)) {
										selectedLink = linkId;
										break;
									}
								}
							}
						}
					}
				}

				// Falls back to the value of a visible child figure.
				if (selectedLink == null) {
					Cell link = s.getChildFigure();
					if (link != null && link.isVisible())
						selectedLink = link.getValueAsString();
				}
			}

			if (!qarbon.common.util.StringUtil.isEmpty(selectedLink))
				cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
			EditorPanel.getInstance().setCursor(cursor);
		}
	}

	//! Called by mouseListener to process mouse click
	public void mouseClicked(MouseEvent e) {
		if (selectedLink != null) {
			int link;
			try {
				link = Integer.parseInt(selectedLink);
				// Only a number in canonical form counts as a page number: "3" jumps to page index
				// 2, but "+3" or "03" fail this check and are opened as URLs. If the lookup
				// throws, the text is also opened as a URL.
				if (Integer.toString(link).equals(selectedLink)) {
					Page page = document.getDocument().getPage(link - 1);
					synchronized (range) {
						suppressUpdates = true;
						int pageRef = page.getOrigin();
						pageRef--;
						// The window is put one step before the page origin so the next playback
						// step lays out the page start. suppressUpdates ends the current node's
						// wait.
						range.setRange(pageRef, pageRef + 1);
					}
					return;
				}
			} catch (Exception ex) {
			}

			qarbon.common.system.UrlHandler nav = qarbon.common.system.UrlHandler
					.getInstance();
			nav.open(selectedLink);
		}

	}

	//! Called by mouseListener to process mouse press
	public void mousePressed(MouseEvent e) {
	}

	//! Called by mouseListener to process mouse release
	public void mouseReleased(MouseEvent e) {
	}

	//! Called by mouseListener to process mouse enter
	public void mouseEntered(MouseEvent e) {
	}

	//! Called by mouseListener to process mouse exit
	public void mouseExited(MouseEvent e) {
	}

	//! ==== CLASS LOOKUP CACHE ====
	static Class cachedClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			NoClassDefFoundError error = new NoClassDefFoundError();
			// The checked lookup failure is rethrown as an unchecked error, with the original
			// exception kept as its cause.
			throw (NoClassDefFoundError) error.initCause(ex);
		}
	}
	
	//! Utility method that decodes string using simple XOR algorithm
	private static String decodeString(String toDecode) {
		char c[] = toDecode.toCharArray();
		int len = c.length;
		for (int i = 0; i < len; i++) {
			// Each character is XORed with one of five fixed keys chosen by its index modulo 5.
			// The length is unchanged, and applying the method twice gives back the input.
			switch ((i % 5)) {
			case 0:
				c[i] = (char) (c[i] ^ (char) '\u0016');
				break;
			case 1:
				c[i] = (char) (c[i] ^ (char) '\u0058');
				break;
			case 2:
				c[i] = (char) (c[i] ^ (char) '\u004F');
				break;
			case 3:
				c[i] = (char) (c[i] ^ (char) '\u002D');
				break;
			default:
				c[i] = (char) (c[i] ^ (char) '\u003C');
				break;
			}
		}
		return new String(c);
	}
}
