/*
 * Builds an about dialog: a heading label above three icon rows, with every string and icon
 * fetched by key from Crypto.getInstance(). The constructor passes the title to SingleButtonDialog
 * and relabels its OK button. createContent stacks the heading and the rows in one GridBagLayout
 * column. buildRow builds one row and may lower the top of the Insets it is given. createContent
 * copies that value into the next row's constraints, so each row's adjustment moves the row below
 * it.
 */
package renvelia.about;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import renvelia.component.ComponentFactory;
import renvelia.component.SingleButtonDialog;

import qarbon.common.resources.Crypto;
import qarbon.common.util.AppDataDirs;

public class AboutDialog extends SingleButtonDialog {

    private static final String title = Crypto.getInstance().getString(AboutDialog.decodeString(""));
    private static final String message = Crypto.getInstance().getString(AboutDialog.decodeString(""));

    /**
     * Width passed to ComponentFactory.createTextArea for every row's text: 360 in compact layout,
     * 400 otherwise.
     */
    private static final int dialogWidth = AppDataDirs.useCompactLayout() ? 360 : 400;

    public AboutDialog(Frame owner, boolean modal) {
        super(owner, title, modal);
        getOkButton().setText(Crypto.getInstance().getString(AboutDialog.decodeString("")));
    }
    
    @Override
	protected JComponent createContent() {
        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        JLabel largeLabel = new JLabel(message);
        largeLabel.setFont(theme.getTitleFont());
        if (AppDataDirs.useCompactLayout()) {
            largeLabel.setFont(largeLabel.getFont().deriveFont(13f));
        }
        mainPanel.add(largeLabel, gbc);
        gbc.gridy++;
        // Shared with buildRow as an in-out value: each call may lower its top, and the next row
        // takes its top margin from a clone of it.
        Insets specialRowInsets = new Insets(ComponentFactory.getSectionGap().height, 0, 0, 0);

        gbc.insets = new Insets(ComponentFactory.getSectionGap().height, 0, 0, 0);
        mainPanel.add(buildRow(AboutDialog.decodeString(""), AboutDialog.decodeString(""), specialRowInsets), gbc);
        gbc.gridy++;

        // Cloned so that the top reset on the next line, and the next buildRow call, cannot change
        // the margin already chosen for this row, because both run before add.
        gbc.insets = (Insets) specialRowInsets.clone();
        specialRowInsets.top = ComponentFactory.getSectionGap().height;

        mainPanel.add(buildRow(AboutDialog.decodeString(""), AboutDialog.decodeString(""), specialRowInsets), gbc);
        gbc.gridy++;

        gbc.insets = (Insets) specialRowInsets.clone();
        // Only the last row's copy gets the extra bottom margin; specialRowInsets itself keeps
        // bottom 0.
        if (AppDataDirs.useCompactLayout()) {
            gbc.insets.bottom = 15;
        }

        mainPanel.add(buildRow(AboutDialog.decodeString(""), AboutDialog.decodeString(""), specialRowInsets), gbc);

        return mainPanel;
    }

    private JPanel buildRow(String token, String image, Insets insets) {
        Icon icon = Crypto.getInstance().getIcon(AboutDialog.decodeString("") + image);
        String text = Crypto.getInstance().getString(AboutDialog.decodeString("") +
                token +
                AboutDialog.decodeString(""));
        String label = Crypto.getInstance().getString(AboutDialog.decodeString("") +
                token +
                AboutDialog.decodeString(""));

        JPanel innerPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, ComponentFactory.getIconGap().width);
        JLabel imageLabel = new JLabel(icon);

        innerPanel.add(imageLabel, gbc);
        gbc.gridx = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.right = 0;

        JLabel textLabel = new JLabel(label);
        textLabel.setFont(theme.getTitleFont());
        innerPanel.add(textLabel, gbc);
        gbc.gridy++;
        gbc.insets.top = ComponentFactory.getLineGap().height;
        JTextArea innerText = ComponentFactory.createTextArea(text, dialogWidth);
        innerPanel.add(innerText, gbc);

        // Shrink the row's top inset when the icon is taller than the text
        int space = icon.getIconHeight() - (textLabel.getPreferredSize().height + innerText.getHeight() + gbc.insets.top);
        // Example: an icon 48 high, a title 16 high, a text area reporting height 20 and a line
        // gap of 4 give space 8, so a section gap of 12 becomes 4; when space exceeds the gap, the
        // top clamps at 0.
        if (space > 0) {
            insets.top = Math.max(0, insets.top - space);
        }

        return innerPanel;
    }

    /**
     * XORs each character with one of five constants chosen by its index modulo 5; applying it
     * twice returns the input.
     */
    private static String decodeString(String paramString){char[]array=paramString.toCharArray();int l=array.length;for(int i=0;i<l;i++){switch(i % 5){case 0: array[i] ^= 0x5A; break;case 1: array[i] ^= 0x38; break;case 2: array[i] ^= 0x53; break;case 3: array[i] ^= 0x43; break;default: array[i] ^= 0x7D;}}return new String(array);}
}
