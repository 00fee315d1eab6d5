/*
 * Builds an expandable panel of playback controls. It has a row of two LevelMeters, a row with two
 * toggles around a SpinnerButton view, the connection toggle, a disconnect/connect row, and a
 * centered label showing a count followed by a unit string. setValue drives both meters with one
 * value, and getValue reads it back from the left meter. setCount and setSelection write the label
 * only after createContentPanel has created it. refreshCommands refreshes the six commands whose
 * components appear here.
 */
package renvelia.panel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JPanel;

import javax.swing.SwingConstants;
import renvelia.command.playback.ConnectAction;
import renvelia.command.playback.DisconnectAction;
import renvelia.command.playback.PlaybackCommand;
import renvelia.command.playback.RepeatToggleCommand;
import renvelia.command.playback.ShuffleToggleCommand;
import renvelia.command.playback.ToggleConnectionAction;
import renvelia.ui.SpinnerButton;
import qarbon.common.resources.Crypto;

public class RatioPanel extends ExpandablePanel {
    private static final String title = Crypto.getInstance().getString(decode(""));
    /**
     * Like title, this is fetched once through Crypto at class load; setCount appends it after the
     * number.
     */
    private static final String unit = Crypto.getInstance().getString(decode(""));

    private LevelMeter leftPart;
    private LevelMeter rightPart;
    private JLabel valueLabel;
    private SpinnerButton selector;
    /**
     * Static and package-visible, so it is shared by every instance. It is read only in setCount,
     * where 0 makes a negative count leave the label blank.
     */
    static int instanceCount;

    public RatioPanel(Point location) {
        super(decode(""), title, false, 1, location);
    }

    public void refreshCommands() {
        PlaybackCommand.instance.refreshState();
        ToggleConnectionAction.INSTANCE.refreshState();
        RepeatToggleCommand.instance8.refreshState();
        ShuffleToggleCommand.instance7.refreshState();
        DisconnectAction.INSTANCE.refreshState();
        ConnectAction.INSTANCE.refreshState();
    }

    protected JPanel createContentPanel() {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Every row goes in column 0, anchored north, with 6 px side insets and 5 px above the
        // first row.
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets.top = 5;
        gridBagConstraints.insets.left = 6;
        gridBagConstraints.insets.right = 6;
        jPanel.add(createSpinnerRow(), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 0.0d;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        jPanel.add(createSelectorRow(), gridBagConstraints);
        gridBagConstraints.gridy++;
        // From the connection toggle row onward, the gap between rows shrinks to 3 px.
        gridBagConstraints.insets.top = 3;
        jPanel.add(ToggleConnectionAction.INSTANCE.getButton(), gridBagConstraints);
        gridBagConstraints.gridy++;
        jPanel.add(createUnitRow(), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top = 3;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        // Size the label for a sample text first, then clear it
        this.valueLabel = new JLabel("" + decode("") + unit);
        this.valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Fixing the minimum and preferred sizes to the sample text keeps the label that width
        // when later text is shorter or empty, so the column does not resize as setCount changes
        // it.
        Dimension preferredSize = this.valueLabel.getPreferredSize();
        this.valueLabel.setSize(preferredSize);
        this.valueLabel.setMinimumSize(preferredSize);
        this.valueLabel.setPreferredSize(preferredSize);
        this.valueLabel.setText("");
        jPanel.add(this.valueLabel, gridBagConstraints);
        return jPanel;
    }

    protected JPanel createSpinnerRow() {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Both meters are kept in fields so that setValue and getValue can reach them after
        // layout.
        this.leftPart = new LevelMeter();
        jPanel.add(this.leftPart, gridBagConstraints);
        gridBagConstraints.gridx++;
        gridBagConstraints.insets.left = 3;
        this.rightPart = new LevelMeter();
        jPanel.add(this.rightPart, gridBagConstraints);
        return jPanel;
    }

    protected JPanel createSelectorRow() {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        jPanel.add(RepeatToggleCommand.instance8.createPersistentComponent(), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets.left = 3;
        // createView must return a SpinnerButton here, otherwise this cast throws
        // ClassCastException.
        this.selector = (SpinnerButton) PlaybackCommand.instance.createView();
        jPanel.add(this.selector, gridBagConstraints);
        gridBagConstraints.gridx = 2;
        jPanel.add(ShuffleToggleCommand.instance7.createPersistentComponent(), gridBagConstraints);
        return jPanel;
    }

    protected JPanel createUnitRow() {
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel.add(DisconnectAction.INSTANCE.createPersistentComponent(), gridBagConstraints);
        gridBagConstraints.gridx++;
        gridBagConstraints.insets.left = 3;
        jPanel.add(ConnectAction.INSTANCE.createPersistentComponent(), gridBagConstraints);
        return jPanel;
    }

    public void setValue(float f) {
        this.leftPart.setValue(f);
        this.rightPart.setValue(f);
    }

    public float getValue() {
        // Only the left meter is read; setValue writes the same value to both meters.
        return this.leftPart.getValue();
    }

    public void setSelection(int i) {
        // Selection and count share the same label, so this simply forwards.
        setCount(i);
    }

    public void setCount(int i) {
        // Before createContentPanel runs the label is null, and the call does nothing.
        if (this.valueLabel != null) {
            // A negative count first blanks the label. If instanceCount is 0 it stays blank;
            // otherwise execution falls through and the negative number is shown, as "-1 "
            // followed by the unit. A count of 3 shows "3 " followed by the unit.
            if (i < 0) {
                this.valueLabel.setText("");
                if (instanceCount == 0) {
                    return;
                }
            }
            this.valueLabel.setText("" + i + " " + unit);
        }
    }

    // Reverses the XOR obfuscation of string literals
    private static String decode(String str) {
        char[] chars = str.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
