package renvelia.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog.
 */
class ActionForwarder implements ActionListener
{
   private final ProfileDialog owner;

   /**
    * ctor.
    * @param owner owner.
    */
   ActionForwarder(ProfileDialog owner)
   {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e)
   {
      ProfileDialog.handleButton_ActionPerformed(owner);
   }
}
