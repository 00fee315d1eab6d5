/*
 * Holds a shared command that opens the viewlet URL of the current editor panel's published info
 * through UrlHandler. The isAvailable method must find the panel, its published info and a
 * non-empty viewlet URL. Only then does actionPerformed pass that URL on.
 */
package renvelia.command.publish;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;
import renvelia.document.Document3;
import renvelia.publish.QPublishedViewletInfo;

import qarbon.common.util.StringUtil;
import qarbon.common.system.UrlHandler;

/**
 * passes the viewlet url of the published info on.
 */
public class ViewletUrlAction extends BaseCommand {
	public static ViewletUrlAction INSTANCE = new ViewletUrlAction(eo(""));

	protected static final String label = "";

	/**
	 * constructor.
	 * 
	 * @param key
	 *            command key
	 */
	public ViewletUrlAction(String key) {
		super(key);
	}

	public void actionPerformed(ActionEvent e) {
		if (isAvailable()) {
			Document3 container = getEditorPanel();
			// The info is read again rather than reused from isAvailable, so the check and this
			// use must see the same panel state.
			QPublishedViewletInfo info = container.getPublishedInfo();
			UrlHandler.getInstance().handle(info.getViewletUrl());
		}
	}

	/**
	 * check the received information.
	 */
	public boolean isAvailable() {
		Document3 container = getEditorPanel();
		if (container != null) {
			QPublishedViewletInfo info = container.getPublishedInfo();
			// The short-circuit on info being null keeps getViewletUrl from running on a missing
			// info.
			if ((info != null) && !StringUtil.isEmpty(info.getViewletUrl())) {
				return true;
			}
		}

		return false;
	}
	
	private static String eo(String s) {
			char[] c = s.toCharArray();
			for (int i = 0, n = c.length
					; i < n; i++) {
				char t = c[i];
				// Each char is XORed with one of five keys chosen by its position modulo 5.
				switch (i % 5) {
					case 0 :
						t ^= 24;
						break;
					case 1 :
						t ^= 68;
						break;
					case 2 :
						t ^= 21;
						break;
					case 3 :
						t ^= 34;
						break;
					default :
						t ^= 62;
				}
				c[i] = t;
			}
			return new String(c);
	}
}
