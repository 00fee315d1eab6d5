/*
 * Defines a diagram node type that keeps EntityNode's body and section construction unchanged and
 * differs in how it is saved and edited. toElement builds its XML element through
 * XmlFactory.elementFor and writeContent rather than the parent's element, and getView and
 * getHandler attach the shared settings toolbar and the entity popup menu.
 */
package renvelia.diagram.node;

import java.awt.Color;
import java.util.Map;

import renvelia.cell.Cell;
import renvelia.document.ConfigEditable;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.SettingsToolbar;
import renvelia.menu.ToolbarPanel;
import renvelia.menu.EntityNodePopupMenu;
import renvelia.style.ColorStyle;
import renvelia.transform.AnnotationPainter;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;

import org.jdom.Element;

public class PriceItem extends EntityNode {

  public static final Color COLOR_GRAY = Color.gray;

  public static final Color COLOR_DARK_RED = new Color(123, 31, 32);

  public static final Color COLOR_GREEN = new Color(36, 109, 37);

  private static final int DEFAULT_WIDTH = 150;

  private static final int DEFAULT_HEIGHT = 75;

  private static final int PADDING = 3;

  public static int counter = 0;

  private int positionX;

  private int positionY;

  private ConfigEditable labelStyle;

  private ConfigEditable valueStyle;

  private Cell labelFormat;

  private Cell valueFormat;

  private boolean dirty = false;

  private String prefix = "";

  private String suffix = "";

  private String itemName;

  private boolean editable;

  private ColorStyle leftHandle;

  private ColorStyle rightHandle;

  /**
   * Empty construction first, then state is read through EntityNode's attribute reader.
   */
  public PriceItem(Element itemElement, Map map) {
    this();
    readAttributes(itemElement, map);
  }

  public PriceItem() {
  }

  protected AnnotationPainter createModel() {
    // Calls the superclass body shape directly with no options, so the body is EntityNode's
    // default.
    return super.createBodyShape((Map) null);
  }

  protected AnnotationPainter createLeftSection() {
    return super.createLeftSection();
  }

  protected AnnotationPainter createRightSection() {
    return super.createRightSection();
  }

  public void onAttach() {
    super.onAttach();
  }

  /**
   * The section argument is ignored; when elementFor yields no element, null is returned and
   * nothing is written.
   */
  public XmlElement toElement(XmlElement section) {
    XmlElement itemElement = XmlFactory.elementFor(this);
    if (itemElement != null) {
      writeContent(itemElement);
    }
    return itemElement;
  }

  public void readAttributes(Element sectionElement, Map map) {
    super.readAttributes(sectionElement, map);
  }

  public ToolbarPanel getView() {
    // Shared toolbar instance, pointed at this node on each request.
    ToolbarPanel view = SettingsToolbar.getInstance();
    view.setHandler(this);
    return (view);
  }

  public ContextPopupMenu getHandler() {
    return EntityNodePopupMenu.getMenu();
  }

}
