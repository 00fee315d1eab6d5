/*
 * On an action, first calls confirm() on the IntroPage's owner, then passes the same event to the
 * ConfirmDisconnectCommand instance.
 */
package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import renvelia.command.ConfirmDisconnectCommand;

class ResetListener implements ActionListener
{
  private final IntroPage owner;

  ResetListener(IntroPage panel)
  {
    this.owner = panel;
  }

  public void actionPerformed(ActionEvent e) {
    IntroPage.getOwner(this.owner).confirm();

    ConfirmDisconnectCommand.instance.actionPerformed(e);
  }
}
