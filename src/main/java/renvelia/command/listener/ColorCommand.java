/*
 * Sets the fill color of the single selected figure through one shared instance. Outside preview
 * mode the color is written to the node and passed up to ColorCommandBase, which flags the page
 * and repaints. In preview mode the color is instead pushed to instances of the node's class
 * collected from the editor panel, flagging each one's page. The panel built here pairs an icon
 * with the inherited selector button.
 */
package renvelia.command.listener;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renvelia.cell.BasicFigure;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.model.Property;
import renvelia.model.Section;
import renvelia.transform.CanvasElement;
import qarbon.common.resources.Crypto;

/**
 * this command will set the fill color of the selected node.
 */
public class ColorCommand extends ColorCommandBase {

  /**
   * Private, so the shared instance field is the only way to obtain the command.
   */
  private ColorCommand(String name, String title) {
    super(name, title);
  }

  /**
   * this will return the generated color selection panel.
   */
  public JPanel createColorComponent() {
    // Places an icon label, a two-pixel strut and then the selector from createComponent from left
    // to right, all non-opaque.
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    // label
    JLabel icon = new JLabel(Crypto.getInstance().getIcon(decode11("")));
    icon.setOpaque(false);
    icon.setToolTipText(getTitle());
    panel.add(icon);
    panel.add(Box.createHorizontalStrut(2));
    panel.add(this.createComponent());
    panel.setOpaque(false);
    return panel;
  }

  /**
   * Generic and toolbar requests both get the same icon-plus-selector panel.
   */
  public JComponent createComponent1() {
    return createColorComponent();
  }

  public JComponent createToolbarComponent() {
    return createColorComponent();
  }

  /**
   * Returns the bare selector button without the icon.
   */
  public AbstractButton createSelector() {
    return createComponent();
  }

  /**
   * Current fill color of the selected figure, or null when none is selected.
   */
  public Color getColor() {
    BasicFigure node = getSelectedNode();
    if (node != null) {
      return node.getFillColor();
    }
    return null;
  }

  /**
   * Outside preview mode the node gets the color and the base class flags and repaints, and the
   * method normally stops there. In preview mode it walks the instances of the node's class in the
   * editor panel instead. When suppressEvents is set, only the first collected figure is colored
   * before returning.
   */
  public void applyColor(Color value, boolean previewModeEnabled) {
    boolean old = SingleSelectionCommand.suppressEvents;
    BasicFigure node = getSelectedNode();
    if (node == null) {
      return;
    }
    if (!previewModeEnabled) {
      node.setFillColor(value);
      super.applyColor(value, previewModeEnabled);
      if (!old) {
        return;
      }

    }
    Document3 sheet = getEditorPanel();
    if (sheet == null) {
      return;
    }
    List sel = new LinkedList();
    // Fills sel with the instances the panel reports for the selected node's class.
    sheet.collectInstances(node.getClass(), sel);
    Iterator it = sel.iterator();
    while (it.hasNext()) {
      BasicFigure child = (BasicFigure) it.next();
      child.setFillColor(value);
      CanvasElement parent = child.getParent();
      if (old) {
        return;
      }
      // The Page class is loaded by decoded name once, cached in cachedClass, and used as the key
      // to fetch the parent's page attribute.
      Page page = parent.getAttribute(cachedClass == null ? (cachedClass = loadClass3(decode11(""))) : cachedClass);
      if (page != null) {
        page.setSelected(true);
      }
      if (old) {
        break;
      }
    }
    // Runs after the loop, so the base class flags and repaints once for the whole batch.
    super.applyColor(value, previewModeEnabled);
  }

  /**
   * gets the style target for the selection
   */
  protected Property getEditTarget() {
    // Unlike the sibling commands, this takes the style entry from the figure's own style sheet,
    // not from the selection model.
    BasicFigure selection = getSelectedNode();
    if (selection != null) {
      Section section = selection.getStyleSheet();
      if (section != null) {
        return section.findEntry(decode11(""));
      }
    }
    return null;
  }

  public static ColorCommand instance = new ColorCommand(decode11(""), null);

  /**
   * Filled on first use in applyColor, so the class lookup runs once.
   */
  static Class cachedClass = null;

  /**
   * Wraps a missing class in NoClassDefFoundError with the original exception as its cause, so
   * callers need no checked handling.
   */
  static Class loadClass3(String typeName) {
    try {
      return Class.forName(typeName);
    }
    catch (ClassNotFoundException ex) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }

  /**
   * XORs each character with one of five fixed keys chosen by index modulo 5; applying it twice
   * returns the input.
   */
  private static String decode11(String buf) {
    char c[] = buf.toCharArray();
    for (int x = 0, l = c.length; x < l; x++) {
      int key;
      switch (x % 5) {
      case 0:
        key = 0x00000009;
        break;
      case 1:
        key = 0x00000008;
        break;
      case 2:
        key = 0x0000003D;
        break;
      case 3:
        key = 0x0000000E;
        break;
      default:
        key = 0x0000002A;
        break;
      }
      c[x] ^= (char) key;
    }
    return new String(c);
  }
}
