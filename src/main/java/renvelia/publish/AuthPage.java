/*
 * Wizard step with a user field above a password field. setModel fills the fields from a
 * TypedEntry item. validateInput writes them back and tells the PublishManager the item changed.
 * The user is kept in the entry's folder and the password in its type. setModel must run before
 * validateInput so the intended entry is the one edited.
 */
package renvelia.publish;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import renvelia.component.ComponentFactory;
import renvelia.window.WizardStepPanel;

import qarbon.common.util.StringUtil;

/**
 * The wizard page that asks for the account's user and password, shown for accounts that lack them.
 */
public class AuthPage extends WizardStepPanel {

	private final PublishWizardDialog owner;
	private final JTextField userField = new JTextField();
	private final JPasswordField passwordField = new JPasswordField();
	/**
	 * Null when the item is not a TypedEntry; then the fields start empty and validateInput stores
	 * nothing.
	 */
	private TypedEntry model;

	public AuthPage(PublishWizardDialog owner) {
		super(null, null, false);
		this.owner = owner;
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(userField, c);
		// Only the password row gets the top gap, because the inset is set after the user field is
		// added.
		c.insets.top = ComponentFactory.getSmallGap().height;
		panel.add(passwordField, c);
		getContentPanel().add(panel, BorderLayout.NORTH);
	}

	public void setModel(PublishItem item) {
		model = item instanceof TypedEntry ? (TypedEntry) item : null;
		userField.setText(model == null ? "" : model.getFolder());
		passwordField.setText(model == null ? "" : model.getType());
		owner.getNextButton().setEnabled(true);
	}

	/**
	 * Stores the user and password in the account; both are needed.
	 */
	public boolean validateInput() {
		String user = userField.getText().trim();
		String password = new String(passwordField.getPassword());
		// The user is trimmed but the password is kept as typed; if either is empty, validation
		// fails and nothing is stored.
		if (StringUtil.isEmpty(user) || StringUtil.isEmpty(password))
			return false;
		if (model != null) {
			model.setFolder(user);
			model.setType(password);
			PublishManager.getInstance().itemChanged(model);
		}
		return true;
	}
}
