/*
 * Wizard step that shows one horizontally stretched message area built from the TransferPage info
 * text. The constructor stores parent and index before it calls createContentPanel, because that
 * method reads this.index. The resulting panel is added to the inherited content panel under a
 * decoded constraint string.
 */
package renvelia.publish;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import renvelia.component.ComponentFactory;
import renvelia.window.WizardStepPanel;

class InfoDialog extends WizardStepPanel
{
  private int index;
  private final TransferPage parent;

  public InfoDialog(TransferPage parent, int index)
  {
    super(TransferPage.infoTitle(), TransferPage.infoDescription(), true);
    this.parent = parent;
    this.index = index;

    JComponent contentPanel = getContentPanel();
    contentPanel.add(createContentPanel(), decrypt(""));
  }

  protected JComponent createContentPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0; gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0D;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    panel.add(ComponentFactory.createMessageArea(TransferPage.infoMessage(), this.index), gbc);
    return panel;
  }

  // Decodes an XOR-obfuscated string literal.
  private static String decrypt(String cipherText)
  {
    // Position i is XORed with the key char for i mod 5, so a six-char input reuses case 0 at
    // index 5. Running the result through the method again restores the input.
    char[] encryptChars = cipherText.toCharArray();
    int charLength = encryptChars.length;
    int i = 0;
    while (i < charLength) {
      int j = i;
      char crytedChar = encryptChars[j];
      char spinChar;
      switch (i % 5) {
      case 0:
        spinChar = '\037'; break;
      case 1:
        spinChar = '\022'; break;
      case 2:
        spinChar = '\026'; break;
      case 3:
        spinChar = 'g'; break;
      case 4:
      default:
        spinChar = '\007';
      }

      char plainChar = (char)(crytedChar ^ spinChar);
      encryptChars[j] = plainChar;

      i++;
    }
    return new String(encryptChars);
  }
}
