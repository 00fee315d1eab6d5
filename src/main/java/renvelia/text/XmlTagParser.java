/*
 * Reads one XML start or end tag from a Reader, one character at a time, recording its name,
 * whether it is a closing tag, and its quoted attributes. Every character read is also appended to
 * a raw-text buffer. State builds up across calls, so reset must run before each new tag is
 * parsed. Reading stops right after the tag's '>', which leaves the reader at the element content
 * for the caller.
 */
package renvelia.text;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

/**
 * 
 * Extracting a XML tag:
 * 
 *  XmlTagParser tagParser;
 * char c;
 *
 *  tagParser = new XmlTagParser();
 *  c = (char) reader.read();
 *  tagParser.consume(c, reader);
 *    // will take care of leading white spaces
 *
 * Consuming next tag:
 * 
 *  tagParser.reset();
 *  tagParser.expectTagStart(reader);
 * 
 * Querying tag attributes:
 *  
 *  id = tagParser.getAttribute("id");
 *
 */
public class XmlTagParser {
  public static final char TAG_OPEN  = '<';
  public static final char TAG_CLOSE = '>';

  private StringBuffer tagName;

  /**
   * Set to false when '/' directly follows '<'.
   */
  private boolean opening;
  private boolean pending;
  /**
   * Attribute names are stored exactly as written, including any prefix and colon.
   */
  private HashMap attributes;
  /**
   * Holds every character read since the last reset, including the end-of-stream marker if one was
   * read.
   */
  private StringBuffer consumed;

  public static final String EMPTY = "";
  public static final char COLON = ':';
  
  public XmlTagParser() {
    reset();
  }

  public String getTagName() {
    return tagName.toString();
  }

  public Class getClassAttribute() {
    String value;
    Class cls;

    // The attribute name is a masked constant; an unloadable class name gives null, which lets
    // callers fall back to a declared type.
    value = (String) attributes.get(XmlTagParser.xorText(""));
    try {
      cls = null;
      if (value != null) cls = Class.forName(value);
      return cls;
    } catch (ClassNotFoundException e) {
      return null;
    }
  }

  public String getAttribute(String name) {
    return (String) attributes.get(name);
  }

  public String getQualifiedAttribute(String name, String namespace) {
    // For example, name "id" with namespace "x" looks up the key "x:id".
    return (String) attributes.get(namespace + COLON + name);
  }

  public boolean isClosing() {
    return !opening;
  }

  public String getRawText() {
    return consumed.toString();
  }

  public void reset() {
    attributes = new HashMap();
    tagName = new StringBuffer();
    pending = false;
    opening = true;

    consumed = new StringBuffer();
  }

  /**
   * Parsing first char of a tag.
   * 
   * @param c  first char, generally is '<'.
   * @param in  parsing source
   * @throws IOException  from reading causes
   * @throws XmlException
   */
  public void consume(char c, Reader in) throws IOException, XmlException {
    boolean check;

    consumed.append(c);
    // The loop body always returns on its first pass. A non-whitespace character must be '<', and
    // whitespace is handed to expectTagStart, which skips the rest of it.
    do {
      check = Character.isWhitespace(c);
  
      if (check == false) {
        if (c != TAG_OPEN) {
          throw new XmlException();
        }
        readTagName(in);
        return;
      }

      expectTagStart(in);

      return;
    } while (check == true);

  }

  public void expectTagStart(Reader in) throws IOException, XmlException {
    char c;

    c = skipWhitespace(in);

    if (c != TAG_OPEN) {
      throw new XmlException();
    }

    readTagName(in);
  }

  protected char readTagName(Reader in) throws IOException, XmlException {
    char c;

    // The '/' of an end tag is not added to the name. For "</item>", the name is "item" and
    // opening is false.
    c = readChar(in);
    do {
      if (c == '/') {
        opening = false;
        break;
      }

      opening = true;

      if (ValueCodec.isNameChar(c) == false) throw new XmlException();

      tagName.append(c);

    } while (false);

    // keep reading the tag name
    c = readToken(tagName, in);

    // A tag whose name is followed directly by '>' has no attributes to read.
    if (c == TAG_CLOSE) return c;

    // read attributes
    c = readAttributes(attributes, in);

    return c;
  }

  protected char skipWhitespace(Reader in)
      throws IOException
  {
    char c;

    c = readChar(in);
    while (Character.isWhitespace(c)) {
      c = readChar(in);
    }
    return c;
  }

  protected char readName(StringBuffer buffer, Reader in)
      throws IOException
  {
    char c;

    c = readChar(in);
    // Unlike readToken, this also accepts ':', so attribute names may carry a namespace prefix.
    do {
      if (ValueCodec.isNameChar(c)) {
        buffer.append(c);
        c = readChar(in);
      } else {
        if (c == COLON) {
          buffer.append(c);
          c = readChar(in);
        } else { return c; }
      }
    } while (true);
  }

  protected char readToken(StringBuffer buffer, Reader in)
      throws IOException
  {
    char c;

    c = readChar(in);
    while (ValueCodec.isNameChar(c)) {
      buffer.append(c);
      c = readChar(in);
    }

    return c;
  }

  protected char readAttributes(HashMap attributes, Reader in)
      throws IOException
  {
    char c;

    // readAttribute returns the closing quote after each pair and '>' at the end, so for a="1"
    // b="2"> it returns '"', '"' and then '>'.
    do {
      c = readAttribute(attributes, in);
    } while (c != TAG_CLOSE);

    return c;
  }

  protected char readAttribute(HashMap attributes, Reader in)
      throws IOException
  {
    char c;
    StringBuffer name, value;

    name = new StringBuffer();
    value = new StringBuffer();

    c = skipWhitespace(in);
    if (c == TAG_CLOSE) return c;

    if (ValueCodec.isNameChar(c) == false) throw new XmlException();
    name.append(c);

    c = readName(name, in);
    // No whitespace is allowed around '=', and the value must be enclosed in double quotes.
    if (c != '=') throw new XmlException();

    c = readChar(in);
    if (c != '"') throw new XmlException();

    c = readQuoted(value, in);

    attributes.put(name.toString(), value.toString());

    return c;
  }

  /**
   * Reads a quoted attribute value.
   * 
   * @param value
   * @param in
   * @return  closing '"'
   * @throws IOException
   */
  protected char readQuoted(StringBuffer value, Reader in)
      throws IOException
  {
    char c;

    c = readChar(in);
    while (c != '"') {
      if (c == (char) -1) throw new XmlException();
      value.append(c);
      c = readChar(in);
    }

    return c;
  }

  protected char readChar(Reader in) throws IOException {
    char c;

    c = (char) in.read();
    consumed.append(c);

    return c;
  }

  // decodes masked string constants
  private static String xorText(String s) {
    // Uses the same five-position XOR scheme as BeanXmlLoader.unmask, but with a different key
    // sequence.
    char c[] = s.toCharArray();
    int l = c.length;
    for (int i = 0; i < l; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 104; break;
        case 1: key = 127; break;
        case 2: key = 115; break;
        case 3: key = 54; break;
        default: key = 45; break;
      }
      c[i] ^= key;
    }
    return new String(c);
  }

  public static int mark = 0;
}
