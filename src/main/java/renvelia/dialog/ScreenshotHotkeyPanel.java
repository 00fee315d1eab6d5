package renvelia.dialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import renvelia.component.ComponentFactory;
import renvelia.license.EditionListener;
import renvelia.license.LicenseManager2;
import renvelia.screenshot.QScreenshotManager;
import renvelia.window.WizardDialog;
import renvelia.window.WizardStepPanel;

import qarbon.common.resources.Crypto;
import qarbon.common.util.AppDataDirs;

/**
 * This panel will let the user capturing a key and let him select some
 * additional options.
 */
public class ScreenshotHotkeyPanel extends WizardStepPanel implements EditionListener, KeyListener, ComponentListener, ActionListener, Runnable {

    private static final String panelTitle = Crypto.getInstance().getString(unmask(""));
    private static final String panelSubtitle = Crypto.getInstance().getString(unmask(""));
    private static final String valueHint = Crypto.getInstance().getString(unmask(""));
    private static final String valueCaption = Crypto.getInstance().getString(unmask(""));
    private static final String captureButtonText = Crypto.getInstance().getString(unmask(""));
    private static final String promptText = Crypto.getInstance().getString(unmask(""));
    private static final String secondHintText = Crypto.getInstance().getString(unmask(""));
    private static final String recordCheckLabel = Crypto.getInstance().getString(unmask(""));
    private static final String secondCheckLabel = Crypto.getInstance().getString(unmask(""));
    private static final String warningTitle = Crypto.getInstance().getString(unmask(""));
    private static final String warningMessage = Crypto.getInstance().getString(unmask(""));
    private WizardDialog hostWindow;
    private JLabel valueLabel;
    private String currentValue;
    private JCheckBox recordCheck;
    private JCheckBox secondCheck;
    private AbstractButton captureButton;
    private Runnable refreshTask;
    private boolean capturing;
    private ComponentFactory uiHelper;

    /**
     * Constructs the screenshot panel.
     *
     * @param owner the window that holds this panel
     * @param labelWidth width of the (wrapping) description label
     */
    public ScreenshotHotkeyPanel(WizardDialog owner, int labelWidth) {
        super(panelTitle, panelSubtitle, null, true);
        hostWindow = owner;
        capturing = false;

        uiHelper = ComponentFactory.getInstance();
        buildLayout(labelWidth);
        loadSettings();
    }

    /**
     * Builds the layout.
     *
     * @param labelWidth width of the description label
     */
    private void buildLayout(int labelWidth) {
        int flag = Flags.mode;

        // Create the internal panel
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets.top = ComponentFactory.getSpacing().height;
        panel.add(ComponentFactory.createTextLabel(valueHint, labelWidth), c);

        // Create a panel for the value with a bold font
        c.gridy++;
        c.insets = new Insets(18, 0, 0, 0);
        panel.add(createValuePanel(), c);

        // Create the button
        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(ComponentFactory.getSpacing().height, 0, 0, 0);
        captureButton = ComponentFactory.createButton(captureButtonText);
        captureButton.addActionListener(this);
        panel.add(captureButton, c);
        refreshTask = new TextUpdater(this);

        // Add a checkbox for option D
        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        recordCheck = new JCheckBox(recordCheckLabel);
        layout:
        {
            if (AppDataDirs.isMac()) {
                c.insets = new Insets(30, 0, 0, 0);
                panel.add(recordCheck, c);
                c.gridy++;
                c.insets = new Insets(0, 34, 0, 0);
                panel.add(ComponentFactory.createTextLabel(secondHintText, labelWidth, 10f), c);
                if (flag == 0) {
                    break layout;
                }
            }
            // Create a hint for the user
            c.insets = new Insets(15, 0, 0, 0);
            panel.add(ComponentFactory.createTextLabel(secondHintText, labelWidth), c);

            c.gridy++;
            LicenseManager2.addListener(this);

            // Create the checkbox for option D
            c.insets = new Insets(0, 0, 0, 0);
            panel.add(recordCheck, c);

            // Create the checkbox for option E (which is part of option D)
            c.gridy++;
            c.insets = new Insets(ComponentFactory.getSubSpacing().height, ComponentFactory.getIndent(), 0, 0);
            secondCheck = new JCheckBox(secondCheckLabel);
            panel.add(secondCheck, c);
        }

        // Add an event listener if the user is using the Free edition
        if (!LicenseManager2.isPremiumEdition()) {
            recordCheck.addActionListener(new ButtonListener(this));
            if (flag != 0) {
                recordCheck.setEnabled(false);
            }
        } else {
            recordCheck.setEnabled(false);
        }

        // Add the panel to the content panel
        getContentPanel().add(panel, unmask(""));
    }

    /**
     * Creates the panel that displays the value in a bold font.
     *
     * @return the created panel
     */
    private JPanel createValuePanel() {
        // Create the panel
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(valueCaption + unmask("")), c);
        c.gridx++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        valueLabel = new JLabel();
        Font font = valueLabel.getFont();
        valueLabel.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
        panel.add(valueLabel, c);

        // Return the panel
        return panel;
    }

    /**
     * Loads the current setting.
     */
    public void loadSettings() {
        setValueText(QScreenshotManager.getInstance().getHotkey());
        setRecordChecked(QScreenshotManager.getInstance().isOptionD());
        setSecondChecked(QScreenshotManager.getInstance().isOptionE());
    }

    /**
     * Saves the current setting.
     */
    public void saveSettings() {
        QScreenshotManager.getInstance().setHotkey(getCurrentValue());
        QScreenshotManager.getInstance().setOptionD(isRecordChecked());
        QScreenshotManager.getInstance().setOptionE(isSecondChecked());
    }

    /**
     * Implementation of the {@link EditionListener} interface.
     */
    public void editionChanged() {
        // Remove selection and de-activate the options
        recordCheck.setSelected(false);
        recordCheck.setEnabled(false);
    }

    /**
     * Sets the value of the key.
     *
     * @param v the key
     */
    private void setValueText(String v) {
        currentValue = v;
        valueLabel.setText("" + currentValue + "");
    }

    /**
     * Returns the current value of the text.
     *
     * @return the value in the label
     */
    public String getCurrentValue() {
        return currentValue;
    }

    /**
     * Sets the record check property.
     *
     * @param s true checks it, false removes the mark
     */
    public void setRecordChecked(boolean s) {
        // Only select (or un) if the user is using the Free edition
        if (!LicenseManager2.isPremiumEdition()) {
            recordCheck.setSelected(s);
            if (Flags.mode != 0) {
                recordCheck.setSelected(false);
            }
        } else {
            recordCheck.setSelected(false);
        }
        updateSecondEnabled();
    }

    /**
     * Returns true if the check box is marked.
     *
     * @return boolean value
     */
    public boolean isRecordChecked() {
        return recordCheck.isSelected();
    }

    /**
     * Sets the check marks of the record second check.
     *
     * @param s true marks it, false removes it
     */
    public void setSecondChecked(boolean s) {
        if (secondCheck != null) {
            secondCheck.setSelected(s);
        }
    }

    /**
     * Returns true if the second checkbox is marked.
     *
     * @return boolean value
     */
    public boolean isSecondChecked() {
        if (secondCheck != null) {
            return secondCheck.isSelected();
        }
        return false;
    }

    /**
     * Starts the "key capture" mode.
     */
    private void startCapture() {
        Component glassPane = hostWindow.getGlassPane();

        captureButton.setEnabled(false);
        glassPane.setVisible(true);
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glassPane.addKeyListener(this);
        glassPane.requestFocus();
        addComponentListener(this);
        hostWindow.addComponentListener(this);

        capturing = true;
        Thread t = new Thread(this, unmask(""));
        t.start();
    }

    /**
     * Stops the "key capture" mode.
     */
    private void stopCapture() {
        capturing = false;
        Component glassPane = hostWindow.getGlassPane();

        glassPane.setVisible(false);
        glassPane.removeKeyListener(this);
        removeComponentListener(this);
        hostWindow.removeComponentListener(this);
        captureButton.setEnabled(true);
    }

    /**
     * Sets the second check box enabled or disabled.
     */
    private void updateSecondEnabled() {
        // The second check box does not exist in every layout
        if (secondCheck != null) {
            secondCheck.setEnabled(recordCheck.isSelected());
        }
    }

    /**
     * Handles action events from the buttons.
     *
     * @param e action event
     */
    public void actionPerformed(ActionEvent e) {
        JComponent src = (JComponent) e.getSource();
        if (src == captureButton) {
            startCapture();
        }
    }

    /**
     * Implementation of the method {@link KeyListener#keyPressed(KeyEvent)}.
     *
     * @param e the key event
     */
    public void keyPressed(KeyEvent e) {
    }

    /**
     * Implementation of the method {@link KeyListener#keyReleased(KeyEvent)}.
     *
     * @param e the key event
     */
    public void keyReleased(KeyEvent e) {
        // Retrieve the text of that key
        stopCapture();
        String text = KeyEvent.getKeyText(e.getKeyCode()).toUpperCase();

        // Check for a reserved key
        if (AppDataDirs.isMac() && text.equalsIgnoreCase(unmask(""))) {
            // Warn the user and capture again
            JOptionPane.showMessageDialog(hostWindow, warningMessage, warningTitle, JOptionPane.WARNING_MESSAGE);
            startCapture();
        }
        setValueText(text);
    }

    /**
     * Implementation of the method {@link KeyListener#keyTyped(KeyEvent)}.
     *
     * @param e the key event
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Implementation of the method {@link ComponentListener#componentResized(ComponentEvent)}.
     *
     * @param e component event
     */
    public void componentResized(ComponentEvent e) {
    }

    /**
     * Implementation of the method {@link ComponentListener#componentMoved(ComponentEvent)}.
     *
     * @param e component event
     */
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Implementation of the method {@link ComponentListener#componentShown(ComponentEvent)}.
     *
     * @param e component event
     */
    public void componentShown(ComponentEvent e) {
    }

    /**
     * Implementation of the method {@link ComponentListener#componentHidden(ComponentEvent)}.
     *
     * @param e component event
     */
    public void componentHidden(ComponentEvent e) {
        // Stop the capturing
        stopCapture();
    }

    /**
     * Implementation of the method {@link Runnable#run()}.
     */
    public void run() {
        while (capturing) {
            // Sleep for 400 ms
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
            }

            // Send the runnable so that it can update the UI.
            SwingUtilities.invokeLater(refreshTask);
            if (Flags.mode != 0) {
                break;
            }
        }
    }

    /**
     * Returns the prompt text.
     *
     * @return the prompt text
     */
    static String getPromptText() {
        return promptText;
    }

    /**
     * Returns whether the given panel is capturing a key.
     *
     * @param panel the panel
     * @return true while capturing
     */
    static boolean isCapturing(ScreenshotHotkeyPanel panel) {
        return panel.capturing;
    }

    /**
     * Returns the label that displays the value.
     *
     * @param panel the panel
     * @return the value label
     */
    static JLabel getValueLabel(ScreenshotHotkeyPanel panel) {
        return panel.valueLabel;
    }

    /**
     * Updates the enabled state of the second check box of the given panel.
     *
     * @param panel the panel
     */
    static void refreshSecondEnabled(ScreenshotHotkeyPanel panel) {
        panel.updateSecondEnabled();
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
                    key = 94;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
