/*
 * Forwards any action event to revealItem on the PublishListPanel given at construction; the event
 * itself is ignored.
 */
package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RevealItemListener
  implements ActionListener
{
  private final PublishListPanel owner;

  RevealItemListener(PublishListPanel panel)
  {
    this.owner = panel;
  }

  public void actionPerformed(ActionEvent e) {
    this.owner.revealItem();
  }
}
