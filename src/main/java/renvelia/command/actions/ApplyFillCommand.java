/*
 * Adds one new page to the current edit session. The page gets the document's next id, an offset
 * of 20 and a fill colour taken from a profile option. It is then inserted after the session's
 * current page at the active page view's selected index. The command is used through its single
 * static instance. The action does nothing when the command is disabled or when
 * NoticeDialog.shouldShow returns false.
 */
package renvelia.command.actions;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Vector;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.NoticeDialog;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.view.PageView;

import qarbon.common.resources.Crypto;

public class ApplyFillCommand extends BaseCommand {

	private ApplyFillCommand(String name, String description) {
		super(name, description);

		setTitle(Crypto.getInstance().decrypt(decode("")));
		setIconResource(decode(""));
		setDisabledIconResource(decode(""));
	}

	public static ApplyFillCommand instance = new ApplyFillCommand(
			decode(""),
			null);

	public void actionPerformed(ActionEvent event) {
		if (!isEnabled()) {
			return;
		}
		
		if (!NoticeDialog.shouldShow(QMainApp.getMainFrame())) {
			return;
		}

		EditSession session = QMainApp.getMainFrame().getSession();
		Document3 doc = session.getDocument();
		Page newPage = new Page(doc.nextId());

		// addPages takes a collection, so the single new page is wrapped in a one-element Vector.
		Vector<Page> v = new Vector<Page>();
		v.add(newPage);
		newPage.setOffset(20);
		
		Property prop = ProfileManager.getOption(
				decode(""),
				decode(""));

		if (prop != null) {

			// The option's value is cast to Color, so any other value type throws
			// ClassCastException here.
			newPage.setColor((Color) prop.getValue());
		

			if (TranslationFiles.active) {
				newPage.setColor(Color.white);
			}
		} else {
			
			// Without the profile option, the page falls back to a white fill.
			newPage.setColor(Color.white);

		}

		// The cast assumes a PageView is active whenever this command runs.
		PageView pane = (PageView) QMainApp.getMainFrame().getActiveView();

		session.addPages(session.getCurrentPage(), v, pane.getSelectedIndex());

	}

	/**
	 * Each char is XORed with mask[i % 5], so the output has the input's length and applying it
	 * twice returns the input.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int vector = 5;
		int mask[] = { 0x05, 0x1d, 0x61, 0x7b, 0x6c };
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int index = i % vector;
			int delta = mask[index];
			chars[i] = (char) (c ^ delta);
		}
		return new String(chars);
	}

}
