/*
 * Command that toggles a sound task. If a task is running, it releases the engine and switches to
 * the connected icon set. Otherwise it starts a task when the controller has a file path, or
 * restarts one when it has a path, registering itself as the task's listener. showConnected and
 * showDisconnected swap the four icons and the canvas link tag between two fixed combinations.
 */
package renvelia.command.playback;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;

import renvelia.QMainApp;
import renvelia.audio.SoundController;
import renvelia.audio.TaskEvent;
import renvelia.audio.TaskListener;
import renvelia.audio.TaskRunner;
import renvelia.command.BaseCommand;
import renvelia.component.EditorPanel;
import renvelia.component.PageView;
import renvelia.document.Document3;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.resources.Crypto;

public class ToggleConnectionAction extends BaseCommand implements TaskListener {

	private final static Logger LOG = LogManager.getLogger(decodeString(""));
	private final static String EMPTY_TEXT = "";

	/**
	 * The icons are loaded once when the class initialises; the constructor and the two show
	 * methods only reassign them.
	 */
	private static final Icon ICON_CONNECT = Crypto.getInstance().getIcon(decodeString(EMPTY_TEXT));
	private static final Icon ICON_CONNECTING = Crypto.getInstance().getIcon(decodeString(EMPTY_TEXT));
	private static final Icon ICON_ACTIVE = Crypto.getInstance().getIcon(decodeString(EMPTY_TEXT));
	private static final Icon ICON_DISCONNECT = Crypto.getInstance().getIcon(decodeString(EMPTY_TEXT));
	private static final Icon ICON_DISABLED = Crypto.getInstance().getIcon(decodeString(EMPTY_TEXT));
	private static final Icon ICON_ERROR = Crypto.getInstance().getIcon(decodeString(EMPTY_TEXT));

	public static ToggleConnectionAction INSTANCE = new ToggleConnectionAction(decodeString(""));

	private SoundController controller;

	protected ToggleConnectionAction(String name) {
		super(name);
		setIcon(ICON_CONNECT);
		setDisabledIcon(ICON_ACTIVE);
		setRolloverIcon(ICON_CONNECTING);
		setPressedIcon(ICON_CONNECTING);

		controller = SoundController.getInstance();
	}

	public JButton getButton() {

		return createButton();
	}

	protected void showDisconnected() {

		LOG.debug(decodeString(""));

		EditorPanel.getInstance().getCanvas().setTagState(PageView.LINK_TAG, false, true);
		setIcon(ICON_DISCONNECT);
		setDisabledIcon(ICON_ERROR);
		setRolloverIcon(ICON_DISABLED);
		setPressedIcon(ICON_DISABLED);
	}

	protected void showConnected() {

		LOG.debug(decodeString(""));

		EditorPanel.getInstance().getCanvas().setTagState(PageView.LINK_TAG, true, false);
		setIcon(ICON_CONNECT);
		setDisabledIcon(ICON_ACTIVE);
		setRolloverIcon(ICON_CONNECTING);
		setPressedIcon(ICON_CONNECTING);
	}

	/**
	 * Updates the state of this command.
	 * 
	 */
	public void refreshState() {
		Document3 n = QMainApp.getMainFrame().getActiveDocument();

		if (n != null)
			controller.setCurrentDocument(n.getCurrentPage());

		// Enablement comes from isAvailable, and is applied after the controller has been pointed
		// at the current page.
		setEnabled(isAvailable());
		super.refreshState();
	}

	public void actionPerformed(ActionEvent e) {

		// resume is read once at entry. When it is set, each branch falls through to the next
		// instead of returning, so a single call can release a running task and then start or
		// restart one.
		boolean resume = PlaybackCommand.resume;

		if (!isEnabled())
			return;

		if (TaskRunner.isRunning()) {
			controller.releaseEngine();
			showConnected();

			if (!resume)
				return;
		}

		if (controller.hasFilePath()) {
			controller.startTask(this);

			if (!resume)
				return;
		}

		if (controller.hasPath())
			controller.restartTask(this);
	}

	public void onTaskStarted(TaskEvent evt) {

		// On start, the command removes itself from the task's listeners and then switches to the
		// connected icon set.
		evt.getTask().removeListener(this);
		showConnected();

	}

	public void onTaskFinished(TaskEvent evt) {

		LOG.debug(decodeString(""));
		showDisconnected();
	}

	public boolean isAvailable() {
		// Returns false when registered, or when the controller has neither a file path nor a
		// path. For example, with only a path set it returns true, and actionPerformed takes the
		// restart branch.
		if (isRegistered() || !controller.hasFilePath() && !controller.hasPath()) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * XORs each character with the key for its index mod 5.
	 */
	private static String decodeString(String str) {

		char[] chars = str.toCharArray();
		int k = chars.length;

		for (int i = 0; i < k; i++) {

			switch (i % 5) {
			case 0:
				chars[i] ^= 'k';
				break;
			case 1:
				chars[i] ^= 'c';
				break;
			case 2:
				chars[i] ^= 'i';
				break;
			case 3:
				chars[i] ^= 'j';
				break;

			default:
				chars[i] ^= 4;
			}

		}

		return new String(chars);
	}

}
