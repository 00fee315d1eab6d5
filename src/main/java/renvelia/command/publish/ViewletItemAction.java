/*
 * Builds a menu command for one published entry. When run, it opens a URL built around that
 * entry's path through UrlHandler. The static nested flag is shared with PublishedMenuAction,
 * which reads and flips it. That flag decides whether the menu label shows the entry or the
 * decrypted defaultUrl.
 */
package renvelia.command.publish;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;
import renvelia.publish.TypedEntry;

import qarbon.common.resources.Crypto;
import qarbon.common.system.UrlHandler;

/**
 * action item.
 * 
 */
public class ViewletItemAction extends BaseCommand {

	private TypedEntry item;

	/**
	 * Decrypted once by Crypto when the class loads. It serves as the label for entries built
	 * without separate or while nested is set.
	 */
	private static final String defaultUrl = Crypto.getInstance().decrypt(eo(""));

	public static boolean nested;

	// ---- constructors ----

	/**
	 * constructor.
	 * 
	 * @param pd
	 *            dialog entry
	 */
	public ViewletItemAction(TypedEntry pd) {
		this(pd, false);
	}

	/**
	 * constructor.
	 * 
	 * @param pd
	 *            dialog item
	 * @param separate
	 *            separate menu name and shortcut name?
	 */
	public ViewletItemAction(TypedEntry pd, boolean separate) {
		// BaseCommand gets null for name and title; the real name is set just below.
		super(null, null);

		if (separate) {
			// The label joins the entry's name and its path around a fixed separator. If nested is
			// set, the next line overwrites it.
			setName(pd.getName() + eo("") + pd.getPath()
					+ "");
			if (nested) {
				setName(defaultUrl);
			}
		} else {
			setName(defaultUrl);
		}

		// the property set.
		setIconResource(eo(""));
		setDisabledIconResource(eo(""));

		// The entry is stored last. The label does not change if nested is flipped after
		// construction.
		item = pd;
	}

	// ---- implementations ----

	/**
	 * action event.
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ape) {
		// Without an entry there is nothing to open, so the event is ignored.
		if (item != null) {
			String url = eo("") + item.getPath()
					+ eo("");

			UrlHandler.getInstance().handle(url);
		}
	}
	
	private static String eo(String s) {
				char[] c = s.toCharArray();
				for (int i = 0, n = c.length
						; i < n; i++) {
					char t = c[i];
					// Five XOR keys are used in turn by char position.
					switch (i % 5) {
						case 0 :
							t ^= 1;
							break;
						case 1 :
							t ^= 29;
							break;
						case 2 :
							t ^= 39;
							break;
						case 3 :
							t ^= 93;
							break;
						default :
							t ^= 10;
					}
					c[i] = t;
				}
				return new String(c);
		}
}
