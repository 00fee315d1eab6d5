/*
 * Registers a fixed set of classes when this class is loaded, each under a name and some also
 * under an open tag or a close tag, and answers lookups from four static maps. The static
 * initializer fills those maps once. Names are decoded with xorDecode, and tags are decoded and
 * then passed through Crypto decryption. The register methods are private and called only from
 * that block, so afterwards the maps are only read. The remaining static helpers convert between
 * hashtable entries and points or vectors, and between number arrays and delimited text. Each
 * array helper reads ContainerNode.abortFlag once and skips its loop when the flag is set.
 */
package renvelia.document;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import renvelia.diagram.StringConstants;
import qarbon.common.resources.Crypto;

/**
 * Keeps the registered value classes with their names and tags, and converts
 * points and number arrays to and from hashtables and strings.
 */
public class ValueCodec extends StringConstants {

    /**
     * Maps each registered name to its class. It is written only through registerClassName,
     * together with nameByClass, so both directions stay in step.
     */
    private final static Hashtable classByName;
    public final static String emptyText01 = "";

    /**
     * Reverse of classByName. If two names were ever registered for one class, only the last name
     * would be kept here.
     */
    private final static Hashtable nameByClass;
    public final static String emptyText02 = "";

    /**
     * Class to open-tag map, with fifteen classes registered. Because it is a HashMap, looking up
     * a class that has no tag returns null instead of throwing.
     */
    private final static HashMap openTagByClass;
    public final static String emptyText03 = "";

    /**
     * Class to close-tag map. Only five classes are put here (the ones cached in loadedClass08 to
     * loadedClass12), so it holds fewer entries than openTagByClass.
     */
    private final static HashMap closeTagByClass;
    public final static String emptyText04 = "";
    public final static String emptyText05 = "";
    public final static String emptyText06 = "";
    public final static String emptyText07 = "";
    public final static String emptyText08 = "";
    public final static String emptyText09 = "";
    public final static String emptyText10 = "";
    public final static String emptyText11 = "";
    public final static String emptyText12 = "";
    public final static String emptyText13 = "";
    public final static String emptyText14 = "";
    public final static String emptyText15 = "";
    public final static String emptyText16 = "";
    public final static String emptyText17 = "";
    public final static String emptyText18 = "";
    public final static String emptyText19 = "";
    public final static String emptyText20 = "";
    public final static String emptyText21 = "";
    public final static String emptyText22 = "";
    public final static String emptyText23 = "";
    public final static String emptyText24 = "";
    public final static String emptyText25 = "";
    public final static String emptyText26 = "";
    public final static String emptyText27 = "";
    public final static String emptyText28 = "";
    public final static String emptyText29 = "";
    public final static String emptyText30 = "";
    public final static String emptyText31 = "";
    public final static String emptyText32 = "";
    public final static String emptyText33 = "";
    public final static String emptyText34 = "";
    public final static String emptyText35 = "";
    public final static String emptyText36 = "";
    public final static String emptyText37 = "";
    public final static String emptyText38 = "";
    public final static String emptyText39 = "";
    public final static String emptyText40 = "";
    public final static String emptyText41 = "";
    public final static String emptyText42 = "";
    public final static String emptyText43 = "";
    public final static String emptyText44 = "";
    public final static String emptyText45 = "";
    public final static String emptyText46 = "";
    public final static String emptyText47 = "";
    public final static String emptyText48 = "";
    public final static String emptyText49 = "";
    public final static String emptyText50 = "";
    public final static String emptyText51 = "";
    public final static String emptyText52 = "";
    /**
     * Each key is computed during class initialization by xorDecode followed by Crypto decryption.
     * Static field initializers run in textual order, so these are set before the static block
     * below reads them; a block placed above them that referred to them by qualified name would
     * see null. Keys 01 to 05 become both open and close tags, and keys 06 to 15 become open tags
     * only.
     */
    public final static String encodedKey01 = Crypto.getInstance().decrypt(xorDecode(""));
    public final static String encodedKey02 = Crypto.getInstance().decrypt(xorDecode(""));
    public final static String encodedKey03 = Crypto.getInstance().decrypt(xorDecode(""));
    public final static String encodedKey04 = Crypto.getInstance().decrypt(xorDecode(""));
    public final static String encodedKey05 = Crypto.getInstance().decrypt(xorDecode(""));
    public final static String encodedKey06 = Crypto.getInstance().decrypt(xorDecode(""));
    public final static String encodedKey07 = Crypto.getInstance().decrypt(xorDecode(""));
    public final static String encodedKey08 = Crypto.getInstance().decrypt(xorDecode(""));
    public final static String encodedKey09 = Crypto.getInstance().decrypt(xorDecode(""));
    public final static String encodedKey10 = Crypto.getInstance().decrypt(xorDecode(""));
    public final static String encodedKey11 = Crypto.getInstance().decrypt(xorDecode(""));
    public final static String encodedKey12 = Crypto.getInstance().decrypt(xorDecode(""));
    public final static String encodedKey13 = Crypto.getInstance().decrypt(xorDecode(""));
    public final static String encodedKey14 = Crypto.getInstance().decrypt(xorDecode(""));
    public final static String encodedKey15 = Crypto.getInstance().decrypt(xorDecode(""));
    /**
     * Class cache filled lazily. Each use in the static block calls loadClass only while the field
     * is still null and then reuses the stored class, so a class registered under a name and again
     * under a tag is looked up once.
     */
    static Class loadedClass01;
    static Class loadedClass02;
    static Class loadedClass03;
    static Class loadedClass04;
    static Class loadedClass05;
    static Class loadedClass06;
    static Class loadedClass07;
    static Class loadedClass08;
    static Class loadedClass09;
    static Class loadedClass10;
    static Class loadedClass11;
    static Class loadedClass12;
    static Class loadedClass13;
    static Class loadedClass14;
    static Class loadedClass15;
    static Class loadedClass16;
    static Class loadedClass17;
    static Class loadedClass18;
    static Class loadedClass19;
    static Class loadedClass20;
    static Class loadedClass21;
    static Class loadedClass22;
    static Class loadedClass23;
    static Class loadedClass24;
    static Class loadedClass25;
    static Class loadedClass26;
    static Class loadedClass27;

    static {
        // The four maps must exist before any register call, because those methods write into
        // them; moving these lines below the registrations would throw NullPointerException.
        // Hashtable rejects null keys and values, so names and classes must be non-null; loadClass
        // throws rather than returning null.
        classByName = new Hashtable();
        nameByClass = new Hashtable();
        openTagByClass = new HashMap();
        closeTagByClass = new HashMap();

        // register class names
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass01 == null ? (ValueCodec.loadedClass01 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass01);
        // Each call decodes a name, loads the class if its cache field is empty, and records the
        // pair in both maps. Caches 01 to 07, 14 to 16, 21 and 22 receive a name but no tag.
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass02 == null ? (ValueCodec.loadedClass02 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass02);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass03 == null ? (ValueCodec.loadedClass03 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass03);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass04 == null ? (ValueCodec.loadedClass04 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass04);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass05 == null ? (ValueCodec.loadedClass05 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass05);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass06 == null ? (ValueCodec.loadedClass06 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass06);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass07 == null ? (ValueCodec.loadedClass07 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass07);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass08 == null ? (ValueCodec.loadedClass08 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass08);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass09 == null ? (ValueCodec.loadedClass09 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass09);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass10 == null ? (ValueCodec.loadedClass10 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass10);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass11 == null ? (ValueCodec.loadedClass11 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass11);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass12 == null ? (ValueCodec.loadedClass12 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass12);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass13 == null ? (ValueCodec.loadedClass13 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass13);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass14 == null ? (ValueCodec.loadedClass14 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass14);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass15 == null ? (ValueCodec.loadedClass15 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass15);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass16 == null ? (ValueCodec.loadedClass16 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass16);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass17 == null ? (ValueCodec.loadedClass17 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass17);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass18 == null ? (ValueCodec.loadedClass18 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass18);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass19 == null ? (ValueCodec.loadedClass19 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass19);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass20 == null ? (ValueCodec.loadedClass20 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass20);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass21 == null ? (ValueCodec.loadedClass21 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass21);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass22 == null ? (ValueCodec.loadedClass22 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass22);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass23 == null ? (ValueCodec.loadedClass23 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass23);
        ValueCodec.registerClassName(ValueCodec.xorDecode(""), ValueCodec.loadedClass24 == null ? (ValueCodec.loadedClass24 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass24);

        // setup open tags
        ValueCodec.registerOpenTag(encodedKey01, ValueCodec.loadedClass08 == null ? (ValueCodec.loadedClass08 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass08);
        ValueCodec.registerOpenTag(encodedKey02, ValueCodec.loadedClass09 == null ? (ValueCodec.loadedClass09 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass09);
        ValueCodec.registerOpenTag(encodedKey03, ValueCodec.loadedClass10 == null ? (ValueCodec.loadedClass10 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass10);
        ValueCodec.registerOpenTag(encodedKey04, ValueCodec.loadedClass11 == null ? (ValueCodec.loadedClass11 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass11);
        ValueCodec.registerOpenTag(encodedKey05, ValueCodec.loadedClass12 == null ? (ValueCodec.loadedClass12 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass12);
        ValueCodec.registerOpenTag(encodedKey06, ValueCodec.loadedClass13 == null ? (ValueCodec.loadedClass13 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass13);
        // Open tags skip caches 14 to 16 and 21 to 22, and include 25 to 27. Those last three are
        // loaded here for the first time, because no name registration used them, so they have a
        // tag but no name.
        ValueCodec.registerOpenTag(encodedKey07, ValueCodec.loadedClass17 == null ? (ValueCodec.loadedClass17 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass17);
        ValueCodec.registerOpenTag(encodedKey08, ValueCodec.loadedClass18 == null ? (ValueCodec.loadedClass18 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass18);
        ValueCodec.registerOpenTag(encodedKey09, ValueCodec.loadedClass19 == null ? (ValueCodec.loadedClass19 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass19);
        ValueCodec.registerOpenTag(encodedKey10, ValueCodec.loadedClass20 == null ? (ValueCodec.loadedClass20 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass20);
        ValueCodec.registerOpenTag(encodedKey11, ValueCodec.loadedClass23 == null ? (ValueCodec.loadedClass23 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass23);
        ValueCodec.registerOpenTag(encodedKey12, ValueCodec.loadedClass24 == null ? (ValueCodec.loadedClass24 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass24);
        ValueCodec.registerOpenTag(encodedKey13, ValueCodec.loadedClass25 == null ? (ValueCodec.loadedClass25 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass25);
        ValueCodec.registerOpenTag(encodedKey14, ValueCodec.loadedClass26 == null ? (ValueCodec.loadedClass26 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass26);
        ValueCodec.registerOpenTag(encodedKey15, ValueCodec.loadedClass27 == null ? (ValueCodec.loadedClass27 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass27);

        // setup close tags
        ValueCodec.registerCloseTag(encodedKey01, ValueCodec.loadedClass08 == null ? (ValueCodec.loadedClass08 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass08);
        // Close tags reuse keys 01 to 05 with the same five classes as the first five open tags.
        // For those classes, openTagOf and closeTagOf therefore return the same string.
        ValueCodec.registerCloseTag(encodedKey02, ValueCodec.loadedClass09 == null ? (ValueCodec.loadedClass09 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass09);
        ValueCodec.registerCloseTag(encodedKey03, ValueCodec.loadedClass10 == null ? (ValueCodec.loadedClass10 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass10);
        ValueCodec.registerCloseTag(encodedKey04, ValueCodec.loadedClass11 == null ? (ValueCodec.loadedClass11 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass11);
        ValueCodec.registerCloseTag(encodedKey05, ValueCodec.loadedClass12 == null ? (ValueCodec.loadedClass12 = ValueCodec.loadClass(ValueCodec.xorDecode(""))) : ValueCodec.loadedClass12);
    }

    /**
     * Returns null for a name that was never registered. A null name throws NullPointerException,
     * because classByName is a Hashtable.
     */
    public static Class findClassByName(String name) {
        return (Class) ValueCodec.classByName.get(name);
    }

    /**
     * Returns null for a class that was never registered. A null argument throws, as with
     * findClassByName.
     */
    public static String nameOfClass(Class c) {
        return (String) ValueCodec.nameByClass.get(c);
    }

    /**
     * Returns null when c has no open tag. A null argument also just returns null, since the
     * backing map is a HashMap.
     */
    public static String openTagOf(Class c) {
        return (String) ValueCodec.openTagByClass.get(c);
    }

    /**
     * Only the five classes given close tags return a string here; every other class, including
     * ones with an open tag, gets null.
     */
    public static String closeTagOf(Class c) {
        return (String) ValueCodec.closeTagByClass.get(c);
    }

    /**
     * True exactly when openTagOf(c) would return a non-null tag.
     */
    public static boolean hasOpenTag(Class c) {
        if (ValueCodec.openTagByClass.get(c) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for the five classes registered in the close-tag section of the static block.
     */
    public static boolean hasCloseTag(Class c) {
        if (ValueCodec.closeTagByClass.get(c) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Absent key: returns null. Stored Vector: returned itself, so changes to it change what h
     * holds. Any other value: wrapped in a new one-element Vector that is not stored back, so
     * adding to the result leaves h unchanged.
     */
    public static Vector toVector(Hashtable h, Object key) {
        Object value = h.get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Vector) {
            return (Vector) value;
        }
        Vector avail = new Vector();
        avail.add(value);
        return avail;
    }

    /**
     * Reads a point stored as a nested hashtable, as built by pointToHashtable or
     * point2DToHashtable. Entries are read as Number, so Integer and Double values both work; for
     * example, Integers 3 and 4 yield Point2D.Double(3.0, 4.0). Returns null if the key is missing
     * or the value is not a Hashtable. A missing coordinate entry throws NullPointerException, and
     * a non-numeric one throws ClassCastException.
     */
    public static Point2D toPoint2D(Hashtable h, Object key) {
        Object avail = h.get(key);
        if (avail == null) {
            return null;
        }
        if (avail instanceof Hashtable) {
            Hashtable current = (Hashtable) avail;
            double x = ((Number) current.get("")).doubleValue();
            double y = ((Number) current.get("")).doubleValue();
            return new Point2D.Double(x, y);
        }
        return null;
    }

    /**
     * Stores the coordinates as Integer objects. toPoint2D reads them back as doubles, so a Point
     * comes back as a Point2D, not a Point.
     */
    public static Hashtable pointToHashtable(Point p) {
        Hashtable h = new Hashtable();
        h.put("", new Integer(p.x));
        h.put("", new Integer(p.y));
        return h;
    }

    /**
     * Double counterpart of pointToHashtable, returning a new hashtable on each call.
     */
    public static Hashtable point2DToHashtable(Point2D p) {
        Hashtable h = new Hashtable();
        h.put("", new Double(p.getX()));
        h.put("", new Double(p.getY()));
        return h;
    }

    /**
     * The array is sized from countTokens before the loop, so its length always equals the token
     * count. A token that is not an int becomes -1; for example, tokens 3, x, 5 give {3, -1, 5},
     * and a real -1 cannot be told apart from a bad token. If the abort flag is set on entry, the
     * loop never runs and the result is all zeros at full length. The flag is not re-read during
     * the loop. spec must not be null, because StringTokenizer needs a string.
     */
    public static int[] parseIntArray(String spec) {
        final boolean abort = ContainerNode.abortFlag;
        StringTokenizer t = new StringTokenizer(spec, "");
        int count = t.countTokens();
        int values[] = new int[count];
        for (int i = 0; (i < count && !abort); i++) {
            try {
                values[i] = Integer.parseInt(t.nextToken());
            } catch (NumberFormatException nfe) {
                values[i] = -1;
            }
        }
        return values;
    }

    /**
     * Writes the first count elements joined by the separator. count must not exceed
     * values.length, or an ArrayIndexOutOfBoundsException is thrown. A count of zero or less, or a
     * set abort flag, gives an empty string. Testing the buffer length works because each number
     * appends at least one character; for {4, 7} with count 2, the output is 4, then the
     * separator, then 7.
     */
    public static String formatIntArray(int values[], int count) {
        final boolean abort = ContainerNode.abortFlag;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; (i < count && !abort); i++) {
            if (sb.length() != 0) {
                sb.append("");
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /**
     * Same sizing, abort and null rules as parseIntArray. A token that does not parse as a float
     * becomes -1.0F, so tokens 1.5 and q give {1.5F, -1.0F}.
     */
    public static float[] parseFloatArray(String spec) {
        final boolean abort = ContainerNode.abortFlag;
        StringTokenizer t = new StringTokenizer(spec, "");
        int count = t.countTokens();
        float values[] = new float[count];
        for (int i = 0; (i < count && !abort); i++) {
            try {
                values[i] = Float.parseFloat(t.nextToken());
            } catch (NumberFormatException nfe) {
                values[i] = -1.0F;
            }
        }
        return values;
    }

    /**
     * Uses StringBuffer.append(float), which writes Float.toString form, so 2 prints as 2.0 and a
     * very large value can appear in exponent form. Other rules match formatIntArray.
     */
    public static String formatFloatArray(float values[], int count) {
        final boolean abort = ContainerNode.abortFlag;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; (i < count && !abort); i++) {
            if (sb.length() != 0) {
                sb.append("");
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /**
     * Works like formatFloatArray but surrounds the list with opening and closing text. The
     * separator test compares the length with 1 rather than 0 because the opening text is already
     * in the buffer before the first number.
     */
    public static String formatFloatArrayWrapped(float values[], int count) {
        final boolean abort = ContainerNode.abortFlag;
        StringBuffer sb = new StringBuffer();
        sb.append("");
        for (int i = 0; (i < count && !abort); i++) {
            if (sb.length() > 1) {
                sb.append("");
            }
            sb.append(values[i]);
        }
        // The closing text is appended unless abort is set and count is positive. With abort set:
        // count 3 gives only the opening text, while count 0 gives both. Without abort, both are
        // always written.
        if (!abort || count <= 0) {
            sb.append("");
        }
        return sb.toString();
    }

    // ____________________________________________________________________________
    //
    //   REGISTER CLASS NAME
    //
    // ____________________________________________________________________________
    private static void registerClassName(String simpleName, Class c) {
        // Both maps are written together so findClassByName and nameOfClass stay inverse.
        // Registering the same name again would replace the class in classByName but leave the old
        // class's entry in nameByClass.
        ValueCodec.classByName.put(simpleName, c);
        ValueCodec.nameByClass.put(c, simpleName);
    }

    // ____________________________________________________________________________
    //
    //   REGISTER OPEN TAG
    //
    // ____________________________________________________________________________
    private static void registerOpenTag(String openTag, Class c) {
        // A second call for the same class replaces its earlier open tag.
        ValueCodec.openTagByClass.put(c, openTag);
    }

    // ____________________________________________________________________________
    //
    //   REGISTER CLOSE TAG
    //
    // ____________________________________________________________________________
    private static void registerCloseTag(String closeTag, Class c) {
        // A second call for the same class replaces its earlier close tag; classes never passed
        // here stay absent.
        ValueCodec.closeTagByClass.put(c, closeTag);
    }

    // ____________________________________________________________________________
    //
    //   LOAD CLASS
    //
    // ____________________________________________________________________________
    static Class loadClass(String className) {
        // Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the
        // original exception as its cause. This lets the expressions in the static block call it
        // without a try block. Being an Error, it propagates out of class initialization
        // unwrapped, and later uses of ValueCodec then fail with NoClassDefFoundError.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }

    // Undoes the repeating five-key XOR applied to embedded strings.
    private static String xorDecode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            char key;
            // The key is chosen by position modulo 5. For example, index 7 gives 7 % 5 = 2 and
            // uses the third key; index 5 goes back to the first.
            switch (i % 5) {
                case 0:
                    key = 0x1A;
                    break;
                case 1:
                    key = 0x7F;
                    break;
                case 2:
                    key = 0x09;
                    break;
                case 3:
                    key = 0x4F;
                    break;
                default:
                    key = 0x56;
                    break;
            }
            // XOR with the same key twice restores a character, so the method is its own inverse.
            // The output has the same length as the input, and empty input gives empty output.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
