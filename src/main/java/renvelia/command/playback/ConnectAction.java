/*
 * Command that clears the sound controller's selection after an optional confirmation.
 * refreshState points the controller at the active document's current page and caches the returned
 * Playable as state, which confirmIfNeeded then reads. state therefore has to be set through
 * refreshState or setState before actionPerformed runs.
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

import qarbon.common.resources.Crypto;
import qarbon.common.exception.QExceptionManager;

public class ConnectAction extends BaseCommand {

	private final static String EMPTY_TEXT = "";

	public static ConnectAction INSTANCE = new ConnectAction(decodeString(EMPTY_TEXT));
	private Playable state;
	private SoundController controller;

	protected ConnectAction(String name) {
		super(name);

		setIconResource(decodeString(EMPTY_TEXT));
		setDisabledIconResource(decodeString(EMPTY_TEXT));
		setSmallIconResource(decodeString(EMPTY_TEXT));
		setLargeIconResource(decodeString(EMPTY_TEXT));
		controller = SoundController.getInstance();
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (!isEnabled())
			return;

		try {
			// OK_CANCEL_OPTION dialogs return OK_OPTION, which equals YES_OPTION (both 0). OK
			// therefore proceeds, while Cancel or closing the dialog returns here.
			if (confirmIfNeeded() != JOptionPane.YES_OPTION)
				return;

			controller.resetSelection();
		} catch (Exception ex) {
			QExceptionManager.getInstance().handle(ex);
		}
	}

	public void setState(Playable s) {
		state = s;
	}

	public Playable getState() {
		return state;
	}

	/**
	 * Shows a dialog only when the cached Playable reports ready. Otherwise it answers YES_OPTION,
	 * so the action goes ahead without asking.
	 */
	protected int confirmIfNeeded() {
		if (state.isReady())
			return JOptionPane.showConfirmDialog(QMainApp.getMainFrame(),
					Crypto.getInstance().getString(decodeString(EMPTY_TEXT)),
					Crypto.getInstance().getString(decodeString(EMPTY_TEXT)), JOptionPane.OK_CANCEL_OPTION);
		else
			return JOptionPane.YES_OPTION;
	}

	public void refreshView() {
		EditorPanel.getInstance().getCanvas().setTagState(PageView.ANCHOR_TAG, true, false);
	}

	/**
	 * Updates the state of this command.
	 * 
	 */
	public void refreshState() {
		Document3 n = QMainApp.getMainFrame().getActiveDocument();

		if (n != null) {
			controller.setCurrentDocument(n.getCurrentPage());
			setState(controller.getCurrentDocument());
		}

		// The command is disabled if it is registered, if a task is running, or if the controller
		// has neither a file path nor a path. When PlaybackCommand.resume is set, the method falls
		// through and enables it anyway.
		if (isRegistered() || TaskRunner.isRunning()
				|| !controller.hasFilePath() && !controller.hasPath()) {
			setEnabled(false);
			if (!PlaybackCommand.resume)
				return;
		}

		setEnabled(true);
	}

	/**
	 * Each character is XORed with one of five keys, chosen by index mod 5.
	 */
	private static String decodeString(String str) {

		char[] chars = str.toCharArray();
		int k = chars.length;

		for (int i = 0; i < k; i++) {

			switch (i % 5) {
			case 0:
				chars[i] ^= 31;
				break;
			case 1:
				chars[i] ^= '\\';
				break;
			case 2:
				chars[i] ^= '(';
				break;
			case 3:
				chars[i] ^= 'u';
				break;

			default:
				chars[i] ^= ',';
			}

		}

		return new String(chars);
	}

}
