/*
 * Lays out command buttons in a two-column grid inside an expandable panel, and which buttons
 * appear depends on the edition LicenseManager reports. createContentPanel resets the cellIndex
 * counter and then adds buttons and spacers in order; each placement reads and advances the
 * counter, so cells fill left to right, top to bottom. Spacers take a whole row, and the final
 * button spans both columns. refreshCommands refreshes every command used here, including those
 * left out of the grid for the current edition.
 */
package renvelia.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import renvelia.command.license.ExtendedActivationCommand;
import renvelia.command.actions.AddTextBoxCommand;
import renvelia.command.actions.CenterBoxCommand;
import renvelia.command.actions.CenterOffsetCommand;
import renvelia.command.actions.IconAnchorCommand;
import renvelia.command.actions.ImageInsertCommand;
import renvelia.command.actions.ImportImageAltCommand;
import renvelia.command.actions.ImportImageCommand;
import renvelia.command.actions.InsertTextBoxCommand;
import renvelia.command.actions.RectToolCommand;
import renvelia.command.actions.InsertConnectorCommand;
import renvelia.command.actions.ResetToolCommand;
import renvelia.command.actions.ZeroPositionCommand;
import renvelia.license.LicenseManager;
import qarbon.common.resources.Crypto;

public class ButtonGridPanel extends ExpandablePanel {
    /**
     * Looked up once through Crypto when the class loads, and shared by all instances.
     */
    private static final String title;
    private static final int hgap = 3;
    private static final int vgap = 3;
    private static final int strutHeight = 5;
    /**
     * Next free cell in row-major order over two columns: the column is cellIndex % 2 and the row
     * is cellIndex / 2. It is meaningful only while createContentPanel runs.
     */
    private int cellIndex;

    static {
        title = Crypto.getInstance().getString(decode(""));
    }

    public ButtonGridPanel(Point point) {
        super(decode(""), title, false, 1, point);
        setSavedIndex(1);
    }

    public void refreshCommands() {
        AddTextBoxCommand.INSTANCE.refreshState();
        InsertConnectorCommand.instance.refreshState();
        ImageInsertCommand.instance.refreshState();
        InsertTextBoxCommand.instance.refreshState();
        IconAnchorCommand.INSTANCE.refreshState();
        ResetToolCommand.INSTANCE.refreshState();
        CenterBoxCommand.INSTANCE.refreshState();
        RectToolCommand.INSTANCE.refreshState();
        ImportImageCommand.instance.refreshState();
        ImportImageAltCommand.instance.refreshState();
        ExtendedActivationCommand.instance.refreshState();
        ZeroPositionCommand.INSTANCE.refreshState();
        CenterOffsetCommand.INSTANCE.refreshState();
    }

    protected JPanel createContentPanel() {
        JPanel jPanel = new JPanel(new GridBagLayout());
        jPanel.setBorder(new EmptyBorder(6, 6, 10, 6));
        // The counter restarts at the top-left cell, so rebuilding the content does not continue
        // below an earlier grid.
        this.cellIndex = 0;
        addButton(jPanel, InsertConnectorCommand.instance.createPersistentComponent());
        addButton(jPanel, AddTextBoxCommand.INSTANCE.createPersistentComponent());
        // The premium edition drops this button and the block of four below it. Premium or
        // enterprise also drops the next four buttons and their trailing spacer.
        if (!LicenseManager.isPremiumEdition()) {
            addButton(jPanel, InsertTextBoxCommand.instance.createPersistentComponent());
        }
        addButton(jPanel, ImageInsertCommand.instance.createPersistentComponent());
        addSpacer(jPanel);
        if (!LicenseManager.isPremiumEdition()) {
            addButton(jPanel, ResetToolCommand.INSTANCE.createPersistentComponent());
            addButton(jPanel, ImportImageAltCommand.instance.createPersistentComponent());
            addButton(jPanel, ImportImageCommand.instance.createPersistentComponent());
            addButton(jPanel, IconAnchorCommand.INSTANCE.createPersistentComponent());
        }
        if (!(LicenseManager.isPremiumEdition() || LicenseManager.isEnterpriseEdition())) {
            addButton(jPanel, RectToolCommand.INSTANCE.createPersistentComponent());
            addButton(jPanel, CenterBoxCommand.INSTANCE.createPersistentComponent());
            addButton(jPanel, ZeroPositionCommand.INSTANCE.createPersistentComponent());
            addButton(jPanel, CenterOffsetCommand.INSTANCE.createPersistentComponent());
            addSpacer(jPanel);
        }
        // Added in every edition, with the wide flag so it spans both columns.
        addButton(jPanel, ExtendedActivationCommand.instance.createPersistentComponent(), true);
        return jPanel;
    }

    private void addButton(JPanel jPanel, AbstractButton abstractButton) {
        addButton(jPanel, abstractButton, false);
    }

    // Places the button in a two-column grid; a wide button spans both columns
    private void addButton(JPanel jPanel, AbstractButton abstractButton, boolean z) {
        // A wide button uses up two cells. For example, at cellIndex 4 it sits in column 0, row 2,
        // spans two columns, and leaves the counter at 6, so the next button starts row 3.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = this.cellIndex % 2;
        gridBagConstraints.gridy = this.cellIndex / 2;
        if (z) {
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.weightx = 1.0d;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            this.cellIndex++;
        }
        this.cellIndex++;
        // Gaps of 3 px go only between cells, never before the first row or the first column.
        if (gridBagConstraints.gridy > 0) {
            gridBagConstraints.insets.top = 3;
        }
        if (gridBagConstraints.gridx > 0) {
            gridBagConstraints.insets.left = 3;
        }
        jPanel.add(abstractButton, gridBagConstraints);
    }

    private void addSpacer(JPanel jPanel) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // At an odd counter the current row is half full, so the spacer drops to the next row and
        // the counter skips the unused cell. For example, cellIndex 3 puts the spacer in row 2 and
        // leaves the counter at 6. At cellIndex 4 the spacer is also in row 2 and the counter also
        // ends at 6.
        int i = this.cellIndex % 2;
        int i2 = this.cellIndex / 2;
        this.cellIndex += 2;
        if (i > 0) {
            this.cellIndex++;
            i2++;
        }
        gridBagConstraints.gridx = i;
        gridBagConstraints.gridy = i2;
        gridBagConstraints.gridwidth = 2;
        // The 5 px strut spanning two columns adds a fixed vertical gap between groups of buttons.
        jPanel.add(Box.createVerticalStrut(5), gridBagConstraints);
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
                    key = 107;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
