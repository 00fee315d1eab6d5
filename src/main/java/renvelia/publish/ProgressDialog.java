/*
 * Wizard step that shows a ProgressPanel with an indeterminate bar, the TransferPage progress
 * description as status text and an empty detail line. The constructor builds the panel through
 * createContentPanel. Once construction finishes, progressPanel is set and getProgressBar returns
 * the live bar for callers to drive.
 */
package renvelia.publish;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import renvelia.window.WizardStepPanel;

class ProgressDialog extends WizardStepPanel
{
  private int index;
  private ProgressPanel progressPanel;
  private final TransferPage parent;

  public ProgressDialog(TransferPage parent, int index)
  {
    super(TransferPage.progressTitle(), TransferPage.progressDescription(), true);
    this.parent = parent;
    this.index = index;

    JComponent contentPanel = getContentPanel();
    contentPanel.add(createContentPanel(), decrypt(""));
  }

  protected JComponent createContentPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0; gbc.gridy = 0;
    gbc.weightx = 1.0D; gbc.weighty = 0.0D;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    this.progressPanel = new ProgressPanel(TransferPage.progressLabel());
    // Indeterminate mode animates without a value until a caller turns it off through
    // getProgressBar.
    this.progressPanel.getProgressBar().setIndeterminate(true);
    this.progressPanel.setStatusText(TransferPage.progressDescription());
    // The detail text starts empty, so only the status line shows at first.
    this.progressPanel.setDetailText("");

    panel.add(this.progressPanel, gbc);

    return panel;
  }

  public JProgressBar getProgressBar()
  {
    return this.progressPanel.getProgressBar();
  }

  // Decodes an XOR-obfuscated string literal.
  private static String decrypt(String cipherText)
  {
    // Each char is XORed with the key char for its index mod 5, e.g. index 4 uses the default
    // branch.
    char[] encryptChars = cipherText.toCharArray();
    int charLength = encryptChars.length;
    int i = 0;
    while (i < charLength) {
      int j = i;
      char crytedChar = encryptChars[j];
      char spinChar;
      switch (i % 5) {
      case 0:
        spinChar = '\036'; break;
      case 1:
        spinChar = '\032'; break;
      case 2:
        spinChar = 'S'; break;
      case 3:
        spinChar = '^'; break;
      case 4:
      default:
        spinChar = '<';
      }

      char plainChar = (char)(crytedChar ^ spinChar);
      encryptChars[j] = plainChar;

      i++;
    }
    return new String(encryptChars);
  }
}
