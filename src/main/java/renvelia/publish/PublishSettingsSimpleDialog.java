package renvelia.publish;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import renvelia.component.ComponentFactory;
import qarbon.common.resources.Crypto;

public class PublishSettingsSimpleDialog extends PublishSettingsDialog {

    private static final String SIMPLE_DESCRIPTION =  Crypto.getInstance().decrypt(decode(""));
    private static final String SIMPLE_HEADER =  Crypto.getInstance().decrypt(decode(""));
	
    public void setEntry(ShortcutEntry entry) { loadItem(entry); }
    public void updateEntry(ShortcutEntry entry) { saveItem(entry); }

    public PublishSettingsSimpleDialog(Frame parent, boolean modal) {
        super(parent, DIALOG_TITLE, SIMPLE_DESCRIPTION, modal);
    }

    public PublishSettingsSimpleDialog(Dialog parent, boolean modal) {
        super(parent, DIALOG_TITLE, SIMPLE_DESCRIPTION, modal);
    }
	
    @Override
	protected JComponent createMainComponent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        int margin0 = ComponentFactory.getLargeGap().height;
        int margin = ComponentFactory.getSmallGap().height;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createLabel(SIMPLE_HEADER, 400), cons);
        cons.gridy++;
        cons.weightx = 0;
        cons.fill = GridBagConstraints.NONE;
        cons.insets.top = ComponentFactory.getMediumGap().height;
        panel.add(new JLabel(DESCRIPTION_LABEL), cons);
        cons.gridy++;
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets.top = margin0;
        descriptionField = new JTextField();
        panel.add(descriptionField, cons);
        cons.gridy++;
        cons.weightx = 0;
        cons.fill = GridBagConstraints.NONE;
        cons.insets.top = margin;
        panel.add(new JLabel(URL_LABEL), cons);
        cons.gridy++;
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets.top = margin0;
        passwordField = new JPasswordField();
        panel.add(passwordField, cons);
        cons.gridy++;
        cons.insets.top = 0;
        cons.fill = GridBagConstraints.BOTH;
        cons.weightx = 1;
        cons.weighty = 1;
        panel.add(Box.createGlue(), cons);
        return panel;
	}

    // XORs each character with a repeating five-value key
    private static String decode(String text){char chars[]=text.toCharArray();int length=chars.length;for(int i=0;i<length;i++){int index=i;char c=chars[index];int key=0;switch(i%5){case 0: key=0x16;break;case 1: key=0x02;break;case 2: key=0x70;break;case 3: key=0x65;break;default: key=0x1F;break;}chars[index]=(char)(c^key);}return new String(chars);}

}
