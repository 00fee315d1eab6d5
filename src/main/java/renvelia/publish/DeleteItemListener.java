/*
 * Forwards any action event to deleteItem on the PublishListPanel given at construction; the event
 * itself is ignored.
 */
package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteItemListener
  implements ActionListener
{
  private final PublishListPanel owner;

  DeleteItemListener(PublishListPanel panel)
  {
    this.owner = panel;
  }

  public void actionPerformed(ActionEvent e) {
    this.owner.deleteItem();
  }
}
