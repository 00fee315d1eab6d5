/*
 * When a locale is picked in a LanguagePanel's list, chooses a Crypto for that panel and fills the
 * panel's name, version and author fields from it. The current locale reuses the default Crypto.
 * Any other locale gets a new Crypto with the default's main and extra resources added. Strings
 * passed to lookups first go through decodeString.
 */
package renvelia.options;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

import qarbon.common.resources.Crypto;
import qarbon.common.locale.LocaleManager;

/*
 * Changes the language of the {@link LanguagePanel}.
 */
class LocaleSelectionListener implements ItemListener {
	
	private final LanguagePanel panel;
	
    LocaleSelectionListener(LanguagePanel panel) {
		this.panel = panel;
	}
    
    public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events are handled, so the DESELECTED event for the previous item does
		// nothing.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			Locale locale = (Locale) e.getItem();
			// Breaking out of this block skips building a new Crypto when the chosen locale is
			// already current and debug mode is off.
			select: {
				if (locale.equals(LocaleManager.getInstance().getLocale())) {
					LanguagePanel.setCrypto(panel, Crypto.getDefault());
					if (!ActionSettingsPanel.debugMode) break select;
				}
				LanguagePanel.setCrypto(panel, new Crypto(locale));
				LanguagePanel.cryptoOf(panel).addResources(Crypto.getDefault().getMainResources());
				LanguagePanel.cryptoOf(panel).addResources(Crypto.getDefault().getExtraResources());
			}
			LanguagePanel.nameFieldOf(panel).setText(LanguagePanel.cryptoOf(panel).getString(decodeString("")));
			LanguagePanel.versionFieldOf(panel).setText(LanguagePanel.cryptoOf(panel).getString(decodeString("")));
			LanguagePanel.authorFieldOf(panel).setText(LanguagePanel.cryptoOf(panel).getString(decodeString("")));
		}
	}
	
	/**
	 * XORs each char with one of five keys chosen by index modulo five, so the key pattern repeats
	 * every five chars and applying it twice returns the input.
	 */
	private static String decodeString(String string) {
		char[] chars = string.toCharArray();
		for (int i = 0, length = chars.length; i < length; ++i) {
			char key = 0;
			switch (i % 5) {
				case 0: key = 57; break;
				case 1: key = 40; break;
				case 2: key = 69; break;
				case 3: key = 61; break;
				default: key = 76; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
    
}
