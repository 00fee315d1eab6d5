/*
 * Builds the tabbed preferences dialog and moves settings between its panels and their stores.
 * populateTabs adds the general and item count tabs, then the optional secondary and tertiary tabs
 * according to limited mode and the premium edition, and last the display tab; a skipped tab
 * leaves its field null. setVisible(true) has each panel load its stored values before the dialog
 * shows, and cancel has each panel save before the base class cancel runs.
 */
package renvelia.preferences;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;

import renvelia.component.ComponentFactory;
import renvelia.component.TabbedDialog;
import renvelia.license.LicenseManager2;

import qarbon.common.util.AppDataDirs;
import qarbon.common.resources.Crypto;

public class PreferencesDialog extends TabbedDialog implements ActionListener {

    public final static String dialogTitle = Crypto.getInstance().getString(
            decrypt(""));

    public final static String generalTabTitle = Crypto.getInstance().getString(
            decrypt(""));
    public final static String itemCountTabTitle = Crypto.getInstance().getString(
            decrypt(""));
    public final static String displayTabTitle = Crypto.getInstance().getString(
            decrypt(""));

    public final static String secondaryTabTitle = Crypto.getInstance().getString(
            decrypt(""));

    public final static String tertiaryTabTitle = Crypto.getInstance().getString(
            decrypt(""));

    /**
     * Label wrap width passed to every panel, 20 pixels less than the 440-pixel dialog width.
     */
    private final static int panelWidth = 420;

    private GeneralPreferencesPanel generalPanel;

    private ItemCountPanel itemCountPanel;

    private ProxyPanel displayPanel;

    private RetryPanel secondaryPanel;

    private GeneralPanel tertiaryPanel;

    /**
     * Constructor
     * <p/>
     * Creates the dialog, sets its size and centers it.
     */
    public PreferencesDialog(Frame frame, boolean modal) {
        super(frame, dialogTitle, modal);

        // Compact mode with sharedFlag zero gives 440 by 400. Every other case, including compact
        // mode with a nonzero flag, falls through to 440 by 490.
        if (AppDataDirs.isCompactMode()) {
            setSize(new Dimension(440, 400));
            if (GeneralPanel.sharedFlag == 0) {
                centerOnScreen();
                return;
            }
        }
        setSize(new Dimension(440, 490));
        centerOnScreen();
    }

    /**
     * Implement abstract base class method to create the individual panels.
     * <p/>
     * {@inheritDoc}
     */
    protected void populateTabs(JTabbedPane tabs) {

        generalPanel = new GeneralPreferencesPanel(panelWidth);
        generalPanel.setBorder(ComponentFactory.createTabBorder());
        tabs.addTab(generalTabTitle, generalPanel);

        itemCountPanel = new ItemCountPanel(panelWidth);
        itemCountPanel.setBorder(ComponentFactory.createTabBorder());
        tabs.addTab(itemCountTabTitle, itemCountPanel);

        // The secondary tab appears only when the app is neither in limited mode nor the premium
        // edition; otherwise secondaryPanel stays null.
        if (!AppDataDirs.isLimitedMode() && !LicenseManager2.isPremiumEdition()) {
            secondaryPanel = new RetryPanel(panelWidth);
            secondaryPanel.setBorder(ComponentFactory.createTabBorder());
            tabs.addTab(secondaryTabTitle, secondaryPanel);
        }

        // The tertiary tab depends only on the edition, so it stays null in the premium edition.
        if (!LicenseManager2.isPremiumEdition()) {
            tertiaryPanel = new GeneralPanel(panelWidth);
            tertiaryPanel.setBorder(ComponentFactory.createTabBorder());
            tabs.addTab(tertiaryTabTitle, tertiaryPanel);
        }

        displayPanel = new ProxyPanel(panelWidth);
        displayPanel.setBorder(ComponentFactory.createTabBorder());
        tabs.addTab(displayTabTitle, displayPanel);

    }

    /**
     * Select one of the tabs on the page.
     *
     * @param title the title of the tab to select.
     */
    public void selectTab(String title) {
        JTabbedPane tabs = getTabs();
        // indexOfTab returns -1 for an unknown title, and JTabbedPane treats -1 as clearing the
        // selection.
        tabs.setSelectedIndex(tabs.indexOfTab(title));
    }

    /**
     * Set the dialog visibility and if shown, load the current settings into the panels.
     * <p/>
     * {@inheritDoc}
     */
    public void setVisible(boolean state) {
        // Loading happens before super.setVisible so the controls show stored values when the
        // dialog appears. generalPanel, itemCountPanel and displayPanel are used without null
        // checks, so the tabs must already be populated.
        if (state) {
            generalPanel.loadSettings();
            itemCountPanel.loadSelection();

            if (tertiaryPanel != null) {
                tertiaryPanel.loadSettings();
            }
            if (secondaryPanel != null) {
                secondaryPanel.loadSettings();
            }
            displayPanel.loadSettings();
        }
        super.setVisible(state);
    }

    /**
     * Implement abstract base class method to store the settings of each tab before calling the base class.
     * <p/>
     * {@inheritDoc}
     */
    public void cancel() {

        // Each panel writes its controls back to its own store in this order; the two optional
        // panels are skipped when their tabs were not created.
        generalPanel.saveSettings();
        itemCountPanel.saveSelection();
        if (tertiaryPanel != null) {
            tertiaryPanel.onApply();
        }

        if (secondaryPanel != null) {
            secondaryPanel.saveSettings();
        }
        displayPanel.saveSettings();

        super.cancel();
    }

    /**
     * Uses the same position-modulo-5 XOR as the panels, with this class's own five keys; index 5
     * wraps back to key 93.
     */
    private static String decrypt(String s) {
        char[] cArray = s.toCharArray();
        for (int i = 0, n = cArray.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 40;
                    break;
            }
            cArray[i] ^= key;
        }
        return new String(cArray);
    }
}
