package renvelia.publish;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renvelia.viewletfarm.QVFUserAccountInfo;
import renvelia.window.WizardStepPanel;
import qarbon.common.resources.Crypto;

/**
 * Abstract base panel showing account storage usage.
 */
abstract class StorageUsagePanel extends WizardStepPanel
{
   // Slot number
   protected int slot;

   // User name label
   protected JLabel nameLabel;

   // Storage used label.
   protected JLabel usedLabel;

   // Storage available label
   protected JLabel availableLabel;

   // Storage used graph
   protected UsageSummaryPanel usedBar;

   // Storage available graph
   protected UsageSummaryPanel availableBar;

   // Account information
   protected QVFUserAccountInfo accountInfo;

   // Owning transfer page
   private final TransferPage owner;

   /**
    * Create the panel instance.
    *
    * @param tp the owning transfer page
    * @param title the title
    * @param description the description
    * @param slot the slot index
    */
   protected StorageUsagePanel(TransferPage tp, String title, String description, int slot)
   {
      super(title, description);
      this.owner = tp;

      this.slot = slot;
      getContentPanel().add(buildContent(), decrypt(""));
   }

   /**
    * Update in-use values.
    *
    * @param info the viewlet farm account information
    * @param megabytesUsed the number of megabytes being used
    * @param megabytesAvailable the number of megabytes available
    * @param totalAvailable not used
    */
   public void updateUsage(QVFUserAccountInfo info, long megabytesUsed, long megabytesAvailable, float totalAvailable)
   {
      accountInfo = info;
      nameLabel.setText(Crypto.getInstance().format(decrypt(""),
         new Object[]{accountInfo.getFirstName(),
            accountInfo.getLastName()}));
      usedLabel.setText(Crypto.getInstance().format(decrypt(""),
         (Object) TransferPage.formatMegabytes(megabytesUsed)));
      availableLabel.setText(Crypto.getInstance().format(decrypt(""),
         (Object) TransferPage.formatMegabytes(info.getBytesAvailable())));
      if (usedBar != null)
      {
         usedBar.updateValues(accountInfo.getBytesUsed(), accountInfo.getBytesAvailable());
      }
      if (availableBar != null)
      {
         availableBar.updateValues(megabytesAvailable, accountInfo.getBytesAvailable());
      }
   }

   /**
    * Subclasses must provide the main content panel.
    *
    * @return the content view
    */
   protected abstract JComponent buildContent();

   /**
    * Build the usage information panel for the
    * top of the page.
    *
    * @return the info panel
    */
   protected JPanel buildInfoPanel()
   {
      // Small text information atop the page: the user name,
      // the space being used and the space available.
      JPanel infPnl = new JPanel(new GridBagLayout());
      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridy = 0;
      gc.gridwidth = 2;
      gc.anchor = GridBagConstraints.WEST;
      nameLabel = new JLabel(decrypt(""));
      infPnl.add(nameLabel, gc);

      // Used
      gc.gridwidth = 1;
      gc.gridx = 0;
      gc.gridy++;
      gc.insets.top = 3;
      gc.anchor = GridBagConstraints.WEST;
      infPnl.add(new JLabel(TransferPage.getStatusText()), gc);

      gc.gridx++;
      gc.insets.left = 10;
      gc.anchor = GridBagConstraints.EAST;
      usedLabel = new JLabel(decrypt(""));
      infPnl.add(usedLabel, gc);

      // Available
      gc.gridx = 0;
      gc.gridy++;
      gc.insets.left = 0;
      gc.anchor = GridBagConstraints.WEST;
      infPnl.add(new JLabel(TransferPage.getWarningText()), gc);

      gc.gridx++;
      gc.insets.left = 10;
      gc.anchor = GridBagConstraints.EAST;
      availableLabel = new JLabel(decrypt(""));
      infPnl.add(availableLabel, gc);

      return infPnl;
   }

   /**
    * Create a used bar representing the amount
    * of the allotted space being used.
    *
    * @return the bar
    */
   protected JPanel buildUsedBar()
   {
      usedBar = new UsageSummaryPanel(owner, TransferPage.getUnitText());
      return usedBar;
   }

   /**
    * Create an available bar.
    *
    * @return the bar
    */
   protected JPanel buildAvailableBar()
   {
      availableBar = new UsageSummaryPanel(owner, TransferPage.getHintText());
      return availableBar;
   }
   static private String decrypt(String encrypted)
   {
      char[] c = encrypted.toCharArray();
      int len = c.length;
      for (int i = 0; i < len; i++)
      {
         switch (i % 5)
         {
         case 0:
            c[i] ^= 0x7f;
            break;
         case 1:
            c[i] ^= 0x56;
            break;
         case 2:
            c[i] ^= 0x2c;
            break;
         case 3:
            c[i] ^= 0x15;
            break;
         default:
            c[i] ^= 0x7c;
            break;
         }
      }
      return new String(c);
   }

}
