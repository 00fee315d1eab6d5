/*
 * Refreshes the list panel's button states on every selection change, including events fired while
 * the selection is still adjusting.
 */
package renvelia.publish;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener
{
  private final PublishListPanel owner;

  SelectionListener(PublishListPanel panel)
  {
    this.owner = panel;
  }

  public void valueChanged(ListSelectionEvent e) {
    this.owner.updateButtonStates();
  }
}
