/*
 * Command that reads and sets the outline colour of the selected BasicFigure. While the colour is
 * still changing (bFinish false), only the selected figure is updated. On finish, every instance
 * of the same class that the editor's document returns gets the colour, and for each one the Page
 * attachment of its parent is marked selected before the base class applies the colour.
 * createPanel puts a decoded, localised label, whose tooltip is the command title, in front of the
 * base colour component.
 */
package renvelia.command.listener;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renvelia.transform.CanvasElement;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.cell.BasicFigure;
import renvelia.model.Property;
import renvelia.model.Section;

/**
 * Command to set the outline colour of drawing objects.
 * 
 */
public class ColorCommand2 extends ColorCommandBase
{
  /**
   * Shared instance, created with a null label.
   */
  public static ColorCommand2 instance = new ColorCommand2(decode(""), null); //$NON-NLS-1$
  static Class cachedClass24;

  /** Construct the user command. */
  private ColorCommand2(String sName, String sLabel)
  {
    super(sName, sLabel);
  }

  /**
   * Create component to fit into toolbar.
   * 
   * @return the component to fit into toolbar.
   */
  public JPanel createPanel()
  {
    JPanel p = new JPanel();
    p.setOpaque(false);
    p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
    JLabel label = new JLabel(qarbon.common.resources.Crypto.getInstance().getLabelText(decode(""))); //$NON-NLS-1$
    label.setOpaque(false);
    label.setToolTipText(getTitle());
    p.add(label);
    p.add(Box.createHorizontalStrut(2));
    p.add(createComponent());
    return p;
  }

  /**
   * Returns the same panel as createPanel.
   */
  public JPanel createComponent1()
  {
    return createPanel();
  }

  /**
   * @see renvelia.command.listener.ColorCommandBase#getColor()
   */
  public Color getColor()
  {
    // Returns null when nothing is selected, so callers must allow for having no colour.
    BasicFigure node = getSelectedNode();
    if (node != null)
      return node.getOutlineColor();
    return null;
  }

  /**
   * @see renvelia.command.listener.ColorCommandBase#applyColor(java.awt.Color,
   *      boolean)
   */
  public void applyColor(Color color, boolean bFinish)
  {
    boolean skip = CommandFlags.skip;
    BasicFigure object = getSelectedNode();
    if (object != null)
    {
      // Intermediate update: only the selected figure changes and the base class is informed; with
      // skip false the method returns here and other instances are left alone.
      if (!bFinish)
      {
        object.setOutlineColor(color);
        super.applyColor(color, bFinish);
        if (!skip)
          return;
      }
      // If this lookup returns null, nothing more happens and the base applyColor is not called
      // with the final value.
      Document3 lDocument = getEditorPanel();
      if (lDocument != null)
      {
        LinkedList lObjects = new LinkedList();
        // Asks the document for instances of the selected figure's runtime class, not of
        // BasicFigure in general.
        lDocument.collectInstances(object.getClass(), lObjects);
        Iterator iObjects = lObjects.iterator();
        while (iObjects.hasNext())
        {
          object = (BasicFigure) iObjects.next();
          object.setOutlineColor(color);
          CanvasElement parent = object.getParent();
          // With skip true, the loop returns after colouring the first object, before any page is
          // selected and before the base call.
          if (skip)
            return;
          // The attachment class is resolved once into cachedClass24; a parent without such an
          // attachment only has its figure recoloured.
          Page p = parent.findAttachment(cachedClass24 == null ? (cachedClass24 = classForName(decode("")))
              : cachedClass24);
          if (p != null)
            p.setSelected(true);
          if (skip)
            break;
        }
        // The base class is told of the final colour once, after the loop.
        super.applyColor(color, bFinish);
        return;
      }
    }
  }

  /** @see renvelia.command.listener.ColorCommandBase#getEditTarget() */
  protected Property getEditTarget()
  {
    BasicFigure node = getSelectedNode();
    if (node != null)
    {
      // No figure or no style sheet yields null, meaning there is no property to edit.
      Section styles = node.getStyleSheet();
      if (styles != null)
        return styles.findEntry(decode(""));//$NON-NLS-1$
    }
    return null;
  }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError with the cause kept, so callers need no
   * checked-exception handling.
   */
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
    }
  }

  /** Reverses the XOR scrambling of string constants. */
  private static String decode(String s)
  {
    // XORs each character with one of five keys, chosen by index modulo 5.
    char[] chars = s.toCharArray();

    for (int i = 0; i < chars.length; ++i)
    {
      char c = chars[i];
      byte key;
      switch (i % 5)
      {
      case 0:
        key = 73;
        break;
      case 1:
        key = 37;
        break;
      case 2:
        key = 59;
        break;
      case 3:
        key = 75;
        break;
      default:
        key = 91;
      }

      chars[i] = (char) (c ^ key);
    }

    return new String(chars);
  }
}
