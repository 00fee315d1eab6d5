/*
 * Models a diagram node that holds an ordered list of key codes, draws them as a row of key-cap
 * images, and tests whether the user presses exactly those keys. updateKeys stores the codes and
 * rebuilds the joined key names in keyText; when the change counts as an edit, it also re-renders
 * the image into the document store, refreshes the document and repaints the canvas. onMount makes
 * the node the key listener of a page view and hides its figure. keyPressed then collects distinct
 * codes, and keyReleased, once every pressed key is up, locks the node if the keys matched and
 * sets the view waiting. XML reading restores the figure and key list, and writing adds a duration
 * and the codes.
 */
package renvelia.diagram.node;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import renvelia.QMainApp;
import renvelia.component.ComponentFactory;
import renvelia.component.PageView;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.FormatToolbar;
import renvelia.menu.ToolbarPanel;
import renvelia.menu.KeyItemPopupMenu;
import renvelia.model.ProfileManager;
import renvelia.model.Section;
import renvelia.transform.AnnotationPainter;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;

import org.jdom.Element;

import qarbon.common.util.NumberParser;
import qarbon.common.xml.XmlAttributes;
import qarbon.common.resources.Crypto;
import qarbon.common.document.DocumentStore;
import qarbon.common.document.ImageResource;

public class KeyItem extends EntityNode implements KeyListener {

  public static final String EMPTY_TEXT = "";

  private static final int MAX_WIDTH = 150;

  /**
   * Replaced by updateKeys with the key names joined by a separator, so after loading it always
   * mirrors keyCodes.
   */
  protected String keyText = decodeString("");

  protected int defaultKeyCode = 19;

  /**
   * Key-cap icons are loaded lazily in renderKeyImage and picked by the length of the key's name:
   * small under 2 characters, medium for 2 to 5, large for 6 or more.
   */
  protected ImageIcon smallIcon;

  protected ImageIcon mediumIcon;

  protected ImageIcon largeIcon;

  /**
   * Set in onMount; keyReleased dereferences it, so key events before the first mount would fail.
   */
  private PageView component;

  /**
   * Vector of Integer key codes; getKeyCount and renderKeyImage need it non-null, which initKeys
   * or updateKeys guarantees.
   */
  private Vector keyCodes;

  /**
   * Counts distinct keys pressed since the last mount and is decremented on every release, so it
   * reaches zero when all held keys are up.
   */
  private int pressedCount;

  private Vector pressedKeys;

  /**
   * Runs the empty constructor first, then fills keys, text and figure from the element.
   */
  public KeyItem(Element element, Map map) {
    this();
    readAttributes(element, map);
  }

  public KeyItem() {
  }

  protected void initKeys() {
    // Starts with capacity 3 and grows by one slot at a time, holding a single default code.
    keyCodes = new Vector(3, 1);
    keyCodes.add(new Integer(19));
  }

  protected AnnotationPainter createModel() {
    return createBodyShape((Map) null);
  }

  /**
   * The options map is ignored; the result is also kept in bodyShape, which updateKeys and the
   * mount hooks rely on.
   */
  protected AnnotationPainter createBodyShape(Map options) {
    bodyShape = buildKeyShape();
    return (bodyShape);
  }

  public AnnotationPainter buildKeyShape() {
    // renderKeyImage can return null (no frame, document or store), in which case the painter
    // wraps a null shape.
    renvelia.render.ShapeItem shape = renderKeyImage();
    AnnotationPainter element = new AnnotationPainter(shape);
    element.setOrigin(0, 0);
    return (element);
  }

  // Paints one key cap per key code side by side and stores the result as an image.
  public renvelia.render.ShapeItem renderKeyImage() {
    if (QMainApp.getMainFrame() == null) {
      return (null);
    }
    DocumentStore store = null;
    if (QMainApp.getMainFrame().getDocument() != null) {
      store = QMainApp.getMainFrame().getDocument().getStore();
    }
    if (store == null) {
      return (null);
    }
    // The small icon is needed before anything else because its height alone sets the image
    // height.
    if (smallIcon == null) {
      smallIcon = Crypto.getInstance().loadIcon(decodeString(""));
    }
    // First pass only sums widths. Example: keys named "A" (1 character) and "Shift" (5) give
    // small width plus medium width; with no keys the width is 0 and the BufferedImage constructor
    // rejects it.
    int keys = getKeyCount();
    int imageWidth = 0;
    for (int i = 0; i < keys; i++) {
      int keyTextLength = KeyEvent.getKeyText(
              ((Integer) keyCodes.elementAt(i)).intValue()).length();
      if (keyTextLength < 2) {
        imageWidth += Crypto.getInstance()
                .loadIcon(decodeString(""))
                .getIconWidth();
      } else if (keyTextLength < 6) {
        imageWidth += Crypto.getInstance()
                .loadIcon(decodeString(""))
                .getIconWidth();
      } else {
        imageWidth += Crypto.getInstance()
                .loadIcon(decodeString(""))
                .getIconWidth();
      }
    }
    BufferedImage image = new BufferedImage(imageWidth, smallIcon
            .getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
            RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    int paintX = 0;
    // Second pass paints each cap at a running x offset, then centres the key name on it: a
    // 40-wide cap with 20-wide text puts the text at paintX + 10.
    for (int i = 0; i < keys; i++) {
      int keyTextLength = KeyEvent.getKeyText(
              ((Integer) keyCodes.elementAt(i)).intValue()).length();
      ImageIcon keyIcon;
      if (keyTextLength < 2) {
        if (smallIcon == null) {
          smallIcon = Crypto.getInstance().loadIcon(
                  decodeString(""));
        }
        keyIcon = smallIcon;
      } else if (keyTextLength < 6) {
        if (mediumIcon == null) {
          mediumIcon = Crypto.getInstance().loadIcon(
                  decodeString(""));
        }
        keyIcon = mediumIcon;
      } else {
        if (largeIcon == null) {
          largeIcon = Crypto.getInstance().loadIcon(decodeString(""));
        }
        keyIcon = largeIcon;
      }
      keyIcon.paintIcon(null, g, paintX, 0);
      ComponentFactory factory = ComponentFactory.getInstance();
      Font font = new Font(factory.getBaseFont().getName(), Font.BOLD, 12);
      ImageIcon textIcon = factory.renderText(KeyEvent
              .getKeyText(((Integer) keyCodes.elementAt(i)).intValue()), font);
      // If the text cannot be rendered, the blank cap is still drawn and its width still advances
      // paintX.
      if (textIcon != null) {
        textIcon.paintIcon(null, g, paintX
                + (keyIcon.getIconWidth() - textIcon.getIconWidth()) / 2,
                (keyIcon.getIconHeight() - textIcon.getIconHeight()) / 2);
      }
      paintX += keyIcon.getIconWidth();
    }
    // A null reference from the store aborts rendering and leaves the caller with no figure.
    ImageResource ref = store.store(image, decodeString(""));
    if (ref == null) {
      return (null);
    }
    renvelia.render.ShapeItem figure = new renvelia.render.ShapeItem(ref);
    // Neither fill nor stroke, so only the stored image shows.
    figure.setFilled(false);
    figure.setStroked(false);
    return (figure);
  }

  protected AnnotationPainter createLeftSection() {
    AnnotationPainter element = super.createLeftSection();
    // Places the left section 30 units below the body's top-left corner.
    element.setOrigin(0.0, 30.0);
    return (element);
  }

  protected AnnotationPainter createRightSection() {
    AnnotationPainter element = super.createRightSection();
    // Right section sits 85 units across and 30 down, beside the key image.
    element.setOrigin(85.0, 30.0);
    return (element);
  }

  public void onAttach() {
    super.onAttach();
  }

  public void setKeys(Vector newKeys) {
    updateKeys(newKeys, true);
  }

  /**
   * Keeps the given vector itself, not a copy, so later changes to it change this node's keys.
   * modified=false is used while loading to skip rendering and avoid marking the document edited.
   */
  public void updateKeys(Vector newKeys, boolean modified) {
    keyCodes = newKeys;
    String newText = EMPTY_TEXT;
    for (int i = 0; i < newKeys.size(); i++) {
      if (i != 0) {
        newText += decodeString("");
      }
      int keyCode = ((Integer) newKeys.elementAt(i)).intValue();
      newText += KeyEvent.getKeyText(keyCode);
    }
    keyText = newText;
    if (modified) {
      // Requires bodyShape to exist already, so createBodyShape must have run before any edit.
      bodyShape.setFigure(renderKeyImage());
      if (QMainApp.getMainFrame() != null
              && QMainApp.getMainFrame().getDocument() != null) {
        QMainApp.getMainFrame().getDocument().refresh();
        QMainApp.getMainFrame().getEditor().getSettings().setModified(true);
      }
      if (QMainApp.getMainFrame() != null) {
        QMainApp.getMainFrame().getCanvas().repaint();
      }
    }
  }

  public String getDescription() { return getKeyText(); }

  public AnnotationPainter getTarget() { return bodyShape; }

  public String getKeyText() {
    return keyText;
  }

  public Vector getKeyCodes() {
    return keyCodes;
  }

  /**
   * Resets the pressed state on every mount and requests focus so the view receives key events;
   * the figure stays hidden until onRefresh.
   */
  public void onMount(PageView component) {
    pressedKeys = new Vector(3, 1);
    pressedCount = 0;
    component.addKeyListener(this);
    this.component = component;
    this.component.requestFocus();
    bodyShape.getFigure().setVisible(false);
    component.repaint();
  }

  /**
   * Only detaches the listener; pressed state and the hidden figure are left as they are.
   */
  public void onUnmount(PageView component) {
    component.removeKeyListener(this);
  }

  public void onRefresh(PageView component) {
    bodyShape.getFigure().setVisible(true);
  }

  public int getKeyCount() {
    return keyCodes.size();
  }

  /**
   * Matches by count and by searching each pressed key's name inside keyText, so order does not
   * matter: codes for A and B match pressing B then A.
   */
  public boolean isMatchingKeys() {
    if (pressedKeys == null || pressedKeys.size() == 0) {
      return (false);
    }
    if (getKeyCount() != pressedKeys.size()) {
      return (false);
    }
    String text = getKeyText();
    for (int i = 0; i < pressedKeys.size(); i++) {
      int keyCode = ((Integer) pressedKeys.elementAt(i)).intValue();
      int pos = text.indexOf(KeyEvent.getKeyText(keyCode));
      if (pos < 0) {
        return (false);
      }
    }
    return (true);
  }

  /**
   * Linear scan; used to drop repeated press events for a key already held.
   */
  public static boolean containsKey(Vector keys, int keyCode) {
    for (int i = 0; i < keys.size(); i++) {
      int code = ((Integer) keys.elementAt(i)).intValue();
      if (keyCode == code) {
        return (true);
      }
    }
    return (false);
  }

  /**
   * Auto-repeat of a held key fires keyPressed again, but containsKey keeps the list and count
   * from growing.
   */
  public void keyPressed(KeyEvent event) {
    int code = event.getKeyCode();
    if (!containsKey(pressedKeys, code)) {
      pressedKeys.add(new Integer(code));
      pressedCount++;
    }
  }

  /**
   * Example: press A, press B (count 2), release A (1), release B (0), and only then is the match
   * checked; locked nodes drop out of ShapeItem.intersects.
   */
  public void keyReleased(KeyEvent event) {
    pressedCount--;
    if (pressedCount <= 0) {
      setLocked(isMatchingKeys());
      component.setWaiting(true);
    }
  }

  public void keyTyped(KeyEvent event) {
    // Nothing to do.
  }

  public void storeState(Hashtable children) {
    super.storeState(children);
  }

  public void restoreState(Hashtable children) {
    super.restoreState(children);
  }

  public XmlElement toElement(XmlElement section) {
    XmlElement sectionElement = super.toElement(section);
    // getDepth minus getStart is the length, so length 40 is written as 40 * 25 / 1000 = 1.0.
    double duration = (getDepth() - getStart()) * 25L / 1000.0;
    XmlFactory.setAttribute(sectionElement, decodeString(""),
            NumberParser.formatDouble(duration));
    XmlFactory.setAttribute(sectionElement, decodeString(""),
            XmlAttributes.formatIntList(getKeyCodes()));
    return sectionElement;
  }

  protected void writeBodyElement(XmlElement section) {
    super.writeBodyElement(section);
  }

  protected void writeDecorations(XmlElement section) {
    // Nothing to do.
  }

  protected void applyDecorationAttribute(Element sectionElement, Map map) {
    // Nothing to do.
  }

  public void readAttributes(Element sectionElement, Map map) {
    super.readAttributes(sectionElement, map);
    // Body and figure children are optional; when both are present the figure replaces the canvas
    // painter's figure, drawn without fill or stroke.
    Element bodyEleement = sectionElement.getChild(decodeString(""));
    if (bodyEleement != null) {
      AnnotationPainter element = (AnnotationPainter) getCanvas();
      Element figureElement2 = bodyEleement.getChild(decodeString(""));
      if (figureElement2 != null) {
        renvelia.render.ShapeItem figure = new renvelia.render.ShapeItem(figureElement2, map);
        figure.setFilled(false);
        figure.setStroked(false);
        element.setName(figureElement2.getAttributeValue(decodeString("")));
        element.setFigure(figure);
      }
    }
    // Every split entry must be a decimal integer, otherwise Integer.valueOf throws
    // NumberFormatException and loading stops.
    String keyCodesStr = sectionElement.getAttributeValue(decodeString(""));
    String[] keyList = XmlAttributes.splitValues(keyCodesStr);
    Vector newKeys = new Vector(3, 1);
    for (int h = 0; h < keyList.length; h++) {
      newKeys.add(Integer.valueOf(keyList[h]));
    }
    // Loading is not an edit, so the image is not re-rendered and the document is not marked
    // modified here.
    updateKeys(newKeys, false);
  }

  public ToolbarPanel getView() {
    // The toolbar is a shared instance that is retargeted at this node each time it is requested.
    ToolbarPanel view = FormatToolbar.getInstance();
    view.setHandler(this);
    return (view);
  }

  public ContextPopupMenu getHandler() {
    return KeyItemPopupMenu.getMenu();
  }

  public Section getEditor() {
    return ProfileManager.getValue(decodeString(""));
  }

  public String getIconName() {
    return Crypto.getInstance().decode(decodeString(""));
  }

  public String getLabelText() {
    return Crypto.getInstance().decode(decodeString(""));
  }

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
      // The mask repeats every five characters, and since XOR is its own inverse, running the
      // method twice returns the input.
      switch (index % 5) {
      case 0:
        mask = 47;
        break;
      case 1:
        mask = 15;
        break;
      case 2:
        mask = 108;
        break;
      case 3:
        mask = 108;
        break;
      default:
        mask = 55;
      }
      data[offset] = (char) (temp ^ mask);
    }
    return new String(data);
  }

}
