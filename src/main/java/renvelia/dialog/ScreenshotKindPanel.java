package renvelia.dialog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import renvelia.command.BaseCommand;
import renvelia.component.ComponentFactory;
import renvelia.model.ChangeListener2;
import renvelia.model.ProfileEvent;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.model.Settings;
import renvelia.viewletfarm.FileManager;
import renvelia.window.WizardDialog;
import renvelia.window.WizardStepPanel;

import qarbon.common.resources.Crypto;
import qarbon.common.util.AppDataDirs;

/**
 * This panel is used for selecting which kind of shot to use and for a optional profile source.
 */
public class ScreenshotKindPanel extends WizardStepPanel implements ActionListener, ChangeListener2 {

    private static final String kindTitle = Crypto.getInstance().getString(unmask(""));
    private static final String kindSubtitle = Crypto.getInstance().getString(unmask(""));
    private static final String kindHint = Crypto.getInstance().getString(unmask(""));
    private static final Icon sourceIcon = Crypto.getInstance().getIcon(unmask(""));
    private static final String sourceCaption = Crypto.getInstance().getString(unmask(""));
    private static final String refreshButtonText = Crypto.getInstance().getString(unmask(""));
    private static final String sourceNone = Crypto.getInstance().getString(unmask(""));
    protected static Insets panelInsets = AppDataDirs.isMac() ? new Insets(20, 15, 0, 15) : new Insets(0, 0, 0, 0);
    private static final CaptureKind defaultKind = new CaptureKind(0,
            Crypto.getInstance().getIcon(unmask("")),
            Crypto.getInstance().getString(unmask("")),
            Crypto.getInstance().getString(unmask("")));
    private static final CaptureKind secondKind = new CaptureKind(1,
            Crypto.getInstance().getIcon(unmask("")),
            Crypto.getInstance().getString(unmask("")),
            Crypto.getInstance().getString(unmask("")));
    private static final CaptureKind thirdKind = new CaptureKind(2,
            Crypto.getInstance().getIcon(unmask("")),
            Crypto.getInstance().getString(unmask("")),
            Crypto.getInstance().getString(unmask("")));
    private DefaultListModel kindModel;
    private JList kindList;
    private JComboBox sourceCombo;
    private DefaultComboBoxModel sourceModel;
    private boolean ignoreEvents;
    private JButton refreshButton;
    private JPanel sourceRow;
    private WizardDialog hostWindow;
    private int width;

    /**
     * Constructor for ScreenshotKindPanel.
     *
     * @param owner the window that holds this panel
     * @param descWidth width of the description labels
     */
    public ScreenshotKindPanel(CaptureDialog2 owner, int descWidth) {
        super(kindTitle, kindSubtitle, null, true);

        // Save owner and create all panels
        hostWindow = owner;
        ignoreEvents = false;
        width = descWidth;
        ProfileManager.addListener(this);
        buildKindList();
        refreshKinds();
        reloadSources();
    }

    /**
     * Unregisters all listeners.
     */
    public void unregister() {
        ProfileManager.removeListener(this);
    }

    /**
     * Returns the kind of shot that is selected.
     *
     * @return one of the kind constants
     */
    public int getSelectedKind() {
        CaptureKind k = (CaptureKind) kindList.getSelectedValue();
        if (k != null) {
            return k.getKind();
        }
        return 0;
    }

    /**
     * Selects a capture kind.
     *
     * @param kind a kind
     */
    public void selectKind(int kind) {
        int flag = Flags.mode;

        for (int i = 0; i < kindModel.getSize(); ++i) {
            int k = ((CaptureKind) kindModel.getElementAt(i)).getKind();
            if (flag != 0) {
                if (k == kind) {
                    kindList.setSelectedIndex(0);
                }
                return;
            }
            if (k == kind) {
                kindList.setSelectedIndex(i);
                break;
            }
        }

        // If above loop did not select anything then select the first element
        if (kindList.getSelectedIndex() == -1) {
            kindList.setSelectedIndex(0);
        }
    }

    /**
     * Returns the selected source profile.
     *
     * @return profile or null if the default profile should be used
     */
    public Settings getSelectedSource() {
        ListItem item = (ListItem) sourceCombo.getSelectedItem();
        if (item == null) {
            return null;
        }
        return item.getShot();
    }

    /**
     * Selects a given source profile.
     *
     * @param source profile (or null for the default profile)
     */
    public void selectSource(Settings source) {
        int flag = Flags.mode;

        ignoreEvents = true;
        if (source == null || source == ProfileManager.getDefaultProfile()) {
            sourceCombo.setSelectedIndex(0);
            if (flag == 0) {
                ignoreEvents = false;
                return;
            }
        }

        // Search for profile
        for (int i = 0; i < sourceModel.getSize(); ++i) {
            Settings p = ((ListItem) sourceModel.getElementAt(i)).getShot();
            if (flag != 0) {
                return;
            }
            // The "None" entry has no profile
            if (p != null && p.getName().equals(source.getName())) {
                sourceCombo.setSelectedIndex(i);
                break;
            }
            if (flag != 0) {
                break;
            }
        }

        ignoreEvents = false;
    }

    /**
     * Creates the kind list.
     */
    protected void buildKindList() {
        int flag = Flags.mode;

        // Create the panel with the major panels
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // Create the hint and the kind list
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = panelInsets.left;
        panel.add(ComponentFactory.createTextLabel(kindHint, width), c);
        c.gridy = 1;
        c.insets.top = ComponentFactory.getSpacing().height;

        // Create the model
        kindModel = new DefaultListModel();
        kindList = new JList(kindModel);

        // Configure the list
        kindList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        kindList.addMouseListener(new DoubleClickListener(this));
        CaptureKindRenderer renderer = new CaptureKindRenderer(defaultKind);
        kindList.setCellRenderer(renderer);

        // Create the scroll pane and limit it's size
        JScrollPane scroll = new JScrollPane(kindList);
        Dimension size = renderer.getPreferredSize();
        Insets insets = scroll.getInsets();
        Dimension maxSize = new Dimension(
                size.width + insets.left + insets.right,
                size.height * 3 + insets.top + insets.bottom);

        scroll.setPreferredSize(maxSize);
        scroll.setMinimumSize(maxSize);
        scroll.setSize(maxSize);
        if (AppDataDirs.isMac()) {
            scroll.setBorder(new EmptyBorder(0, 0, 0, 0));
        }
        c.insets.left = 0;
        panel.add(scroll, c);

        // Create the source panel
        c.gridy = 2;
        c.insets.left = 6;
        c.insets.top = 20;
        c.insets.bottom = 6;
        sourceRow = buildSourceRow();
        panel.add(sourceRow, c);

        // Add the panel to the wizard
        getContentPanel().add(panel, unmask(""));
        if (flag != 0) {
            BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
        }
    }

    /**
     * Creates the source row panel.
     *
     * @return the created panel
     */
    protected JPanel buildSourceRow() {
        // Create the panel with a grid layout
        int gap = 5;
        JPanel panel = new JPanel(new GridBagLayout());

        // Create the image label
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets.right = gap;
        c.anchor = GridBagConstraints.NORTHWEST;
        JLabel label = new JLabel(sourceIcon);
        panel.add(label, c);

        // Create the caption label
        c.gridx++;
        c.weightx = 1;
        c.gridwidth = 3;
        c.insets.top = 3;
        c.insets.right = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createTextLabel(sourceCaption,
                width - (label.getPreferredSize().width + gap)), c);

        // Create the combo box and the refresh button
        c.gridy++;
        c.anchor = GridBagConstraints.WEST;
        c.insets.top = ComponentFactory.getSpacing().height;
        c.gridwidth = 1;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        sourceModel = new DefaultComboBoxModel();
        sourceCombo = new JComboBox(sourceModel);
        sourceCombo.addActionListener(this);
        sourceCombo.setPrototypeDisplayValue(unmask(""));
        panel.add(sourceCombo, c);

        // Create the button
        c.gridx++;
        c.insets.left = ComponentFactory.getHorizontalGap().width;
        refreshButton = new JButton(refreshButtonText);
        refreshButton.addActionListener(this);
        panel.add(refreshButton, c);

        // Create a glue
        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        panel.add(Box.createHorizontalGlue(), c);

        // Return the panel
        return panel;
    }

    /**
     * Set visibility. The source row is only shown if the preference is set.
     *
     * {@inheritDoc}
     */
    @Override
    public void setVisible(boolean visible) {
        // Show this panel or not
        super.setVisible(visible);

        // Perhaps make the source panel visible
        if (visible) {
            sourceRow.setVisible(FileManager.getInstance().isPreferenceSet());
        }
    }

    /**
     * Refreshes the data from the kind list.
     */
    protected void refreshKinds() {
        int flag = Flags.mode;

        // Clear the list model
        kindModel.removeAllElements();

        // Which kinds of viewlets can we offer (only offer the available kinds per the option)
        Property option = ProfileManager.getOption(unmask(""), unmask(""));
        int selectedKind = defaultKind.getKind();
        if (option != null && option.getValue() != null) {
            selectedKind = (Integer) option.getValue();
        }
        if (option == null || option.getValue() == null || option.isEnabled()) {
            // Add them all if option is not available
            kindModel.addElement(defaultKind);
            kindModel.addElement(secondKind);
            kindModel.addElement(thirdKind);
        } else {
            if (selectedKind == defaultKind.getKind()) {
                kindModel.addElement(defaultKind);
                if (flag == 0) {
                    selectKind(selectedKind);
                    return;
                }
            }
            if (selectedKind == secondKind.getKind()) {
                kindModel.addElement(secondKind);
                if (flag == 0) {
                    selectKind(selectedKind);
                    return;
                }
            }
            if (selectedKind == thirdKind.getKind()) {
                kindModel.addElement(thirdKind);
                if (flag != 0) {
                    kindModel.addElement(defaultKind);
                    kindModel.addElement(secondKind);
                    kindModel.addElement(thirdKind);
                }
            }
        }

        // Select one of the kinds
        selectKind(selectedKind);
    }

    /**
     * Reloads the sources.
     */
    protected void reloadSources() {
        int flag = Flags.mode;

        // Fill the list; selectSource clears the flag again
        ignoreEvents = true;
        sourceModel.removeAllElements();
        sourceModel.addElement(new ListItem(sourceNone, null));
        for (Settings p : (LinkedList<Settings>) ProfileManager.getProfiles()) {
            sourceModel.addElement(new ListItem(p.getName(), p));
            if (flag != 0) {
                return;
            }
            if (flag != 0) {
                break;
            }
        }

        // Select the currently chosen one again
        selectSource(ProfileManager.getCurrentProfile());
    }

    /**
     * Reloads the shots while showing a waiting cursor.
     */
    protected void reloadSourcesWithWait() {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Import the profiles
            ProfileManager.importProfiles();

            // Reload and update
            reloadSources();
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex.getMessage(), Crypto.getInstance().getString(unmask("")),
                    JOptionPane.WARNING_MESSAGE);
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Handles action events from the buttons.
     *
     * @param e action event
     */
    public void actionPerformed(ActionEvent e) {
        int flag = Flags.mode;

        // Did the user select a new item?
        if (e.getSource() == sourceCombo) {
            if (ignoreEvents) {
                return;
            }

            // Set it as the current profile
            Settings sourceShot = getSelectedSource();
            if (sourceShot == null) {
                // Reset profile to default
                ProfileManager.resetToDefault();
                if (flag != 0) {
                    ProfileManager.setCurrentProfile(sourceShot);
                }
            } else {
                ProfileManager.setCurrentProfile(sourceShot);
            }
            if (flag == 0) {
                return;
            }
        }

        // Did the user click on the refresh button
        if (e.getSource() == refreshButton) {
            reloadSourcesWithWait();
        }
    }

    /**
     * Implementation of the method {@link renvelia.model.ChangeListener2#onChange(ProfileEvent)}.
     *
     * @param e event type
     */
    public void onChange(ProfileEvent e) {
        // Reload the kinds
        refreshKinds();
    }

    /**
     * Returns the window that holds the given panel.
     *
     * @param panel the panel
     * @return the host window
     */
    static WizardDialog getHostWindow(ScreenshotKindPanel panel) {
        return panel.hostWindow;
    }

    /**
     * Decodes a string that was masked with a repeating five-key XOR.
     *
     * @param s the masked string
     * @return the decoded string
     */
    private static String unmask(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
