/*
 * Menu that, when refreshed, ticks each checkbox item whose stored width equals the selected
 * figure's stroke width and unticks the others. Each item's width is read as an Integer client
 * property under a decoded key. Without a selected figure or stroke, nothing changes.
 */
package renvelia.command.listener;

import java.awt.BasicStroke;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import renvelia.component.AutoRefreshMenu;
import renvelia.cell.BasicFigure;

/**
 * Stroke width menu.
 * 
 */
class StrokeWidthMenu extends AutoRefreshMenu
{
  private final LineWidthCommand owner;

  /**
   * Construct stroke menu object.
   * 
   * @param command Owning command.
   * @param action Menu action.
   */
  StrokeWidthMenu(LineWidthCommand command, Action action)
  {
    super(action);
    owner = command;
  }

  /** @see renvelia.component.AutoRefreshMenu#refreshAll() */
  public void refreshAll()
  {
    BasicFigure node = owner.getSelectedFigure();
    if (node == null)
      return;
    // The stroke is cast to BasicStroke, so any other Stroke type throws; a null stroke leaves the
    // items unchanged.
    BasicStroke stroke = (BasicStroke) node.getStroke();
    if (stroke == null)
      return;
    // The width is truncated to int before the comparison: 2.7 becomes 2 and ticks the item
    // holding Integer 2, while 0.5 becomes 0.
    int i = (int) stroke.getLineWidth();
    JPopupMenu popupMenu = (JPopupMenu) getSubElements()[0];
    MenuElement menuElements[] = popupMenu.getSubElements();
    int ii = 0;
    while (ii < menuElements.length)
    {
      JCheckBoxMenuItem mi = (JCheckBoxMenuItem) menuElements[ii];
      // A missing client property or a non-Integer value makes this line throw.
      mi.setSelected((i == ((Integer) mi.getClientProperty(decode(""))).intValue())); //$NON-NLS-1$
      ii++;
      // With CommandFlags.skip true, only the first item is updated.
      if (CommandFlags.skip)
        break;
    }
  }

  /** Reverses the XOR scrambling of string constants. */
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();

    for (int i = 0; i < chars.length; ++i)
    {
      char c = chars[i];
      byte key;
      switch (i % 5)
      {
      case 0:
        key = 51;
        break;
      case 1:
        key = 30;
        break;
      case 2:
        key = 10;
        break;
      case 3:
        key = 98;
        break;
      default:
        key = 111;
      }

      chars[i] = (char) (c ^ key);
    }

    return new String(chars);
  }
}
