package renvelia.publish;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import renvelia.component.ComponentFactory;
import qarbon.common.resources.Crypto;

public class PublishAccountDialog extends AbstractPublishDialog {

    private static final String DIALOG_TITLE =  Crypto.getInstance().decrypt(decode(""));
    private static final String DIALOG_DESCRIPTION = Crypto.getInstance().decrypt(decode(""));
    private static final String HEADER_TEXT =  Crypto.getInstance().decrypt(decode(""));
    private static final String TITLE_LABEL =  Crypto.getInstance().decrypt(decode(""));
    private static final String NAME_LABEL =  Crypto.getInstance().decrypt(decode(""));
    private static final String DESCRIPTION_LABEL =  Crypto.getInstance().decrypt(decode(""));
    private static final String PASSWORD_LABEL =  Crypto.getInstance().decrypt(decode(""));
	
    private JTextField titleField;
    private JTextField nameField;
    private JTextField descriptionField;
    private JPasswordField passwordField;

    public PublishAccountDialog(Frame parent, boolean modal) {
        super(parent, DIALOG_TITLE, DIALOG_DESCRIPTION, modal);
    }

    public PublishAccountDialog(Dialog parent, boolean modal) {
        super(parent, DIALOG_TITLE, DIALOG_DESCRIPTION, modal);
    }

    @Override
    public void loadItem(PublishItem item) {
        super.loadItem(item);
        DialogEntry entry = (DialogEntry) item;
        this.titleField.setText(entry.getTitle());
    }

    @Override
    public void saveItem(PublishItem item) {
        super.saveItem(item);
        DialogEntry entry = (DialogEntry) item;
        entry.setTitle(titleField.getText().trim());
    }

    @Override
    public void confirm() {
        if (nameField.getText().trim().equalsIgnoreCase( decode(""))) {
            JOptionPane.showMessageDialog(this, Crypto.getInstance().decrypt(decode("")), 
                    Crypto.getInstance().decrypt(decode("")), JOptionPane.WARNING_MESSAGE);
            return;
        }
        super.confirm();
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
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.WEST;
        panel.add(ComponentFactory.createLabel(HEADER_TEXT, 400), cons);

        cons.gridy++;
        cons.weightx = 0;
        cons.fill = GridBagConstraints.NONE;
        cons.insets.top = ComponentFactory.getTinyGap().height;
        panel.add(new JLabel(TITLE_LABEL), cons);

        cons.gridy++;
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets.top = margin0;
        titleField = new JTextField();
        panel.add(titleField, cons);

        cons.gridy++;
        cons.weightx = 0;
        cons.fill = GridBagConstraints.NONE;
        cons.insets.top = margin;
        panel.add(new JLabel(NAME_LABEL), cons);

        cons.gridy++;
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets.top = margin0;
        nameField = new JTextField();
        panel.add(nameField, cons);

        cons.gridy++;
        cons.weightx = 0;
        cons.fill = GridBagConstraints.NONE;
        cons.insets.top = margin;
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
        panel.add(new JLabel(PASSWORD_LABEL), cons);

        cons.gridy++;
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets.top = margin0;
        passwordField = new JPasswordField();
        panel.add(passwordField, cons);	
        return panel;
	}

    @Override
    protected String getNameText() {
        String name = nameField.getText().toLowerCase().trim();
        if (name.startsWith(decode(""))) {
            name = name.substring(name.indexOf(decode("")) + 7);
        }
        if (name.indexOf("") != -1) {
            name = name.substring(0, name.indexOf(""));
        }
        return name;
    }
    
    @Override
    protected void setNameText(String name) {
        nameField.setText(name);
    }

    @Override
    protected String getDescriptionText() {
        return descriptionField.getText();
    }

    @Override
    protected void setDescriptionText(String defaultDescription) {
        descriptionField.setText(defaultDescription);
    }

    @Override
    protected String getUrlText() {
        return new String(passwordField.getPassword());
    }

    @Override
    protected void setUrlText(String defaultUrl) {
        passwordField.setText(defaultUrl);
    }

    // XORs each character with a repeating five-value key
    private static String decode(String text){char chars[]=text.toCharArray();int length=chars.length;for(int i=0;i<length;i++){int index=i;char c=chars[index];int key=0;switch(i%5){case 0: key=0x51;break;case 1: key=0x7B;break;case 2: key=0x5A;break;case 3: key=0x2B;break;default: key=0x42;break;}chars[index]=(char)(c^key);}return new String(chars);}

}
