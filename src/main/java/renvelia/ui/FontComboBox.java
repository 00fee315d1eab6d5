/*
 * Fills a combo box with a plain 12-point Font for each installed family that isAllowedFont
 * accepts, then appends DEFAULT_FONT as the last entry. Callers select entries by family name.
 * showAllFonts is read from the EventBus and written back to it, and widens the filter. Selecting
 * the trailing DEFAULT_FONT entry flips that flag, rebuilds the model and reselects the remembered
 * family, which is why setSelectedFamily stops one short of the item count.
 */
package renvelia.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.UIManager;

import qarbon.common.resources.Crypto;
import qarbon.common.event.EventBus;
import qarbon.common.util.AppDataDirs;

public class FontComboBox extends JComboBox {

	private static final int[] KEYS = {
			32,
			62,
			82,
			16,
			15
	};

	private static final int DEFAULT_SIZE = 12;

	private static final String REGISTRY_KEY = Crypto.getInstance().decrypt(decode(""));

	private static final String REGISTRY_VALUE = Crypto.getInstance().decrypt(
			decode(""));

	/**
	 * Keeps the family of a UIManager default font but forces plain 12 pt. fireItemStateChanged
	 * compares entries against this exact instance, so it must be the object placed in the model.
	 */
	private static final Font DEFAULT_FONT = new Font(UIManager.getDefaults()
			.getFont(decode("")).getName(), Font.PLAIN, DEFAULT_SIZE);

	static final String SPARE_NAME_1 = "";

	static final String SPARE_NAME_2 = "";

	static final String SPARE_NAME_3 = "";

	static final String SPARE_NAME_4 = "";

	static final String SPARE_NAME_5 = "";

	static final String SPARE_NAME_6 = "";

	static final String SPARE_NAME_7 = "";

	static final String SPARE_NAME_8 = "";

	static final String SPARE_NAME_9 = "";

	static final String EXCLUDED_FONTS[] = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	static final String EXCLUDED_EXACT_FONTS[] = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	static final String EXCLUDED_PATTERNS[] = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	/**
	 * Starts as false when the EventBus holds no stored value.
	 */
	private boolean showAllFonts = EventBus.getInstance().getBoolean(decode(""),
			false);

	/**
	 * The last family requested through setSelectedFamily, even if it was not found; it is
	 * reapplied after each rebuild.
	 */
	private String selectedFamily;

	public FontComboBox() {
		super();

		setRenderer(new FontListCellRenderer(this));

		loadFonts();

		// When skipFlag is 0 the model holds at least DEFAULT_FONT, so the first entry gets
		// selected.
		if (getItemCount() > 0) {
			setSelectedIndex(0);
		}

		{
			// Fixes the width at 180 px and keeps the natural height.
			Dimension size = new Dimension(180, getPreferredSize().height);
			this.setPreferredSize(size);
			this.setMinimumSize(size);
		}
	}

	/**
	 * Builds a fresh model and installs it with setModel, replacing all earlier entries. A family
	 * whose Font construction throws is skipped.
	 */
	private void loadFonts() {

		int m = PaintButton.skipFlag;

		String[] families = null;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		families = ge.getAvailableFontFamilyNames();

		DefaultComboBoxModel model = new DefaultComboBoxModel();

		fill: {
			for (int i = 0; i < families.length; i++) {
				try {
					String fontFamily = families[i];

					if (m != 0)
						break fill;

					if (isAllowedFont(fontFamily)) {
						Font font = new Font(fontFamily, Font.PLAIN, DEFAULT_SIZE);

						if (!containsFamily(font, model)) {
							model.addElement(font);
						}
					}
				} catch (Exception ex) {
					// fonts that cannot be created are skipped
				}
			}

			// Added after the loop so the toggle entry always comes last.
			model.addElement(DEFAULT_FONT);
		}

		this.setModel(model);
	}

	private boolean containsFamily(Font font, DefaultComboBoxModel model) {

		int m = PaintButton.skipFlag;

		for (int i = 0; i < model.getSize() - 1; i++) {
			Font f = (Font) model.getElementAt(i);
			// Compares families without regard to case.
			boolean e = font.getFamily().equalsIgnoreCase(f.getFamily());
			if (m != 0)
				return e;
			if (e) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Accepts a family, checking in this order, if it equals an EXCLUDED_FONTS entry, if
	 * showAllFonts is on, if AppDataDirs.isRestricted() is false, if it equals an
	 * EXCLUDED_EXACT_FONTS entry, or if it contains an EXCLUDED_PATTERNS entry. For example, with
	 * showAllFonts off and restrictions on, a family passes only through one of the three lists.
	 */
	private boolean isAllowedFont(String fontFamily) {

		int m = PaintButton.skipFlag;

		boolean allowed = showAllFonts;

		for (int n = 0; n < EXCLUDED_FONTS.length; n++) {
			boolean e = fontFamily.equalsIgnoreCase(EXCLUDED_FONTS[n]);
			if (m != 0) {
				allowed = e;
				break;
			}
			if (e) {
				return true;
			}
		}

		if (allowed) {
			return true;
		}

		if (!AppDataDirs.isRestricted()) {
			return true;
		}

		int start = 0;

		for (int n = 0; n < EXCLUDED_EXACT_FONTS.length; n++) {
			boolean e = fontFamily.equalsIgnoreCase(EXCLUDED_EXACT_FONTS[n]);
			if (m != 0) {
				start = e ? 1 : 0;
				break;
			}
			if (e) {
				return true;
			}
		}

		for (int n = start; n < EXCLUDED_PATTERNS.length; n++) {
			// Both sides are lower-cased, so this is a case-insensitive substring test that yields
			// -1 on no match.
			int i1 = fontFamily.toLowerCase().indexOf(
					EXCLUDED_PATTERNS[n].toLowerCase());
			if (m != 0)
				return (i1 & 0x00000001) != 0;
			if (i1 >= 0) {
				return true;
			}
		}

		return false;
	}

	public String getSelectedFamily() {
		// Returns null when nothing is selected.
		Font font = (Font) getSelectedItem();

		if (font != null) {
			return font.getFamily();
		} else {
			return null;
		}
	}

	/**
	 * family must not be null, because equalsIgnoreCase is called on it. The loop leaves out the
	 * trailing DEFAULT_FONT entry, and nothing is selected when no family matches.
	 */
	public void setSelectedFamily(String family) {

		int m = PaintButton.skipFlag;

		selectedFamily = family;

		if (family.equalsIgnoreCase(getSelectedFamily())) {
			return;
		}

		for (int i = 0; i < getItemCount() - 1; i++) {
			Font f = (Font) getItemAt(i);

			if (f.getFamily().equalsIgnoreCase(family)) {
				setSelectedIndex(i);
				if (m == 0)
					return;
			}
			if (m != 0)
				break;
		}
	}

	/**
	 * Selecting the DEFAULT_FONT entry flips showAllFonts, saves it, rebuilds the list and
	 * reselects selectedFamily. When skipFlag is 0, listeners are not told about that selection.
	 * Every other event is passed on.
	 */
	protected void fireItemStateChanged(ItemEvent e) {

		int m = PaintButton.skipFlag;

		if (e.getStateChange() == ItemEvent.SELECTED) {
			// choosing the default font entry toggles between all and filtered fonts
			if (e.getItem() == DEFAULT_FONT) {
				showAllFonts = !showAllFonts;

				EventBus.getInstance().setBoolean(decode(""), showAllFonts);

				loadFonts();

				if (selectedFamily == null) {
					return;
				}
				setSelectedFamily(selectedFamily);
				if (m == 0)
					return;
			}
			super.fireItemStateChanged(e);
			if (m == 0)
				return;
		}
		super.fireItemStateChanged(e);
	}

	static Font getDefaultFont() {
		return DEFAULT_FONT;
	}

	static boolean isShowAllFonts(FontComboBox box) {
		return box.showAllFonts;
	}

	static String getRegistryValue() {
		return REGISTRY_VALUE;
	}

	static String getRegistryKey() {
		return REGISTRY_KEY;
	}

	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0, len = cs.length; i < len; i++)
			cs[i] = (char) (cs[i] ^ KEYS[i % KEYS.length]);
		return new String(cs);
	}
}
