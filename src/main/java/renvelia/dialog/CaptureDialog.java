/*
 * A wizard dialog that collects screenshot options over four pages and hands them to a
 * ScreenshotController, which runs the capture. initPages builds the pages in order. The file
 * name, cursor and menu getters read the settings page, so a capture can only start after
 * initPages. Starting a capture hides the dialog. The controller answers through CommandListener,
 * which can mark a pending save and show the dialog again; showFirstPage then shows a fixed page
 * with the controller's result instead of the first page.
 */
package renvelia.dialog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

import renvelia.screenshot.QScreenshotManager;
import renvelia.util.ScreenSizes;
import renvelia.window.WizardDialog;

import qarbon.common.resources.Crypto;
import qarbon.common.util.AppDataDirs;

public class CaptureDialog extends WizardDialog {

	private final static String titleText = Crypto.getInstance().decode(unscramble("")); //$NON-NLS-1$
	private final static String labelText = Crypto.getInstance().decode(unscramble("")); //$NON-NLS-1$
	private final static String EMPTY_TEXT = ""; //$NON-NLS-1$

	public final static String MODE_PREVIEW = ""; //$NON-NLS-1$
	public final static String MODE_CAPTURE = ""; //$NON-NLS-1$
	public final static String MODE_SAVE = ""; //$NON-NLS-1$
	public final static String MODE_EDIT = ""; //$NON-NLS-1$

	/**
	 * Height given to every page: 390 with the compact layout from AppDataDirs, otherwise 460.
	 */
	protected final static int DEFAULT_HEIGHT = AppDataDirs.useCompactLayout() ? 390 : 460;

	private OptionPage screenPanel;
	private ScreenshotHotkeyPanel settingsPanel;
	private ResultPage previewPanel;
	private ModePage actionPanel;

	private String savePath;
	private Dimension selectedSize;
	/**
	 * Set when showPage starts a capture and never cleared here; while it is true, canEnterPage
	 * admits only one page name.
	 */
	private boolean saving;
	/**
	 * Set by CommandListener through setPendingSave when the controller reports back, and consumed
	 * by showFirstPage.
	 */
	private boolean pendingSave;

	private ScreenshotController controller;

	/**
	 * Read at each early return in this package; zero makes the code return after the first
	 * matching branch, and non-zero lets it fall through to later steps.
	 */
	public static int exitFlag;

	public static int flags;

	/**
	 * The size is copied into a new Dimension, so later changes to the caller's object don't reach
	 * selectedSize. The shot counter is reset and CommandListener is attached before any capture
	 * can start.
	 */
	public CaptureDialog(final Frame parent, final boolean modal, final String savePath, final Dimension size) {
		super(parent, titleText,unscramble("") , modal); //$NON-NLS-1$
		this.savePath = savePath;
		setSelectedSize(new Dimension(size));
		saving = false;
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		pendingSave = false;

		controller = new ScreenshotController();
		controller.resetCounter();
		controller.addActionListener(new CommandListener(this));
	}

	/**
	 * The call order here is the page order of the wizard.
	 */
	protected void initPages() {
		initScreenPanel();
		initSettingsPanel();
		initPreviewPanel();
		initActionPanel();
	}

	protected void initScreenPanel() {
		screenPanel = new OptionPage(this, DEFAULT_HEIGHT);
		screenPanel.selectFirst(QScreenshotManager.getInstance().isPending());
		addPage(unscramble(""), screenPanel); //$NON-NLS-1$
	}

	protected void initSettingsPanel() {
		settingsPanel = new ScreenshotHotkeyPanel(this, DEFAULT_HEIGHT);
		addPage(unscramble(""), settingsPanel); //$NON-NLS-1$
	}

	protected void initPreviewPanel() {
		previewPanel = new ResultPage(this, DEFAULT_HEIGHT);
		addPage(unscramble(""), previewPanel); //$NON-NLS-1$
	}

	protected void initActionPanel() {
		actionPanel = new ModePage(this, DEFAULT_HEIGHT);
		addPage(unscramble(""), actionPanel); //$NON-NLS-1$
	}

	public void confirm() {
		stopCapture();
		super.confirm();
	}

	/**
	 * On the named page, mode 1 starts a capture instead of closing, and mode 2 stops and restarts
	 * it; with exitFlag zero both return there. Any other mode stops the capture, stores canSave
	 * in the manager and saves the settings before closing.
	 */
	public void cancel() {
		final int i = exitFlag;
		if (getCurrentPageName().equals(unscramble(""))) { //$NON-NLS-1$
			if (actionPanel.getSelectedMode() == 1) {
				startCapture();
				if(i == 0){
					return;
				}
			}
			if (actionPanel.getSelectedMode() == 2) {
				stopCapture();
				startCapture();
				if(i == 0){
					return;
				}
			}
			stopCapture();
			QScreenshotManager.getInstance().setOptionG(canSave());
			settingsPanel.saveSettings();
			super.cancel();
			if(i == 0){
				return;
			}
		}
		super.cancel();
	}

	/**
	 * With no save pending, asking for this page starts a capture and sets saving instead of
	 * switching pages, while exitFlag is zero.
	 */
	public void showPage(String page) {
		if (page.equals(unscramble("")) && !pendingSave) { //$NON-NLS-1$
			saving = true;
			startCapture();
			if(CaptureDialog.exitFlag == 0){
				return;
			}
		}
		super.showPage(page);
	}

	/**
	 * pendingSave is cleared only after showPage, so showPage still sees it true and doesn't start
	 * another capture.
	 */
	public void showFirstPage() {
		if (pendingSave) {
			actionPanel.setValue(controller.getResult());
			showPage(unscramble("")); //$NON-NLS-1$
			pendingSave = false;
			if(CaptureDialog.exitFlag == 0){
				return;
			}
		}
		super.showFirstPage();
	}

	/**
	 * Arguments map by position: the file name becomes the controller's hotkey text, isCropped its
	 * showPreview, canSave its fullScreen, and the two checkbox states its scaled and cropped
	 * flags.
	 */
	protected void startCapture() {
		try {
			Thread.sleep(500);
		} catch (Exception e) {
		}
		setVisible(false);
		controller.start(savePath, getSelectedSize(), getFileName(), isCropped(),
				canSave(), isGrabCursor(), isGrabMenus());
	}

	/**
	 * The wait cursor is shown only while controller.stop closes any open shots and resets the
	 * result.
	 */
	protected void stopCapture() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		controller.stop();
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * True only when ScreenSizes supports the size and the screen page's first option is selected;
	 * this value becomes the controller's fullScreen flag.
	 */
	public boolean canSave() {
		return ScreenSizes.isSupportedSize(getSelectedSize())
				&& screenPanel.isFirstSelected();
	}

	public boolean isSaving() {
		return saving;
	}

	public boolean isPending() {
		return pendingSave;
	}

	/**
	 * While saving, only one page name is allowed; a second named page needs a supported size;
	 * every other page is open.
	 */
	public boolean canEnterPage(String pageName) {
		if (isSaving()) {
			return pageName.equals(unscramble("")); //$NON-NLS-1$
		}
		if (pageName.equals(unscramble(""))) { //$NON-NLS-1$
			return ScreenSizes.isSupportedSize(getSelectedSize());
		}
		return true;
	}

	public Dimension getSelectedSize() {
		return selectedSize;
	}

	public void setSelectedSize(Dimension newSize) {
		selectedSize = newSize;
	}

	public boolean isCropped() {
		return false;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String newPath) {
		savePath = newPath;
	}

	public String getFileName() {
		return settingsPanel.getCurrentValue();
	}

	public boolean isGrabCursor() {
		return settingsPanel.isRecordChecked();
	}

	public boolean isGrabMenus() {
		return settingsPanel.isSecondChecked();
	}

	/**
	 * Static setter that lets CommandListener write the private flag; it returns the value it
	 * stored.
	 */
	static boolean setPendingSave(final CaptureDialog owner, final boolean newState) {
		owner.pendingSave = newState;
		return newState;
	}

	/**
	 * XORs each char with one of five keys picked by its index modulo 5; since XOR is its own
	 * inverse, applying it twice gives back the input.
	 */
	private static String unscramble(final String text) {
		final char[] chars = text.toCharArray();
		final int size = chars.length;
		for (int i = 0; i < size; i++) {
			final int index = i;
			chars[index] = (char) (chars[index] ^ (i % 5 == 0 ? 0x44 : (i % 5 == 1 ? 0x4a : (i % 5 == 2 ? 0x6b
					: (i % 5 == 3 ? 0x6 : 0x22)))));
		}
		return new String(chars);
	}
}
