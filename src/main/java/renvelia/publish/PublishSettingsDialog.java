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
import renvelia.ui.ActionCard;
import qarbon.common.resources.Crypto;

public class PublishSettingsDialog extends AbstractPublishDialog {
    protected static final String DIALOG_TITLE =  Crypto.getInstance().decrypt(decode(""));
    protected static final String DIALOG_DESCRIPTION = Crypto.getInstance().decrypt(decode(""));
    protected static final String HEADER_TEXT = Crypto.getInstance().decrypt(decode(""));
    protected static final String DESCRIPTION_LABEL =  Crypto.getInstance().decrypt(decode(""));
    protected static final String URL_LABEL =  Crypto.getInstance().decrypt(decode(""));
    protected static final String PASSWORD_HINT =  Crypto.getInstance().decrypt(decode(""));
    protected static final String ACTION_LABEL =  Crypto.getInstance().decrypt(decode(""));
    protected static final String ACTION_HINT =  Crypto.getInstance().decrypt(decode(""));
	
    protected String name;
    protected JTextField descriptionField;
    protected JPasswordField passwordField;

    public PublishSettingsDialog(Frame parent, boolean modal) {
        super(parent, DIALOG_TITLE, DIALOG_DESCRIPTION, modal);
    }

    public PublishSettingsDialog(Dialog parent, boolean modal) {
        super(parent, DIALOG_TITLE, DIALOG_DESCRIPTION, modal);
    }

    protected PublishSettingsDialog(Frame parent, String title, String description, boolean modal) {
        super(parent, title, description, modal);
    }

    protected PublishSettingsDialog(Dialog parent, String title, String description, boolean modal) {
        super(parent, title, description, modal);
    }

    @Override
    protected PublishTask createWorker() {
        return new PlanRefreshPublishTask(this);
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
        panel.add(ComponentFactory.createLabel(HEADER_TEXT, 400), cons);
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
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets.top = margin;
        panel.add(ComponentFactory.createLabel(PASSWORD_HINT, 400), cons);
        ActionCard    card = new ActionCard(FarmAccountEntry.ICON, ACTION_LABEL, ACTION_HINT);
        card.addActionListener(new OpenBrowserListener(this));
        cons.gridy++;
        cons.weightx = 0;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.CENTER;
        cons.insets.top = 30;
        cons.insets.bottom = 10;
        panel.add(card, cons);
        cons.gridy++;
        cons.insets.top = 0;
        cons.fill = GridBagConstraints.BOTH;
        cons.weightx = 1;
        cons.weighty = 1;
        panel.add(Box.createGlue(), cons);
        return panel;
	}

    @Override
    protected String getNameText() {
        return name;
    }
    
    @Override
    protected void setNameText(String name) {
        this.name = name;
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
    private static String decode(String text){char chars[]=text.toCharArray();int length=chars.length;for(int i=0;i<length;i++){int index=i;char c=chars[index];int key=0;switch(i%5){case 0: key=0x26;break;case 1: key=0x18;break;case 2: key=0x52;break;case 3: key=0x04;break;default: key=0x7B;break;}chars[index]=(char)(c^key);}return new String(chars);}

}
