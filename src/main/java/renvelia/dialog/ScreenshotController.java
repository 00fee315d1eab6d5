/*
 * Runs a screenshot session through QScreenshotCenter and reports the outcome to action listeners.
 * start sets the hotkey and options, then either captures the full screen at once or centers a
 * rectangle and opens a CaptureWindow on it. ScreenshotListener calls back into setBounds and
 * runCapture when that window reports a region, and into stop and fireAction when it closes.
 * capture opens the shots once per session and retries makeShots until it succeeds or the user
 * declines. It then restores the main frame and display and fires a command on success. stop
 * closes the session and resets result, so the next capture opens the shots again.
 */
package renvelia.dialog;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.screenshot.QScreenshotCenter;
import renvelia.screenshot.QScreenshotManager;
import renvelia.screenshot.QScreenshotNativeFatal;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.resources.Crypto;
import qarbon.common.prefs.Preferences;

public class ScreenshotController {

	private final static Logger logger = LogManager.getLogger(unscramble(""));
	private final static String title = Crypto.getInstance().decode(unscramble("")); //$NON-NLS-1$
	private final static String message = Crypto.getInstance().decode(unscramble("")); //$NON-NLS-1$
	/**
	 * Untyped Vector of ActionListener, notified in insertion order by fireAction.
	 */
	private Vector listeners = new Vector();
	/**
	 * Kept across start calls, so a later windowed start reuses it rather than centering again.
	 */
	private Rectangle bounds;
	/**
	 * Return code of the last makeShots; non-zero ends the retry loop and triggers a fire, and
	 * stop resets it to zero.
	 */
	private int result;
	/**
	 * True from openShots in capture until closeShots in stop.
	 */
	private boolean shotsOpen;
	private String outputPath;
	private boolean fullScreen;
	private boolean scaled;
	private boolean cropped;
	public CaptureWindow editor;

	/**
	 * Nine messages go to QScreenshotCenter: eight decoded strings, then the preferences message.
	 */
	public ScreenshotController() {
		QScreenshotCenter.setMessages(new String[] {
				Crypto.getInstance().decode(unscramble("")), Crypto.getInstance().decode(unscramble("")), //$NON-NLS-1$ //$NON-NLS-2$
				Crypto.getInstance().decode(unscramble("")), Crypto.getInstance().decode(unscramble("")), //$NON-NLS-1$ //$NON-NLS-2$
				Crypto.getInstance().decode(unscramble("")), Crypto.getInstance().decode(unscramble("")), //$NON-NLS-1$ //$NON-NLS-2$
				Crypto.getInstance().decode(unscramble("")), Crypto.getInstance().decode(unscramble("")), //$NON-NLS-1$ //$NON-NLS-2$
				Preferences.getInstance().getMessage() });
		shotsOpen = false;
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	public void removeActionListener(ActionListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Each listener gets the same event in order; a non-zero exitFlag after a call stops delivery
	 * to the rest.
	 */
	protected void fireAction(final String command) {
		final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
		for (int i = 0; i < listeners.size(); i++) {
			((ActionListener) listeners.elementAt(i)).actionPerformed(event);
			if(CaptureDialog.exitFlag != 0){
				break;
			}
		}
	}

	public int getResult() {
		return result;
	}

	public boolean isShotsOpen() {
		return shotsOpen;
	}

	/**
	 * Full screen captures the whole size from the origin at once and, with exitFlag zero, returns
	 * before the windowed path.
	 */
	public void start(final String outputPath, final Dimension size, final String hotkey, final boolean showPreview,
			final boolean fullScreen, final boolean scaled, final boolean cropped) {
		try {
			QScreenshotCenter.setHotkey(findKeyCode(hotkey));
			this.outputPath = outputPath;
			this.fullScreen = fullScreen;
			this.scaled = scaled;
			this.cropped = cropped;
			if (fullScreen) {
				bounds = new Rectangle(0, 0, size.width, size.height);
				QMainApp.getMainFrame().setVisible(false);
				capture();
				if(CaptureDialog.exitFlag == 0){
					return;
				}
			}

			// Centers on the default screen: a 1920x1080 screen and an 800x600 size give the
			// origin (560, 240).
			if (bounds == null) {
				Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
				Point point = new Point((screen.width - size.width) / 2, (screen.height - size.height) / 2);
				bounds = new Rectangle(point.x, point.y, size.width, size.height);
				logger.debug(new StringBuffer().append(unscramble("")).append(bounds).toString()); //$NON-NLS-1$
			}
			QMainApp.getMainFrame().setVisible(false);
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
			// A preview is requested only if showPreview is set and result is still zero since the
			// last stop.
			getEditor().captureAndShow(bounds, showPreview && result == 0, shouldShowPreview());
		} catch (QScreenshotNativeFatal e) {
			JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private boolean shouldShowPreview() {
		return QScreenshotManager.getInstance().consumeAttempt();
	}

	/**
	 * Called once per makeShots attempt, so each retry asks the manager again.
	 */
	private boolean shouldIncludeCursor() {
		return QScreenshotManager.getInstance().consumeRetry();
	}

	/**
	 * Closes shots only when they are open, so a second call closes nothing.
	 */
	public void stop() {
		if (shotsOpen) {
			QScreenshotCenter.closeShots();
		}
		result = 0;
		shotsOpen = false;
	}

	/**
	 * The window is created once, and ScreenshotListener is attached so that region and close
	 * events drive capture and stop.
	 */
	private CaptureWindow getEditor() {
		if (editor == null) {
			editor = new CaptureWindow();
			editor.addPropertyChangeListener(new ScreenshotListener(this));
		}
		return editor;
	}

	private void capture() {
		final int i = CaptureDialog.exitFlag;
		if (!shotsOpen) {
			result = 0;
			// Keeps the directory part with its trailing separator: with '/', "a/b/shot" gives
			// "a/b/". mkdir creates only the last level, not missing parents.
			final String path = outputPath.substring(0, outputPath.lastIndexOf(File.separator) + 1);
			File file = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}
			QScreenshotCenter.setOutputDir(path);
			QScreenshotCenter
					.openShots(outputPath.getBytes(), bounds.width, bounds.height);
			shotsOpen = true;
		}
		QMainApp.getMainFrame().setVisible(false);
		try {
			Thread.sleep(500);
		} catch (Exception e) {
		}
		// The display is switched to the capture size; it is restored after the loop when
		// fullScreen, or in the error branch.
		if (fullScreen) {
			QScreenshotCenter.setDisplaySettings(bounds.width, bounds.height);
		}
		int response;
		shooting: {
			// With exitFlag zero, this loops until makeShots returns non-zero or the user answers
			// No; a Yes retries with a fresh cursor flag.
			while (true) {
				try {
					result = QScreenshotCenter.makeShots(bounds.x, bounds.y, scaled, cropped,
							shouldIncludeCursor());
					if (result != 0) {
						if(i != 0){
							continue;
						}
						break;
					}
					response = JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
					if(i != 0){
						break shooting;
					}
					if (response == JOptionPane.NO_OPTION) {
						break;
					}
				} catch (QScreenshotNativeFatal e) {
					JOptionPane.showConfirmDialog(null, unscramble(""), unscramble(""), JOptionPane.YES_NO_OPTION, //$NON-NLS-1$ //$NON-NLS-2$
							JOptionPane.ERROR_MESSAGE);
					QMainApp.getMainFrame().setVisible(true);
					if (fullScreen) {
						QScreenshotCenter.restoreDisplaySettings();
					}
					return;
				}
			}

			QMainApp.getMainFrame().invalidate();
			QMainApp.getMainFrame().setVisible(true);
			// Non-zero restores the display settings below
			response = fullScreen ? 1 : 0;
		}
		if (response != 0) {
			QScreenshotCenter.restoreDisplaySettings();
		}
		QMainApp.getMainFrame().getMainPanel()
				.invalidate();
		QMainApp.getMainFrame().getMainPanel()
				.revalidate();
		// With exitFlag zero, listeners are notified only after a non-zero result.
		if (result != 0 || i != 0) {
			fireAction(unscramble("")); //$NON-NLS-1$
		}
	}

	/**
	 * Scans codes 0 to 9999 and compares the upper-cased KeyEvent text with text exactly, so text
	 * must already be upper case. Returns the first match or 0; a non-zero exitFlag returns 0 at
	 * once.
	 */
	private int findKeyCode(final String text) {
		final int i = CaptureDialog.exitFlag;
		// Searches the key code whose upper-case key text matches
		for (int code = 0; code < 10000; code++) {
			if(i != 0){
				return 0;
			}
			String keyText = KeyEvent.getKeyText(code);
			if (keyText != null && keyText.toUpperCase().equals(text)) {
				return code;
			}
			if(i != 0){
				break;
			}
		}
		return 0;
	}

	public void resetCounter() {
		QScreenshotCenter.resetShotCount();
	}

	/**
	 * Package accessors for ScreenshotListener; setBounds returns the rectangle it stored.
	 */
	static Rectangle setBounds(final ScreenshotController owner, final Rectangle newBounds) {
		owner.bounds = newBounds;
		return newBounds;
	}

	static void runCapture(final ScreenshotController owner) {
		owner.capture();
	}

	/**
	 * The same five-key XOR scheme as elsewhere, with this class's own keys.
	 */
	private static String unscramble(final String text) {
		final char[] chars = text.toCharArray();
		final int size = chars.length;
		for (int i = 0; i < size; i++) {
			final int index = i;
			chars[index] = (char) (chars[index] ^ (i % 5 == 0 ? 0x2a : (i % 5 == 1 ? 0x7 : (i % 5 == 2 ? 0x75
					: (i % 5 == 3 ? 0x64 : 0x4e)))));
		}
		return new String(chars);
	}
}
