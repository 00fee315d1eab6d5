/*
 * Storage-usage panel that puts a formatted message, an action card and a clickable link pane
 * below the inherited info panel and used-space bar. The panel registers itself as the link pane's
 * HyperlinkListener. Activating the link whose description matches a decoded key makes the parent
 * TransferPage call startRefresh on its current task. textArea is only assigned inside
 * createTextPanel, which buildContent calls.
 */
package renvelia.publish;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import renvelia.component.ComponentFactory;
import renvelia.ui.ActionCard;
import qarbon.common.resources.Crypto;

class HyperlinkPanel extends StorageUsagePanel
  implements HyperlinkListener
{
  protected JTextArea textArea;
  protected JButton button;
  private final TransferPage parent;

  public HyperlinkPanel(TransferPage parent, int index)
  {
    super(parent, TransferPage.hyperlinkTitle(), TransferPage.hyperlinkDescription(), index);

    this.parent = parent;
  }

  /**
   * Stacks four rows in one column: info panel, used bar, text panel and link pane. The same
   * constraints object is reused, so the section-gap top inset set for the used bar also pads the
   * text panel, and the top inset of 20 applies from the link row on.
   */
  protected JComponent buildContent() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    panel.add(buildInfoPanel(), gbc);
    gbc.gridy += 1; gbc.weightx = 1.0D; gbc.insets.top = ComponentFactory.sectionGap().height;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(buildUsedBar(), gbc);
    gbc.gridy += 1;
    panel.add(createTextPanel(), gbc);
    gbc.gridy += 1; gbc.weightx = 1.0D; gbc.weighty = 0.0D;
    gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets.top = 20;
    panel.add(ComponentFactory.createLinkPane(TransferPage.hyperlinkMessage(), slot, this), gbc);
    return panel;
  }

  protected JPanel createTextPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    // The message comes from a decoded format key with 1.0 as its argument.
    String message = Crypto.getInstance().format(decrypt4(""), new Float(1.0F));

    this.textArea = ComponentFactory.createTextArea(message, slot);

    ActionCard actionCard = new ActionCard(FarmAccountEntry.ACTION_ICON, TransferPage.hyperlinkActionTitle(), TransferPage.hyperlinkActionDescription());

    actionCard.addActionListener(new OpenActionListener(this));

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0D;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(this.textArea, gbc);
    // The card keeps its preferred size (fill NONE, weightx 0) and is centred by the default
    // anchor, 20 pixels below the stretched text area.
    gbc.gridy += 1; gbc.insets.top = 20;
    gbc.weightx = 0.0D;
    gbc.fill = GridBagConstraints.NONE;
    panel.add(actionCard, gbc);
    return panel;
  }

  public void hyperlinkUpdate(HyperlinkEvent event) {
    // Only clicks (ACTIVATED) count, not the ENTERED or EXITED hover events, and only for the link
    // whose description equals the decoded key.
    if ((event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) && (event.getDescription().equals(decrypt4("")))) {
      this.parent.startRefresh(this.parent.currentTask);
    }
  }

  // Decodes an XOR-obfuscated string literal.
  private static String decrypt4(String cipherText) {
    // Each char is XORed with one of five key chars picked by position mod 5 (index 7 uses case
    // 2). The loop rewrites a copy of the input made by toCharArray.
    char[] encryptChars = cipherText.toCharArray();
    int charLength = encryptChars.length;
    int i = 0;
    while (i < charLength) {
      int j = i;
      char crytedChar = encryptChars[j];
      char spinChar;
      switch (i % 5) {
      case 0:
        spinChar = '2'; break;
      case 1:
        spinChar = 'J'; break;
      case 2:
        spinChar = '1'; break;
      case 3:
        spinChar = '\033'; break;
      case 4:
      default:
        spinChar = ';';
      }

      char plainChar = (char)(crytedChar ^ spinChar);
      encryptChars[j] = plainChar;

      i++;
    }
    return new String(encryptChars);
  }
}
