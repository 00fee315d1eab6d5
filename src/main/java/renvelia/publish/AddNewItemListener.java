/*
 * Forwards any action event to addNewItem on the PublishListPanel given at construction; the event
 * itself is ignored.
 */
package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddNewItemListener
  implements ActionListener
{
  private final PublishListPanel owner;

  AddNewItemListener(PublishListPanel panel)
  {
    this.owner = panel;
  }

  public void actionPerformed(ActionEvent e) {
    this.owner.addNewItem();
  }
}
