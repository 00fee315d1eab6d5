/*
 * Forwards any action event to editItem on the PublishListPanel given at construction; the event
 * itself is ignored.
 */
package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditItemListener
  implements ActionListener
{
  private final PublishListPanel owner;

  EditItemListener(PublishListPanel panel)
  {
    this.owner = panel;
  }

  public void actionPerformed(ActionEvent e) {
    this.owner.editItem();
  }
}
