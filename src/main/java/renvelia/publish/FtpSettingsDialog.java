package renvelia.publish;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import renvelia.command.BaseCommand;
import renvelia.component.ComponentFactory;
import renvelia.component.InfoRowPanel;
import renvelia.component.IntTextField;
import renvelia.component.TwoButtonDialog;

import qarbon.common.resources.Crypto;
import qarbon.common.util.StringUtil;

public class FtpSettingsDialog
	extends TwoButtonDialog 
{
	private JTextField serverField;
	private JTextField remoteDirField;
	private JTextField localDirField;
	private JTextField userField;
	private JPasswordField passwordField;
	private IntTextField portField;
	private JCheckBox passiveBox;


	private static final String hostLabelText = Crypto.getInstance().decrypt(decodeString(""));
	private static final String dialogTitle   = Crypto.getInstance().decrypt(decodeString(""));
	private static final String helpText  	  = Crypto.getInstance().decrypt(decodeString(""));

	private static final String remoteDirLabelText = Crypto.getInstance().decrypt(decodeString(""));
	private static final String localDirLabelText  = Crypto.getInstance().decrypt(decodeString(""));
	private static final String userLabelText      = Crypto.getInstance().decrypt(decodeString(""));
	private static final String passwordLabelText  = Crypto.getInstance().decrypt(decodeString(""));
	private static final String portLabelText 	   = Crypto.getInstance().decrypt(decodeString(""));
		
	private static final String passiveLabelText = Crypto.getInstance().decrypt(decodeString(""));
	private static final String passiveCheckText = Crypto.getInstance().decrypt(decodeString(""));

/**
 * Creates the FTP settings dialog containing all the ui widgets.
 * 
 * @param dlg the parent dialog of this dialog
 * @param modal a flag that sets modal mode.
 */
public FtpSettingsDialog(Dialog dlg, boolean modal) {
	super(dlg, dialogTitle, modal);
	
}
/**
 * Creates the FTP settings dialog containing all the ui widgets.
 * 
 * @param frame the parent window of this dialog
 * @param modal a flag that sets modal mode.
 */
public FtpSettingsDialog(Frame frame, boolean modal) {
	super(frame, dialogTitle,modal);
}
/**
 * Sets the properties of the dialog to the UI.
 * 
 * @param item the ftp properties to get the values from
 */
public void populateFields(PublishItem item) {
	FtpSettings model= (FtpSettings) item;

	this.serverField.setText(model.getHost());

	this.remoteDirField.setText(model.getRemoteDir());
	if (StringUtil.isEmpty(model.getLocalDir())) {
		this.localDirField.setText(""); // $NON-NLS-1$
		if (PublishItem.enabled)
			localDirField.setText(model.getLocalDir());
	} else {
		this.localDirField.setText(model.getLocalDir());
	}
	this.userField.setText(model.getUser());
	this.passwordField.setText(model.getPassword());
	this.portField.setText(Integer.toString(model.getPort()));
	this.passiveBox.setSelected(model.isPassive());
}
/**
 * Gets the properties from the UI and puts them in the FTP properties.
 * 
 * @param item the ftp properties
 */
public void saveToModel(PublishItem item) {
	FtpSettings model = (FtpSettings) item;
	model.setHost(serverField.getText());
	model.setRemoteDir(remoteDirField.getText().trim());
	model.setLocalDir(localDirField.getText().trim());
	model.setUser(userField.getText().trim());
	model.setPassword(new String(passwordField.getPassword()).trim());
	int port = 21;
	try {
		port = Integer.parseInt(portField.getText().trim());
	} catch (NumberFormatException ex) {
		// ignore
	}
	model.setPort(port);
	model.setPassive(passiveBox.isSelected());
}
/*
 * Various methods to build the ui.
 */
/**
 * Creates the dialog's content panel
 * 
 * @return the panel
 */
protected JComponent createContent() {
	boolean enabled = PublishItem.enabled;
	JPanel panel = new JPanel(new GridBagLayout());
	GridBagConstraints c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 0;

	c.weightx = 0;
	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.WEST;
	panel.add(new JLabel(hostLabelText), c);

	c.gridx = 1;
	c.weightx = 1;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.insets.top = ComponentFactory.getFieldGap().height;
	c.insets.left = ComponentFactory.getSmallGap().width;
	serverField = new JTextField();
	serverField.setColumns(50);
	panel.add(serverField, c);


	c.gridx = 0;
	c.gridy++;
	c.weightx = 0;
	c.fill = GridBagConstraints.NONE;
	c.insets.left = 0;
	panel.add(new JLabel(remoteDirLabelText), c);

	c.gridx = 1;
	c.weightx = 1;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.insets.left = ComponentFactory.getSmallGap().width;
	remoteDirField = new JTextField();

	panel.add(remoteDirField, c);


	c.gridx = 0;
	c.gridy++;
	c.weightx = 0;
	c.fill = GridBagConstraints.NONE;
	c.insets.left = 0;
	panel.add(new JLabel(localDirLabelText), c);

	c.gridx = 1;
	c.weightx = 1;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.insets.left = ComponentFactory.getSmallGap().width;
	localDirField = new JTextField();
	panel.add(localDirField, c);



	c.gridx = 0;
	c.gridy++;
	c.weightx = 0;
	c.fill = GridBagConstraints.NONE;
	c.insets.left = 0;
	panel.add(new JLabel(userLabelText), c);

	c.gridx = 1;
	c.weightx = 1;
	c.fill = GridBagConstraints.NONE;
	c.insets.left = ComponentFactory.getSmallGap().width;
	userField = new JTextField();
	userField.setColumns(20);
	userField.setMinimumSize(userField.getPreferredSize());
	panel.add(userField, c);

	c.gridx = 0;
	c.gridy++;
	c.weightx = 0;
	c.fill = GridBagConstraints.NONE;
	c.insets.left = 0;
	panel.add(new JLabel(passwordLabelText), c);

	c.gridx = 1;
	c.weightx = 1;
	c.fill = GridBagConstraints.NONE;
	c.insets.left = ComponentFactory.getSmallGap().width;
	passwordField = new JPasswordField();
	passwordField.setColumns(20);
	passwordField.setMinimumSize(passwordField.getPreferredSize());
	panel.add(passwordField, c);

	
	c.gridx = 0;
	c.gridy++;
	c.weightx = 0;
	c.fill = GridBagConstraints.NONE;
	c.insets.left = 0;
	panel.add(new JLabel(portLabelText), c);

	c.gridx = 1;
	c.weightx = 1;
	c.fill = GridBagConstraints.NONE;
	c.insets.left = ComponentFactory.getSmallGap().width;
	portField = new IntTextField(4);
	portField.setMinimumSize(portField.getPreferredSize());
	portField.setColumns(5);
	panel.add(portField, c);
	
	c.gridx = 0;
	c.gridy++;
	c.weightx = 0;
	c.fill = GridBagConstraints.NONE;
	c.insets.left = 0;
	panel.add(new JLabel(passiveLabelText), c);

	c.gridx = 1;
	c.weightx = 1;
	c.fill = GridBagConstraints.NONE;
	c.insets.left = ComponentFactory.getSmallGap().width;
	c.insets.left = 0;
	passiveBox = new JCheckBox(passiveCheckText);
	panel.add(passiveBox, c);
	if (enabled) {
		BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
	}
	return panel;
}
/**
 * Creates the dialog's header panel
 * 
 * @return the header panel
 */
protected JComponent createHeader() {
	return new InfoRowPanel(dialogTitle, helpText, FtpSettings.DEFAULT_ICON);
}
/**
 * Creates the dialog's footer panel
 * 
 * @return the footer panel
 */
protected JComponent createFooter() {
	return new JSeparator();
}
/*
 * functional methods
 */
/**
 * Validates the fields and cancels if valid.
 * 
 * Overwrites cancel in TwoButtonDialog.
 */
public void cancel() {
	if (validateInput())
		super.cancel();
}
/**
 * Validates the fields and sets empty fields to default values.
 * <br>
 * The required fields are server name, remote directory, user name and password.
 * 
 * @return <code>true</code> if all required fields are set, or <code>false</code>.
 */
protected boolean validateInput() {

	// host
	if (StringUtil.isEmpty(serverField.getText().trim())) {
		ErrorDialogs.showErrorMessage(getParent());
		return false;
	}
	// port
	if (StringUtil.isEmpty(portField.getText().trim())) {
		portField.setText(Integer.toString(21));
	}
	// localDir
	if (StringUtil.isEmpty(localDirField.getText().trim())) {
		localDirField.setText("");
	}

	if (StringUtil.isEmpty(remoteDirField.getText().trim())
		|| StringUtil.isEmpty(userField.getText().trim())
		|| StringUtil.isEmpty(new String(passwordField.getPassword()).trim())
		){
		
		ErrorDialogs.showErrorMessage(getParent());
		return false;
	}
	return true;
}
/**
 * Decodes an obfuscated string literal by XOR with a repeating five-value key.
 * 
 * @return decoded text 
 */
private static String decodeString( String tmp ){
	char[] text = tmp.toCharArray();
	final int len = text.length;
	for( int q = 0; q < len; q++ ) {
		int key;
		switch (q % 5) {
			case 0: key = 68; break;
			case 1: key = 109; break;
			case 2: key = 39; break;
			case 3: key = 28; break;
			default: key = 20; break;
		}
		text[q] ^= key;
	}
	return new String(text);
}
}
