/*
 * Menu that, when refreshed, ticks each checkbox item whose stored opacity equals the selected
 * figure's opacity and unticks the rest. Each item's value is read as a Float from a client
 * property under a decoded key. With no selected figure, the items keep their previous state.
 */
package renvelia.command.listener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import renvelia.component.AutoRefreshMenu;
import renvelia.cell.BasicFigure;

/**
 * Opacity menu.
 * 
 */
class OpacityMenu extends AutoRefreshMenu
{
  private final OpacityCommand owner;

  /**
   * Construct opacity menu object.
   * 
   * @param command Owning command.
   * @param action Menu action.
   */
  OpacityMenu(OpacityCommand command, Action action)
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

    float opacity = node.getOpacity();
    // Expects the first sub-element to be the popup menu and each of its items to be a
    // JCheckBoxMenuItem carrying a Float; anything else makes the casts throw.
    JPopupMenu popupMenu = (JPopupMenu) getSubElements()[0];
    MenuElement menuElements[] = popupMenu.getSubElements();
    int i = 0;
    while (i < menuElements.length)
    {
      JCheckBoxMenuItem mi = (JCheckBoxMenuItem) menuElements[i];
      // Exact float comparison: 0.5f matches only an item holding 0.5f, so stored values must use
      // the same float form.
      mi.setSelected((opacity == ((Float) mi.getClientProperty(decode(""))).floatValue())); //$NON-NLS-1$
      i++;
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
        key = 64;
        break;
      case 1:
        key = 88;
        break;
      case 2:
        key = 97;
        break;
      case 3:
        key = 22;
        break;
      default:
        key = 63;
      }

      chars[i] = (char) (c ^ key);
    }

    return new String(chars);
  }
}
