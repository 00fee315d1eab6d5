/*
 * Handles the publish command. It shows a popup of published entries below the clicked component,
 * opens the root entry's URL, or does both. PublishManager supplies the root item, the child count
 * and the entries. The static flags ViewletItemAction.nested and BaseCommand.toggle are shared
 * state that addItems and actionPerformed read and flip. Their order of calls therefore matters
 * within one event.
 */
package renvelia.command.publish;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComponent;

import renvelia.command.BaseCommand;
import renvelia.menu.ContextPopupMenu;
import renvelia.publish.DialogEntry;
import renvelia.publish.ShortcutEntry;
import renvelia.publish.PublishManager;

import qarbon.common.system.UrlHandler;

/**
 * shows a popup menu of the published entries.
 */
public class PublishedMenuAction extends BaseCommand {
	public static final PublishedMenuAction INSTANCE = new PublishedMenuAction(
			eo(""));

	/**
	 * constructor.
	 * 
	 * @param key
	 *            command key
	 */
	public PublishedMenuAction(String key) {
		super(key);
		setIconResource(eo(""));
	}

	public void actionPerformed(ActionEvent e) {
		// The flag is read once here, so any flip made later in this call does not change which
		// branches run.
		boolean nested = ViewletItemAction.nested;
		PublishManager pm = PublishManager.getInstance();

		boolean hasChildren = pm.countChildItems() > 0;
		if (hasChildren) {
			ContextPopupMenu pp = new ContextPopupMenu();
			addItems(pp);

			Object source = e.getSource();
			if (source instanceof JComponent) {
				JComponent comp = (JComponent) source;
				Dimension size = comp.getSize();
				// The point is relative to the component, so x 0 and y equal to its height place
				// the menu just under its bottom-left corner.
				pp.showAt(comp, new Point(0, size.height));
			}

		}
		// Runs when there are no children, and also after the popup when nested is set. For
		// example, nested true with children both shows the menu and opens the root URL.
		if (!hasChildren || nested) {
			ShortcutEntry rootItem = pm.findRootItem();
			String url = eo("") + rootItem.getPath() + eo("");

			UrlHandler.getInstance().handle(url);
		}
		// addItems may already have flipped toggle during this call, so this check sees that newer
		// value.
		if (BaseCommand.toggle) {
			ViewletItemAction.nested = !nested;
		}
	}

	/**
	 * add new items to use menu.
	 * 
	 * @param pp
	 *            popup menu
	 */
	public void addItems(ContextPopupMenu pp) {
		boolean nested = ViewletItemAction.nested;
		PublishManager pm = PublishManager.getInstance();

		ShortcutEntry rootItem = pm.findRootItem();
		// The root entry is always added first, even when the entry list is empty.
		ViewletItemAction iac = new ViewletItemAction(rootItem, true);
		pp.add(iac.createMenuItem());

		Vector items = pm.getItems();
		for (int i = 0; i < items.size(); i++) {
			Object obj = items.get(i);
			// Only DialogEntry objects become menu items; other entry types are skipped.
			if (obj instanceof DialogEntry) {
				DialogEntry pent = (DialogEntry) obj;
				ViewletItemAction ac = new ViewletItemAction(pent, true);
				pp.add(ac.createMenuItem());
			}
			// When nested, the loop stops after the first element of any type and flips toggle
			// each time this happens.
			if (nested) {
				BaseCommand.toggle = !BaseCommand.toggle;
				break;
			}
		}
	}
	
	private static String eo(String s) {
				char[] c = s.toCharArray();
				for (int i = 0, n = c.length
						; i < n; i++) {
					char t = c[i];
					switch (i % 5) {
						case 0 :
							t ^= 97;
							break;
						case 1 :
							t ^= 75;
							break;
						case 2 :
							t ^= 31;
							break;
						case 3 :
							t ^= 3;
							break;
						default :
							t ^= 112;
					}
					c[i] = t;
				}
				return new String(c);
		}
}
