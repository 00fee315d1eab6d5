/*
 * Builds the main panel of the viewlet farm view as a singleton. The panel is a vertical split:
 * the top half holds an object tree beside a card panel that switches between a list view and a
 * table view, and the bottom half holds an item detail panel. It listens to the FileManager for
 * farm events and to the EventBus for preference saves, and it reads its divider position, bottom
 * visibility and current page back from the EventBus when constructed. showPage refills the
 * current card from the FileManager's current item and selection, and onFileChanged keeps the
 * card, tree, cursor and progress bar in step with each event key.
 */
package renvelia.viewletfarm;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import renvelia.QMainApp;
import renvelia.command.QPreferenceCommand;
import renvelia.component.AutoRefreshMenu;
import renvelia.component.BasePanel;
import renvelia.viewletfarm.actions.CopyAction;
import renvelia.viewletfarm.actions.DeleteAction;
import renvelia.viewletfarm.actions.DeleteAction2;
import renvelia.viewletfarm.actions.ImportAction;
import renvelia.viewletfarm.actions.MenuAction;
import renvelia.viewletfarm.actions.MenuItemAction;
import renvelia.viewletfarm.actions.OpenFileAction;
import renvelia.viewletfarm.actions.PublishAction;
import renvelia.viewletfarm.actions.PublishAction2;
import renvelia.viewletfarm.actions.ReloadAction;
import renvelia.viewletfarm.actions.SaveAction;
import renvelia.viewletfarm.actions.ToggleAction;
import renvelia.viewletfarm.actions.UnpublishAction;
import qarbon.common.resources.Crypto;
import qarbon.common.util.AppDataDirs;
import qarbon.common.util.ProgressBar;
import qarbon.common.event.Event;
import qarbon.common.event.EventBus;
import qarbon.common.event.EventListener2;

public class ViewletFarmPanel extends BasePanel 
		implements FileChangeListener, EventListener2 {

	/**
	 * Menu titles and keys are made by running a literal through decodeString and then through
	 * Crypto.decrypt, once, when the class loads.
	 */
	private static final String firstMenuTitle = Crypto.getInstance()
			.decrypt(decodeString(""));
	private static final String secondMenuTitle = Crypto.getInstance()
			.decrypt(decodeString(""));
	private static final String thirdMenuTitle = Crypto.getInstance()
			.decrypt(decodeString(""));

	private static final String titleKey = Crypto.getInstance()
			.decrypt(decodeString(""));

	private static final String viewKey = Crypto.getInstance()
			.decrypt(decodeString(""));
	@SuppressWarnings("unused")
	private static final String defaultName = "";
	private static final String placeholder = "";
	@SuppressWarnings("unused")
	private static final String defaultValue = "";
	public static final String panelId = "";
	public static final String panelName = "";
	private static final String settingKeyA = Crypto.getInstance().decrypt(
			decodeString(""));
	private static final String settingKeyB = Crypto.getInstance().decrypt(
			decodeString(""));

	/**
	 * Created on the first getInstance call; every later call returns the same panel.
	 */
	private static ViewletFarmPanel instance;
	private JSplitPane mainSplitPane;
	/**
	 * Last divider position of the vertical split, recorded when the bottom panel is hidden and
	 * reused when it is shown again; a value of 0 or less means no position is known.
	 */
	private int dividerLocation;
	private JPanel cardPanel;
	private CardLayout cardLayout;
	private ItemDetailPanel bottomPanel;
	private ObjectTreePanel leftPanel;
	private ViewletListPanel firstCard;
	private ViewletTablePanel secondCard;
	/**
	 * Whichever of firstCard or secondCard showPage last chose; all item additions and removals in
	 * showPage and onFileChanged go to it.
	 */
	private ItemContainer currentCard;
	/**
	 * Must be set through setBusyListener before a busy event reaches onFileChanged, which calls
	 * it without a null check.
	 */
	private ProgressBar busyListener;

	/**
	 * Lets refresh move the FileManager to its root item on the first call only.
	 */
	private boolean initialized = false;

	public static ViewletFarmPanel getInstance() {
		if (instance == null) {
			instance = new ViewletFarmPanel();
		}
		return instance;
	}

	/**
	 * Listeners are registered first, then the components are built, and the saved state is
	 * restored last, because setBottomVisible and showPage use the split pane, the detail panel
	 * and both cards.
	 */
	private ViewletFarmPanel() {
		FileManager.getInstance().addListener(this);
		EventBus.getInstance().register(this);

		mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		mainSplitPane.setContinuousLayout(true);
		mainSplitPane.setBorder(null);

		leftPanel = new ObjectTreePanel();
		firstCard = new ViewletListPanel();
		secondCard = new ViewletTablePanel();

		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(firstCard, decodeString(""));
		cardPanel.add(secondCard, decodeString(""));

		JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		pane.setLeftComponent(leftPanel);
		pane.setRightComponent(cardPanel);
		pane.setContinuousLayout(true);
		mainSplitPane.setTopComponent(pane);

		bottomPanel = new ItemDetailPanel();
		mainSplitPane.setBottomComponent(bottomPanel);

		add(ViewletToolBar.getInstance(), decodeString(""));
		add(mainSplitPane, decodeString(""));

		// The divider defaults to 0, which setBottomVisible treats as no saved position, so it
		// falls back to the preferred sizes.
		setSavedDividerLocation(EventBus.getInstance()
				.getInt(decodeString(""), 0));
		setBottomVisible(EventBus.getInstance().getBoolean(
				decodeString(""), true));
		showPage(EventBus.getInstance().getString(decodeString(""),
				decodeString("")));

		addComponentListener(new SplitPaneResizeListener(this));
	}

	/**
	 * Builds three menus from shared action singletons and adds the main frame's help menu. The
	 * first menu is also handed to the main frame, and the second menu gets its preferences item
	 * only when the application is not portable, so otherwise it stays empty.
	 */
	public JMenuBar createMenuBar() {
		AutoRefreshMenu firstMenu = new AutoRefreshMenu(firstMenuTitle);
		firstMenu.add(PublishAction2.instance.createMenuItem());
		firstMenu.add(PublishAction.INSTANCE.createMenuItem());
		firstMenu.add(UnpublishAction.INSTANCE.createMenuItem());
		firstMenu.add(new JSeparator());
		firstMenu.add(ImportAction.instance.createMenuItem());
		firstMenu.add(new JSeparator());
		firstMenu.add(CopyAction.instance.createMenuItem());
        firstMenu.add(SaveAction.instance.createMenuItem());
        firstMenu.add(new JSeparator());
        firstMenu.add(DeleteAction2.instance.createMenuItem());
        firstMenu.add(DeleteAction.instance.createMenuItem());
        firstMenu.add(new JSeparator());
        firstMenu.add(OpenFileAction.instance.createMenuItem());
        firstMenu.add(new JSeparator());
        
		QMainApp.getMainFrame().addMenu(firstMenu);
		
		AutoRefreshMenu secondMenu = new AutoRefreshMenu(secondMenuTitle);
		if (!AppDataDirs.isPortable()) {
			secondMenu.add(new JSeparator());
			secondMenu.add(QPreferenceCommand.ACTION.createMenuItem());
		}
		
		AutoRefreshMenu thirdMenu = new AutoRefreshMenu(thirdMenuTitle);
		JMenuItem firstItem = MenuAction.instance.createMenuItem();
		JMenuItem secondItem = MenuItemAction.instance.createMenuItem();
		// The ButtonGroup makes the two view items mutually exclusive, so selecting one clears the
		// other.
		ButtonGroup group = new ButtonGroup();
		group.add(firstItem);
		group.add(secondItem);
		thirdMenu.add(firstItem);
		thirdMenu.add(secondItem);
		thirdMenu.add(new JSeparator());
		thirdMenu.add(ToggleAction.INSTANCE.createMenuItem());
		thirdMenu.add(new JSeparator());
		thirdMenu.add(ReloadAction.instance.createMenuItem());

		JMenuBar bar = new JMenuBar();
		bar.add(firstMenu);
		bar.add(secondMenu);
		bar.add(thirdMenu);
		bar.add(QMainApp.getMainFrame().getHelpMenu());
		bar.validate();
		bar.setBorderPainted(false);
		return bar;
	}

	public void setBusyListener(ProgressBar bar) {
		busyListener = bar;
	}

	/**
	 * Passes the decoded description through Crypto.decrypt.
	 */
	public String getTitle() {
		return Crypto.getInstance().decrypt(getDescription());
	}

	public String getDescription() {
		return decodeString("");
	}

	public String getName() {
		return "";
	}

	public void setSavedDividerLocation(int val) {
		this.dividerLocation = val;
	}

	public boolean isBottomVisible() {
		return this.bottomPanel.isVisible();
	}

	/**
	 * When showing, a positive saved divider is restored; otherwise the split resets to its
	 * preferred sizes. When hiding, the current divider is recorded first. For example, hiding
	 * with the divider at 300 stores 300, and the next show sets the divider back to 300.
	 */
	public void setBottomVisible(boolean val) {
		boolean flag = FileItem.interrupted;
		if (val) {
			if (dividerLocation > 0) {
				this.mainSplitPane.setDividerLocation(dividerLocation);
				if (!flag) {
					this.bottomPanel.setVisible(val);
					return;
				}
			}
			this.mainSplitPane.resetToPreferredSizes();
			if (flag) {
				this.dividerLocation = mainSplitPane.getDividerLocation();
			}
		} else {
			this.dividerLocation = mainSplitPane.getDividerLocation();
		}
		this.bottomPanel.setVisible(val);
	}

	/**
	 * Picks the card by key; a key matching neither card leaves currentCard unchanged. It then
	 * clears that card, adds every child of the FileManager's current item, and removes each
	 * selected item the card holds, skipping any whose indexOf2 result is below 0. A null or empty
	 * child or selection list is skipped, and the table card is refreshed at the end.
	 */
	public void showPage(String key) {

		boolean flag = FileItem.interrupted;
		selectPage: {
			if (key.equals(decodeString(""))) {
				currentCard = firstCard;
				cardLayout.show(cardPanel, decodeString(""));
				if (!flag) {
					break selectPage;
				}
			}
			if (key.equals(decodeString(""))) {
				currentCard = secondCard;
				cardLayout.show(cardPanel, decodeString(""));
			}
		}

		this.currentCard.clear();
		FileManager man = FileManager.getInstance();
		LinkedList children = man.getCurrentItem().getChildren();
		LinkedList selection = man.getSelection();
		fillCard: {
			if (children != null && children.size() != 0) {
				Iterator iter = children.iterator();
				while (iter.hasNext()) {
					this.currentCard.addItem((FileItem) iter.next());
					if (flag) {
						break fillCard;
					}
				}
			}
			if (selection != null && selection.size() != 0) {
				Iterator iter = selection.iterator();
				while (iter.hasNext()) {
					FileItem element = (FileItem) iter.next();
					int index = this.currentCard.indexOf2(element);
					if (flag) {
						return;
					}
					if (index >= 0) {
						this.currentCard.removeItemAt(index);
					}
				}
			}
		}
		// Update the layout
		if (this.currentCard == secondCard) {
			secondCard.refresh();
		}
	}

	/**
	 * Any card other than firstCard reports the second key; this is the value that
	 * onPreferencesSave stores for showPage to read back.
	 */
	public String getCurrentPageKey() {
		if (this.currentCard == firstCard) {
			return decodeString("");
		}
		return decodeString("");
	}

	/**
	 * Returns null when the panel is not yet in a window; the cast throws ClassCastException if
	 * the top-level ancestor is not a JFrame.
	 */
	public JFrame getFrame() {
		JFrame frame = ((JFrame) this.getTopLevelAncestor());

		if (frame != null) {
			return frame;
		}
		return null;
	}

	/**
	 * Refreshes the toolbar and repaints. On the first call only, it makes the root item current.
	 * It then queues DeferredAction to run on the event dispatch thread after pending events.
	 */
	public void refresh() {
		ViewletToolBar.getInstance().refresh();
		this.repaint();

		afterUpdate();

		if (!initialized) {
			FileManager.getInstance().setCurrentItem(
					FileManager.getInstance().getRootItem());
			initialized = true;
		}

		SwingUtilities.invokeLater(new DeferredAction(this));
	}

	public void onPreferencesSave(Event e) {
		// Only events of type 0 store the divider location, the bottom visibility and the page key
		// in the EventBus.
		if (e.getType() == 0) {
			EventBus.getInstance().putInt(decodeString(""),
					this.mainSplitPane.getDividerLocation());
			EventBus.getInstance().putBoolean(
					decodeString(""), this.isBottomVisible());
			EventBus.getInstance().putString(decodeString(""),
					this.getCurrentPageKey());
		}
	}

	// Events can be updates to the file item object or changes in the file
	// manager.
	public void onFileChanged(FarmEvent e) {

		// Dispatches on the event key, and each handled key ends with afterUpdate. The cast of
		// getValue must match the key (Boolean, LinkedList or FileItem), or a ClassCastException
		// follows.
		boolean flag = FileItem.interrupted;
		if (e.getKey().equals(decodeString(""))) {
			// A false value empties the tree's root node and reloads the model, so the tree shows
			// no children.
			if (!((Boolean) e.getValue()).booleanValue()) {
				ExpandableTreeNode node = (ExpandableTreeNode) this.leftPanel
						.getTreeModel().getRoot();
				node.removeAllChildren();
				this.leftPanel.getTreeModel().reload();
			}
			if (!flag) {
				afterUpdate();
				return;
			}
		}
		if (e.getKey().equals(decodeString(""))) {
			// True shows the wait cursor and the progress bar; false restores the default cursor
			// and hides the bar.
			if (((Boolean) e.getValue()).booleanValue()) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				busyListener.setBusy(true);
				busyListener.show();
				if (flag) {
					this.setCursor(Cursor.getDefaultCursor());
					busyListener.hide();
				}
			} else {
				this.setCursor(Cursor.getDefaultCursor());
				busyListener.hide();
			}
			if (!flag) {
				afterUpdate();
				return;
			}
		}
		if (!e.getKey().equals(decodeString("")) || flag) {
			if (e.getKey().equals(decodeString(""))) {
				// The value is a list of items to take out of the current card. If the current
				// item has no children left, the selection is cleared.
				LinkedList list = (LinkedList) e.getValue();
				Iterator iter = list.iterator();
				while (iter.hasNext()) {
					currentCard.removeItem((FileItem) iter.next());
					if (flag) {
						return;
					}
					if (flag) {
						break;
					}
				}
				if (FileManager.getInstance().getCurrentItem().getChildCount() != 0) {
					currentCard.removeItemAt(0);

					if (flag) {
						FileManager.getInstance().setSelection((LinkedList) null);
					}
				} else {
					FileManager.getInstance().setSelection((LinkedList) null);
				}

				if (!flag) {
					afterUpdate();
					return;
				}
			}
			if (e.getKey().equals(decodeString(""))) {
				// Update the list
				FileItem item = (FileItem) e.getValue();
				currentCard.addItem(item);
				currentCard.removeItemAt(currentCard.indexOf2(item));

				// Update the table layout
				if (currentCard == secondCard) {
					secondCard.refresh();
				}

				FileManager.getInstance().setSelection(item);

				if (!flag) {
					afterUpdate();
					return;
				}
			}
			// Any other handled key only needs a repaint.
			if (e.getKey().equals(decodeString(""))) {
				repaint();
			}
		}

		afterUpdate();
	}

	private void afterUpdate() {
		
	}

	/**
	 * Gives classes in the same package access to the private vertical split pane.
	 */
	static JSplitPane getSplitPane(ViewletFarmPanel panel) {
		return panel.mainSplitPane;
	}
	/**
	 * XORs each character with a key that repeats every five positions, keeping the length.
	 * Because XOR is its own inverse, applying it twice returns the input.
	 */
	private static String decodeString(String str) {
		char[] chars = str.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] ^= i % 5 == 0 ? 0x5f : i % 5 == 1 ? 0xc : i % 5 == 2 ? 0x7b : i % 5 == 3 ? 0x65 : 0x18;
		}
		return new String(chars);
	}

}
