/*
 * A wizard step that lets the user pick a capture size. The choices are preset radio buttons in
 * two rows (standard and small sizes) plus a custom choice with width and height spinners. Presets
 * are shown only when they lie between ScreenSizes.getCurrentSize() and getScreenSize(), and the
 * spinners are bounded by the same two sizes. Each shown preset is stored as a ModeOption in
 * radioItems, which pairs its button with its Dimension; getSelectedSize and setSelectedSize
 * translate between the selected button and a size through that list. The constructor registers
 * with ProfileManager so that each profile change re-runs initSelection, and unregister must be
 * called to detach it.
 */
package renvelia.dialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;

import renvelia.component.ComponentFactory;
import renvelia.model.ChangeListener2;
import renvelia.model.ProfileEvent;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.util.ScreenSizes;
import renvelia.window.LabeledRowPanel;
import renvelia.window.WizardStepPanel;
import qarbon.common.util.AppDataDirs;
import qarbon.common.resources.Crypto;

/**
 * Acts as its own ActionListener for every radio button and as a ProfileManager listener, so
 * button clicks and profile changes both come back through this instance.
 */
public class ResolutionDialog extends WizardStepPanel implements
        ActionListener, ChangeListener2 {

    private static final String title = Crypto
            .getInstance()
            .getString(
                    decode(""));
    private static final String subtitle = Crypto
            .getInstance()
            .getString(
                    decode(""));
    private static final String presetsLabel = Crypto
            .getInstance()
            .getString(
                    decode(""));
    private static final String presetsNote = Crypto
            .getInstance()
            .getString(
                    decode(""));
    private static final String smallPresetsTitle = Crypto
            .getInstance()
            .getString(
                    decode(""));
    private static final String extraLabel = Crypto
            .getInstance()
            .getString(
                    decode(""));
    private static final String customTabTitle = Crypto
            .getInstance()
            .getString(
                    decode(""));
    private static final String customRadioLabel = Crypto
            .getInstance()
            .getString(
                    decode(""));
    private static final String customSizeLabel = Crypto
            .getInstance()
            .getString(
                    decode(""));
    private static final String emptyText = "";

    /**
     * Candidate preset sizes; each is added as a button only if isSizeInRange accepts it when the
     * layout is built.
     */
    private static final Dimension sizeVga = new Dimension(640, 480);
    private static final Dimension sizeSvga = new Dimension(800, 600);
    private static final Dimension sizeXga = new Dimension(1024, 768);
    private static final Dimension sizeSxga = new Dimension(1280, 1024);
    private static final Dimension sizeSquare320 = new Dimension(320, 320);
    private static final Dimension sizePortrait240 = new Dimension(240, 320);
    private static final Dimension sizePortrait200 = new Dimension(200, 280);

    /**
     * Holds ModeOption entries in the order they were added; it is filled by buildLayout and
     * scanned by every lookup method, so it must be built before any of them runs.
     */
    private Vector radioItems;
    private JRadioButton customRadio;
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;
    private int maxWidth;
    private CaptureDialog2 owner;

    /**
     * The order matters: buildLayout must create radioItems, customRadio and the spinners before
     * initSelection reads and selects them.
     */
    public ResolutionDialog(CaptureDialog2 owner, int maxWidth) {
        super(title, subtitle, null, true);
        this.owner = owner;
        this.maxWidth = maxWidth;

        // Registered before the layout is built; the registration stays until unregister is
        // called.
        ProfileManager.addListener(this);
        buildLayout();
        initSelection();
    }

    public void unregister() {
        ProfileManager.removeListener(this);
    }

    /**
     * Returns the size of the first selected preset, or the spinner values if custom is selected.
     * If nothing is selected, it falls back to ScreenSizes.getDefaultSize().
     */
    public Dimension getSelectedSize() {
        // get radio setting
        boolean useCustom = true;

        for (int i = 0; i < radioItems.size(); i++) {
            ModeOption item = (ModeOption) radioItems.elementAt(i);
            if (item.getButton().isSelected()) {
                useCustom = false;
                // Returns a new Dimension built from the preset, so a caller that changes the
                // result does not change the stored preset size.
                return new Dimension(item.getSize());
            }
        }

        if (useCustom) {
            if (customRadio.isSelected())
                return new Dimension(getCustomWidth(), getCustomHeight());
        }

        // default
        return ScreenSizes.getDefaultSize();
    }

    /**
     * Selects the preset whose size is equal to the argument; otherwise selects custom and loads
     * the size into the spinners, clamped to their range. The size must not be null, because
     * equals is called on the preset and its fields are read directly.
     */
    public void setSelectedSize(Dimension size) {
        boolean setCustom = true;

        for (int i = 0; i < radioItems.size(); i++) {
            ModeOption item = (ModeOption) radioItems.elementAt(i);
            if (item.getSize().equals(size)) {
                setCustom = false;
                item.getButton().setSelected(true);
                break;
            }
        }

        // A size with no preset, such as 700x500, lands here, as does a preset size that was
        // filtered out by isSizeInRange.
        if (setCustom) {
            customRadio.setSelected(true);
            setCustomWidth(size.width);
            setCustomHeight(size.height);
        }

        // Needed because setSelected does not fire the ActionListener, so the spinners would
        // otherwise keep their old enabled state.
        updateSpinnerState();
    }

    /**
     * All buttons share one ButtonGroup, so selecting a button in any row clears the selection in
     * the other rows.
     */
    protected void buildLayout() {
        ButtonGroup group = new ButtonGroup();

        radioItems = new Vector();

        JPanel content = new JPanel(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();

        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets.top = ComponentFactory.getSectionSpacing().height;

        content.add(createPresetPanel(radioItems, group), cons);

        cons.gridy++;
        // The first row is spaced by the section spacing; the two rows below it use a fixed
        // 16-pixel gap.
        cons.insets.top = 16;
        content.add(createSmallPresetPanel(radioItems, group), cons);

        cons.gridy++;
        content.add(createCustomPanel(group), cons);

        getContentPanel().add(content, decode(""));
    }

    /**
     * Builds the standard preset row; in compact mode the largest preset is left out and a smaller
     * font is used.
     */
    private JPanel createPresetPanel(Vector items, ButtonGroup group) {
        Icon icon = Crypto.getInstance().getIcon(decode(""));
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.NONE;
        // The GridBagConstraints object is reused, so the left inset of 5 set for the second
        // button also applies to every button after it.
        cons.insets.top = (AppDataDirs.isCompact() ? 2 : 0);

        int addCount = 0;
        if (isSizeInRange(sizeVga)) {
            JRadioButton t = createSizedRadioButton(decode(""),
                    group, 90);
            items.add(new ModeOption(this, t, sizeVga));
            content.add(t, cons);
            addCount++;
        }
        if (isSizeInRange(sizeSvga)) {
            JRadioButton t = createSizedRadioButton(decode(""),
                    group, 90);
            items.add(new ModeOption(this, t, sizeSvga));
            cons.gridx++;
            cons.insets.left = 5;
            content.add(t, cons);
            addCount++;
        }
        if (isSizeInRange(sizeXga)) {
            JRadioButton t = createRadioButton(decode(""),
                    group);
            items.add(new ModeOption(this, t, sizeXga));
            cons.gridx++;
            content.add(t, cons);
            addCount++;
        }
        if (!AppDataDirs.isCompact()) {
            if (isSizeInRange(sizeSxga)) {
                JRadioButton t = createSizedRadioButton(decode(""),
                        group, 90);
                items.add(new ModeOption(this, t, sizeSxga));
                cons.gridx++;
                content.add(t, cons);
                addCount++;
            }
        }
        // The note goes on its own row; gridwidth equals the number of buttons so it spans all of
        // them. With no buttons the value is 0, which equals GridBagConstraints.REMAINDER, so the
        // note still fills the row.
        cons.gridx = 0;
        cons.gridy++;
        cons.gridwidth = addCount;
        cons.insets.top = 0;
        if (AppDataDirs.isCompact()) {
            // The text width leaves room for the row's icon. For example, with maxWidth 500, a
            // 32-pixel icon and an 8-pixel gap, the width is 500 - (32 + 8 + 15) = 445. The
            // compact branch differs only by the extra 10.0F argument.
            final JTextArea noteLabel = ComponentFactory
                    .createTextArea(presetsNote, maxWidth
                            - (icon.getIconWidth()
                            + LabeledRowPanel
                            .getIconGap() + 15), 10.0F);
            content.add(noteLabel, cons);
        } else {
            final JTextArea noteLabel = ComponentFactory
                    .createTextArea(presetsNote, maxWidth
                            - (icon.getIconWidth()
                            + LabeledRowPanel
                            .getIconGap() + 15));
            content.add(noteLabel, cons);
        }

        return new LabeledRowPanel(presetsLabel, icon, content);
    }

    /**
     * Builds the small-size preset row the same way as createPresetPanel, but with no note.
     */
    private JPanel createSmallPresetPanel(Vector items, ButtonGroup group) {
        ImageIcon icon = Crypto.getInstance().getIcon(decode(""));
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.NONE;

        cons.insets.top = (AppDataDirs.isCompact() ? 8 : 0);

        int addCount = 0;
        if (isSizeInRange(sizeSquare320)) {
            JRadioButton t = createSizedRadioButton(decode(""),
                    group, 90);
            items.add(new ModeOption(this, t, sizeSquare320));
            content.add(t, cons);
            addCount++;
        }
        if (isSizeInRange(sizePortrait240)) {
            JRadioButton t = createSizedRadioButton(decode(""),
                    group, 90);
            items.add(new ModeOption(this, t, sizePortrait240));
            cons.gridx++;
            cons.insets.left = 5;
            content.add(t, cons);
            addCount++;
        }
        if (isSizeInRange(sizePortrait200)) {
            JRadioButton t = createSizedRadioButton(decode(""),
                    group, 90);
            items.add(new ModeOption(this, t, sizePortrait200));
            cons.gridx++;
            content.add(t, cons);
            addCount++;
        }

        return new LabeledRowPanel(smallPresetsTitle, icon,
                content);
    }

    /**
     * The spinners take their lower bound from getCurrentSize, their upper bound from
     * getScreenSize and their start value from getDefaultSize. SpinnerNumberModel throws
     * IllegalArgumentException unless min <= start <= max in each axis.
     */
    private JPanel createCustomPanel(ButtonGroup group) {
        ImageIcon icon = Crypto.getInstance().getIcon(decode(""));
        Dimension minSize = ScreenSizes.getCurrentSize();
        Dimension maxSize = ScreenSizes.getScreenSize();
        Dimension prefSize = ScreenSizes.getDefaultSize();

        JPanel content = new JPanel(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.NONE;
        cons.insets.top = (AppDataDirs.isCompact() ? 8 : 0);

        customRadio = createRadioButton(customRadioLabel, group);
        content.add(customRadio, cons);

        cons.gridx++;
        cons.insets.left = ComponentFactory.getFieldSpacing().width;
        widthSpinner = new JSpinner(new SpinnerNumberModel(
                prefSize.width, minSize.width, maxSize.width, 1));
        content.add(widthSpinner, cons);

        cons.gridx++;
        cons.insets.left = ComponentFactory.getLabelSpacing().width;
        content.add(new JLabel(customSizeLabel), cons);

        cons.gridx++;
        cons.insets.left = ComponentFactory.getFieldSpacing().width;
        heightSpinner = new JSpinner(new SpinnerNumberModel(
                prefSize.height, minSize.height, maxSize.height, 1));
        content.add(heightSpinner, cons);

        return new LabeledRowPanel(customTabTitle, icon,
                content);
    }

    /**
     * Inclusive on both ends and in both axes. For example, with a current size of 320x240 and a
     * screen of 1280x1024, 1280x1024 is accepted, but 200x280 is rejected because 200 < 320.
     */
    private boolean isSizeInRange(Dimension testSize) {
        Dimension maxSize = ScreenSizes.getScreenSize();
        Dimension minSize = ScreenSizes.getCurrentSize();

        return (testSize.width >= minSize.width
                && testSize.height >= minSize.height
                && testSize.width <= maxSize.width && testSize.height <= maxSize.height);
    }

    /**
     * Every button created here reports clicks to actionPerformed, which keeps the spinner
     * enablement in sync.
     */
    private JRadioButton createRadioButton(String text, ButtonGroup group) {
        JRadioButton t = new JRadioButton(text);
        t.addActionListener(this);
        group.add(t);

        // deriveFont(float) changes only the point size, here to 12.
        if (AppDataDirs.isCompact())
            t.setFont(t.getFont().deriveFont(12f));

        return t;
    }

    private JRadioButton createSizedRadioButton(String text,
                                                ButtonGroup group, int w) {
        JRadioButton t = new JRadioButton(text);
        t.addActionListener(this);
        group.add(t);

        if (AppDataDirs.isCompact())
            t.setFont(t.getFont().deriveFont(12f));

        // The fixed 90-pixel width lines the buttons up in columns; the height stays at the
        // button's own preferred height.
        t.setPreferredSize(new Dimension(w, t.getPreferredSize().height));

        return t;
    }

    /**
     * Returns the preset button whose size equals the argument, or null when none matches.
     */
    private JRadioButton findRadioFor(Dimension size) {
        for (int i = 0; i < radioItems.size(); i++) {
            ModeOption item = (ModeOption) radioItems.elementAt(i);
            if (item.getSize().equals(size)) {
                return item.getButton();
            }
        }

        return null;
    }

    /**
     * Picks the starting size: the stored profile option when one exists, otherwise the default.
     * The property value is cast to Dimension, so it must hold one. It lets
     * ProfileManager.applyEnabled set each button's enabled state, then selects the size. It is
     * run again on each profile change.
     */
    private void initSelection() {
        Dimension defaultSize = ScreenSizes.getDefaultSize();

        Property po = ProfileManager
                .getOption(decode(""),
                        decode(""));
        if (po != null)
            defaultSize = (Dimension) po.getValue();

        boolean setCustom = true;
        for (int i = 0; i < radioItems.size(); i++) {
            ModeOption item = (ModeOption) radioItems.elementAt(i);

            // apply enabled property
            ProfileManager.applyEnabled(po, item.getButton(),
                    item.getSize());

            if (item.getSize().equals(defaultSize)) {
                setCustom = false;
            }
        }

        // If no profile option exists, customRadio's enabled state is left unchanged. Custom is
        // passed the start size only when no preset matches it, and null otherwise.
        if (po != null) {
            if (setCustom) {
                ProfileManager.applyEnabled(po, customRadio, defaultSize);
            } else {
                ProfileManager.applyEnabled(po, customRadio, null);
            }
        }
        updateSpinnerState();

        setSelectedSize(defaultSize);
    }

    /**
     * The spinners are editable only when custom is both selected and enabled, so a profile that
     * disables custom also locks them.
     */
    private void updateSpinnerState() {
        boolean isActive = (customRadio.isSelected() && customRadio
                .isEnabled());
        widthSpinner.setEnabled(isActive);
        heightSpinner.setEnabled(isActive);
    }

    /**
     * SpinnerNumberModel built from int arguments holds Integer values, so this cast holds.
     */
    private int getCustomWidth() {
        return (Integer) widthSpinner.getValue();
    }

    /**
     * Clamps to the spinner's range before setting it, because an out-of-range value would be
     * rejected by the model. For example, with a range of 640..1920, 2000 becomes 1920 and 100
     * becomes 640.
     */
    private void setCustomWidth(int value) {
        Dimension minSize = ScreenSizes.getCurrentSize();
        Dimension maxSize = ScreenSizes.getScreenSize();

        int width = Math.max(minSize.width, value);
        width = Math.min(maxSize.width, width);
        widthSpinner.setValue(new Integer(width));
    }

    private int getCustomHeight() {
        return (Integer) heightSpinner.getValue();
    }

    /**
     * Applies the same clamping as setCustomWidth, using the height bounds.
     */
    private void setCustomHeight(int value) {
        Dimension minSize = ScreenSizes.getCurrentSize();
        Dimension maxSize = ScreenSizes.getScreenSize();

        int height = Math.max(minSize.height, value);
        height = Math.min(maxSize.height, height);
        heightSpinner.setValue(new Integer(height));
    }

    // ActionListener interface

    public void actionPerformed(ActionEvent e) {
        // Fires for any radio button click, whether preset or custom.
        updateSpinnerState();
    }

    // ChangeListener2 interface

    public void onChange(ProfileEvent e) {
        // A profile change resets the selection to the profile's stored size and re-applies the
        // enabled states.
        initSelection();
    }

    /**
     * XORs each character with one of five key characters, chosen by position modulo 5. Because
     * XOR is its own inverse, applying the method twice returns the input.
     */
    private static String decode(String content) {
        char[] ch = content.toCharArray();
        char x = 0;
        for (int i = 0; i < ch.length; ++i) {
            switch (i % 5) {
                case 0:
                    x = 63;
                    break;

                case 1:
                    x = '!';
                    break;
                case 2:
                    x = 'D';
                    break;
                case 3:
                    x = 'J';
                    break;
                default:
                    x = '<';
            }
            ch[i] = (char) (ch[i] ^ x);
        }
        return new String(ch);
    }
}
