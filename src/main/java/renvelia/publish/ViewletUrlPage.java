/*
 * Shows a published viewlet's URL in a read-only text field, inside a titled row with copy and
 * open buttons. The constructor stores the index, builds the content and adds it to the content
 * panel; showViewletInfo fills the field later. Each button listener is built with this page, and
 * getUrlField and getLog let package code reach the field and the logger.
 */
package renvelia.publish;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ViewletUrlPage extends renvelia.window.WizardStepPanel {
    private static Logger log = LogManager.getLogger(decodeString(""));
    private static final String title = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String description = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String urlGroupTitle = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String copyButtonText = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String openButtonText = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));

    private JTextField urlField;
    private int index;

    public ViewletUrlPage(int x) {
        super(title, description, true);
        this.index = x;

        JComponent publish = buildContent();
        getContentPanel().add(publish, decodeString(""));
    }

    protected JComponent buildContent() {
        // The field is created before the listeners and the row so the same instance is placed in
        // the row and returned by getUrlField; being non-editable, its text can be selected but
        // not changed.
        urlField = new JTextField();
        urlField.setEditable(false);
        JButton copy = new JButton(copyButtonText);
        copy.addActionListener(new CopyTextListener(this));
        JButton open = new JButton(openButtonText);
        open.addActionListener(new OpenFolderListener(this));

        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        p.add(buildUrlRow(urlGroupTitle, urlField, copy, open), c);

        return p;
    }

    /**
     * The field in column 0 has weightx 1 and takes all extra width, while both buttons keep their
     * preferred size. Its left, right and bottom insets are 10; the buttons reset only left to 0,
     * so each keeps 10 on the right and bottom, giving 10 pixels between field and first button
     * and between the two buttons.
     */
    protected JPanel buildUrlRow(String str, JTextField field, JButton firstButton, JButton secondButton) {
        JPanel p = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = 10;
        c.insets.right = 10;
        c.insets.bottom = 10;
        p.add(field, c);

        c.gridx = 1;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        p.add(firstButton, c);

        c.gridx = 2;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        p.add(secondButton, c);

        // The titled border wraps the whole row, field and buttons together.
        p.setBorder(new TitledBorder(str));
        return p;
    }

    /**
     * Each call replaces the field's text with the URL from the given info.
     */
    public void showViewletInfo(QPublishedViewletInfo info) {
        urlField.setText(info.getViewletUrl());
    }

    static JTextField getUrlField(ViewletUrlPage page) {
        return page.urlField;
    }

    static Logger getLog() {
        return log;
    }


    // Each character is XORed with a repeating five-character key.
    private static String decodeString(String value) {
        // XORs character i with key position i % 5; the same call undoes itself.
        char[] chars = value.toCharArray();
        for (int i = 0, j = chars.length; i < j; i++)
            chars[i] ^= "4F0\u007FK"
                    .charAt(i % 5);
        return new String(chars);
    }
}
