/*
 * Text formatting toolbar, built once and shared: it lays out style, colour and alignment buttons
 * plus font family and size boxes, and ties them to the shared TextStyleController. setHandler and
 * refresh attach the current editor to the controller; refresh then loads its font size and family
 * into the boxes with the updating flag set, so the two listeners do not write those values back,
 * and enables or disables each box from entries in the controller's settings section. An edition
 * change drops the shared instance so the next getInstance builds a new toolbar.
 */
package renvelia.menu;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renvelia.command.actions3.ColorAction;
import renvelia.command.actions3.ItalicAction;
import renvelia.command.actions3.PreferencesAction;
import renvelia.command.actions3.AlignRightAction;
import renvelia.command.actions3.AlignCenterAction;
import renvelia.command.actions3.AlignLeftAction;
import renvelia.command.actions3.ToggleEditAction;
import renvelia.command.actions3.ToggleModeAction;
import renvelia.command.actions3.BoldAction;
import renvelia.edit.EditorContainer;
import renvelia.edit.TextStyleController;
import renvelia.license.EditionListener;
import renvelia.license.LicenseManager2;
import renvelia.model.Property;
import renvelia.model.Section;
import renvelia.model.Settings;
import renvelia.ui.FontComboBox;
import renvelia.ui.FontSizeComboBox;
import renvelia.ui.PaintButton;
import qarbon.common.resources.Crypto;

public class TextToolbar extends ToolbarPanel implements EditionListener {
	/**
	 * Font family box; refresh sets its selection and FontFamilyListener reads it through
	 * getComboBox.
	 */
	private FontComboBox comboBox;
	/**
	 * The font size box; refresh sets its size and FontSizeListener reads it through getSlider.
	 */
	private FontSizeComboBox slider;

	/**
	 * Created by getInstance and cleared by editionChanged.
	 */
	private static TextToolbar instance = null;

	/**
	 * True only while refresh writes controller values into the boxes; the listeners check it
	 * through isUpdating and skip those events.
	 */
	private boolean updating = false;

	/**
	 * Tooltip of the family box and its label while enabled; editionTooltip, used while disabled,
	 * joins decoded pieces with this label and Settings.VERSION_NAME.
	 */
	private static final String editionLabel = Crypto.getInstance()
			.getString(decode(""));

	private static final String editionTooltip = new StringBuffer()
			.append(decode("")).append(editionLabel)
			.append(decode("")).append(Settings.VERSION_NAME)
			.append(decode("")).toString();

	/**
	 * The same pair for the size box: modeLabel while enabled, modeTooltip while disabled.
	 */
	private static final String modeLabel = Crypto.getInstance()
			.getString(decode(""));

	private static final String modeTooltip = new StringBuffer()
			.append(decode("")).append(modeLabel)
			.append(decode("")).append(Settings.VERSION_NAME)
			.append(decode("")).toString();

	/**
	 * Builds the toolbar with its icon on the first call; after editionChanged clears instance,
	 * the next call builds a new one, while a toolbar obtained earlier stays the old object.
	 */
	public static TextToolbar getInstance() {
		if (instance == null) {

			ImageIcon icon = Crypto.getInstance().getIcon(decode(""));

			instance = new TextToolbar(icon);
		}
		return instance;
	}

	private TextToolbar(ImageIcon paramIcon) {
		super(paramIcon, 1);

		PaintButton button = ItalicAction.instance.createComponent();

		addButton(button);

		button = ToggleModeAction.INSTANCE.createComponent();

		addButton(button);

		button = BoldAction.instance.createComponent();
		addButton(button);

		buildComboBox();

		button = ColorAction.instance.createComponent();
		addButton(button);

		buildSlider();

		addSeparator();

		// The group makes the three alignment buttons mutually exclusive, so selecting one
		// deselects the others.
		ButtonGroup group = new ButtonGroup();

		PaintButton button8 = AlignLeftAction.instance.createComponent();
		group.add(button8);
		addButton(button8);

		PaintButton button7 = AlignCenterAction.instance.createComponent();
		group.add(button7);
		addButton(button7);

		PaintButton button6 = AlignRightAction.instance.createComponent();
		group.add(button6);
		addButton(button6);

		// The edit toggle and preferences buttons, with their separators, are added only when the
		// current edition is not 3; the edition is read once, at construction.
		if (LicenseManager2.currentEdition() != 3) {
			addSeparator();

			button = ToggleEditAction.INSTANCE.createComponent();

			addButton(button);

			addSeparator();

			button = PreferencesAction.instance.createComponent();

			addButton(button);
		}

		// Registers this toolbar so editionChanged is called when the edition changes.
		LicenseManager2.addListener(this);
	}

	/**
	 * Puts an icon label and the family box side by side in a transparent horizontal row with one
	 * shared tooltip; the box is not focusable, so clicking it leaves keyboard focus where it was.
	 */
	private void buildComboBox() {
		comboBox = new FontComboBox();
		comboBox.setFocusable(false);
		comboBox.setToolTipText(editionLabel);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setOpaque(false);

		JLabel label = new JLabel(Crypto.getInstance()
				.getIcon(decode("")));
		label.setOpaque(false);
		label.setToolTipText(editionLabel);

		panel.add(label);
		panel.add(comboBox);

		addComponent(panel);

		comboBox.addItemListener(new FontFamilyListener(this));
	}

	/**
	 * Same layout as buildComboBox, for the size box with the size tooltip.
	 */
	private void buildSlider() {
		slider = new FontSizeComboBox();
		slider.setFocusable(false);
		slider.setToolTipText(modeLabel);

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		JLabel label = new JLabel(Crypto.getInstance()
				.getIcon(decode("")));
		label.setOpaque(false);
		label.setToolTipText(modeLabel);
		panel.add(label);
		panel.add(slider);

		addComponent(panel);

		slider.addItemListener(new FontSizeListener(this));
	}

	/**
	 * Besides the base handling, attaches the editor to the shared controller; the cast means any
	 * handler given to this toolbar must be an EditorContainer, or a ClassCastException is thrown.
	 */
	public void setHandler(ToolbarTarget editor) {
		super.setHandler(editor);

		TextStyleController controller = TextStyleController.getInstance();
		controller.attachEditor((EditorContainer) editor);
	}

	@Override
	public void refresh() {
		// Base refresh runs first; the controller is then re-attached to the current handler,
		// which must also be an EditorContainer, before its values are read.
		super.refresh();

		// Set before the boxes change so FontFamilyListener and FontSizeListener ignore the item
		// events these calls fire; cleared right after, before the enabling step.
		updating = true;

		TextStyleController controller = TextStyleController.getInstance();
		controller.attachEditor((EditorContainer) handler);

		int size = controller.getFontSize();
		slider.setSelectedSize(size);

		String name = controller.getFontFamily();
		comboBox.setSelectedFamily(name);

		updating = false;

		// Both boxes default to enabled; a missing settings section or a missing entry leaves them
		// so.
		boolean fontSizeEnabled = true;

		boolean paramsEnabled = true;

		Section context = controller.getSettingsStore();

		if (context != null) {
			// The first entry decides the size box and the second the family box; each is applied
			// only when found.
			Property property = context.findEntry(decode(""));

			if (property != null) {
				fontSizeEnabled = property.isEnabled();
			}

			property = context.findEntry(decode(""));

			if (property != null) {
				boolean isEnabled = property.isEnabled();
				paramsEnabled = isEnabled;
			}

		}
		// Disabled boxes get the longer tooltip with the version name, enabled ones the plain
		// label.
		slider.setEnabled(fontSizeEnabled);
		slider.setToolTipText(fontSizeEnabled ? modeLabel : modeTooltip);

		comboBox.setEnabled(paramsEnabled);
		comboBox.setToolTipText(paramsEnabled ? editionLabel : editionTooltip);
	}

	/**
	 * Only clears the shared reference, so the next getInstance builds a toolbar for the new
	 * edition; this object itself is not changed.
	 */
	public void editionChanged() {
		instance = null;
	}

	public void setFlag(boolean state) {
		// Read before the base call changes it; only a change from true to false goes on to stop
		// editing.
		boolean previous = isFlag();

		super.setFlag(state);

		// Example: previous true and state false passes; any call with state true, or with
		// previous already false, returns here.
		if ((state) || (!previous)) {
			return;
		}
		EditorContainer editor = TextStyleController.getInstance().getEditor();

		// An editor still in editing mode is stopped, so text being typed is ended when the flag
		// turns off.
		if ((editor != null) && (editor.isEditing())) {
			editor.stopEditing();
		}
	}

	/**
	 * Package-level accessors that let the listeners read private state.
	 */
	static boolean isUpdating(TextToolbar menu) {
		return menu.updating;
	}

	static FontComboBox getComboBox(TextToolbar menu) {
		return menu.comboBox;
	}

	static FontSizeComboBox getSlider(TextToolbar menu) {
		return menu.slider;
	}

	/**
	 * Returns a string of the same length in which each char is XORed with one of five fixed keys
	 * chosen by its index modulo 5; applying it twice gives back the input.
	 */
	private static String decode(String decode) {

		char[] charArray = decode.toCharArray();

		for (int i = 0, length = charArray.length; i < length; ++i) {
			switch (i % 5) {
			case 0:
				charArray[i] = (char) (charArray[i] ^ (char) 0x68);
				break;
			case 1:
				charArray[i] = (char) (charArray[i] ^ (char) 0x55);
				break;
			case 2:
				charArray[i] = (char) (charArray[i] ^ (char) 0x76);
				break;
			case 3:
				charArray[i] = (char) (charArray[i] ^ (char) 0x2b);
				break;
			default:
				charArray[i] = (char) (charArray[i] ^ (char) 0x3b);
			}
		}

		return new String(charArray);
	}
}
