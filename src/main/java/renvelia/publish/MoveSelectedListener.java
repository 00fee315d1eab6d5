package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveSelectedListener
  implements ActionListener
{
  private final PublishListPanel owner;

  MoveSelectedListener(PublishListPanel panel)
  {
    this.owner = panel;
  }

  public void actionPerformed(ActionEvent e) {
    this.owner.moveSelected();
  }
}
