package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import renvelia.command.ConfirmDisconnectCommand;

class ResetListener implements ActionListener
{
  private final PublishPanel owner;

  ResetListener(PublishPanel panel)
  {
    this.owner = panel;
  }

  public void actionPerformed(ActionEvent e) {
    PublishPanel.getOwner(this.owner).confirm();

    ConfirmDisconnectCommand.instance.actionPerformed(e);
  }
}
