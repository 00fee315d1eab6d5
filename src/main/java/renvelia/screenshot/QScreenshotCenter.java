/*
 * Collects screen captures delivered by ScreenshotLibrary and turns each one into a page of a
 * ScreenshotProject. openShots builds the data manager, project and edit session, and when not on
 * macOS it also starts a low-priority worker thread. addScreenshot wraps the raw pixel buffers as
 * images and queues them to that worker, which writes image files, attaches a cursor MotionClip to
 * a new page and re-encodes the project after every shot. On macOS, the file names from
 * addOutputFilename and the cursor clips from addCursor are turned into pages by closeShots
 * instead. All state is static, so the class holds one capture session at a time, and reset clears
 * it between sessions.
 */
package renvelia.screenshot;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.LinkedList;

import javax.imageio.ImageIO;

import renvelia.command.BaseCommand;
import renvelia.diagram.node.MotionClip;
import renvelia.document.DocumentController;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.document.ProjectFactory;
import renvelia.document.ScreenshotProject;
import renvelia.view.ItemView;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import qarbon.common.resources.Crypto;
import qarbon.common.util.AppDataDirs;
import qarbon.common.document.ImageResource;
import qarbon.common.exception.QExceptionManager;

public class QScreenshotCenter {

	public static String SCREENSHOT_PREFIX = decode("");

	public static String CURSOR_PREFIX = decode("");

	/**
	 * MotionClips appended by addCursor threads; buildTheMacProject pairs them in order with
	 * screenShots. Created lazily in makeShots, so reset and addOutputFilename need makeShots to
	 * have run first.
	 */
	private static LinkedList cursors = null;

	/**
	 * Output file names from addOutputFilename, read in order by buildTheMacProject.
	 */
	private static LinkedList screenShots = null;

	/**
	 * Single-consumer queue. enqueue and finish are synchronized and call notify, so a run loop
	 * blocked in wait wakes for a new shot or for shutdown.
	 */
	private static class AddScreenshotThread extends Thread {
		private LinkedList queue = new LinkedList();
		private boolean finished = false;

		public synchronized void finish() {
			finished = true;
			notify();
		}

		public synchronized void enqueue(QScreenshotCenter.Screenshot ss) {
			queue.addLast(ss);
			notify();
		}

		/**
		 * Takes one shot while holding the lock, then processes it outside the lock, so enqueue
		 * callers are not blocked during the slow file writes and project encoding.
		 */
		public void run() {
			Screenshot ss = null;
			while (true) {
				synchronized (this) {
					// done: no screenshot is left to take from the queue
					boolean done;
					try {
						if (queue.isEmpty() && QScreenshotManager.stopped) {
							done = finished;
						} else {
							if (queue.isEmpty() && !finished)
								wait();
							done = queue.isEmpty();
						}
					} catch (InterruptedException e) {
						// An interrupt ends the worker, and any shots still queued are never
						// processed.
						logger_.error(decode(""), e);
						e.printStackTrace();
						return;
					}
					// The loop exits only after finish has been called and the queue is empty, so
					// shots enqueued before finish are still turned into pages.
					if (done && finished)
						return;
					ss = (Screenshot) queue.removeFirst();
				}
				processScreenshot(ss);
			}
		}

		/**
		 * XORs each character with a key character chosen by its position modulo five, so the key
		 * repeats every five characters and applying it twice returns the input.
		 */
		private static String decode(String s) {
			char ac[] = s.toCharArray();
			int i = ac.length;
			for (int k = 0; k < i; k++) {
				char c1 = ac[k];
				char c2;
				switch (k % 5) {
				case 0: // '\0'
					c2 = '+';
					break;

				case 1: // '\001'
					c2 = '5';
					break;

				case 2: // '\002'
					c2 = '\\';
					break;

				case 3: // '\003'
					c2 = '.';
					break;

				default:
					c2 = '\030';
					break;
				}
				ac[k] = (char) (c1 ^ c2);
			}

			return new String(ac);
		}
	}

	/**
	 * One capture: the screen and cursor pixels as ARGB images, plus the cursor position (x, y)
	 * and its hotspot offset.
	 */
	private static class Screenshot {
		private int index;
		private int width;
		private int height;
		private BufferedImage image;
		private int cursorWidth;
		private int cursorHeight;
		private BufferedImage cursorImage;
		private int x;
		private int y;
		private int hotX;
		private int hotY;

		public Screenshot(int index, int width, int height, ByteBuffer buffer, int cursorWidth, int cursorHeight, ByteBuffer cursorBuffer, int x, int y, int hotX, int hotY) {
			boolean bchanged = QScreenshotManager.stopped;
			this.index = index;
			this.width = width;
			this.height = height;
			QScreenshotDataBuffer dataBuffer;
			SinglePixelPackedSampleModel sampleModel;
			QScreenshotRaster raster;
			// The native buffer is read as little-endian ints through QScreenshotDataBuffer.
			// BufferedImage.setData copies the raster's pixels into the image's own storage.
			dataBuffer = new QScreenshotDataBuffer(buffer);
			sampleModel = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, width, height, SAMPLE_MODEL_BIT_MASK);
			raster = new QScreenshotRaster(sampleModel, dataBuffer);
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			image.setData(raster);

			this.cursorWidth = cursorWidth;
			this.cursorHeight = cursorHeight;
			QScreenshotDataBuffer cursorDataBuffer;
			SinglePixelPackedSampleModel cursorSampleModel;
			QScreenshotRaster cursorRaster;
			cursorDataBuffer = new QScreenshotDataBuffer(cursorBuffer);
			cursorSampleModel = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, cursorWidth, cursorHeight, SAMPLE_MODEL_BIT_MASK);
			cursorRaster = new QScreenshotRaster(cursorSampleModel, cursorDataBuffer);
			cursorImage = new BufferedImage(cursorWidth, cursorHeight, BufferedImage.TYPE_INT_ARGB);
			cursorImage.setData(cursorRaster);

			this.x = x;
			this.y = y;
			this.hotX = hotX;
			this.hotY = hotY;
			if (bchanged)
				BaseCommand.stateFlag = !BaseCommand.stateFlag;
		}

		public BufferedImage getImage() {
			return image;
		}

		public BufferedImage getCursorImage() {
			return cursorImage;
		}

		public int getIndex() {
			return index;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public int getCursorWidth() {
			return cursorWidth;
		}

		public int getCursorHeight() {
			return cursorHeight;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getHotX() {
			return hotX;
		}

		public int getHotY() {
			return hotY;
		}
	}

	static int[] getSampleModelBitMask() {
		return SAMPLE_MODEL_BIT_MASK;
	}

	/**
	 * Entry point used by the worker thread for each dequeued shot.
	 */
	static void processScreenshot(Screenshot ss) {
		addScreenshotImpl(ss);
	}

	/**
	 * Returns the current count, then increments it: with a count of 0, calls return 0, then 1,
	 * then 2. addCursor uses the result in file names.
	 */
	static int nextShotIndex() {
		return shotCount_++;
	}

	static QScreenshotDataManager getDataManager() {
		return dataManager_;
	}

	static LinkedList getCursors() {
		return cursors;
	}

	/**
	 * Returns the value it stored, so a caller can set the flag and test it in one expression.
	 */
	static boolean setCursorError(boolean flag) {
		CURSOR_ERROR = flag;
		return flag;
	}

	static Logger getLogger() {
		return logger_;
	}

	static String getOutputDir() {
		return macOutputDir_;
	}

	private static QScreenshotCenter.AddScreenshotThread addScreenshotThread_;

	private static ScreenshotProject project_;

	private static EditSession document_;

	private static QScreenshotDataManager dataManager_;

	private static QScreenshotProjectEncoder encoder_ = new QScreenshotProjectEncoder();

	private static int SAMPLE_MODEL_BIT_MASK[] = new int[0];

	private static int shotCount_;

	private static String IMAGE_FORMAT = decode("");

	private static String IMAGE_SUFFIX = decode("");

	private static int width_;

	private static int height_;

	private static int x_;

	private static int y_;

	private static Dimension screenSize_;

	private static boolean SCREENSHOT_ERROR = false;

	private static boolean CURSOR_ERROR = false;

	private static String macOutputDir_ = null;

	private static Logger logger_ = LogManager.getLogger(decode(""));

	public static String POINTING_DEVICE_WARNING = Crypto.getInstance().getString(decode(""));
	public static String KEYBOARD_DEVICE_WARNING = Crypto.getInstance().getString(decode(""));


	public QScreenshotCenter() {

	}

	public static DocumentController getScreenshotDocument() {
		return (DocumentController) project_.getDocument();
	}

	/**
	 * Drops the session's project objects and clears both lists. cursors and screenShots must
	 * already exist, which only makeShots guarantees.
	 */
	public static void reset() {
		dataManager_ = null;
		project_ = null;
		document_ = null;
		shotCount_ = 0;
		cursors.clear();
		screenShots.clear();
		System.gc();
	}

	public static void setMessages(String[] msgs) {
		ScreenshotLibrary.setMessages(msgs);
	}

	public static int getAllDisplaySettings(int[] widths, int[] heights) {
		return ScreenshotLibrary.getAllDisplaySettings(widths, heights);
	}

	public static void setDisplaySettings(int width, int height) {
		ScreenshotLibrary.setDisplaySettings(width, height);
	}

	public static void setHotkey(int keyCode) throws QScreenshotNativeFatal {
		ScreenshotLibrary.setHotkey(keyCode);
	}

	public static void restoreDisplaySettings() {
		ScreenshotLibrary.restoreDisplaySettings();
	}

	/**
	 * Must run before makeShots and addScreenshot, because the worker thread, project_ and
	 * document_ used by them are created here. width and height set the project size and the
	 * capture region.
	 */
	public static void openShots(byte[] bmi, int width, int height) {
		boolean bchanged = QScreenshotManager.stopped;
		width_ = width;
		height_ = height;
		dataManager_ = new QScreenshotDataManager(null);
		project_ = (ScreenshotProject) ProjectFactory.getInstance().createProject(dataManager_);
		project_.getResource().reset();
		project_.getResource().setWidth(width);
		project_.getResource().setHeight(height);
		document_ = (EditSession) project_.getDocument();
		document_.clear();
		document_.refresh();
		// The worker exists only when not on macOS, so addScreenshot must only be called off
		// macOS.
		if (!AppDataDirs.isMac() ) {
			addScreenshotThread_ = new QScreenshotCenter.AddScreenshotThread();
			addScreenshotThread_.setPriority(Thread.MIN_PRIORITY);
			addScreenshotThread_.start();
		}
		ScreenshotLibrary.openShots(bmi, width, height);
		if (BaseCommand.stateFlag)
			QScreenshotManager.stopped = !bchanged;
	}

	/**
	 * Records the capture origin and screen size and clears both error flags before each capture,
	 * so a cursor failure in an earlier capture does not block this one. Returns the native
	 * library's result unchanged.
	 */
	public static int makeShots(int x, int y, boolean addMouse, boolean showFeedback, boolean continuousCapture) throws QScreenshotNativeFatal {
		if (cursors == null)
			cursors = new LinkedList();
		if (screenShots == null)
			screenShots = new LinkedList();

		x_ = x;
		y_ = y;
		screenSize_ = Toolkit.getDefaultToolkit().getScreenSize();
		SCREENSHOT_ERROR = false;
		CURSOR_ERROR = false;
		return ScreenshotLibrary.makeShots(x, y, addMouse, showFeedback, continuousCapture);
	}

	/**
	 * Combines the origin from makeShots with the size from openShots. For example, openShots(...,
	 * 800, 600) followed by makeShots(100, 50, ...) gives Rectangle(100, 50, 800, 600).
	 */
	public static Rectangle getScreenCaptureRegion() {
		return new Rectangle(x_, y_, width_, height_);
	}

	/**
	 * Off macOS, finish followed by join waits until the worker has drained the queue, so every
	 * queued page is encoded before the native library closes. Exceptions are printed and not
	 * rethrown.
	 */
	public static void closeShots() {
		try {
			if (AppDataDirs.isMac() ) {
				buildTheMacProject();
				if (QScreenshotManager.stopped) {
					addScreenshotThread_.finish();
					addScreenshotThread_.join();
				}
			} else {
				addScreenshotThread_.finish();
				addScreenshotThread_.join();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		addScreenshotThread_ = null;
		ScreenshotLibrary.closeShots();
		document_ = null;
	}

	/**
	 * Pairs the i-th file name with the i-th cursor clip, looping once per file name. With fewer
	 * clips than files, liCursor.next throws, and QExceptionManager receives the error, which ends
	 * the build. If the manager was already stopped when the method began, only the first page is
	 * built.
	 */
	private static void buildTheMacProject() {
		boolean bchanged = QScreenshotManager.stopped;
		try {
			int counter = 0;
			for (Iterator liCursor = cursors.listIterator(0), liScreenshot = screenShots.listIterator(0); liScreenshot.hasNext();) {
				String fname = (String) liScreenshot.next();
				Page page = project_.getResource().addPage();

				File file = new File(fname);
				BufferedImage image = ImageIO.read(file);
				ImageResource imageResource = (ImageResource) dataManager_.openFileSized(file, width_, height_);
				imageResource.setImage(image);
				page.setBackground(imageResource, width_, height_, width_, height_, true);
				page.setDuration(20);
				MotionClip clip = (MotionClip) liCursor.next();
				page.setCursorClip(clip);
				document_.refresh();
				page.setView(document_.createView(page, ItemView.defaultSize, true));

				imageResource.setImage(null);
				// Re-encodes the whole project after every page, so the shot directory holds the
				// project as far as it has been built.
				encoder_.encodeProject(project_, QScreenshotManager.getInstance().getShotDir(true), null);
				counter++;
				if (bchanged)
					break;
				// Requests garbage collection every fifth page (counter 5, 10, 15…) to release
				// image memory during long sessions.
				if (counter % 5 == 0) {
					System.gc();
				}
			}
		} catch (Exception e) {
			QExceptionManager.getInstance().handle(e);
		}
	}

	public static void logWarning(String warning) {
		logger_.log(Priority.WARN, warning);
	}

	/**
	 * Delegates to the native library and returns its result unchanged.
	 */
	public static int encodeImage(byte[] dest, int destOffset, int datasize, int[] src, int x, int y, int w, int h, int bpsl, int quality) {
		return ScreenshotLibrary.encodeImage(dest, destOffset, datasize, src, x, y, w, h, bpsl, quality);
	}

	public static int decodeImage(int[] dest, int offset, int datasize, byte[] src, int x, int y) {
		return ScreenshotLibrary.decodeImage(dest, offset, datasize, src, x, y);
	}

	/**
	 * The Screenshot is built on the caller's thread, which copies the pixels out of the native
	 * buffers before the shot is queued.
	 */
	public static void addScreenshot(int index, int width, int height, ByteBuffer buffer, int cursorWidth, int cursorHeight, ByteBuffer cursorBuffer, int x, int y, int hotX, int hotY) {
		addScreenshotThread_.enqueue(new Screenshot(index, width, height, buffer, cursorWidth, cursorHeight, cursorBuffer, x, y, hotX, hotY));
	}

	/**
	 * Writes the screen and cursor images to temporary files in the app directory, deleted at JVM
	 * exit. It builds a page whose background is the screen image and whose cursor clip starts and
	 * ends at the same point, so the cursor stays still for the page's duration of 20. Exceptions
	 * are printed, the shot is skipped and the worker continues.
	 */
	private static void addScreenshotImpl(Screenshot ss) {
		try {
			File file = File.createTempFile(SCREENSHOT_PREFIX, IMAGE_SUFFIX, QScreenshotManager.getInstance().getAppDir(true));
			BufferedImage image = ss.getImage();
			ImageIO.write(image, IMAGE_FORMAT, file);
			file.deleteOnExit();
			File cursorFile = File.createTempFile(CURSOR_PREFIX, IMAGE_SUFFIX, QScreenshotManager.getInstance().getAppDir(true));
			BufferedImage cursorImage = ss.getCursorImage();
			ImageIO.write(cursorImage, IMAGE_FORMAT, cursorFile);
			cursorFile.deleteOnExit();
			MotionClip clip = new MotionClip();
			ImageResource cursorResource = (ImageResource) dataManager_.openFileSized(cursorFile, ss.getCursorWidth(), ss.getCursorHeight());
			cursorResource.setImage(cursorImage);
			clip.setStartPosition(ss.getX(), ss.getY());
			clip.setStartOffset(ss.getHotX(), ss.getHotY());
			clip.setStartImage(cursorResource);
			clip.setEndPosition(ss.getX(), ss.getY());
			clip.setEndOffset(ss.getHotX(), ss.getHotY());
			clip.setEndImage(cursorResource);
			clip.update();
			Page page = project_.getResource().addPage();
			ImageResource imageResource = (ImageResource) dataManager_.openFileSized(file, ss.getWidth(), ss.getHeight());
			imageResource.setImage(image);
			page.setBackground(imageResource, ss.getWidth(), ss.getHeight(), ss.getWidth(), ss.getHeight(), false);
			page.setDuration(20);
			page.setCursorClip(clip);
			document_.refresh();
			page.setView(document_.createView(page, ItemView.defaultSize, true));
			// The images are released only after createView, which may still need the pixels, and
			// before encoding.
			imageResource.setImage(null);
			image.flush();
			cursorResource.setImage(null);
			cursorImage.flush();
			encoder_.encodeProject(project_, QScreenshotManager.getInstance().getShotDir(true), null);
			// Collects garbage for indices 0, 5, 10, and so on.
			if (ss.getIndex() % 5 == 0) {
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setOutputDir(String outputDir) {
		macOutputDir_ = outputDir;
	}

	public static String getMacOutputDir() {
		return macOutputDir_;
	}

	/**
	 * Requires makeShots to have created the list first.
	 */
	public static void addOutputFilename(String fname) {
		screenShots.add(fname);
	}

	/**
	 * Returns false without doing any work once an earlier cursor has failed. Otherwise it starts
	 * a thread and returns true at once, so true means only that the work was started, not that a
	 * clip was added.
	 */
	public static boolean addCursor(final int deviceId, final int width, final int height, final ByteBuffer data, final int hotX, final int hotY, final int x, final int y) {
		if (CURSOR_ERROR)
			return false;

		Thread thread = new Thread(decode("")) {

			/**
			 * @see java.lang.Thread#run()
			 */
			public void run() {
				try {
					final ByteBuffer sourcebb = data;
					// Reads width × height ints; for example, a 32×32 cursor takes 1024 ints,
					// which is 4096 bytes from data.
					final int dataSize = width * height;
					int temp[] = new int[dataSize];
					sourcebb.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(temp, 0, dataSize);
					DataBufferInt buffer_ = new DataBufferInt(temp, sourcebb.capacity());
					WritableRaster raster = (WritableRaster) Raster.createRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, width, height, getSampleModelBitMask()), buffer_, new Point(0, 0));
					BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
					image.setData(raster);
					final ImageResource imageResource = null;
					// The output directory is joined directly to the prefix, so it must end with a
					// path separator.
					final File imageFile = new File(QScreenshotCenter.getOutputDir() + CURSOR_PREFIX + QScreenshotCenter.nextShotIndex() + decode(""));
					ImageIO.write(image, decode(""), imageFile);
					imageFile.deleteOnExit();
					final ImageResource imageResource2 = (ImageResource) QScreenshotCenter.getDataManager().openFileSized(imageFile, width, height);
					imageResource2.setImage(image);
					MotionClip clip = new MotionClip();
					clip.setStartPosition(hotX, hotY);
					clip.setStartOffset(x, y);
					clip.setStartImage(imageResource2);
					clip.setEndPosition(hotX, hotY);
					clip.setEndOffset(x, y);
					clip.setEndImage(imageResource2);
					clip.update();
					QScreenshotCenter.getCursors().add(clip);
				} catch (Exception e) {
					QScreenshotCenter.setCursorError(true);
					return;
				}
			}

			private String decode(String s) {
				char ac[] = s.toCharArray();
				int i = ac.length;
				for (int k = 0; k < i; k++) {
					char c1 = ac[k];
					char c2;
					switch (k % 5) {
					case 0: // '\0'
						c2 = 110;
						break;

					case 1: // '\001'
						c2 = 2;
						break;

					case 2: // '\002'
						c2 = 36;
						break;

					case 3: // '\003'
						c2 = 80;
						break;

					default:
						c2 = 9;
						break;
					}
					ac[k] = (char) (c1 ^ c2);
				}

				return new String(ac);
			}
		};
		thread.start();
		return true;
	}

	public static void resetShotCount() {
		shotCount_ = 0;
	}

	/**
	 * XOR-decodes an obfuscated string literal.
	 */
	private static String decode(String s) {
		// Uses a different five-character key from the nested classes' decode methods, so each
		// string must go through the decode of the class it belongs to.
		char ac[] = s.toCharArray();
		int i = ac.length;
		for (int k = 0; k < i; k++) {
			char c1 = ac[k];
			char c2;
			switch (k % 5) {
			case 0: // '\0'
				c2 = 22;
				break;

			case 1: // '\001'
				c2 = 11;
				break;

			case 2: // '\002'
				c2 = 3;
				break;

			case 3: // '\003'
				c2 = 'a';
				break;

			default:
				c2 = '<';
				break;
			}
			ac[k] = (char) (c1 ^ c2);
		}
		return new String(ac);
	}

}
