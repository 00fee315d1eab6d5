/*
 * Forwards any action event to addUrlItem on the PublishListPanel given at construction; the event
 * itself is ignored.
 */
package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddUrlItemListener
  implements ActionListener
{
  private final PublishListPanel owner;

  AddUrlItemListener(PublishListPanel panel)
  {
    this.owner = panel;
  }

  public void actionPerformed(ActionEvent e) {
    this.owner.addUrlItem();
  }
}
