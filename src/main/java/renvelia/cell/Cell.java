/*
 * Holds one cell's typed value and display attributes (text, visibility, colors, underline, lock,
 * formula, comment) and moves them between three forms: a Swing undo state table through
 * storeState and restoreState, XML through appendXml and readXml, and a plain string through
 * setValueFromString and getValueAsString. Reference cells hold a Page of the active session's
 * document, written as a one-based page number and resolved lazily in getValue. Many branches read
 * the shared static BasicFigure.stateToggle, which decides whether a matched case stops further
 * checks or lets later ones run. The type must be set before a value string is parsed, since
 * parsing depends on it.
 */
package renvelia.cell;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.undo.StateEditable;

import renvelia.document.ContainerNode;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;

import org.jdom.Element;

import qarbon.common.prefs.Preferences;
import qarbon.common.document.ResourceRegistry;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.resources.Resources;
import qarbon.common.xml.XmlAttributes;

public class Cell implements StateEditable, Cloneable {
   public static final int TYPE_EMPTY = 0;
   public static final int TYPE_TEXT = 1;
   public static final int TYPE_NUMBER = 2;
   public static final int TYPE_REFERENCE = 3;
   public static final int TYPE_OTHER = 4;
   public static final int TYPE_LITERAL = 5;
   /**
    * One of the TYPE_ constants; it decides how value is read and written, so it must be set
    * before setValueFromString runs.
    */
   private int type;
   /**
    * A Page for reference cells (or null until resolved), otherwise a String; getValueAsString
    * casts it to match.
    */
   protected Object value;
   protected String text;
   protected boolean visible;
   protected Color foreground;
   protected boolean underlined;
   protected Color background;
   protected boolean locked;
   protected String formula;
   protected boolean dirty;
   /**
    * Zero-based page index used when a reference cell's value is null; -1 means none. It is 0 by
    * Java default until setValueFromString or restoreState sets it.
    */
   protected int referenceIndex;
   protected Page owner;
   protected String comment;
   public static final String EMPTY_STRING = "";
   public static final String KEY_TYPE = "";
   public static final String KEY_VALUE = "";
   public static final String DEFAULT_NAME = "";
   public static final String KEY_TEXT = "";
   /**
    * Loaded once, when the class is initialized, from the shared Resources.
    */
   public static final ImageIcon ICON = Resources.getInstance().getIcon(decodeString(""));

   /**
    * Runs the no-argument constructor first, so anything readXml does not set keeps its default.
    */
   public Cell(Element cellElm, Map context) {
      this();
      this.readXml(cellElm, context);
   }

   /**
    * Default cells are text cells whose value is the string held in Preferences.
    */
   public Cell() {
      this(1, createDefaultValue());
   }

   /**
    * The cell starts hidden and unlocked, with black foreground and background, and an empty
    * comment so getComment does not return null.
    */
   public Cell(int type, Object obj) {
      this.type = type;
      this.value = obj;
      this.text = decodeString("");
      this.visible = false;
      this.foreground = Color.BLACK;
      this.underlined = false;
      this.background = Color.BLACK;
      this.locked = false;
      this.comment = "";
   }

   public static String createDefaultValue() {
      return Preferences.getInstance().getString(decodeString(""));
   }

   public void setType(int type) {
      this.type = type;
   }

   /**
    * Names are matched ignoring case. With stateToggle false the first match returns; with it true
    * every check runs and the last match wins. A null or unmatched name leaves the type unchanged,
    * and TYPE_EMPTY or TYPE_OTHER cannot be set here.
    */
   public void setTypeByName(String typeName) {
      boolean toggle = BasicFigure.stateToggle;
      if (decodeString("").equalsIgnoreCase(typeName)) {
         this.type = TYPE_NUMBER;
         if (!toggle) {
            return;
         }
      }

      if (decodeString("").equalsIgnoreCase(typeName)) {
         this.type = TYPE_REFERENCE;
         if (!toggle) {
            return;
         }
      }

      if (decodeString("").equalsIgnoreCase(typeName)) {
         this.type = TYPE_TEXT;
         if (!toggle) {
            return;
         }
      }

      if (decodeString("").equalsIgnoreCase(typeName)) {
         this.type = TYPE_LITERAL;
      }

   }

   public int getType() {
      return this.type;
   }

   public String getTypeName() {
      // TYPE_EMPTY, TYPE_OTHER and any unknown value share the default name.
      switch(this.type) {
      case 1:
         return decodeString("");
      case 2:
         return decodeString("");
      case 3:
         return decodeString("");
      case 4:
      default:
         return decodeString("");
      case 5:
         return decodeString("");
      }
   }

   public void setValue(Object obj) {
      this.value = obj;
   }

   /**
    * For reference cells this resolves, and may rewrite, value as a side effect before returning
    * it.
    */
   public Object getValue() {
      if (this.type == TYPE_REFERENCE) {
         this.resolveReference();
      }

      return this.value;
   }

   /**
    * Needs an active session that is an EditSession; the document is fetched again on every call.
    */
   private void resolveReference() {
      boolean toggle = BasicFigure.stateToggle;
      if (this.type == TYPE_REFERENCE) {
         Document3 doc = ((EditSession)ResourceRegistry.getInstance().getContext().getActiveSession()).getDocument();
         // A missing page is looked up by its stored index, else the first page is taken.
         lookup:
         if (this.value == null) {
            // Example: with index 2 and five pages, page 2 is taken; with index 7 the range check
            // fails and the first page is used. With stateToggle true, a hit on the index still
            // falls through and is replaced by the first page.
            if (this.referenceIndex > -1 && this.referenceIndex < doc.getPageCount()) {
               this.value = doc.getPage(this.referenceIndex);
               if (!toggle) {
                  break lookup;
               }
            }

            if (doc.getPageCount() != 0) {
               this.value = doc.getPage(0);
            }
         }

         // A page no longer in the document is swapped for the first page; with no pages, or when
         // stateToggle is true, value ends as null.
         if (this.value != null && doc.indexOf((ContainerNode)((Page)this.value)) == -1) {
            if (doc.getPageCount() != 0) {
               this.value = doc.getPage(0);
               if (!toggle) {
                  return;
               }
            }

            this.value = null;
         }
      }

   }

   /**
    * Reference cells give their page's one-based number, so index 0 yields "1", or an empty string
    * when no page resolves or the page reports index -1. Other cells must hold a String or null.
    */
   public String getValueAsString() {
      String result = "";
      if (this.type == TYPE_REFERENCE) {
         Page page = (Page)this.getValue();
         if (page != null) {
            int index = page.getIndex();
            if (index != -1) {
               return Integer.toString(index + 1);
            }
         }

         return "";
      } else {
         if (this.getValue() != null) {
            result = (String)this.getValue();
         }

         return result;
      }
   }

   /**
    * Null or empty text is replaced by the default; with stateToggle false the method returns
    * before storing, so the current text stays.
    */
   public void setText(String text) {
      if (text == null || text.length() == 0) {
         text = decodeString("");
         if (!BasicFigure.stateToggle) {
            return;
         }
      }

      this.text = text;
   }

   public String getComment() {
      return this.comment;
   }

   /**
    * Null becomes an empty string, which keeps comment non-null.
    */
   public void setComment(String value) {
      if (value == null) {
         value = "";
      }

      this.comment = value;
   }

   public String getText() {
      return this.text;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   /**
    * isActive, setActive and isEnabled are aliases over the visibility and lock flags.
    */
   public boolean isActive() { return isVisible(); }

   public void setActive(boolean active) { setVisible(active); }

   public boolean isEnabled() { return !isLocked(); }

   public boolean isVisible() {
      return this.visible;
   }

   public boolean isUnderlined() {
      return this.underlined;
   }

   public void setUnderlined(boolean underlined) {
      this.underlined = underlined;
   }

   public Color getForeground() {
      return this.foreground;
   }

   public void setForeground(Color fg) {
      this.foreground = fg;
   }

   public boolean isLocked() {
      return this.locked;
   }

   public void setLocked(boolean locked) {
      this.locked = locked;
   }

   public Color getBackground() {
      return this.background;
   }

   public void setBackground(Color bg) {
      this.background = bg;
   }

   public String getFormula() {
      return this.formula;
   }

   public void setFormula(String formula) {
      this.formula = formula;
   }

   /**
    * Object.clone makes a shallow copy, so value, colors and owner are shared with the original.
    * If the catch runs, the handler is called and null is returned.
    */
   public Object clone() {
      Cell copy = null;

      try {
         copy = (Cell)super.clone();
      } catch (CloneNotSupportedException e) {
         QExceptionManager.getInstance().handle(e);
      }

      return copy;
   }

   /**
    * Fills the table that javax.swing.undo StateEdit uses. The value is stored as a string, so
    * references become one-based page numbers and are parsed again on restore.
    */
   public void storeState(Hashtable props) {
      boolean toggle = BasicFigure.stateToggle;
      props.put(decodeString(""), this.getValueAsString());
      // With stateToggle true the cases fall through and each later put is made as well;
      // TYPE_EMPTY and TYPE_OTHER add no type entry.
      switch(this.type) {
      case 1:
         props.put(decodeString(""), decodeString(""));
         if (!toggle) {
            break;
         }
      case 2:
         props.put(decodeString(""), decodeString(""));
         if (!toggle) {
            break;
         }
      case 3:
         props.put(decodeString(""), decodeString(""));
         if (!toggle) {
            break;
         }
      case 5:
         props.put(decodeString(""), decodeString(""));
      }

      props.put(decodeString(""), new Boolean(this.visible));
      // Text is saved only for text cells, and restoreState reads it back only for them.
      if (this.type == TYPE_TEXT) {
         props.put(decodeString(""), this.text);
      }

      if (this.foreground != null) {
         // Colors are stored as packed ARGB ints.
         props.put(decodeString(""), new Integer(this.foreground.getRGB()));
      }

      props.put(decodeString(""), new Boolean(this.underlined));
      if (this.background != null) {
         props.put(decodeString(""), new Integer(this.background.getRGB()));
      }

      props.put(decodeString(""), new Boolean(this.locked));
      if (this.formula != null) {
         props.put(decodeString(""), this.formula);
      }

      if (this.getComment() != null) {
         props.put(decodeString(""), this.getComment());
      }

   }

   /**
    * Every entry is optional; a missing type entry keeps the current type, but value and
    * referenceIndex are always reset.
    */
   public void restoreState(Hashtable state) {
      boolean toggle = BasicFigure.stateToggle;
      readType:
      if (state.containsKey(decodeString(""))) {
         String typeName = (String)state.get(decodeString(""));
         if (typeName.equals(decodeString(""))) {
            this.type = TYPE_TEXT;
            if (!toggle) {
               break readType;
            }
         }

         if (typeName.equals(decodeString(""))) {
            this.type = TYPE_NUMBER;
            if (!toggle) {
               break readType;
            }
         }

         if (typeName.equals(decodeString(""))) {
            this.type = TYPE_REFERENCE;
            if (!toggle) {
               break readType;
            }
         }

         // With stateToggle true every recognised name is overwritten on the way down, so the type
         // ends as TYPE_TEXT; an unrecognised name also becomes TYPE_TEXT.
         if (typeName.equals(decodeString(""))) {
            this.type = TYPE_LITERAL;
            if (toggle) {
               this.type = TYPE_TEXT;
            }
         } else {
            this.type = TYPE_TEXT;
         }
      }

      // Reset before parsing, so the type must already be restored; a missing value entry leaves
      // the preference default, not the old value.
      this.referenceIndex = -1;
      this.value = createDefaultValue();
      if (state.containsKey(decodeString(""))) {
         this.setValueFromString((String)state.get(decodeString("")));
      }

      if (state.containsKey(decodeString(""))) {
         this.visible = (Boolean)state.get(decodeString(""));
      }

      if (this.type == TYPE_TEXT && state.containsKey(decodeString(""))) {
         this.text = (String)state.get(decodeString(""));
      }

      if (state.containsKey(decodeString(""))) {
         // new Color(int) ignores the alpha byte, so restored colors are opaque.
         this.foreground = new Color(((Number)state.get(decodeString(""))).intValue());
      }

      if (state.containsKey(decodeString(""))) {
         this.underlined = (Boolean)state.get(decodeString(""));
      }

      if (state.containsKey(decodeString(""))) {
         this.background = new Color(((Number)state.get(decodeString(""))).intValue());
      }

      if (state.containsKey(decodeString(""))) {
         this.locked = (Boolean)state.get(decodeString(""));
      }

      if (state.containsKey(decodeString(""))) {
         this.formula = (String)state.get(decodeString(""));
      }

      if (state.containsKey(decodeString(""))) {
         this.setComment((String)state.get(decodeString("")));
      }

   }

   /**
    * For references the string is a one-based page number: "3" sets referenceIndex to 2 and clears
    * value for getValue to resolve later. A non-number sets -1, and with stateToggle true the raw
    * string is then stored as value.
    */
   public void setValueFromString(String str) {
      if (this.type == TYPE_REFERENCE) {
         this.value = null;

         try {
            this.referenceIndex = Integer.parseInt(str) - 1;
            return;
         } catch (NumberFormatException e) {
            this.referenceIndex = -1;
            if (!BasicFigure.stateToggle) {
               return;
            }
         }
      }

      this.value = str;
   }

   /**
    * Writes into, and returns, the element passed in rather than creating a child.
    */
   public XmlElement appendXml(XmlElement parent) {
      XmlFactory.setAttribute(parent, decodeString(""), this.getTypeName());
      // Depending on the parent's name, the value string goes into an attribute, into the element
      // text, or into both when stateToggle is true.
      if ("".equalsIgnoreCase(parent.getName())) {
         parent.setAttribute(decodeString(""), this.getValueAsString());
         if (BasicFigure.stateToggle) {
            XmlAttributes.setText(parent, this.getValueAsString());
         }
      } else {
         XmlAttributes.setText(parent, this.getValueAsString());
      }

      // Unlike storeState, literal cells write their text too.
      if (this.type == TYPE_TEXT || this.type == TYPE_LITERAL) {
         XmlFactory.setAttribute(parent, decodeString(""), this.text);
      }

      XmlFactory.setAttribute(parent, decodeString(""), Boolean.toString(this.visible));
      XmlFactory.setAttribute(parent, decodeString(""), this.getComment());
      return parent;
   }

   /**
    * The type is applied before the element text is parsed as the value, because parsing depends
    * on it; visibility defaults to true when its attribute is absent.
    */
   public void readXml(Element cellElm, Map map) {
      String elementName = XmlAttributes.getElementName(cellElm);
      // The element name decides whether text takes a fixed default or an attribute; a missing
      // attribute passes null, which setText handles like empty text.
      if (decodeString("").equalsIgnoreCase(elementName)) {
         this.setText(decodeString(""));
      }

      if (decodeString("").equalsIgnoreCase(elementName)) {
         this.setText(decodeString(""));
         if (BasicFigure.stateToggle) {
            this.setText(cellElm.getAttributeValue(decodeString("")));
         }
      } else {
         this.setText(cellElm.getAttributeValue(decodeString("")));
      }

      this.setTypeByName(cellElm.getAttributeValue(decodeString("")));
      this.setValueFromString(XmlAttributes.getText(cellElm));
      this.setVisible(XmlAttributes.getBoolean(cellElm, decodeString(""), true));
      this.setComment(cellElm.getAttributeValue(decodeString("")));
   }

   /**
    * Goes through getValue, so a reference cell resolves first and prints the Page's own toString.
    */
   public String toString() {
      Object current = this.getValue();
      if (current == null) {
         return "";
      } else {
         return current.toString();
      }
   }

   // XORs each char with a repeating five-value key.
   private static String decodeString(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      int index;
      // XOR undoes itself, so running the routine twice returns the input, and the output keeps
      // the input's length.
      for(index = 0; index < length; ++index) {
         char ch = chars[index];
         byte key;
         switch(index % 5) {
         case 0:
            key = 33;
            break;
         case 1:
            key = 41;
            break;
         case 2:
            key = 59;
            break;
         case 3:
            key = 75;
            break;
         default:
            key = 107;
         }

         chars[index] = (char)(ch ^ key);
      }

      return new String(chars);
   }
}
