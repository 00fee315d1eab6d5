/*
 * Copies the page's URL field text to the clipboard through the ClipboardHelper instance on each
 * action. The text is read at click time, so the latest field contents are copied.
 */
package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import qarbon.common.system.ClipboardHelper;

class CopyTextListener
  implements ActionListener
{
  private final ViewletUrlPage owner;

  CopyTextListener(ViewletUrlPage panel)
  {
    this.owner = panel;
  }

  public void actionPerformed(ActionEvent e) {
    String url = ViewletUrlPage.getUrlField(this.owner).getText();
    ClipboardHelper.getInstance().copyToClipboard(url);
  }
}
