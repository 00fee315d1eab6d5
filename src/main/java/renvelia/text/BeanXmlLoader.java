/*
 * Fills a JavaBean from XML read off a Reader, matching each child element's tag name to a bean
 * property found by introspection. readElement sends each element to one of three handlers:
 * readIndexed for indexed properties, readMap for Map-typed properties, and readProperty for
 * everything else. Nested beans are created with Beans.instantiate and filled by calling
 * loadElement again, so the whole document is read in one forward pass over the same Reader. The
 * lazily resolved class fields are static and shared by every call.
 */
package renvelia.text;

import java.beans.Beans;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class BeanXmlLoader extends XmlParser {
  /**
   * The logger name comes from a masked constant; the logger is used only when introspection fails
   * in findDescriptor.
   */
  private static Logger logger = LogManager.getLogger(unmask(""));

  /**
   * The IOException is swallowed, so a missing or unreadable file leaves the bean unchanged and
   * the caller is not told.
   */
  public static void loadFile(Object bean, String fileName) {
    File file = new File(fileName);

    try {
      loadFile(bean, file);
    } catch (IOException e) {
      // missing or unreadable file, skip it
    }
  }

  public static void loadFile(Object bean, File file) throws IOException {
    FileReader in = new FileReader(file);
    load(bean, in);
    in.close();
  }

  public static void load(Object bean, Reader in) throws IOException {
    XmlTagParser tagParser;

    // The first tag read is treated as the root, and its name becomes the end tag that loadElement
    // waits for.
    tagParser = readElement(in);
    loadElement(bean, tagParser.getTagName(), in);
  }

  public static void loadElement(Object bean, String qName, Reader in)
      throws IOException
  {
    XmlTagParser tp;
    boolean check;

    // The loop ends at the closing tag whose name equals qName, or when the reader reports no more
    // ready input; closing tags with other names are passed over.
    while (in.ready()) {
      tp = readElement(bean, in);

      // stop at the end tag of the element being loaded
      check = tp.getTagName().equals(qName);
      if (check) {
        check = tp.isClosing();
        if (check) return;
      }
    }
  }

  private static XmlTagParser readElement(Object bean, Reader in)
      throws IOException
  {
    XmlTagParser tp;
    PropertyDescriptor pd;
    Class cls;

    tp = readElement(in);
    // Closing tags are returned untouched so that loadElement can compare them with the end tag it
    // is waiting for.
    if (tp.isClosing()) {
      // skip leading end tags!
      return tp;
    }

    // A tag that names no bean property is skipped along with its whole content.
    pd = findDescriptor(bean, tp.getTagName());
    if (pd == null) {
      skipElement(tp.getTagName(), in);
      return tp;
    }

    if (pd instanceof IndexedPropertyDescriptor) {
      readIndexed(bean, (IndexedPropertyDescriptor) pd, in);
      return tp;
    }

    cls = pd.getReadMethod().getReturnType();

    // The Map class is resolved once and cached; any property whose getter type is assignable to
    // it is filled as a map.
    if (mapClass == null) mapClass = classForName(unmask(""));
    if (mapClass.isAssignableFrom(cls)) {
      readMap(bean, pd, tp, in);
      return tp;
    }

    readProperty(bean, pd, tp, in);
    return tp;
  }

  /**
   * Fills the map returned by the getter and never creates one; if the getter fails or returns
   * null, no child elements are consumed. Each child tag is a fully qualified class name, and its
   * map key is read from an attribute named by a masked constant. The loop stops at the first
   * closing tag, which is the property's own end tag.
   */
  protected static XmlTagParser readMap(Object bean, PropertyDescriptor pd, XmlTagParser tp,
      Reader in)
      throws IOException
  {
    Class cls;
    Map map = null;
    Object obj = null;
    String key;

    try {
      map = (Map) pd.getReadMethod().invoke(bean, null);
    } catch (InvocationTargetException e) {
      return tp;
    } catch (IllegalAccessException e) {
      return tp;
    }

    if (map == null) {
      return tp;
    }

    while (true) {
      tp.reset();
      tp.expectTagStart(in);
      if (tp.isClosing()) {
        return tp;
      }
  
      key = tp.getAttribute(unmask(""));
  
      cls = null;
      try {
        // A child whose tag name is not a loadable class is skipped completely and adds no entry.
        cls = Class.forName(tp.getTagName());
      } catch (ClassNotFoundException e) {
        skipElement(tp.getTagName(), in);
        continue;
      }
      try {
        obj = Beans.instantiate(null, cls.getName());
        loadElement(obj, tp.getTagName(), in);
      } catch (ClassNotFoundException e) {}
      if (obj != null) map.put(key, obj);
    }
  }

  protected static void readProperty(Object bean, PropertyDescriptor pd, XmlTagParser tp,
      Reader in)
      throws IOException
  {
    Class cls, cls2;
    Object obj = null;

    cls2 = pd.getReadMethod().getReturnType();
    // A class attribute on the element overrides the getter's return type; if that attribute
    // cannot be resolved, the declared type is used.
    cls = tp.getClassAttribute();
    if (cls == null) cls = cls2;

    if (ValueCodec.isSupportedType(cls)) {
      if (stringClass == null) stringClass = classForName(unmask(""));
      // String values are collected with readElementUntil, while other supported types are parsed
      // from readText by ValueCodec.
      if (cls == stringClass) {
        StringBuffer buffer = new StringBuffer();
        readElementUntil(tp.getTagName(), buffer, in);
        obj = buffer.toString();
      } else {
        obj = ValueCodec.parseValue(cls, readText(tp.getTagName(), in));
      }
    } else {
      try {
        obj = Beans.instantiate(null, cls.getName());
        loadElement(obj, tp.getTagName(), in);
      } catch (ClassNotFoundException e) {}
    }

    // Setter failures are ignored, so a rejected value leaves the property as it was.
    if (obj != null) try {
      Object[] args = {obj};
      pd.getWriteMethod().invoke(bean, args);
    } catch (InvocationTargetException e) {
    } catch (IllegalAccessException e) {
    }
  }

  /**
   * Each child's class is taken from its tag name rather than from the declared indexed type. seq
   * increases only after a successful indexed write, so if the second of three children is
   * rejected, the others are written at indices 0 and 1.
   */
  protected static XmlTagParser readIndexed(Object bean,
      IndexedPropertyDescriptor pd, Reader in)
      throws IOException
  {
    Class cls;
    Object obj = null;
    int seq = 0;
    XmlTagParser tp = new XmlTagParser();

    cls = pd.getIndexedPropertyType();

    while (true) {
      tp.reset();
      tp.expectTagStart(in);
      if (tp.isClosing()) {
        return tp;
      }

      try {
        cls = Class.forName(tp.getTagName());
      } catch (ClassNotFoundException e) {
        skipElement(tp.getTagName(), in);
        continue;
      }

      try {
        obj = Beans.instantiate(null, cls.getName());
        loadElement(obj, tp.getTagName(), in);
      } catch (ClassNotFoundException e) {}
      if (obj == null) continue;

      try {
        pd.getIndexedWriteMethod().invoke(bean, new Object[] {new Integer(seq), obj});
        seq++;
      } catch (InvocationTargetException e) {
      } catch (IllegalAccessException e) {
      }
    }
  }

  /**
   * Linear, case-sensitive search by exact property name; an introspection failure is logged and
   * gives null, which makes the caller skip the element.
   */
  protected static PropertyDescriptor findDescriptor(Object bean, String name) {
    PropertyDescriptor pds[];
    
    try {
      pds = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
    } catch (IntrospectionException e) {
      logger.error(e);
      return null;
    }

    PropertyDescriptor pd = null;
    for (int xx = 0; xx < pds.length; xx++) {
      pd = pds[xx];
      if (pd.getName().equals(name)) {
        return pd;
      }
    }
    return null;
  }
  
  static Class mapClass;
  static Class stringClass;

  /**
   * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps the
   * original exception as its cause.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  // decodes masked string constants
  private static String unmask(String s) {
    // Each character is XORed with a key that repeats every five positions, so index 7 uses the
    // key for 7 % 5 = 2, which is 89. Applying the method twice gives back the input.
    char c[] = s.toCharArray();
    int l = c.length;
    for (int i = 0; i < l; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 39; break;
        case 1: key = 67; break;
        case 2: key = 89; break;
        case 3: key = 14; break;
        default: key = 19; break;
      }
      c[i] ^= key;
    }
    return new String(c);
  }
}
