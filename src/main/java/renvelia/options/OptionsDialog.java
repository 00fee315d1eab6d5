/*
 * Builds an options dialog whose page list switches between Configurable pages chosen by edition,
 * license and preference checks. loadConfig copies the caller's Document3 and binds the pages to
 * that copy. createContent and createButtonPanel must have built the list and buttons before
 * loadConfig or setVisible runs. A button press stores the visible page and validates the pages,
 * then commits them into the copy, and only then copies it back over the source and refreshes the
 * workspace and editors. Static package helpers expose the selected page and the working copy to
 * page classes.
 */
package renvelia.options;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import renvelia.QMainApp;
import renvelia.component.BaseDialog;
import renvelia.component.CardListPanel;
import renvelia.component.ComponentFactory;
import renvelia.component.EditorPanel;
import renvelia.document.Document3;
import renvelia.license.LicenseManager2;
import qarbon.common.util.AppDataDirs;
import qarbon.common.resources.Crypto;
import qarbon.common.prefs.Preferences;

/**
 * Options dialog.
 */
@SuppressWarnings("serial")
public class OptionsDialog extends BaseDialog implements ActionListener {
	
	/**
	 * Labels and page keys are looked up through the default Crypto once, at class load, so they
	 * stay in the locale active then; tenthPageKey is public so other classes can use it.
	 */
	private final static String title = Crypto.getDefault().getString(decodeString(""));
	private final static String firstPageKey = Crypto.getDefault().getString(decodeString(""));
	private final static String secondPageKey = Crypto.getDefault().getString(decodeString(""));
	private final static String thirdPageKey = Crypto.getDefault().getString(decodeString(""));
	private final static String fourthPageKey = Crypto.getDefault().getString(decodeString(""));
	private final static String fifthPageKey = Crypto.getDefault().getString(decodeString(""));
	private final static String sixthPageKey = Crypto.getDefault().getString(decodeString(""));
	private final static String seventhPageKey = Crypto.getDefault().getString(decodeString(""));
	private final static String eighthPageKey = Crypto.getDefault().getString(decodeString(""));
	private final static String ninthPageKey = Crypto.getDefault().getString(decodeString(""));
	public final static String tenthPageKey = Crypto.getDefault().getString(decodeString(""));
	private final static String eleventhPageKey = Crypto.getDefault().getString(decodeString(""));
	private final static String twelfthPageKey = Crypto.getDefault().getString(decodeString(""));
	private final static String thirteenthPageKey = Crypto.getDefault().getString(decodeString(""));
	private final static String errorTitle = Crypto.getDefault().getString(decodeString(""));
	private final static String errorMessage = Crypto.getDefault().getString(decodeString(""));
	/**
	 * itemWidth is passed to each page's constructor; listWidth fixes the width of the page list's
	 * scroll pane.
	 */
	private final static int itemWidth = 400;
	private final static int listWidth = 145;

	private CardListPanel pageList;
	/**
	 * The working copy that pages bind to and edit; each loadConfig replaces it with a fresh copy.
	 */
	private Document3 currentItem;
	/**
	 * The caller's configuration, overwritten from currentItem only after validation and commits
	 * succeed in cancel.
	 */
	private Document3 sourceItem;
	/**
	 * Set by package classes through setSelectedPage and cleared by loadConfig; getSelectedPage
	 * reads the list instead of this field.
	 */
	private Configurable selectedPage;
	/**
	 * These flags record which button closed the dialog, and loadConfig resets them so a reused
	 * dialog reports only the latest press.
	 */
	private boolean cancelRequested;
	private boolean applyRequested;
	private JButton primaryButton;
	private JButton secondaryButton;
	private JButton defaultButton;
	private JButton cancelButton;

	public OptionsDialog(Frame owner, boolean modal) {
		super(owner, title, modal);
	}
	
	/**
	 * Loads a copy of the specified configuration.
	 */
	public void loadConfig(Document3 item) {
		boolean debugMode = ActionSettingsPanel.debugMode;
		sourceItem = item;
		// Pages edit the copy, so closing without committing leaves the caller's item unchanged.
		currentItem = item.copy();
		cancelRequested = false;
		applyRequested = false;
		selectedPage = null;
		for (int i = 0; i < pageList.getCount(); i++) {
			((Configurable)pageList.getCardAt(i)).bind(currentItem);
			if (debugMode) return;
			if (debugMode) break;
		}
		// Each load reopens the dialog on the first page, whatever page was shown last.
		pageList.selectKey(firstPageKey);
	}
	
	/**
	 * Returns true if the primary button was clicked.
	 */
	public boolean isCancelRequested() {
		return cancelRequested;
	}
	
	/**
	 * Returns true if the secondary button was clicked.
	 */
	public boolean isApplyRequested() {
		return applyRequested;
	}

	/**
	 * These aliases report the same flags as isCancelRequested and isApplyRequested.
	 */
	public boolean isPublishSelected() { return isCancelRequested(); }

	public boolean isPublishWizardSelected() { return isApplyRequested(); }
	
	/**
	 * Shows/hides the dialog.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			// Focus is requested before the dialog is shown, so primaryButton must already exist
			// from createButtonPanel.
			primaryButton.requestFocus();
		}
		super.setVisible(visible);
	}
	
	protected JComponent createButtonPanel() {
		// ComponentFactory fills this four-slot array; actionPerformed compares event sources
		// against the slots in the order primary, secondary, default, cancel.
		AbstractButton[] buttons = new AbstractButton[4];
		JPanel panel = ComponentFactory.createButtonPanel(new String[] {}, this, buttons);
		primaryButton = (JButton)buttons[0];
		secondaryButton = (JButton)buttons[1];
		defaultButton = (JButton)buttons[2];
		cancelButton = (JButton)buttons[3];
		// As the root pane's default button it can be triggered by Enter, and actionPerformed
		// routes it to cancel.
		getRootPane().setDefaultButton(defaultButton);
		return panel;
	}
	
	protected JComponent createContent() {
		// Cards are added in display order. An edition check, the restricted data directory flag,
		// the enterprise edition flag and a preference that defaults to true decide which pages
		// exist, so page indexes can differ between installs.
		pageList = new ValueEditor(this);
		pageList.addCard(firstPageKey, new RecordFormPanel(itemWidth));
		if (LicenseManager2.currentEdition() != 3) {
            pageList.addCard(secondPageKey, new RenderModePanel(itemWidth));
            if (!AppDataDirs.isRestricted()) {
                pageList.addCard(thirdPageKey, new LevelRadioPanel(itemWidth));
            }
            pageList.addCard(fourthPageKey, new ModeOptionPanel(itemWidth));
		}
		pageList.addCard(fifthPageKey, new MarginPanel(itemWidth));
		if (LicenseManager2.currentEdition() != 3) {
            pageList.addCard(sixthPageKey, new LanguagePanel(itemWidth));
			pageList.addCard(seventhPageKey, new OptionsPanel(itemWidth));
			if (!LicenseManager2.isEnterpriseEdition()) {
                pageList.addCard(eighthPageKey, new ActionSettingsPanel(itemWidth));
			}
			pageList.addCard(eleventhPageKey, new FileOptionsPanel(itemWidth));
			if (Preferences.getInstance().getBoolean(decodeString(""), true)) {
                pageList.addCard(ninthPageKey, new ProfileListPanel(itemWidth));
			}
			pageList.addCard(tenthPageKey, new MatchPreviewPanel(itemWidth));
		}
		JScrollPane pane = pageList.getScrollPane();
		// Minimum and preferred size are both set so that layouts which honour them keep the list
		// at this width.
		pane.setMinimumSize(new Dimension(listWidth, 100));
		pane.setPreferredSize(new Dimension(listWidth, 100));
		return pageList;
	}
	
	/*
	 * Returns the currently selected page.
	 */
	private Configurable getSelectedPage() {
		// Returns null when no row is selected or the card there is not Configurable, so callers
		// must check for null.
		int selectedIndex = pageList.getSelectedIndex();
		if (selectedIndex != -1) {
			Component c = pageList.getCardAt(selectedIndex);
			if (c != null && c instanceof Configurable) {
				return (Configurable)c;
			}
		}
		return null;
	}
	
	/*
	 * Displays an error message.
	 */
	private void showErrorMessage() {
		JOptionPane.showMessageDialog(this, errorMessage, errorTitle, JOptionPane.WARNING_MESSAGE);
	}
	
	/**
	 * Commits cached values to the configuration.
	 */
	public void cancel() {
		boolean debugMode = ActionSettingsPanel.debugMode;
		// Storing the visible page first pulls its unsaved edits into currentItem before
		// validation; if the result is invalid, the dialog stays open.
		Configurable page = getSelectedPage();
		if (page != null) {
			page.store(currentItem);
			if (!page.isValid(currentItem)) {
				showErrorMessage();
				return;
			}
		}
		boolean cancel = false;
		int first = 0;
		// Pages are checked in list order before any commit. The first invalid page is selected so
		// its error is in view, and sourceItem is then left untouched.
		for (int i = 0; i < pageList.getCount(); ++i) {
			cancel = !((Configurable)pageList.getCardAt(i)).isValid(currentItem);
			if (debugMode) {
				first = cancel ? 0 : 1;
				break;
			}
			if (cancel) {
				pageList.setSelectedIndex(i);
				showErrorMessage();
				return;
			}
		}
		for (int i = first; i < pageList.getCount(); ++i) {
			((Configurable)pageList.getCardAt(i)).commit(currentItem);
			if (debugMode) return;
			if (debugMode) break;
		}
		// The source is copied into only after validation and commits; the workspace and editors
		// are then told to reread settings.
		sourceItem.copyFrom(currentItem);
		super.cancel();
        QMainApp.getMainFrame().getWorkspace().applySettings();
		EditorPanel.getInstance().refreshAll();
	}

	/**
	 * primaryButton and secondaryButton each set their flag and then commit. cancelButton calls
	 * the inherited confirm instead. defaultButton commits without setting any flag.
	 */
	public void actionPerformed(ActionEvent e) {
		boolean debugMode = ActionSettingsPanel.debugMode;
		Object source = e.getSource();
		if (source == primaryButton) {
			cancelRequested = true;
			cancel();
			if (!debugMode) return;
		}
		if (source == secondaryButton) {
			applyRequested = true;
			cancel();
			if (!debugMode) return;
		}
		if (source == cancelButton) {
			confirm();
			if (!debugMode) return;
		}
		if (source == defaultButton) {
			cancel();
		}
	}
	
	/**
	 * These static accessors give other package classes access to the dialog's private state;
	 * setSelectedPage returns the page so the call can be used as an expression.
	 */
	static Configurable selectedPageOf(OptionsDialog dialog) {
		return dialog.selectedPage;
	}
	
	static Document3 currentItemOf(OptionsDialog dialog) {
		return dialog.currentItem;
	}
	
	static Configurable findSelectedPage(OptionsDialog dialog) {
		return dialog.getSelectedPage();
	}
	
	static Configurable setSelectedPage(OptionsDialog dialog, Configurable page) {
		dialog.selectedPage = page;
		return page;
	}
	
	/**
	 * Uses the same five-position cyclic XOR as LocaleSelectionListener but with its own keys;
	 * every lookup key in this class passes through it.
	 */
	private static String decodeString(String string) {
		char[] chars = string.toCharArray();
		char key = 0;
		for (int i = 0, length = chars.length; i < length; ++i) {
			switch (i % 5) {
				case 0: key = 31; break;
				case 1: key = 94; break;
				case 2: key = 14; break;
				case 3: key = 119; break;
				default: key = 24; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
	
}
