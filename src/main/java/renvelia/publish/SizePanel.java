/*
 * Storage-usage panel that shows used and available bars and a message with an action card below
 * the inherited info panel. Layout comes from buildContent, whose createTextPanel call creates
 * textArea. updateUsage refreshes the inherited parts through super, then writes a message
 * reformatted with the new used percentage, so it depends on the layout already existing.
 */
package renvelia.publish;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import renvelia.component.ComponentFactory;
import renvelia.ui.ActionCard;
import renvelia.viewletfarm.QVFUserAccountInfo;
import qarbon.common.resources.Crypto;

class SizePanel extends StorageUsagePanel
{
  protected JTextArea textArea;
  protected JButton button;
  private final TransferPage parent;

  public SizePanel(TransferPage parent, int index)
  {
    super(parent, TransferPage.sizeTitle(), TransferPage.sizeDescription(), index);
    this.parent = parent;
  }

  public void updateUsage(QVFUserAccountInfo userInfo, long totalBytes, long availableBytes, float usedPercent) {
    super.updateUsage(userInfo, totalBytes, availableBytes, usedPercent);

    // For example, usedPercent 87.0 is boxed and formatted into the decoded pattern, replacing the
    // text built at layout time with 1.0.
    String message = Crypto.getInstance().format(decrypt5(""), new Float(usedPercent));

    this.textArea.setText(message);
  }

  protected JComponent buildContent() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    panel.add(buildInfoPanel(), gbc);
    // Row 0 keeps its natural width, anchored WEST. From row 1 on, rows stretch horizontally and
    // inherit this section-gap top inset through the reused constraints.
    gbc.gridy += 1; gbc.weightx = 1.0D; gbc.insets.top = ComponentFactory.sectionGap().height;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(buildUsedBar(), gbc);
    gbc.gridy += 1;
    panel.add(buildAvailableBar(), gbc);
    gbc.gridy += 1;
    panel.add(createTextPanel(), gbc);
    return panel;
  }

  protected JPanel createTextPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    String message = Crypto.getInstance().format(decrypt5(""), new Float(1.0F));

    this.textArea = ComponentFactory.createTextArea(message, slot);

    ActionCard actionCard = new ActionCard(FarmAccountEntry.ACTION_ICON, TransferPage.sizeActionTitle(), TransferPage.sizeActionDescription());

    // A CloseActionListener bound to this panel handles the card's action. The card is held at its
    // preferred size by fill NONE and weightx 0, 20 pixels below the text.
    actionCard.addActionListener(new CloseActionListener(this));

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0D;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(this.textArea, gbc);
    gbc.gridy += 1; gbc.insets.top = 20;
    gbc.weightx = 0.0D;
    gbc.fill = GridBagConstraints.NONE;
    panel.add(actionCard, gbc);
    return panel;
  }

  // Decodes an XOR-obfuscated string literal.
  private static String decrypt5(String cipherText)
  {
    // Index i is XORed with the key char for i mod 5; index 2 and index 7 both use case 2.
    char[] encryptChars = cipherText.toCharArray();
    int charLength = encryptChars.length;
    int i = 0;
    while (i < charLength) {
      int j = i;
      char crytedChar = encryptChars[j];
      char spinChar;
      switch (i % 5) {
      case 0:
        spinChar = '\021'; break;
      case 1:
        spinChar = '\026'; break;
      case 2:
        spinChar = 'B'; break;
      case 3:
        spinChar = 'h'; break;
      case 4:
      default:
        spinChar = '\t';
      }

      char plainChar = (char)(crytedChar ^ spinChar);
      encryptChars[j] = plainChar;

      i++;
    }
    return new String(encryptChars);
  }
}
