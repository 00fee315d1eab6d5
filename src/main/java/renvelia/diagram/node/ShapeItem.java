/*
 * Serves as a base class for timeline nodes: it keeps a start and length, visible and locked flags
 * and a time value, and delegates geometry to its first child, a CanvasElement. The attach and
 * mount hooks are empty for subclasses to override. restoreState swaps a stored item of one
 * specific class for a replacement node chosen by a stored type code. XML holds only the time,
 * written as time * 25 / 1000 and read back with the inverse scaling.
 */
package renvelia.diagram.node;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import renvelia.cell.BasicFigure;
import renvelia.cell.Cell;
import renvelia.component.PageView;
import renvelia.diagram.IntRange;
import renvelia.document.ContainerNode;
import renvelia.document.ValueCodec;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.transform.AnnotationPainter;
import renvelia.transform.CanvasElement;

import org.jdom.Element;

import qarbon.common.util.NumberParser;

public class ShapeItem extends ContainerNode implements Cloneable {

  /**
   * Type codes read in restoreState to choose which node replaces the stored item.
   */
  public static final int TYPE_TEXT = 1;
  public static final int TYPE_ARROW = 2;
  public static final int TYPE_BOX = 3;
  public static final int TYPE_IMAGE = 4;
  public static final int TYPE_NONE = 0;

  /**
   * Start and length bound the span passed to IntRange.overlaps; getDepth is their sum, and length
   * defaults to 1.
   */
  private int start;
  private int length = 1;
  private boolean visible;
  private boolean locked = false;

  protected AnnotationPainter model;
  protected int time;

  public ShapeItem(Element element, Map map) {
    this();
    readAttributes(element, map);
  }

  public ShapeItem() {
    visible = true;
    time = 0;
  }

  public void onAttach(CanvasElement annotationElement) {
    // Subclasses to implement.
  }

  public void onDetach(CanvasElement annotationElement) {
    // Subclasses to implement.
  }

  public void setModel(AnnotationPainter model) {
    this.model = model;
  }

  public AnnotationPainter getModel() {
    return model;
  }

  public void onMount(PageView component) {
    // Subclasses to implement.
  }

  public void onUnmount(PageView component) {
    // Subclasses to implement.
  }

  public void onRefresh(PageView component) {
    // Subclasses to implement.
  }

  public Object clone() {
    return super.clone();
  }

  public void onAttach() {
    super.onAttach();
    if (getCanvas() != null) {
      getCanvas().onAttach();
    }
  }

  /**
   * Assumes child 0 exists and is a CanvasElement; moveTo, getPosition, getCanvasBounds and resize
   * all fail otherwise.
   */
  public CanvasElement getCanvas() {
    return ((CanvasElement) getChild(0));
  }

  public void moveTo(int dx, int dy) {
    getCanvas().moveTo(dx, dy);
  }

  public Point2D getPosition() {
    return getCanvas().getPosition();
  }

  public Rectangle2D getCanvasBounds() {
    return getCanvas().getBounds();
  }

  public Rectangle2D getBounds3() { return getCanvasBounds(); }

  /**
   * Returns null with no children; boxes (0,0,10,10) and (5,5,10,10) give (0,0,15,15).
   */
  public Rectangle2D getUnionBounds() {
    Rectangle2D bounds = null;
    for (int i = 0; i < getChildCount(); i++) {
      CanvasElement element = (CanvasElement) getChild(i);
      Rectangle2D orig = element.getBounds();
      if (bounds == null) {
        bounds = orig;
      } else {
        bounds = bounds.createUnion(orig);
      }
    }
    return bounds;
  }

  public void resize(int airDeltaW, int airDeltaH) {
    getCanvas().resize(airDeltaW, airDeltaH);
  }

  public int getStart() {
    return start;
  }

  public void setStart(int start) {
    this.start = start;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public int getLength() {
    return length;
  }

  public int getDepth() {
    return (start + length);
  }

  public void paint(Graphics g) {
    if (isVisible()) {
      super.paint(g);
    }
  }

  public boolean intersects(IntRange r) {
    // A locked item never intersects a range, whatever its span.
    return (r.overlaps(start, start + length) && !isLocked());
  }

  public void setLocked(boolean lock) {
    locked = lock;
  }

  public boolean isLocked() {
    return locked;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setTime(int time) {
    this.time = time;
  }

  public int getTime() {
    return time;
  }

  public void storeState(Hashtable children) {
    super.storeState(children);
  }

  public void restoreState(Hashtable children) {
    // Replaces this item in its parent with one built from the stored type.
    if (getClass() == (ownerClass == null ? (ownerClass = loadClass(decodeString(""))) : ownerClass)) {
      int type = ((Number) children.get(decodeString(""))).intValue();
      Vector elements = ValueCodec.toVector(children, decodeString(""));
      ContainerNode parent = getParent();
      // This node is removed before its replacement is added, so afterwards it is detached; a type
      // code outside 1 to 4 leaves nothing in its place.
      parent.removeChild(this);
      if (type == TYPE_TEXT) {
        AnnotationPainter operationElement = new AnnotationPainter();
        operationElement.restoreState((Hashtable) elements.elementAt(0));
        parent.addChild(operationElement);
        BasicFigure annotationShape = (BasicFigure) operationElement
                .getFigure();
        if (annotationShape != null) {
          // Dashed 1-pixel outline with square caps and miter joins, 3 on and 3 off, drawn half
          // transparent.
          annotationShape.setStroke(new BasicStroke(1.0F, 2, 0, 3.0F,
                  new float[] { 3.0F }, 0.0F));
          annotationShape.setOpacity(0.5F);
          annotationShape.setOutlineColor(Color.BLACK);
          annotationShape.setFillColor(Color.GRAY);
          String text = (String) children.get(decodeString(""));
          if (text != null) {
            text = text.trim();
            int type2 = TYPE_TEXT;
            int index = -1;
            // Search is case-insensitive; on a hit, text up to 7 characters past the marker's
            // start is dropped, so a marker at index 2 in a 20-character text leaves substring(9,
            // 20). Without a marker the trimmed text is kept whole as TYPE_TEXT.
            if ((index = text.toLowerCase().indexOf(decodeString(""))) != -1) {
              type2 = TYPE_TEXT;
              text = text.substring(index + 7, text.length());
            } else if ((index = text.toLowerCase().indexOf(decodeString(""))) != -1) {
              type2 = TYPE_ARROW;
              text = text.substring(index + 7, text.length());
            }
            Cell element = annotationShape.getChildFigure();
            // Creates the child cell on demand so the parsed value always has a holder.
            if (element == null) {
              element = new Cell();
              annotationShape.setChildFigure(element);
            }
            element.setType(type2);
            element.setValueFromString(text);
            element.setVisible(true);
          }
        }
      }
      if (type == TYPE_ARROW) {
        // Types 2 to 4 rebuild their node from the whole stored table rather than from its element
        // list.
        ImageBox element = new ImageBox();
        element.restoreState(children);
        parent.addChild(element);
      }
      if (type == TYPE_BOX) {
        EntityNode element = new EntityNode();
        element.restoreState(children);
        parent.addChild(element);
      }
      if (type == TYPE_IMAGE) {
        TextEntry trendElement = new TextEntry();
        trendElement.restoreState(children);
        parent.addChild(trendElement);
      }
    }
  }

  public int getZOrder() {
    // Fixed drawing order value shared by all items of this class unless overridden.
    return 90;
  }

  public void readAttributes(Element itemElement, Map map) {
    // Example: "1.5" becomes 1.5 * 1000 / 25 = 60; the int cast truncates fractions.
    setTime((int) (NumberParser.parseDouble(itemElement
            .getAttributeValue(decodeString(""))) * 1000 / 25.0));
  }

  public XmlElement toElement(XmlElement element) {
    XmlElement itemElement = XmlFactory.elementFor(this);
    // Inverse of readAttributes: time 60 is written as 1.5; 25L makes the product long.
    XmlFactory.setAttribute(itemElement, decodeString(""),
            NumberParser.formatDouble(getTime() * 25L / 1000.0));
    return itemElement;
  }

  public boolean isCompatibleWith(ContainerNode parentItem) {
    // Refuses every parent.
    return false;
  }

  /**
   * Holds the class resolved by loadClass, filled lazily on the first restoreState.
   */
  static Class ownerClass;
  public static boolean debugMode;
  public static boolean flag;

  /**
   * XOR-decodes an obfuscated string literal.
   */
  private static String decodeString(String encoded) {
    char[] data = encoded.toCharArray();
    final int length = data.length;
    for (int index = 0; index < length; index++) {
      int offset = index;
      char temp = data[index];
      int mask;
      // Same scheme as the other node classes, but with its own five masks.
      switch (index % 5) {
      case 0:
        mask = 24;
        break;
      case 1:
        mask = 58;
        break;
      case 2:
        mask = 107;
        break;
      case 3:
        mask = 69;
        break;
      default:
        mask = 100;
      }
      data[offset] = (char) (temp ^ mask);
    }
    return new String(data);
  }

  /**
   * Loads a class by name, failing with NoClassDefFoundError.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // initCause keeps the ClassNotFoundException as the cause, and callers need no
      // checked-exception handling.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

}
