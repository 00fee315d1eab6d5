/*
 * Copies the rectangle carried by a bounds-change event, field by field, into the bounds object
 * that the owning InsertTextBoxCommand exposes through getBounds, and then asks that command to
 * insert its text box.
 */
package renvelia.command.actions;

import java.awt.geom.Rectangle2D;

import renvelia.edit.tool.BoundsChangeEvent;
import renvelia.edit.tool.BoundsChangeListener;

class BoundsListener implements BoundsChangeListener
{
  private final InsertTextBoxCommand owner;

  /**
   * Construct listener object.
   * 
   * @param command Owning command.
   */
  BoundsListener(InsertTextBoxCommand command)
  {
    owner = command;
  }

  /** @see renvelia.edit.tool.BoundsChangeListener#onBoundsChanged(renvelia.edit.tool.BoundsChangeEvent) */
  public void onBoundsChanged(BoundsChangeEvent event)
  {
    Rectangle2D.Double rcBounds = event.getBounds();
    InsertTextBoxCommand.getBounds(owner).width = rcBounds.width;
    InsertTextBoxCommand.getBounds(owner).height = rcBounds.height;
    InsertTextBoxCommand.getBounds(owner).x = rcBounds.x;
    InsertTextBoxCommand.getBounds(owner).y = rcBounds.y;
    // This call comes only after all four coordinates have been written, so the insertion runs
    // after the whole reported rectangle has been copied.
    owner.insertTextBox();
  }
}
