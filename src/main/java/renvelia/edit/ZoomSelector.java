/*
 * Offers a fixed list of ZoomOption entries through a non-focusable combo box, and finds options
 * by their name. The constructor fills the list in populateOptions. getComponent creates the box
 * once and caches it, while createView builds a new box on every call. Keys and labels come from
 * unscramble, which XORs characters with masks that repeat every five positions.
 */
package renvelia.edit;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import qarbon.common.util.StringUtil;

public class ZoomSelector implements EditorSelectable {

	private static ZoomSelector instance;
	public static final String DEFAULT_KEY = "";
	protected JComboBox comboBox;
	protected Vector options = new Vector();

	public static ZoomSelector getInstance() {
		if (instance == null) {
			instance = new ZoomSelector();
		}
		return instance;
	}

	public ZoomSelector() {
		populateOptions();
	}

	/**
	 * Adds eight options in a fixed order. Only the first has its scale set to 0.0; the rest keep
	 * the 1.0 default.
	 */
	protected void populateOptions() {
		ZoomOption zo;

		zo = createOption(unscramble(""));
		zo.setScale(0.0d);
		options.add(zo);

		options.add(createOption(unscramble("")));
		options.add(createOption(unscramble("")));
		options.add(createOption(unscramble("")));
		options.add(createOption(unscramble("")));
		options.add(createOption(unscramble("")));
		options.add(createOption(unscramble("")));
		options.add(createOption(unscramble("")));
	}

	/**
	 * All options share the same label prefix.
	 */
	protected ZoomOption createOption(String key) {
		return new ZoomOption(unscramble(""), key); //$NON-NLS-1$
	}

	@Override
	public JComponent createView() {
		return buildComboBox();
	}

	@Override
	public JComponent getComponent() {
		if (comboBox == null) {
			comboBox = buildComboBox();
		}
		return comboBox;
	}

	public JComboBox buildComboBox() {
		JComboBox box;
		box = new JComboBox();
		DefaultComboBoxModel model = new DefaultComboBoxModel(options);
		box.setModel(model);
		// The box does not take keyboard focus, so using it leaves focus where it was.
		box.setFocusable(false);
		return box;
	}

	/**
	 * An empty key is replaced by the default key. The search compares names exactly and returns
	 * null when nothing matches. When TextStyleController.bypass is set, only the first option is
	 * checked.
	 */
	public ZoomOption findOption(String key) {

		ZoomOption zoom;

		if (StringUtil.isEmpty(key)) {
			key = unscramble("");
		}

		for (Iterator it = options.iterator(); it.hasNext();) {
			zoom = (ZoomOption) it.next();
			if (zoom.getName().equals(key)) {
				return zoom;
			}
			if (TextStyleController.bypass) {
				break;
			}
		}
		return null;

	}

	/**
	 * Case-insensitive, unlike findOption.
	 */
	public static boolean isDefault(String key) {
		return StringUtil.isEmpty(key) || unscramble("").equalsIgnoreCase(key);
	}

	/**
	 * A String key is returned as it is, unless bypass is set. A ZoomOption yields its name, not
	 * its label. Any other key gets the fixed fallback.
	 */
	public String toLabel(Object key) {

		String label;
		ZoomOption option;

		label = unscramble("");

		if (key instanceof String) {
			label = (String) key;
			if (!TextStyleController.bypass) {
				return label;
			}
		}

		if (key instanceof ZoomOption) {
			option = (ZoomOption) key;
			label = option.getName();
		}

		return label;
	}

	private static String unscramble(String scrambled) { //$NON-NLS-1$
		char[] chars = scrambled.toCharArray();
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			char c = chars[i];
			int mask;
			switch (i % 5) {
			case 0:
				mask = 0x61;
				break;
			case 1:
				mask = 0x41;
				break;
			case 2:
				mask = 0x19;
				break;
			case 3:
				mask = 0x2c;
				break;
			default:
				mask = 0x34;
				break;
			}
			c ^= mask;
			chars[i] = c;
		}
		return new String(chars);
	}

}
