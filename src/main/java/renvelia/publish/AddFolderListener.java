/*
 * Forwards any action event to addFolder on the PublishListPanel given at construction; the event
 * itself is ignored.
 */
package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddFolderListener
  implements ActionListener
{
  private final PublishListPanel owner;

  AddFolderListener(PublishListPanel panel)
  {
    this.owner = panel;
  }

  public void actionPerformed(ActionEvent e) {
    this.owner.addFolder();
  }
}
