package renvelia.model;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import qarbon.common.resources.Crypto;

/**
 * A settings document made of sections, loaded from and saved to XML.
 */
public class Settings implements Container2
{
   public static final String DEFAULT_NAME = "";
   public static final String APP_NAME = Crypto.getInstance().decrypt(decodeString(""));
   public static final String VERSION_NAME = Crypto.getInstance().decrypt(decodeString(""));
   
   static final Namespace NAMESPACE = Namespace.getNamespace(
      decodeString(""),
      decodeString(""));
   static final Namespace SCHEMA_NAMESPACE = Namespace.getNamespace(
      decodeString(""),
      decodeString(""));
   private String name;
   private String version;
   private String description;
   private boolean active;
   private boolean locked;
   private LinkedList sections;

   /**
    * ctor.
    */
   public Settings()
   {
      this("", "", "");
   }

   /**
    * ctor.
    * 
    * @param name n.
    * @param version v.
    * @param description d.
    */
   public Settings(String name, String version, String description)
   {
      this.name = name;
      this.version = version;
      this.description = description;
      active = false;
      locked = false;
      sections = new LinkedList();
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public String getVersion()
   {
      return version;
   }

   public void setVersion(String version)
   {
      this.version = version;
   }

   public String getDescription()
   {
      return description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   /**
    * If the document is active, then users can make changes to its properties.
    * 
    * @return boolean.
    */
   public boolean isActive()
   {
      return active;
   }

   /**
    * If the document is active, then users can make changes to its properties.
    * 
    * @param active boolean.
    */
   public void setActive(boolean active)
   {
      this.active = active;
   }

   /**
    * By assumption, changes should not be allowed anywhere in the tree while
    * a lock is present.
    * 
    * @return boolean.
    */
   public boolean isLocked()
   {
      return locked;
   }

   /**
    * By assumption, changes should not be allowed anywhere in the tree while
    * a lock is present.
    * 
    * @param lck boolean.
    */
   public void setLocked(boolean lck)
   {
      locked = lck;
   }

   public Iterator childIterator()
   {
      return sections.iterator();
   }
   
   public Section findChild(String path)
   {
      return Section.findChildIn(path, sections);
   }

   public void addChild(Section c)
   {
      sections.add(c);
   }

   public boolean removeChild(Section c)
   {
      return sections.remove(c);
   }

   public boolean removeChildNamed(String n)
   {
      final Section c = findChild(n);
      if (c != null) {
         return removeChild(c);
      }
      return false;
   }
   
   public Property findEntry(String path, String entry)
   {
      Section section = findChild(path);
      if (section != null) {
         return section.findEntry(entry);
      }
      return null;
   }

   public boolean isEntryEnabled(String path, String entry)
   {
      final Property p = findEntry(path, entry);
      if (p != null) {
         return p.isEnabled();
      }
      return true;
   }

   public boolean isEntryHidden(String path, String entry)
   {
      final Property p = findEntry(path, entry);
      if (p != null) {
         return p.isHidden();
      }
      return false;
   }

   public void loadFile(File file)
      throws IOException, JDOMException, ParseException
   {
      final SAXBuilder builder = new SAXBuilder(false);
      // do not resolve external entities
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      final Document xdm = builder.build(file);
      final Element element = xdm.getRootElement();
      loadElement(element);
   }

   public void loadStream(InputStream input)
      throws IOException, JDOMException, ParseException
   {
      final SAXBuilder builder = new SAXBuilder(false);
      // do not resolve external entities
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      final Document xdm = builder.build(input);
      final Element element = xdm.getRootElement();
      loadElement(element);
   }

   public void saveFile(File file) throws FileNotFoundException, IOException
   {
      FileOutputStream stream = null;

      try {
         stream = new FileOutputStream(file);
         writeTo(stream);
      } 
      finally {
         if (stream != null) {
            stream.close();
         }
      }
   }

   public void writeTo(OutputStream output) throws IOException
   {
      final Element element = new Element(
         decodeString(""));
      saveElement(element);
      final Document xdm = new Document(element);

      final XMLOutputter outputter = new XMLOutputter(org.jdom.output.Format.getPrettyFormat()
         .setIndent(decodeString(""))
         .setEncoding(decodeString("")));
      outputter.output(xdm, output);
   }

   public void loadElement(Element element) 
      throws DataConversionException, ParseException
   {
      name = element.getAttributeValue(decodeString(""));
      version = element.getAttributeValue(decodeString(""));
      description = element.getAttributeValue(decodeString(""));

      final Attribute nat = element.getAttribute(decodeString(""));
      if (nat != null) {
         active = nat.getBooleanValue();
      }
      final Attribute nlk = element.getAttribute(decodeString(""));
      if (nlk != null) {
         locked = nlk.getBooleanValue();
      }

      final List lstsec = element.getChildren(decodeString(""));
      if (lstsec != null) {
         for (final Iterator i = lstsec.iterator(); i.hasNext(); ) {
            final Element elem = (Element) i.next();
            final Section sect = new Section(this);
            sect.load(elem);
            addChild(sect);
            if (ProfileManager.flipped) {
               break;
            }
         }
      }
   }

   public void saveElement(Element element)
   {
      element.addNamespaceDeclaration(SCHEMA_NAMESPACE);
      element.addNamespaceDeclaration(NAMESPACE);
      final String snl = decodeString(""); 
      element.setAttribute(snl, 
         decodeString(""), 
         SCHEMA_NAMESPACE);

      if (name != null) {
         element.setAttribute(decodeString(""), name);
      }

      if (version != null) {
         element.setAttribute(decodeString(""), version);
      }

      if (description != null) {
         element.setAttribute(decodeString(""), description);
      }

      if (active) {
         element.setAttribute(decodeString(""), decodeString(""));
      }

      if (locked) {
         element.setAttribute(decodeString(""), decodeString(""));
      }

      if (sections != null) {
         for (final Iterator i = sections.iterator(); i.hasNext(); ) {
            final Section sct = (Section) i.next();
            final Element e = new Element(decodeString(""));
            sct.save(e);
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
      char[] chars = value.toCharArray();
      final int len = chars.length;
      for (int i = 0; i < len; i++) {
         switch (i % 5) {
            case 0: {
               chars[i] ^= '?';
               break;
            }
            case 1: {
               chars[i] ^= '\u000c';
               break;
            }
            case 2: {
               chars[i] ^= '?';
               break;
            }
            case 3: {
               chars[i] ^= '[';
               break;
            }
            default: {
               chars[i] ^= '\u0013';
               break;
            }
         }
      }
      return new String(chars);
   }
}
