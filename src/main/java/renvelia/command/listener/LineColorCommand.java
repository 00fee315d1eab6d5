/*
 * Defines a single shared command that reads and sets the line color of the selected figure.
 * getColor reports the selected node's color, or null when nothing is selected. applyColor reads
 * SingleSelectionCommand.suppressEvents once at the start, and that value decides whether the
 * color goes only to the selected node or to every figure of the node's class in the document. In
 * the second case, each figure's parent page is also selected. getEditTarget finds the style entry
 * in the selected figure's own style sheet, not in a shared section.
 */
package renvelia.command.listener;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import renvelia.cell.BasicFigure;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.model.Property;
import renvelia.model.Section;
import renvelia.transform.CanvasElement;

/**
 * this command will set the line color of the selected node.
 */
public class LineColorCommand extends ColorCommandBase {

  private LineColorCommand(String name, String title) {
    super(name, title);
  }

  public Color getColor() {
    BasicFigure node = getSelectedNode();
    if (node != null) {
      return node.getLineColor();
    }
    return null;
  }

  public void applyColor(Color value, boolean previewModeEnabled) {
    // The flag is copied before any work, so every later check in this call sees the same value
    // even if it changes meanwhile.
    boolean old = SingleSelectionCommand.suppressEvents;
    BasicFigure node = getSelectedNode();
    if (node == null) {
      return;
    }
    // Outside preview, with suppressEvents clear, only the selected node is recolored,
    // super.applyColor runs once, and the method returns.
    if (!previewModeEnabled) {
      node.setLineColor(value);
      super.applyColor(value, previewModeEnabled);
      if (!old) {
        return;
      }
    }
    Document3 sheet = getEditorPanel();
    if (sheet == null) {
      return;
    }
    // In preview with suppressEvents clear, every instance of the node's exact class in the
    // document is recolored. For each one, the page attribute of its parent is selected, and
    // super.applyColor runs once after the loop.
    List<BasicFigure> sel = new LinkedList<BasicFigure>();
    sheet.collectInstances(node.getClass(), sel);
    Iterator<BasicFigure> it = sel.iterator();
    while (it.hasNext()) {
      BasicFigure child = it.next();
      child.setLineColor(value);
      CanvasElement parent = child.getParent();
      if (old) {
        return;
      }
      // The class is loaded on first use and cached in cachedClass, so later figures and later
      // calls skip the lookup.
      Page page = parent.getAttribute(cachedClass == null
              ? (cachedClass = loadClass4(decode12("")))
              : cachedClass);
      if (page != null) {
        page.setSelected(true);
      }
      if (old) {
        break;
      }
    }
    super.applyColor(value, previewModeEnabled);
  }

  /**
   * Always null, so this command takes its style entry from the selected figure's style sheet
   * through getEditTarget.
   */
  protected Section getSection() {
    return null;
  }

  /**
   * gets the style target for the selection
   */
  protected Property getEditTarget() {
    // Returns null when there is no selection, or when the selected figure has no style sheet.
    BasicFigure selection = getSelectedNode();
    if (selection != null) {
      Section section = selection.getStyleSheet();
      if (section != null) {
        return section.findEntry(decode12(""));
      }
    }
    return null;
  }

  public static LineColorCommand instance = new LineColorCommand(decode12(""), null);

  /**
   * Filled lazily by the page lookup in applyColor and shared by all calls afterward.
   */
  static Class cachedClass = null;

  /**
   * Wraps ClassNotFoundException in a NoClassDefFoundError with the original as its cause, so
   * callers need no checked-exception handling.
   */
  static Class loadClass4(String typeName) {
    try {
      return Class.forName(typeName);
    }
    catch (ClassNotFoundException ex) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }

  /**
   * XORs each character with one of five fixed keys, chosen by position mod 5. Running it again on
   * the result restores the input.
   */
  private static String decode12(String buf) {
    char c[] = buf.toCharArray();
    for (int x = 0, l = c.length; x < l; x++) {
      int key;
      switch (x % 5) {
      case 0:
        key = 0x00000034;
        break;
      case 1:
        key = 0x00000053;
        break;
      case 2:
        key = 0x00000047;
        break;
      case 3:
        key = 0x00000021;
        break;
      default:
        key = 0x00000049;
        break;
      }
      c[x] ^= (char) key;
    }
    return new String(c);
  }

}
