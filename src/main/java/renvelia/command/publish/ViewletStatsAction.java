/*
 * Holds a shared command that opens the statistics URL of the current editor panel's published
 * info through UrlHandler. The isAvailable method checks that the whole chain exists first: the
 * panel, then its published info, then a non-empty stats URL. The actionPerformed method runs only
 * when that check passes.
 */
package renvelia.command.publish;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;
import renvelia.document.Document3;
import renvelia.publish.QPublishedViewletInfo;

import qarbon.common.util.StringUtil;
import qarbon.common.system.UrlHandler;

/**
 * passes the statistics url of the published info on.
 */
public class ViewletStatsAction extends BaseCommand {
	public static ViewletStatsAction INSTANCE = new ViewletStatsAction(eo(""));

	/**
	 * constructor.
	 * 
	 * @param key
	 *            command key
	 */
	public ViewletStatsAction(String key) {
		super(key);
	}

	public void actionPerformed(ActionEvent e) {
		if (isAvailable()) {
			// The panel and info are fetched again after isAvailable. This relies on them staying
			// the same between the check and this use within one event.
			Document3 container = getEditorPanel();
			QPublishedViewletInfo info = container.getPublishedInfo();
			UrlHandler.getInstance().handle(info.getStatsUrl());
		}
	}

	/**
	 * check the received statistic information.
	 */
	public boolean isAvailable() {
		Document3 container = getEditorPanel();
		if (container != null) {
			QPublishedViewletInfo info = container.getPublishedInfo();
			// The null check on info comes first, so getStatsUrl is never called on a missing
			// info.
			if ((info != null) && !StringUtil.isEmpty(info.getStatsUrl())) {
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
				// The key comes from i % 5, so the five keys repeat along the string.
				switch (i % 5) {
					case 0 :
						t ^= 102;
						break;
					case 1 :
						t ^= 24;
						break;
					case 2 :
						t ^= 90;
						break;
					case 3 :
						t ^= 5;
						break;
					default :
						t ^= 8;
				}
				c[i] = t;
			}
			return new String(c);
	}
}
