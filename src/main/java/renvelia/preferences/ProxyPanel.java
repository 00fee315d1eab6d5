/*
 * Builds a proxy preferences page with a use-proxy check box over host and port fields and an
 * authentication check box over user and password fields, and moves their values to and from the
 * ProxyConfig singleton. The constructors build the widgets and then call loadSettings, which
 * fills them and enables each field pair to match its check box. saveSettings copies every widget
 * back into ProxyConfig and then calls save. The static helpers expose the check boxes and the
 * private enabling methods to other classes in this package, such as the two listeners built here,
 * which are handed this panel.
 */
package renvelia.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import renvelia.command.BaseCommand;
import renvelia.component.ComponentFactory;
import renvelia.component.IntTextField;
import qarbon.common.config.ProxyConfig;
import qarbon.common.resources.Crypto;

public class ProxyPanel extends JPanel {

   private static final String TITLE_LABEL = Crypto.getInstance().decode(decrypt(""
   ));
   private static final String SECTION_TITLE = Crypto.getInstance().decode(decrypt(""
   ));
   private static final String USE_PROXY_TEXT = Crypto.getInstance().decode(decrypt(""
   ));
   private static final String HOST_LABEL = Crypto.getInstance().decode(decrypt(""
   ));
   private static final String PORT_LABEL = Crypto.getInstance().decode(decrypt(""
   ));
   private static final String AUTH_TEXT = Crypto.getInstance().decode(decrypt(""
   ));
   private static final String USER_LABEL = Crypto.getInstance().decode(decrypt(""
   ));
   private static final String PASSWORD_LABEL = Crypto.getInstance().decode(decrypt(""
   ));

   /**
    * Used by the no-argument constructor; it ends up as the width of the introductory text block.
    */
   private static final int DEFAULT_WIDTH = 300;

   // Widgets
   private JCheckBox useProxyCheckBox;
   private JTextField hostField;
   /**
    * Read back through getIntValue in saveSettings, so the port reaches ProxyConfig as an int
    * rather than as text.
    */
   private IntTextField portField;
   private JCheckBox authCheckBox;
   private JTextField userField;
   private JPasswordField passwordField;

   /**
    * Only createFieldsPanel reads it, while the panel is being built.
    */
   private int width;
   private ComponentFactory theme;

   public ProxyPanel() {
      this(DEFAULT_WIDTH);
   }

   /**
    * buildLayout has to come first: loadSettings writes into the widgets that createFieldsPanel
    * creates.
    */
   public ProxyPanel(int width) {
      this.width = width;
      this.theme = ComponentFactory.getInstance();

      buildLayout();
      loadSettings();
   }

   public void buildLayout() {
      int flag = GeneralPanel.sharedFlag;
      // The same two-row arrangement as the other preference pages: a horizontally stretched
      // section on top and glue below that takes all extra height.
      setLayout(new GridBagLayout());
      setBorder(ComponentFactory.createPanelBorder());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      add(new PreferenceSection(TITLE_LABEL, Crypto.getInstance().decodeKey(
      decrypt(""
      )),
      createFieldsPanel()), constraints);

      constraints.gridy = constraints.gridy + 1;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
      add(Box.createGlue(), constraints);

      if (BaseCommand.toggleFlag) {
         flag += 1; GeneralPanel.sharedFlag = flag;
      }
   }

   /**
    * The grid has two columns: labels go in column 0 and fields in column 1, while the intro text
    * and both check boxes span both columns with gridwidth 2. One constraints object is reused for
    * every row, so each row must reset any gridx, gridwidth, anchor or inset that an earlier row
    * changed.
    */
   private JPanel createFieldsPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      constraints.gridwidth = 2;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add(ComponentFactory.createTextBlock(
      SECTION_TITLE, width), constraints);

      // Use Proxy
      constraints.gridy = constraints.gridy + 1;
      constraints.gridwidth = 2;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.insets.top = ComponentFactory.getSectionSpacing().height;
      useProxyCheckBox = new JCheckBox(USE_PROXY_TEXT);
      useProxyCheckBox.addActionListener(new ToggleFirstListener(this));
      panel.add(useProxyCheckBox, constraints);
      // Host
      constraints.gridy = constraints.gridy + 1;
      constraints.gridwidth = 1;
      constraints.insets.top = 0;
      // Labels under a check box are indented by getCheckBoxIndent plus 13 pixels, which places
      // them right of the check boxes, whose left inset is 0.
      constraints.insets.left = ComponentFactory.getCheckBoxIndent() + 13;
      constraints.anchor = GridBagConstraints.WEST;
      panel.add(new JLabel(HOST_LABEL), constraints);
      constraints.gridx = constraints.gridx + 1;
      constraints.insets.left = ComponentFactory.getLabelSpacing().width;
      hostField = new JTextField(6);
      // Setting the minimum to the preferred size stops GridBagLayout from collapsing the field to
      // a sliver when the page is narrow.
      hostField.setMinimumSize(hostField.getPreferredSize());
      panel.add(hostField, constraints);
      // Port
      constraints.gridx = 0;
      constraints.gridy = constraints.gridy + 1;
      constraints.insets.top = ComponentFactory.getRowSpacing().height - 1;
      constraints.insets.left = ComponentFactory.getCheckBoxIndent() + 13;
      panel.add(new JLabel(PORT_LABEL), constraints);
      constraints.gridx = constraints.gridx + 1;
      constraints.insets.left = ComponentFactory.getLabelSpacing().width;
      portField = new IntTextField(6);
      portField.setMinimumSize(portField.getPreferredSize());
      panel.add(portField, constraints);
      // Authentication
      constraints.gridx = 0;
      constraints.gridy = constraints.gridy + 1;
      constraints.gridwidth = 2;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.insets.top = ComponentFactory.getSectionSpacing().height;
      // Resets the indentation left by the host and port rows, so the authentication check box
      // lines up with the use-proxy check box.
      constraints.insets.left = 0;
      authCheckBox = new JCheckBox(AUTH_TEXT);
      authCheckBox.addActionListener(new ToggleSecondListener(this));
      panel.add(authCheckBox, constraints);
      // User
      constraints.gridy = constraints.gridy + 1;
      constraints.gridwidth = 1;
      constraints.insets.top = 0;
      constraints.insets.left = ComponentFactory.getCheckBoxIndent() + 13;
      constraints.anchor = GridBagConstraints.WEST;
      panel.add(new JLabel(USER_LABEL), constraints);
      constraints.gridx = constraints.gridx + 1;
      constraints.insets.left = ComponentFactory.getLabelSpacing().width;
      userField = new JTextField(23);
      userField.setMinimumSize(userField.getPreferredSize());
      panel.add(userField, constraints);
      // Password
      constraints.gridx = 0;
      constraints.gridy = constraints.gridy + 1;
      constraints.insets.top = ComponentFactory.getRowSpacing().height - 1;
      constraints.insets.left = ComponentFactory.getCheckBoxIndent() + 13;
      panel.add(new JLabel(PASSWORD_LABEL), constraints);
      constraints.gridx = constraints.gridx + 1;
      constraints.insets.left = ComponentFactory.getLabelSpacing().width;
      passwordField = new JPasswordField(23);
      passwordField.setMinimumSize(userField.getPreferredSize());
      panel.add(passwordField, constraints);

      return panel;
   }

   /**
    * Widgets are filled first and enabled afterwards, so fields that end up disabled still show
    * the stored host, port, user and password.
    */
   public void loadSettings() {
      ProxyConfig config = ProxyConfig.getInstance();
      useProxyCheckBox.setSelected(config.isProxyEnabled());
      hostField.setText(ProxyConfig.getInstance().getHost());
      // A stored port of 0 appears as an empty field instead of "0"; any other value, such as
      // 8080, appears as its decimal text.
      if (config.getPort() == 0) {
         portField.setText("");
         if (GeneralPanel.sharedFlag != 0) {
            portField.setText(String.valueOf(config.getPort()));
         }
      } else {
         portField.setText(String.valueOf(config.getPort()));
      }
      setHostFieldsEnabled(config.isProxyEnabled());
      authCheckBox.setSelected(config.isAuthEnabled());
      userField.setText(config.getUser());
      passwordField.setText(config.getPassword());
      setAuthFieldsEnabled(config.isAuthEnabled());
   }

   /**
    * Every field is written even when its check box is cleared, so the host, port and credentials
    * persist while proxying or authentication is switched off. save is called only after all six
    * values are set.
    */
   public void saveSettings() {
      ProxyConfig config = ProxyConfig.getInstance();
      config.setProxyEnabled(useProxyCheckBox.isSelected());
      config.setHost(hostField.getText());
      config.setPort(portField.getIntValue());
      config.setAuthEnabled(authCheckBox.isSelected());
      config.setUser(userField.getText());
      config.setPassword(passwordField.getText());
      config.save();
   }

   /**
    * Both enabled and editable are set, so a disabled field is greyed out and cannot take input;
    * the same applies to the auth pair below.
    */
   private void setHostFieldsEnabled(boolean enabled) {
      hostField.setEnabled(enabled);
      portField.setEnabled(enabled);
      hostField.setEditable(enabled);
      portField.setEditable(enabled);
   }

   private void setAuthFieldsEnabled(boolean enabled) {
      userField.setEnabled(enabled);
      passwordField.setEnabled(enabled);
      userField.setEditable(enabled);
      passwordField.setEditable(enabled);
   }

   static JCheckBox getUseProxyCheckBox(ProxyPanel panel) {
      return panel.useProxyCheckBox;
   }

   /**
    * Lets code outside the class toggle the host and port fields without widening
    * setHostFieldsEnabled beyond private.
    */
   static void setHostFieldsEnabledOf(ProxyPanel panel, boolean enabled) {
      panel.setHostFieldsEnabled(enabled);
   }

   static JCheckBox getAuthCheckBox(ProxyPanel panel) {
      return panel.authCheckBox;
   }

   static void setAuthFieldsEnabledOf(ProxyPanel panel, boolean enabled) {
      panel.setAuthFieldsEnabled(enabled);
   }

   // XOR-decodes an obfuscated string literal with a five-character key.
   private static String decrypt(String text) {
      char[] chars = text.toCharArray();
      // Each character is XORed with the key entry chosen by its index modulo 5, so the key
      // repeats every five characters: index 12 uses 'M'. Applying the same pass twice returns the
      // input unchanged.
      for (int i = 0, l = chars.length; i < l; i ++) {
         chars[i] ^= switch (i % 5) {
         case 0: yield '&';
         case 1: yield '6';
         case 2: yield 'M';
         case 3: yield 'A';
         default: yield '>';
         };
      }
      return new String(chars);
   }

}
