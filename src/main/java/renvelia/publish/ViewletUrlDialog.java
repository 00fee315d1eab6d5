/*
 * Wizard step that shows two read-only URLs, one for the viewlet and one for its statistics page,
 * each with a copy button. Its title and label strings are looked up once, when the class loads,
 * through Crypto.getString with decoded keys. The constructor builds the fields via
 * createContentPanel. After that, setInfo fills them from a QPublishedViewletInfo, and the static
 * getters let copy listeners in the package read the field text.
 */
package renvelia.publish;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import renvelia.component.ComponentFactory;
import renvelia.window.WizardStepPanel;
import qarbon.common.resources.Crypto;

public class ViewletUrlDialog extends WizardStepPanel
{
  /**
   * Static constants initialise in textual order when the class loads, each calling decrypt.
   * decrypt is static, so it can be used here even though it is declared further down.
   */
  private static final String viewletTitle = Crypto.getInstance().getString(decrypt(""));

  private static final String statsTitle = Crypto.getInstance().getString(decrypt(""));

  private static final String viewletLabel = Crypto.getInstance().getString(decrypt(""));

  private static final String statsLabel = Crypto.getInstance().getString(decrypt(""));

  private static final String hintLabel = Crypto.getInstance().getString(decrypt(""));

  private static final String buttonText = Crypto.getInstance().getString(decrypt(""));

  private JTextField viewletUrlField;

  private JTextField statsUrlField;

  private PublishWizardDialog publishedInfo;

  private JButton openViewletButton;

  private JButton openStatsButton;

  private int index;

  public ViewletUrlDialog(PublishWizardDialog publishedInfo, int index)
  {
    // statsTitle goes into the second, description argument of the WizardStepPanel constructor.
    super(viewletTitle, statsTitle, true);

    this.publishedInfo = publishedInfo;
    this.index = index;

    JComponent contentPanel = getContentPanel();
    contentPanel.add(createContentPanel(), decrypt(""));
  }

  protected JComponent createContentPanel()
  {
    this.viewletUrlField = new JTextField();
    // The fields are not editable, so their text changes only through setInfo, but users can still
    // select it.
    this.viewletUrlField.setEditable(false);
    this.openViewletButton = new JButton(buttonText);
    // Both buttons share one caption but get separate listener classes, each bound to this dialog.
    this.openViewletButton.addActionListener(new CopyTextActionListener(this));

    this.statsUrlField = new JTextField();
    this.statsUrlField.setEditable(false);
    this.openStatsButton = new JButton(buttonText);
    this.openStatsButton.addActionListener(new CopyTextAction(this));

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.0D;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(createRow(viewletLabel, this.viewletUrlField, this.openViewletButton), gbc);
    gbc.gridy += 1; gbc.insets.top = ComponentFactory.sectionGap().height;
    panel.add(createRow(statsLabel, this.statsUrlField, this.openStatsButton), gbc);
    // The hint row sits noteGap below the stats row at its natural width. It is left-aligned by
    // the WEST anchor carried over from the first row.
    gbc.gridx = 0; gbc.gridy += 1;
    gbc.insets.top = ComponentFactory.noteGap().height;
    gbc.gridwidth = 2;
    gbc.weightx = 0.0D;
    gbc.fill = GridBagConstraints.NONE;
    panel.add(new JLabel(hintLabel), gbc);

    return panel;
  }

  protected JPanel createRow(String title, JTextField urlField, JButton button)
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0D;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // The URL field takes all extra width with 10-pixel left, right and bottom margins. The button
    // column has weightx 0 and left inset 0, so it sits right after the field and keeps the right
    // and bottom insets of 10.
    gbc.insets.left = 10; gbc.insets.right = 10; gbc.insets.bottom = 10;
    panel.add(urlField, gbc);
    gbc.gridx = 1;
    gbc.weightx = 0.0D;
    gbc.fill = GridBagConstraints.NONE; gbc.insets.left = 0;
    panel.add(button, gbc);
    panel.setBorder(new TitledBorder(title));

    return panel;
  }

  public void setInfo(QPublishedViewletInfo info)
  {
    // Must be called after construction, since the fields are created in createContentPanel. If
    // info is null, the getter call throws NullPointerException.
    this.viewletUrlField.setText(info.getViewletUrl());
    this.statsUrlField.setText(info.getStatsUrl());
  }

  /**
   * These package-level static accessors let listener classes reach the text fields without
   * widening the fields' visibility.
   */
  static JTextField getViewletField(ViewletUrlDialog object)
  {
    return object.viewletUrlField;
  }

  static JTextField getStatsField(ViewletUrlDialog object) {
    return object.statsUrlField;
  }

  // Decodes an XOR-obfuscated string literal.
  private static String decrypt(String cipherText)
  {
    // Position i is XORed with the key char for i mod 5, with index 10 using case 0 again. The
    // result is a new string built from the rewritten copy.
    char[] encryptChars = cipherText.toCharArray();
    int charLength = encryptChars.length;
    int i = 0;
    while (i < charLength) {
      int j = i;
      char crytedChar = encryptChars[j];
      char spinChar;
      switch (i % 5) {
      case 0:
        spinChar = '\006'; break;
      case 1:
        spinChar = '\''; break;
      case 2:
        spinChar = '}'; break;
      case 3:
        spinChar = '\016'; break;
      case 4:
      default:
        spinChar = '%';
      }

      char plainChar = (char)(crytedChar ^ spinChar);
      encryptChars[j] = plainChar;

      i++;
    }
    return new String(encryptChars);
  }
}
