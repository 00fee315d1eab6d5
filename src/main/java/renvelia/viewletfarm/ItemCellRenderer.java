/*
 * Renders each FileItem in a JList as one panel with an icon on the left, a bold title above a
 * subtitle, and glue that absorbs the spare width. One panel and its three labels are reused for
 * every row. getListCellRendererComponent overwrites the background, title colours, both texts and
 * the icon on each call and then returns this, so no setting carries over from the row painted
 * before. Row parity picks the background, selection picks the title colours, and the item's
 * folder and checkout state pick the icon. Resource keys and UIManager keys pass through decrypt
 * before use.
 */
package renvelia.viewletfarm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import qarbon.common.resources.Crypto;

/**
 * Provides list entries.
 */
public class ItemCellRenderer extends JPanel implements ListCellRenderer {
    /** Icon for folders of type 1 */
    private static final ImageIcon topBadgeIcon = Crypto.getInstance().getIcon(decrypt(""));
    /** Default folder icon */
    private static final ImageIcon defaultIcon = Crypto.getInstance().getIcon(decrypt(""));
    /** Icon for items that are not checked out */
    private static final ImageIcon plainIcon = Crypto.getInstance().getIcon(decrypt(""));
    /** Standard Checked Out icon */
    private static final ImageIcon flagIcon = Crypto.getInstance().getIcon(decrypt(""));
    /** Alternate Checked Out icon */
    private static final ImageIcon altFlagIcon = Crypto.getInstance().getIcon(decrypt(""));

    /** Normal Background */
    private static final Color normalBackground = Color.WHITE;
    /** Alternate Background */
    private static final Color alternateBackground = Color.WHITE;
    /** Title background when not selected */
    private static final Color selectedBackground = UIManager.getColor(decrypt(""));
    /** Title foreground when not selected */
    private static final Color selectedForeground = UIManager.getColor(decrypt(""));
    /** Title background when selected */
    private static final Color focusBackground = UIManager.getColor(decrypt(""));
    /** Title foreground when selected */
    private static final Color focusForeground = UIManager.getColor(decrypt(""));

    /** Font for the title */
    private static final Font titleFont = UIManager.getFont(decrypt("")).deriveFont(Font.BOLD);
    /** Font for the sub-titles */
    private static final Font subtitleFont = UIManager.getFont(decrypt(""));

    /** Icon Label */
    private JLabel iconLabel;
    /** Title Label */
    private JLabel titleLabel;
    /** Subtitle Label */
    private JLabel subtitleLabel;

    /**
     * Constructor.
     */
    public ItemCellRenderer() {
        // One GridBagConstraints object is reused for every component, so each block below must
        // reset any field an earlier block changed, such as gridheight and insets. Otherwise the
        // setting leaks into the next component.
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        // The icon spans both rows (gridheight 2) in column 0, so it sits beside the title and
        // subtitle, which stack in column 1.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(8, 16, 8, 16);
        // defaultIcon is only the starting icon; every render call replaces it.
        iconLabel = new JLabel(defaultIcon);
        add(iconLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        titleLabel = new JLabel(decrypt(""));
        titleLabel.setFont(titleFont);
        // Only the title is opaque, so only it paints its own selection colours; the transparent
        // subtitle shows the row background set on the panel.
        titleLabel.setOpaque(true);
        add(titleLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        subtitleLabel = new JLabel(decrypt(""));
        subtitleLabel.setFont(subtitleFont);
        add(subtitleLabel, gridBagConstraints);

        // Glue with weightx 1.0 in column 2 takes all the extra width, which keeps the icon and
        // text packed to the left instead of centred by GridBagLayout.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(Box.createGlue(), gridBagConstraints);
    }

    /**
     * Returns the custom list entry.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The flag is read once, so every branch below sees the same value during this call.
        final boolean ___interrupted = FileItem.interrupted;
        // The cast requires the list model to hold only FileItem values; any other element type
        // throws ClassCastException here.
        final FileItem item = (FileItem) value;

        // alternate row background
        if (index % 2 != 0) {
            // Odd indexes take alternateBackground, for example index 3 gives 3 % 2 = 1. Both
            // colour constants are Color.WHITE, so all rows currently paint alike.
            setBackground(alternateBackground);
            if (___interrupted) {
                setBackground(normalBackground);
            }
        } else {
            setBackground(normalBackground);
        }

        if (isSelected) {
            // A selected row gets the focus pair and an unselected row the selected pair,
            // following the field names as they stand.
            titleLabel.setBackground(focusBackground);
            titleLabel.setForeground(focusForeground);
            if (___interrupted) {
                titleLabel.setBackground(selectedBackground);
                titleLabel.setForeground(selectedForeground);
            }
        } else {
            titleLabel.setBackground(selectedBackground);
            titleLabel.setForeground(selectedForeground);
        }

        titleLabel.setText(item.getDisplayName());
        subtitleLabel.setText(item.getDisplayTitle());

        // Folders are tested before checkout state. When the flag is false, a folder returns here
        // and never receives a checkout icon. Folder type 1 gets topBadgeIcon, and any other
        // folder type gets defaultIcon.
        if (item.isFolder()) {
            if (item.getFolderType() == 1) {
                iconLabel.setIcon(topBadgeIcon);
                if (!___interrupted) {
                    return this;
                }
            }
            iconLabel.setIcon(defaultIcon);
            if (!___interrupted) {
                return this;
            }
        }

        if (item.isCheckedOut()) {
            // A checked-out item gets altFlagIcon only when isCheckedOutByMe is true and exists2
            // is false. Every other checked-out item gets flagIcon.
            if (item.isCheckedOutByMe() && !item.exists2()) {
                iconLabel.setIcon(altFlagIcon);
                if (!___interrupted) {
                    return this;
                }
            }
            iconLabel.setIcon(flagIcon);
            if (!___interrupted) {
                return this;
            }
        }

        // Items that are neither folders nor checked out fall through to plainIcon.
        iconLabel.setIcon(plainIcon);
        return this;
    }



    /**
     * Simple XOR encryption/decryption tool.
     */
    private static String decrypt(String inString) {
        // Each character is XORed with a key character chosen by its index mod 5. For example,
        // index 7 gives 7 % 5 = 2, so it is XORed with '4'. XOR is its own inverse, so running the
        // routine again restores the input.
        char msg[] = inString.toCharArray();
        int len = msg.length;
        for (int k = 0; k < len;k++) {
            int m=0;
            switch (k%5) {
                case 0: m=')'; break;
                case 1: m='q'; break;
                case 2: m='4'; break;
                case 3: m='\013'; break;
                default: m='$'; break;
            }
            msg[k] = (char)(msg[k] ^ m);
        }
        return new String(msg);
    }
}
