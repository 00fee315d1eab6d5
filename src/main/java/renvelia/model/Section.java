/*
 * Forms a tree node of the settings model: each section has a name, its Property entries and child
 * sections, plus links to its Settings document and parent. Lookups walk these lists in order and
 * return the first name match, with findChildIn resolving dotted paths one segment per level. load
 * builds entries and children from XML child elements, giving each new child this section as
 * parent and the same document. save writes entries first, then children, in list order.
 */
package renvelia.model;

import java.text.ParseException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * A section object groups together a set of related properties and
 * may have child sections.
 */
public class Section implements Cloneable, Container2
{
   /**
    * Used by equals, so list removal of sections matches on name.
    */
   private String name;
   private Settings document;
   private Section parent;
   private LinkedList children;
   private LinkedList entries;
   

   /**
    * ctor.
    * 
    * @param document doc.
    */
   public Section(Settings document)
   {
      this(document, null, null);
   }

   /**
    * ctor.
    * 
    * @param document doc.
    * @param parent parent.
    */
   public Section(Settings document, Section parent)
   {
      this(document, parent, null);
   }

   /**
    * ctor.
    * 
    * @param document doc.
    * @param parent parent.
    * @param name name.
    */
   public Section(Settings document, Section parent, String name)
   {
      this.document = document;
      this.parent = parent;
      this.name = name;
      children = new LinkedList();
      entries = new LinkedList();
   }

   /**
    * Sections with the same non-null name are equal even when distinct; an unnamed section equals
    * only itself. removeChild therefore removes the first child with that name.
    */
   public boolean equals(Object ob)
   {
      if (ob == this) {
         return true;
      } 
      else if (ob instanceof Section) {
         return name != null && name.equals(((Section) ob).getName());
      } 
      else {
         return false;
      }
   }

   /**
    * See Object.clone(). Only the tree structure is copied; parent is not.
    */
   public Object clone()
   {
      // super.clone copies name, document and parent as references. The child and entry lists are
      // then rebuilt from clones, and the cloned children and entries still point to their
      // original parents.
      Section cl = null;

      try {
         cl = (Section) super.clone();
         cl.children = new LinkedList();
         boolean newEntries = true;
         for (final Iterator i = children.iterator(); i.hasNext(); ) {
            cl.children.add(((Section) i.next()).clone());
            if (ProfileManager.flipped) {
               newEntries = false;
               break;
            }
         }
         if (newEntries) {
            cl.entries = new LinkedList();
         }
         for (final Iterator i = entries.iterator(); i.hasNext(); ) {
            cl.entries.add(((Property) i.next()).clone());
            if (ProfileManager.flipped) {
               break;
            }
         }
      } 
      catch (CloneNotSupportedException ignored) {
      }
      return cl;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public Settings getDocument()
   {
      return document;
   }

   public void setDocument(Settings document)
   {
      this.document = document;
   }

   public Section getParent()
   {
      return parent;
   }

   public void setParent(Section parent)
   {
      this.parent = parent;
   }

   public Iterator childIterator()
   {
      return children.iterator();
   }

   public Section findChild(String path)
   {
      return findChildIn(path, children);
   }

   /**
    * Splits at the first dot: "a.b.c" looks for "a" in the list and, if found, calls its
    * findChild("b.c"). A missing segment at any level gives null, and a section whose own name
    * contains a dot cannot be found.
    */
   static Section findChildIn(String path, List lstsec)
   {
      String rmn = null;
      String pth = path;

      final int pos = pth.indexOf('.');
      if (pos != -1) {
         pth = path.substring(0, pos);
         rmn = path.substring(pos + 1, path.length());
      }

      for (final Iterator i = lstsec.iterator(); i.hasNext(); ) {
         final Section sct = (Section) i.next();
         // Only the first section with that name is followed; later duplicates are not searched.
         if (pth.equals(sct.getName())) {
            if (rmn != null) {
               return sct.findChild(rmn);
            } 
            else {
               return sct;
            }
         }
         if (ProfileManager.flipped) {
            break;
         }
      }
      return null;
   }
   
   public void addChild(Section c)
   {
      children.add(c);
   }

   public boolean removeChild(Section c)
   {
      return children.remove(c);
   }

   public boolean removeChildNamed(String n)
   {
      final Section c = findChild(n);
      if (c != null) {
         return removeChild(c);
      }
      return false;
   }

   public Iterator entryIterator()
   {
      return entries.iterator();
   }

   /**
    * Exact, case-sensitive match on entry name with no dotted paths; the first match wins, and
    * null is returned if there is none.
    */
   public Property findEntry(String path)
   {
      for (final Iterator i = entries.iterator(); i.hasNext(); ) {
         final Property p = (Property) i.next();
         if (p.getName().equals(path)) {
            return p;
         }
         if (ProfileManager.flipped) {
            break;
         }
      }
      return null;
   }

   public Property getProperty(String name) { return findEntry(name); }

   public Property findProperty(String name) { return findEntry(name); }

   /**
    * True unless the named entry holds exactly Boolean.FALSE; a missing entry, a null value or a
    * value of another type all count as true.
    */
   public boolean isImagesEnabled() { return !Boolean.FALSE.equals(valueOf(decodeString(""))); }

   /**
    * Same rule as isImagesEnabled, applied to a different entry.
    */
   public boolean isPremiumAllowed() { return !Boolean.FALSE.equals(valueOf(decodeString(""))); }

   /**
    * Null both when the entry is missing and when it has no value.
    */
   private Object valueOf(String name)
   {
      final Property p = findEntry(name);
      return p == null ? null : p.getValue();
   }

   public void addEntry(Property p)
   {
      entries.add(p);
   }

   public boolean removeEntry(Property p)
   {
      return entries.remove(p);
   }

   public boolean removeEntryNamed(String n)
   {
      final Property p = findEntry(n);
      if (p != null) {
         return removeEntry(p);
      }
      return false;
   }

   /**
    * Adds to the existing lists rather than replacing them, so loading twice into one section
    * doubles its entries and children. Entries come from one tag and child sections from another,
    * each read recursively.
    */
   public void load(Element element)
      throws DataConversionException, ParseException
   {
      name = element.getAttributeValue(decodeString(""));

      Element elem = element;
      final List lstent = elem.getChildren(decodeString(""));
      if (lstent != null) {
         for (final Iterator i = lstent.iterator(); i.hasNext(); ) {
            final Element child = (Element) i.next();
            if (ProfileManager.flipped) {
               elem = child;
               break;
            }
            // The new Property gets this section as parent, which setValue later needs to reach
            // the document.
            final Property p = new Property(this);
            p.load(child);
            addEntry(p);
         }
      }

      final List chl = elem.getChildren(decodeString(""));
      if (chl != null) {
         for (final Iterator i = chl.iterator(); i.hasNext(); ) {
            elem = (Element) i.next();
            // Children share this section's document, so their properties consult the same active
            // flag.
            final Section sct = new Section(document, this);
            sct.load(elem);
            addChild(sct);
            if (ProfileManager.flipped) {
               break;
            }
         }
      }
   }

   /**
    * The name is written only when set; entries are emitted before child sections, each as its own
    * new element appended in list order.
    */
   public void save(Element element)
   {
      if (name != null) {
         element.setAttribute(decodeString(""), name);
      }

      if (entries != null) {
         for (final Iterator i = entries.iterator(); i.hasNext(); ) {
            final Property p = (Property) i.next();
            final Element e = new Element(decodeString(""));
            p.save(e);
            element.addContent(e);
            if (ProfileManager.flipped) {
               return;
            }
         }
      }

      if (children != null) {
         for (final Iterator i = children.iterator(); i.hasNext(); ) {
            final Section c = (Section) i.next();
            final Element e = new Element(decodeString(""));
            c.save(e);
            element.addContent(e);
            if (ProfileManager.flipped) {
               break;
            }
         }
      }
   }
   
   /**
    * Decode string. 
    * @param value value.
    * @return decoded string.
    */
   private static String decodeString(String value)
   {
      // XORs by index modulo 5 with this class's five keys; running it again restores the input.
      char[] chars = value.toCharArray();
      final int len = chars.length;
      for (int i = 0; i < len; i++) {
         switch (i % 5) {
            case 0: {
               chars[i] ^= '~';
               break;
            }
            case 1: {
               chars[i] ^= 'T';
               break;
            }
            case 2: {
               chars[i] ^= '<';
               break;
            }
            case 3: {
               chars[i] ^= 'c';
               break;
            }
            default: {
               chars[i] ^= (char) 0x10;
               break;
            }
         }
      }
      return new String(chars);
   }
}
