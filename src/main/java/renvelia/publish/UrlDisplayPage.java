package renvelia.publish;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UrlDisplayPage extends renvelia.window.WizardStepPanel {
    private static final String title = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String description = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String groupTitle = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));

    private int index;
    private JTextField urlField;

    public UrlDisplayPage(int x) {
        super(title, description, true);
        this.index = x;

        JComponent urlText = buildContent();
        getContentPanel().add(urlText, decodeString(""));
    }

    protected JComponent buildContent() {
        JPanel p = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        p.add(renvelia.component.ComponentFactory.createHeading(groupTitle, index), c);

        c.gridy++;
        c.insets.top = renvelia.component.ComponentFactory.getSectionGap().height;

        urlField = new JTextField();
        urlField.setEditable(false);
        p.add(urlField, c);

        return p;
    }

    public void showUrl(ViewletEntry item) {
        urlField.setText(item.getSource());
    }

    // Each character is XORed with a repeating five-character key.
    private static String decodeString(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0, j = chars.length; i < j; i++)
            chars[i] ^= "e6\u000FB|".charAt(i % 5);
        return new String(chars);
    }
}
