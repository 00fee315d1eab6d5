/*
 * Builds the home panel. It has a header with an icon and the edition label laid over it, a body
 * that is either a single text pane or a list of titled links chosen by the preferences mode, and
 * a row of command buttons divided by bars. All visible text, icons and keys come from
 * Crypto.getInstance() lookups of decode results. The panel registers with LicenseManager2 and, on
 * each edition change, refreshes its two command-backed buttons and the edition label. The static
 * extraLevel and BaseCommand.toggleFlag are shared across instances and changed by
 * createContentPanel and createButtonBar, so the order those run in matters.
 */
package renvelia.about;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import renvelia.command.BaseCommand;
import renvelia.command.RefreshCommand;
import renvelia.command.ScreenshotCommand;
import renvelia.command.OpenFileAction;
import renvelia.command.publish.HomeAction;
import renvelia.component.BasePanel;
import renvelia.component.ComponentFactory;
import renvelia.component.icon.HtmlEditorPane;
import renvelia.component.icon.TextLabel;
import renvelia.license.EditionListener;
import renvelia.license.LicenseManager2;
import renvelia.license.LicenseManager;
import renvelia.publish.PublishManager;
import renvelia.publish.ShortcutEntry;
import renvelia.store.PreferencesManager;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.core.ActionDispatcher;
import qarbon.common.resources.Crypto;
import qarbon.common.util.StringUtil;
import qarbon.common.prefs.Preferences;

@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
public class HomePanel extends BasePanel implements EditionListener, ActionListener {

	// Class Constants ========================================================

	private static Logger logger = LogManager.getLogger(decode(""));
	// EmptyBorder takes top, left, bottom and right, so each button gets 7, 10, 10 and 7 pixels of
	// padding.
	private static final Border buttonBorder = new EmptyBorder(7, 10, 10, 7);

	private static final String title = Crypto.getInstance().getString(decode(""));
	private static final Font titleFont = new Font(ComponentFactory.getInstance().getFontName(), Font.BOLD, 14);
	private static final Color captionColor = new Color(115, 119, 130);
	private static final int textWidth = 580;

	// UI Components

	private JLabel statusLabel;
	// primaryButton and secondaryButton wrap BaseCommand objects, which refresh casts and
	// refreshes, so they must keep being built from BaseCommand instances.
	private StateIconButton primaryButton;
	private StateIconButton secondaryButton;
	private StateIconButton tertiaryButton;
	private StateIconButton optionalButton;
	private StateIconButton lastButton;
	// Derived at 12 points and shared by this instance's text pane and button labels.
	private Font labelFont = UIManager.getFont(decode("")).deriveFont(12f);

	// Shared by all instances. createContentPanel raises it while BaseCommand.toggleFlag is set. A
	// nonzero value makes the button bar flip that flag, adds the link body in the simple mode,
	// and lets actionPerformed continue past the last button's dispatch.
	public static int extraLevel;

	// Constructors ===========================================================

	public HomePanel() {
		// The button bar is built before the body, so it reads extraLevel before
		// createContentPanel can raise it. Start in the non-simple mode with extraLevel 0 and
		// toggleFlag true. The first panel leaves the flag and sets extraLevel to 1. The second
		// flips the flag to false and leaves extraLevel as it is. The third flips the flag back
		// and sets extraLevel to 2.
		JComponent header = createHeader();
		JComponent buttonBar = createButtonBar();

		setLayout(new GridBagLayout());
		GridBagConstraints layoutBag = new GridBagConstraints();
		// One constraints object is reused for every row. GridBagLayout stores a copy on each add,
		// so changing it afterwards does not affect components already added.
		layoutBag.gridx = 0;
		layoutBag.gridy = 0;
		layoutBag.weightx = 1;
		layoutBag.fill = GridBagConstraints.HORIZONTAL;
		layoutBag.anchor = GridBagConstraints.NORTHWEST;

		this.add(header, layoutBag);

		// The body row takes all spare height, with a 5-pixel margin on top and 20 on the sides
		// and bottom.
		layoutBag.gridy++;
		layoutBag.weightx = 1;
		layoutBag.weighty = 1;
		layoutBag.fill = GridBagConstraints.BOTH;
		layoutBag.insets = new Insets(5, 20, 20, 20);

		// The mode comparison ignores letter case. The matching mode shows the simple body, and
		// the link body is added as well once extraLevel is nonzero.
		if (PreferencesManager.getInstance().getPreferences().getMode().equalsIgnoreCase(decode(""))) {
			this.add(createSimplePanel(), layoutBag);
			if (HomePanel.extraLevel != 0) {
				this.add(createContentPanel(), layoutBag);
			}
		} else {
			this.add(createContentPanel(), layoutBag);
		}

		layoutBag.gridy++;
		layoutBag.weighty = 0;
		layoutBag.fill = GridBagConstraints.HORIZONTAL;
		this.add(buttonBar, layoutBag);

		// Registered last, so an edition change can only reach refresh after the buttons and
		// statusLabel exist.
		LicenseManager2.addListener(this);
	}

	protected JComponent createHeader() {
		JLabel iconPanel = new JLabel(Crypto.getInstance().getIcon(decode("")));

		Dimension size = iconPanel.getPreferredSize();

		// The icon's natural size is fixed as its preferred and minimum size and set as its
		// bounds, because JLayeredPane has no layout manager and places children only by their
		// bounds.
		iconPanel.setPreferredSize(size);
		iconPanel.setMinimumSize(size);
		iconPanel.setBounds(0, 0, size.width, size.height);
		iconPanel.addMouseListener(new CtrlClickListener(this));

		HomePanel.this.statusLabel = new TextLabel(LicenseManager2.editionLabel());
		HomePanel.this.statusLabel.setFont(titleFont);

		Dimension labelSize = HomePanel.this.statusLabel.getPreferredSize();

		// The label sits 60 pixels down, right-aligned and ending 36 pixels short of the icon's
		// right edge. In layer 1 it is painted above the icon in layer 0.
		HomePanel.this.statusLabel.setBounds(0, 60, size.width - 36, labelSize.height);
		HomePanel.this.statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		HomePanel.this.statusLabel.setForeground(captionColor);

		JLayeredPane layeredPane = new JLayeredPane();
		layeredPane.add(iconPanel, new Integer(0));
		layeredPane.add(HomePanel.this.statusLabel, new Integer(1));
		layeredPane.setPreferredSize(size);
		layeredPane.setMinimumSize(size);

		return layeredPane;
	}

	protected JComponent createContentPanel() {
		// extraLevel is copied before any change, so the increment at the end is based on its
		// value at entry.
		int internalLevel = HomePanel.extraLevel;
		JPanel contentPanel = new JPanel(new GridBagLayout());
		contentPanel.setBackground(Color.WHITE);

		GridBagConstraints layoutBag = new GridBagConstraints();
		layoutBag.gridx = 0;
		layoutBag.gridy = 0;
		layoutBag.fill = GridBagConstraints.HORIZONTAL;
		layoutBag.weightx = 1;
		layoutBag.anchor = GridBagConstraints.NORTHWEST;

		String titleText = Crypto.getInstance().getString(decode(""));
		JLabel titleLabel = createTitleLabel(titleText);
		contentPanel.add(titleLabel, layoutBag);

		layoutBag.gridy++;
		// Notice rows use fill NONE and weight 0, so they keep their preferred width and sit at
		// the left under the NORTHWEST anchor.
		layoutBag.fill = GridBagConstraints.NONE;
		layoutBag.weightx = 0;

		String noticeText = Crypto.getInstance().getString(decode(""));
		JLabel noticeLabel = createPlainLabel(noticeText);

		contentPanel.add(noticeLabel, layoutBag);

		layoutBag.gridy++;
		String secondNoticeText = Crypto.getInstance().getString(decode(""));
		JLabel secondNoticeLabel = createPlainLabel(secondNoticeText);
		contentPanel.add(secondNoticeLabel, layoutBag);

		String linkText = Crypto.getInstance().getString(decode(""));

		// The clipboard link and its two notice rows are added only when the looked-up link text
		// is not empty by StringUtil.isEmpty.
		if (!StringUtil.isEmpty(linkText)) {
			String linkTarget = Crypto.getInstance().getString(decode(""));
			layoutBag.gridy++;
			// insets is the constraints object's own Insets instance, so the 10-pixel top gap must
			// be reset to 0 after the add, or it would apply to every later row.
			layoutBag.insets.top = 10;
			contentPanel.add(createLinkLabel(linkText, linkTarget), layoutBag);
			layoutBag.insets.top = 0;

			layoutBag.gridy++;
			String linkNoticeText = Crypto.getInstance().getString(decode(""));
			JLabel linkNoticeLabel = createPlainLabel(linkNoticeText);
			contentPanel.add(linkNoticeLabel, layoutBag);

			layoutBag.gridy++;
			String secondLinkNoticeText = Crypto.getInstance().getString(decode(""));
			JLabel secondLinkNoticeLabel = createPlainLabel(secondLinkNoticeText);
			contentPanel.add(secondLinkNoticeLabel, layoutBag);
		}

		layoutBag.gridy++;
		layoutBag.insets.top = 10;
		String firstSectionText = Crypto.getInstance().getString(decode(""));
		JLabel firstSectionLabel = createSubtitleLabel(firstSectionText);
		contentPanel.add(firstSectionLabel, layoutBag);
		layoutBag.insets.top = 0;

		layoutBag.gridy++;
		String firstLinkText = Crypto.getInstance().getString(decode(""));

		// Link targets are decode results used directly, not Crypto lookups like the link text.
		String firstLinkTarget = decode("");

		JLabel firstLink = createTextLink(firstLinkText, firstLinkTarget);
		contentPanel.add(firstLink, layoutBag);

		layoutBag.gridy++;
		String secondLinkText = Crypto.getInstance().getString(decode(""));

		String secondLinkTarget = decode("");

		JLabel secondLink = createTextLink(secondLinkText, secondLinkTarget);
		contentPanel.add(secondLink, layoutBag);

		layoutBag.gridy++;
		String thirdLinkText = Crypto.getInstance().getString(decode(""));

		String thirdLinkTarget = decode("");

		JLabel thirdLink = createTextLink(thirdLinkText, thirdLinkTarget);
		contentPanel.add(thirdLink, layoutBag);

		layoutBag.gridy++;
		layoutBag.insets.top = 10;
		String secondSectionText = Crypto.getInstance().getString(decode(""));
		JLabel secondSectionLabel = createSubtitleLabel(secondSectionText);
		contentPanel.add(secondSectionLabel, layoutBag);
		layoutBag.insets.top = 0;

		layoutBag.gridy++;
		String fourthLinkText = Crypto.getInstance().getString(decode(""));

		String fourthLinkTarget = decode("");

		JLabel fourthLink = createTextLink(fourthLinkText, fourthLinkTarget);
		contentPanel.add(fourthLink, layoutBag);

		layoutBag.gridy++;
		String fifthLinkText = Crypto.getInstance().getString(decode(""));

		String fifthLinkTarget = decode("");

		JLabel fifthLink = createTextLink(fifthLinkText, fifthLinkTarget);
		contentPanel.add(fifthLink, layoutBag);

		layoutBag.gridy++;
		String sixthLinkText = Crypto.getInstance().getString(decode(""));

		String sixthLinkTarget = decode("");

		JLabel sixthLink = createTextLink(sixthLinkText, sixthLinkTarget);
		contentPanel.add(sixthLink, layoutBag);


		layoutBag.gridy++;
		layoutBag.weightx = 0;
		layoutBag.weighty = 1;
		layoutBag.fill = GridBagConstraints.VERTICAL;

		// A glue in the last row takes all spare height, keeping the rows packed at the top.
		contentPanel.add(Box.createGlue(), layoutBag);

		contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

		JScrollPane result = new JScrollPane(contentPanel);
		// With toggleFlag set, extraLevel becomes its entry value plus one, e.g. 1 becomes 2. This
		// runs after the panel is built, so only later constructions see the new value.
		if (BaseCommand.toggleFlag) {
			internalLevel++;
			HomePanel.extraLevel = internalLevel;
		}
		return result;
	}

	protected JComponent createSimplePanel() {
		String bodyText = Crypto.getInstance().getString(decode(""));
		JPanel contentPanel = new JPanel(new GridBagLayout());
		contentPanel.setBackground(Color.WHITE);

		GridBagConstraints layoutBag = new GridBagConstraints();
		layoutBag.gridx = 0;
		layoutBag.gridy = 0;
		layoutBag.weightx = 1;
		layoutBag.fill = GridBagConstraints.HORIZONTAL;
		layoutBag.anchor = GridBagConstraints.NORTHWEST;
		layoutBag.insets = new Insets(5, 5, 5, 5);

		// The text pane is fitted to textWidth (580) inside 5-pixel insets, and the glue below
		// keeps it at the top.
		HtmlEditorPane textPane = createTextArea(bodyText, textWidth);

		contentPanel.add(textPane, layoutBag);
		layoutBag.gridy++;
		layoutBag.weightx = 0;
		layoutBag.weighty = 1;
		layoutBag.fill = GridBagConstraints.VERTICAL;

		contentPanel.add(Box.createGlue(), layoutBag);

		return new JScrollPane(contentPanel);
	}

	protected HtmlEditorPane createTextArea(String text, int width) {
		HtmlEditorPane pane = new TextAreaHandler(this);

		pane.setFont(labelFont);
		pane.setOpaque(false);
		pane.setEditable(false);
		pane.setFocusable(false);
		pane.setText(text);

		ComponentFactory.fitToWidth(pane, width);

		return pane;
	}

	protected JComponent createButtonBar() {
		// extraLevel is read once at entry; the toggle at the end depends on this value, not on
		// any change createContentPanel makes later.
		int internalLevel = HomePanel.extraLevel;
		Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

		String primaryButtonLabel = Crypto.getInstance().getString(decode(""));
		// This button and the next are built from command objects and take their behaviour from
		// them. The value passed to applyState is 0 for the first button, 1 for the middle ones
		// and 2 for the last.
		primaryButton = new StateIconButton(ScreenshotCommand.instance);
		primaryButton.setText(primaryButtonLabel);
		primaryButton.applyState(0);

		primaryButton.setIcon(Crypto.getInstance().getIcon(decode("")));
		primaryButton.setToolTipText(primaryButtonLabel);
		primaryButton.setBorder(buttonBorder);
		primaryButton.setFont(labelFont);
		primaryButton.setCursor(cursor);

		String secondaryButtonLabel = Crypto.getInstance().getString(decode(""));

		secondaryButton = new StateIconButton(OpenFileAction.INSTANCE);
		secondaryButton.setText(secondaryButtonLabel);
		secondaryButton.applyState(1);

		secondaryButton.setIcon(Crypto.getInstance().getIcon(decode("")));
		secondaryButton.setBorder(buttonBorder);
		secondaryButton.setToolTipText(secondaryButtonLabel);
		secondaryButton.setFont(labelFont);
		secondaryButton.setCursor(cursor);

		String tertiaryButtonLabel = Crypto.getInstance().getString(decode(""));
		tertiaryButton = new StateIconButton(tertiaryButtonLabel);
		tertiaryButton.applyState(1);

		tertiaryButton.setIcon(Crypto.getInstance().getIcon(decode("")));
		tertiaryButton.setBorder(buttonBorder);
		tertiaryButton.setToolTipText(tertiaryButtonLabel);
		tertiaryButton.setFont(labelFont);
		tertiaryButton.setCursor(cursor);
		// The remaining buttons are built from a label and get behaviour only through the action
		// listeners added to them; the last one is handled by actionPerformed.
		tertiaryButton.addActionListener(RefreshCommand.instance);

		// The optional button exists only when this Preferences.getBoolean call, given true as its
		// second argument, returns true. Otherwise optionalButton stays null and the bar leaves
		// out both it and its separator.
		if (Preferences.getInstance().getBoolean(decode(""), true)) {
			String optionalButtonLabel = Crypto.getInstance().getString(decode(""));
			optionalButton = new StateIconButton(optionalButtonLabel);
			optionalButton.setText(optionalButtonLabel);
			optionalButton.applyState(1);

			optionalButton.setIcon(Crypto.getInstance().getIcon(decode("")));
			optionalButton.setBorder(buttonBorder);
			optionalButton.setToolTipText(optionalButtonLabel);
			optionalButton.setCursor(cursor);
			optionalButton.setFont(labelFont);
			optionalButton.addActionListener(HomeAction.INSTANCE);
		}

		String lastButtonLabel = Crypto.getInstance().getString(decode(""));
		lastButton = new StateIconButton(lastButtonLabel);
		lastButton.applyState(2);

		lastButton.setIcon(Crypto.getInstance().getIcon(decode("")));
		lastButton.setBorder(buttonBorder);
		lastButton.setToolTipText(lastButtonLabel);
		lastButton.setFont(labelFont);
		lastButton.setCursor(cursor);
		lastButton.addActionListener(this);

		JPanel result = new JPanel(new GridBagLayout());
		result.setOpaque(false);

		GridBagConstraints layoutBag = new GridBagConstraints();
		layoutBag.gridx = 0;
		layoutBag.gridy = 0;
		// Buttons take weightx 1 and share spare width equally. The TripleIconBar separators take
		// weightx 0 and fill only vertically, so they keep their width.
		layoutBag.weightx = 1;
		layoutBag.fill = GridBagConstraints.HORIZONTAL;

		result.add(primaryButton, layoutBag);

		layoutBag.gridx++;
		layoutBag.weightx = 0;
		layoutBag.weighty = 1;
		layoutBag.fill = GridBagConstraints.VERTICAL;
		result.add(new TripleIconBar(), layoutBag);

		layoutBag.gridx++;
		layoutBag.weightx = 1;
		layoutBag.weighty = 0;
		layoutBag.fill = GridBagConstraints.HORIZONTAL;
		result.add(secondaryButton, layoutBag);

		layoutBag.gridx++;
		layoutBag.weightx = 0;
		layoutBag.weighty = 1;
		layoutBag.fill = GridBagConstraints.VERTICAL;
		result.add(new TripleIconBar(), layoutBag);

		layoutBag.gridx++;
		layoutBag.weightx = 1;
		layoutBag.weighty = 0;
		layoutBag.fill = GridBagConstraints.HORIZONTAL;
		result.add(tertiaryButton, layoutBag);

		if (optionalButton != null) {
			layoutBag.gridx++;
			layoutBag.weightx = 0;
			layoutBag.weighty = 1;
			layoutBag.fill = GridBagConstraints.VERTICAL;
			result.add(new TripleIconBar(), layoutBag);

			layoutBag.gridx++;
			layoutBag.weightx = 1;
			layoutBag.weighty = 0;
			layoutBag.fill = GridBagConstraints.HORIZONTAL;
			result.add(optionalButton, layoutBag);
		}

		layoutBag.gridx++;
		layoutBag.weightx = 0;
		layoutBag.weighty = 1;
		layoutBag.fill = GridBagConstraints.VERTICAL;
		result.add(new TripleIconBar(), layoutBag);

		layoutBag.gridx++;
		layoutBag.weightx = 1;
		layoutBag.weighty = 1;
		layoutBag.fill = GridBagConstraints.BOTH;
		result.add(lastButton, layoutBag);

		// With a nonzero extraLevel at entry, each call inverts BaseCommand.toggleFlag, so two
		// constructions in a row return the flag to its old value.
		if (internalLevel != 0) {
			BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
		}
		return result;
	}

	public String getName() {
		return title;
	}

	public String getTitle() {
		return "";
	}

	public String getDescription() {
		return "";
	}

	public void editionChanged() {
		refresh();
	}

	public void attachMenuBar(JMenuBar menuBar) {
		super.attachMenuBar(menuBar);
		menuBar.setBorderPainted(true);
	}

	public void refresh() {
		LicenseManager.getInstance().isVerified();

		boolean hasArchive = false;
		ShortcutEntry rootItem = PublishManager.getInstance().findRootItem();

		if (rootItem != null) {
			if (!StringUtil.isEmpty(rootItem.getKey())) {
				if (!StringUtil.isEmpty(rootItem.getValue())) {
					hasArchive = true;
				}
			}
		}

		if ((HomePanel.extraLevel != 0) || !hasArchive) {
			if (!PublishManager.getInstance().hasChildItems()) {
			}
		}

		((BaseCommand) primaryButton.getAction()).refreshState();

		((BaseCommand) secondaryButton.getAction()).refreshState();

		// The edition label is read again so the header shows the current edition after a change.
		statusLabel.setText(LicenseManager2.editionLabel());
	}

	protected JLabel createTitleLabel(String text) {
		TextLabel label = new TextLabel(text);

		// Title rows use 30 points, subtitles 20 and plain rows 12, each derived from the label's
		// own font.
		label.setFont(label.getFont().deriveFont(30.0f));

		return label;
	}

	protected JLabel createLinkLabel(final String text, final String target) {
		// The text is wrapped between two decode results. Clicks go to a ClipboardClickListener
		// holding the target, and the hand cursor shows that the label can be clicked.
		String labelText = decode("") + text + decode("");

		JLabel label = new JLabel(labelText);

		label.setFont(label.getFont().deriveFont(20f));
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		label.addMouseListener(new ClipboardClickListener(target));

		return label;
	}

	protected JLabel createSubtitleLabel(String text) {
		TextLabel label = new TextLabel(text);

		label.setFont(label.getFont().deriveFont(20f));

		return label;
	}

	protected JLabel createPlainLabel(String text) {
		JLabel label = new JLabel(text);

		label.setFont(label.getFont().deriveFont(12f));

		return label;
	}

	protected JLabel createTextLink(String name, final String target) {

		// Same wrapping as createLinkLabel but at 12 points, and clicks go to a UrlClickListener
		// with the target.
		String labelText = decode("") + name + decode("");

		JLabel label = new JLabel(labelText);

		label.setFont(label.getFont().deriveFont(12f));
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		label.addMouseListener(new UrlClickListener(target));

		return label;
	}

	public void actionPerformed(ActionEvent e) {
		// A click on the last button dispatches a named command through ActionDispatcher; with
		// extraLevel 0 the method ends there.
		if (e.getSource() == lastButton) {
			ActionDispatcher.getInstance().dispatch(decode(""));
			if (HomePanel.extraLevel == 0) {
				return;
			}
		}

		// The null check covers the case where the preference left the optional button out.
		if (optionalButton != null) {
			if (e.getSource() == optionalButton) {
				ActionDispatcher.getInstance().dispatch(decode(""));
			}
		}
	}

	// Reverses the XOR obfuscation of string literals with a five-key cycle.
	private static String decode(String s) {
		// Works on a copy of the characters, so the input string is unchanged, and the output has
		// the same length.
		char[] arr = s.toCharArray();
		int len = arr.length;
		for (int i = 0; i < len; i++) {
			char c = arr[i];
			// Each character is XORed with one of five fixed keys picked by its index modulo 5;
			// index 7 gives 2 and so uses the key of case 2.
			int p = i % 5;
			switch (p) {
				case 0:
					c ^= 0x79;
					break;
				case 1:
					c ^= 0x6c;
					break;
				case 2:
					c ^= 0x63;
					break;
				case 3:
					c ^= 0x2e;
					break;
				default:
					c ^= 0x1d;
					break;
			}
			// XOR with the same key undoes itself, so running the function twice returns the
			// original text.
			arr[i] = c;
		}

		String result = new String(arr);
		return result;
	}
}
