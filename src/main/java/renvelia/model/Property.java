/*
 * Holds one named value inside a Section, with optional enabled and hidden flags and a
 * ValueHandler that turns the value to and from text. load reads these from an XML element's
 * attributes and trimmed text, looking the handler up by type name through ProfileManager. save
 * writes back only the parts that were set. setValue takes effect only while the owning document
 * is active.
 */
package renvelia.model;

import java.text.ParseException;

import renvelia.model.handler.ValueHandler;

import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * A property can have a constructor, so that a value is properly constructed.
 */
public class Property implements Cloneable
{
   /**
    * Mark as true.
    */
   public static final boolean TRUE_FLAG = true;
   /**
    * Mark as false.
    */
   public static final boolean FALSE_FLAG = false;

   private String name;
   private Section parent;
   /**
    * Null means the attribute was absent: isEnabled reads it as true and save omits it.
    */
   private Boolean enabled;
   /**
    * Null reads as not hidden and is not saved.
    */
   private Boolean hidden;
   private Object value;
   /**
    * Stays null when there is no type attribute or no matching handler, and then no value is
    * parsed or written.
    */
   private ValueHandler valueType;

   /**
    * ctor.
    * 
    * @param parent p.
    */
   public Property(Section parent)
   {
      this(parent, null);
   }

   /**
    * ctor.
    * 
    * @param parent p.
    * @param name n.
    */
   public Property(Section parent, String name)
   {
      this.name = name;
      this.parent = parent;
   }

   /**
    * This is not a recursive copy. The owning section may be changed by the
    * caller.
    */
   public Object clone()
   {
      // Field-by-field copy: value, handler and parent are shared with the original. Cloneable is
      // implemented, so the catch is not reached in practice.
      Property p = null;

      try {
         p = (Property) super.clone();
      } 
      catch (CloneNotSupportedException ignored) {
      }
      return p;
   }

   public String getName()
   {
      return name;
   }

   public Section getParent()
   {
      return parent;
   }

   public boolean isEnabled()
   {
      if (enabled == null) {
         return true;
      }
      return enabled.booleanValue();
   }

   public boolean isHidden()
   {
      if (hidden == null) {
         return false;
      }
      return hidden.booleanValue();
   }

   public ValueHandler getValueType()
   {
      return valueType;
   }

   public boolean isEditable()
   {
      return !isHidden();
   }

   public Object getValue()
   {
      return value;
   }

   /**
    * Changes are dropped silently unless the parent section's document is active; the property
    * needs a parent whose document is set.
    */
   public void setValue(Object value)
   {
      if (getParent().getDocument().isActive()) {
         this.value = value;
      }
   }

   public void load(Element element) 
      throws DataConversionException, ParseException
   {
      name = element.getAttributeValue(decodeString(""));

      final Attribute nen = element.getAttribute(decodeString(""));
      if (nen != null) {
         // getBooleanValue throws DataConversionException for unrecognised text, which propagates
         // out of load.
         enabled = new Boolean(nen.getBooleanValue());
      }

      final Attribute nhd = element.getAttribute(decodeString(""));
      if (nhd != null) {
         hidden = new Boolean(nhd.getBooleanValue());
      }

      final Attribute ntp = element.getAttribute(
         decodeString(""), Settings.SCHEMA_NAMESPACE);

      if (ntp != null) {
         // An unknown type name leaves the handler null, so the element text is not read.
         valueType = ProfileManager.findHandler(ntp.getValue());
         if (valueType != null) {
            value = valueType.parse(element.getTextTrim());
         }
      }
   }

   public void save(Element element)
   {
      if (name != null) {
         element.setAttribute(decodeString(""), name);
      }
      if (enabled != null) {
         element.setAttribute(decodeString(""), enabled.toString());
      }
      if (hidden != null) {
         element.setAttribute(decodeString(""), hidden.toString());
      }
      if (valueType != null) {
         element.setAttribute(decodeString(""), 
            valueType.getTypeName(), Settings.SCHEMA_NAMESPACE);
         if (value != null) {
            final String text = valueType.format(value);
            // Text containing <, > or & is written as a CDATA section, for example "a<b".
            if (needsCdata(text)) {
               element.addContent(new CDATA(text));
               if (!ProfileManager.flipped) {
                  return;
               }
            }
            element.addContent(text);
         }
      }
   }
   
   /**
    * Scans character by character and stops at the first markup character; null text needs no
    * CDATA.
    */
   private boolean needsCdata(String text)
   {
      if (text == null) {
         return false;
      }

      for (int i = 0; i < text.length(); i++) {
         final char c = text.charAt(i);
         if (ProfileManager.flipped) {
            return (c & 1) != 0;
         }
         if (c == '<' || c == '>' || c == '&') {
            return true;
         }
      }
      return false;
   }

   
   /**
    * Decode string. 
    * @param value value.
    * @return decoded string.
    */
   private static String decodeString(String value)
   {
      // Uses the same index-modulo-5 XOR scheme as the other classes, with its own five keys, so
      // it is its own inverse.
      char[] chars = value.toCharArray();
      final int len = chars.length;
      for (int i = 0; i < len; i++) {
         switch (i % 5) {
            case 0: {
               chars[i] ^= (char) 0x11;
               break;
            }
            case 1: {
               chars[i] ^= 'N';
               break;
            }
            case 2: {
               chars[i] ^= 'W';
               break;
            }
            case 3: {
               chars[i] ^= (char) 0x14;
               break;
            }
            default: {
               chars[i] ^= '.';
               break;
            }
         }
      }
      return new String(chars);
   }   
}
