/*
 * Shows a titled box with a colored usage bar above two labels: used space on the left and free
 * space on the right. The constructor lays them out with one reused GridBagConstraints and takes
 * the bar's colors from TransferPage. updateValues sets the fill color, progress and both label
 * texts from a used and a total byte count, formatting sizes through TransferPage.formatMegabytes.
 */
package renvelia.publish;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import qarbon.common.resources.Crypto;

class UsageSummaryPanel extends JPanel {

    protected JLabel usedLabel;

    protected JLabel freeLabel;

    protected ProgressIndicator usageBar;

    private final TransferPage owner;

    public UsageSummaryPanel(TransferPage owner, String title) {
        super(new GridBagLayout());
        this.owner = owner;

        GridBagConstraints gbc = new GridBagConstraints();

        usageBar = new ProgressIndicator();
        usageBar.setForeground(TransferPage.getBorderColor());
        usageBar.setBackground(TransferPage.getBackgroundColor());
        usageBar.setBorder(new LineBorder(TransferPage.getTextColor(),
                1));

        usedLabel = new JLabel(xorDecode(""));
        freeLabel = new JLabel(xorDecode(""));

        // The bar spans all three columns of row 0. The 10-pixel left and right insets stay on the
        // shared constraints, so every later cell gets them too.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 10;
        gbc.insets.right = 10;

        add(usageBar, gbc);

        gbc.gridx = 0;
        gbc.gridy += 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        // A top inset of 5 separates the label row from the bar.
        gbc.insets.top = 5;

        add(usedLabel, gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The middle glue takes all extra width (weight 1.0), which pushes the free label against
        // the right edge.
        add(Box.createGlue(), gbc);

        gbc.gridx = 2;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        add(freeLabel, gbc);

        setBorder(new TitledBorder(title));
    }

    /**
     * Takes used and total in bytes. With a total of 0 the ratio is Infinity or NaN, which fails
     * both tests and picks the high color.
     */
    public void updateValues(long used, long total) {
        // Calculate the % used
        float pctUsed = (float) used / (float) total;

        // Color the progress indicator based on how much of the allotted space is in use
        Color barColor = null;
        // Boundaries are exclusive: 300 of 500 gives exactly 0.60, which is not below 0.60, so it
        // gets the mid color.
        if (pctUsed < 0.60f) {
            barColor = TransferPage.getLowColor();
        } else if (pctUsed < 0.80f) {
            barColor = TransferPage.getMidColor();
        } else {
            barColor = TransferPage.getHighColor();
        }

        // Update the usage bar
        usageBar.setFillColor(barColor);
        usageBar.setProgress(pctUsed);

        // Update space used and free labels
        long free = total - used;
        // Free is total minus used, which goes negative when used exceeds total. Each value is
        // converted to megabytes and inserted into a pattern formatted by Crypto.
        usedLabel.setText(Crypto
                .getInstance()
                .format(xorDecode(""),
                        (Object) TransferPage.formatMegabytes(used)));
        freeLabel.setText(Crypto
                .getInstance()
                .format(xorDecode(""),
                        (Object) TransferPage.formatMegabytes(free)));
    }

    // Reverses the per-position XOR applied to the string literals
    private static String xorDecode(final String s) {
        char[] buf = s.toCharArray();
        for (int i = 0, len = buf.length; i < len; i++) {
            int key;
            // The key cycles through five values by index modulo 5. XOR is its own inverse, so the
            // same keys undo the encoding.
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 120;
            }
            buf[i] ^= key;
        }
        return new String(buf);
    }
}
