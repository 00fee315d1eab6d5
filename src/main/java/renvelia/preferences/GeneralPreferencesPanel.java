/*
 * Builds the General tab of the preferences dialog: a language section, an optional radio-button
 * section and an optional text-field section, stacked in one GridBag column with glue below. The
 * constructor builds the controls and then fills them from LocaleManager and TextStyleController.
 * saveSettings writes them back to LocaleManager, TextStyleController and TextPreference. Which
 * sections exist depends on LicenseManager2 and AppDataDirs when the panel is built, so the radio
 * buttons and text field stay null when their section is skipped, and both load and save check for
 * that.
 */
package renvelia.preferences;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import renvelia.QMainApp;
import renvelia.component.ComponentFactory;
import renvelia.edit.TextStyleController;
import renvelia.license.LicenseManager2;

import qarbon.common.util.AppDataDirs;
import qarbon.common.prefs.TextPreference;
import qarbon.common.resources.Crypto;
import qarbon.common.locale.LocaleManager;

/**
 * General preferences panel, including the locale setting.
 */
public class GeneralPreferencesPanel extends JPanel {

    /**
     * Every label text is looked up through Crypto by a key produced by decrypt, and all eight
     * strings are resolved once, when the class loads.
     */
    private final static String languageTitle = Crypto.getInstance().getString(
            decrypt(""));

    private final static String languageLabel = Crypto.getInstance().getString(
            decrypt(""));

    private final static String secondSectionTitle = Crypto.getInstance().getString(
            decrypt(""));

    private final static String radioSectionTitle = Crypto.getInstance().getString(
            decrypt(""));

    private final static String radioFirstLabel = Crypto.getInstance().getString(
            decrypt(""));

    private final static String radioSecondLabel = Crypto.getInstance().getString(
            decrypt(""));

    private final static String thirdSectionTitle = Crypto.getInstance().getString(
            decrypt(""));

    private final static String thirdSectionLabel = Crypto.getInstance().getString(
            decrypt(""));

    /**
     * Wrap width handed to ComponentFactory.createWrappedLabel for each section's description.
     */
    private int labelWidth;

    private JComboBox languageBox;

    private JRadioButton firstRadio;

    private JRadioButton secondRadio;

    private JTextField valueField;

    /**
     * buildLayout must run before loadSettings, because loading writes into languageBox and the
     * radio buttons that buildLayout creates.
     */
    public GeneralPreferencesPanel(int width) {
        labelWidth = width;
        buildLayout();
        loadSettings();
    }

    private void buildLayout() {
        setLayout(new GridBagLayout());
        setBorder(ComponentFactory.createPanelBorder());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.NORTHWEST;
        add(new TitledRowPanel(languageTitle, Crypto.getInstance().getIcon(decrypt("")),
                createLanguagePanel()),
                cons);

        // The premium edition gets no radio section, which leaves firstRadio and secondRadio null.
        if (!LicenseManager2.isPremiumEdition()) {
            cons.gridy++;
            // The constraints object is reused, so the section gap set here also stays on every
            // later row, including the glue.
            cons.insets.top = ComponentFactory.getSectionGap().height;
            add(new TitledRowPanel(secondSectionTitle, Crypto.getInstance().getIcon(decrypt("")),
                    createRadioPanel()),
                    cons);
        }

        // The text section is built only when the app is neither in compact nor in limited mode;
        // otherwise valueField stays null.
        if (!AppDataDirs.isCompactMode() && !AppDataDirs.isLimitedMode()) {
            cons.gridy++;
            cons.insets.top = ComponentFactory.getSectionGap().height;
            add(new TitledRowPanel(thirdSectionTitle, Crypto.getInstance().getIcon(decrypt("")),
                    createTextPanel()),
                    cons);
        }

        cons.gridy++;
        cons.weightx = 1.0;
        // The glue row takes all spare height, which pushes the sections to the top of the tab.
        cons.weighty = 1.0;
        cons.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), cons);
    }

    private JPanel createLanguagePanel() {
        int k;

        k = GeneralPanel.sharedFlag;

        JPanel langPanel = new JPanel(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        langPanel.add(ComponentFactory.createWrappedLabel(languageLabel, labelWidth), cons);

        cons.gridy++;
        cons.weightx = 0.0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.NONE;
        cons.insets.top = ComponentFactory.getLabelGap().height;

        languageBox = new JComboBox();
        languageBox.setRenderer(new LocaleCellRenderer(null));

        Iterator iter = LocaleManager.getInstance().getAvailableLocales().iterator();

        // With sharedFlag zero, every locale from LocaleManager is added, and once the iterator is
        // exhausted the combo box is placed in the panel's second row.
        while (true) {
            if (iter.hasNext()) {
                Locale locale = (Locale) iter.next();
                languageBox.addItem(locale);

                if (k != 0) {
                    break;
                }
                continue;
            }

            langPanel.add(languageBox, cons);
            break;
        }

        // Only the width is forced to 150; the height from the combo's own minimum size is kept.
        Dimension size = languageBox.getMinimumSize();
        size.width = 150;
        languageBox.setMinimumSize(size);

        return langPanel;
    }

    private JPanel createRadioPanel() {
        JPanel radioPanel = new JPanel(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        radioPanel.add(ComponentFactory.createWrappedLabel(radioSectionTitle, labelWidth), cons);

        cons.gridy++;
        cons.weightx = 0.0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.NONE;
        cons.insets.top = ComponentFactory.getLabelGap().height;
        firstRadio = new JRadioButton(radioFirstLabel);
        radioPanel.add(firstRadio, cons);

        cons.gridy++;
        // The second radio button sits one row gap, less 2 pixels, below the first.
        cons.insets.top = ComponentFactory.getRowGap().height - 2;
        secondRadio = new JRadioButton(radioSecondLabel);
        radioPanel.add(secondRadio, cons);

        // The group makes the two buttons mutually exclusive, so selecting one clears the other.
        ButtonGroup grp = new ButtonGroup();
        grp.add(firstRadio);
        grp.add(secondRadio);

        return radioPanel;
    }

    private JPanel createTextPanel() {
        JPanel textPanel = new JPanel(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        textPanel.add(ComponentFactory.createWrappedLabel(thirdSectionLabel, labelWidth), cons);

        cons.gridy++;
        cons.weightx = 0.0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.BOTH;
        cons.insets.top = ComponentFactory.getLabelGap().height;

        // The field is filled from TextPreference here, 30 columns wide; loadSettings does not
        // refresh it, so its text is read only when the panel is built.
        valueField = new JTextField(TextPreference.getInstance().getValue(), 30);
        textPanel.add(valueField, cons);

        return textPanel;
    }

    /**
     * Loads the current settings into the controls.
     */
    public void loadSettings() {
        // Selection matches items with Locale.equals; in a non-editable JComboBox, a locale that
        // is not in the list leaves the selection as it was.
        Locale l = LocaleManager.getInstance().getLocale();
        languageBox.setSelectedItem(l);

        // firstRadio and secondRadio are created together, so this one null check covers both.
        if (firstRadio != null) {
            // True selects the first button, false the second.
            boolean flagPref = TextStyleController.getInstance().getFlagPref();
            firstRadio.setSelected(flagPref);
            secondRadio.setSelected(!flagPref);
        }
    }

    /**
     * Stores the settings from the controls.
     */
    public void saveSettings() {

        Locale selectedLocale = ((Locale) languageBox.getSelectedItem());
        // The chosen locale is resolved through LocaleManager before the comparison, so the
        // warning and the switch happen only when the resolved locale differs from the current
        // one.
        Locale l = LocaleManager.getInstance().resolveLocale(selectedLocale);
        LocaleManager.getInstance().getLocale();
        if (!l.equals(LocaleManager.getInstance().getLocale())) {
            // The name is rendered in the current locale, because setLocale runs only after the
            // dialog; for example, choosing French while English is current shows "French".
            String displayName = l.getDisplayName(LocaleManager.getInstance().getLocale());

            // showMessageDialog blocks until the user closes it, so the new locale is applied only
            // after the warning is dismissed.
            JOptionPane.showMessageDialog(QMainApp.getMainFrame(),
                    Crypto.getInstance().format(decrypt(""), (Object) displayName),
                    Crypto.getInstance().getString(decrypt("")),
                    JOptionPane.WARNING_MESSAGE);
            LocaleManager.getInstance().setLocale(l);
        }

        if (firstRadio != null) {
            // The first button stands for true, matching how loadSettings sets the buttons.
            TextStyleController.getInstance().setFlagPref(firstRadio.isSelected());
        }
        if (valueField != null) {
            TextPreference.getInstance().setValue(valueField.getText());
        }
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5; index 7 gives 7 %
     * 5 = 2, which selects key 112. Applying the method twice returns the input, because XOR with
     * the same key cancels out.
     */
    private static String decrypt(String s) {
        char[] cArray = s.toCharArray();
        for (int i = 0, n = cArray.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 38;
                    break;
            }
            cArray[i] ^= key;
        }
        return new String(cArray);
    }
}
