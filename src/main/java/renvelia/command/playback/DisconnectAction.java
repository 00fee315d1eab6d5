/*
 * Command that releases the sound engine, then asks for confirmation when the cached Playable is
 * ready, then has the controller open a file, and logs the result. Building the shared instance
 * also gives the main frame's undo manager to the controller as its host. refreshState first runs
 * the base refresh, then points the controller at the active document's current page and caches
 * the Playable that confirmIfNeeded reads. state must therefore be set before actionPerformed
 * runs.
 */
package renvelia.command.playback;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.audio.SoundController;
import renvelia.audio.Playable;
import renvelia.audio.TaskRunner;
import renvelia.command.BaseCommand;
import renvelia.component.EditorPanel;
import renvelia.component.PageView;
import renvelia.document.Document3;
import renvelia.model.Property;
import renvelia.model.ProfileManager;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.resources.Crypto;
import qarbon.common.exception.QExceptionManager;

public class DisconnectAction extends BaseCommand {

	private static Logger LOG = LogManager.getLogger(decodeString(""));
	public static final String NO_TEXT = "";
	private final static String EMPTY_LABEL = "";
	public static DisconnectAction INSTANCE = new DisconnectAction(decodeString(EMPTY_LABEL));
	private Playable state;
	private SoundController controller;

	protected DisconnectAction(String name) {
		super(name);

		setIconResource(decodeString(EMPTY_LABEL));
		setDisabledIconResource(decodeString(EMPTY_LABEL));
		setSmallIconResource(decodeString(EMPTY_LABEL));
		setLargeIconResource(decodeString(EMPTY_LABEL));
		controller = SoundController.getInstance();
		controller.setHost(QMainApp.getMainFrame().getUndoManager());
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (!isEnabled())
			return;

		try {

			// The engine is released before the dialog appears, so it stays released even if the
			// user cancels.
			controller.releaseEngine();

			if (confirmIfNeeded() != JOptionPane.YES_OPTION)
				return;

			// A zero result from openFile ends the action without logging, unless
			// PlaybackCommand.resume is set.
			if (controller.openFile() == 0 && !PlaybackCommand.resume)
				return;

			LOG.info(decodeString(EMPTY_LABEL));
		} catch (Exception ex) {
			// Exceptions from the release, the dialog or the file opening go to the shared
			// exception manager instead of the caller.
			QExceptionManager.getInstance().handle(ex);
		}
	}

	/**
	 * Asks only when the cached Playable is ready; otherwise it returns YES_OPTION. An OK reply
	 * also equals YES_OPTION, since both are 0.
	 */
	protected int confirmIfNeeded() {
		if (state.isReady())
			return JOptionPane.showConfirmDialog(QMainApp.getMainFrame(),
					Crypto.getInstance().getString(decodeString(EMPTY_LABEL)),
					Crypto.getInstance().getString(decodeString(EMPTY_LABEL)), JOptionPane.OK_CANCEL_OPTION);
		else
			return JOptionPane.YES_OPTION;
	}

	public void setState(Playable s) {
		state = s;
	}

	public Playable getState() {
		return state;
	}

	public void refreshView() {
		EditorPanel.getInstance().getCanvas().setTagState(PageView.ANCHOR_TAG, false, true);
	}

	public void refreshState() {
		Document3 n = QMainApp.getMainFrame().getActiveDocument();

		super.refreshState();

		if (n != null) {
			controller.setCurrentDocument(n.getCurrentPage());
			setState(controller.getCurrentDocument());
		}
	}

	@Override
	public boolean isAvailable() {
		// The command is unavailable while a task runs or once it is registered. Unlike the check
		// in ConnectAction, the controller's paths are not consulted here.
		return !TaskRunner.isRunning() && !isRegistered();
	}

	/**
	 * Fetches a Property from ProfileManager using two keys passed through decodeString.
	 */
	public Property getEditTarget() {
		return ProfileManager.getOption(decodeString(EMPTY_LABEL), decodeString(NO_TEXT));
	}

	/**
	 * Character i is XORed with the key for i % 5, so indexes 2 and 7 use the same key.
	 */
	private static String decodeString(String str) {

		char[] chars = str.toCharArray();
		int k = chars.length;

		for (int i = 0; i < k; i++) {

			switch (i % 5) {
			case 0:
				chars[i] ^= ' ';
				break;
			case 1:
				chars[i] ^= '<';
				break;
			case 2:
				chars[i] ^= '\020';
				break;
			case 3:
				chars[i] ^= 22;
				break;

			default:
				chars[i] ^= 25;
			}

		}

		return new String(chars);
	}

}
