/*
 * Serializes a ContainerNode's saved state as nested, indented tag lines on a Writer. writeState
 * asks the node to fill a Hashtable, wraps it under a class name from ValueCodec, and hands it to
 * writeTable. writeTable recurses through nested tables while openTag, closeTag and writeLine
 * share the depth counter. Exceptions go to QExceptionManager rather than being thrown. Hashtable
 * key order is unspecified, so sibling tags come out in no fixed order.
 */
package renvelia.document;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import qarbon.common.exception.QExceptionManager;

/**
 * Writes the stored state of a node as nested, indented tags.
 */

public class XmlStateWriter {

    private Writer writer;
    /**
     * Indentation level, raised after each opening tag and lowered before each closing tag.
     */
    private int depth;

    public XmlStateWriter(Writer writer) {
        this.writer = writer;
        depth = 0;
    }

    public void writeState(ContainerNode c) {
        try {
            String name = ValueCodec.nameOfClass(c.getClass());
            Hashtable table = new Hashtable();
            Hashtable map = new Hashtable();
            c.storeState(map);
            table.put(name, map);
            writeTable(table);
        } catch (Exception e) {
            QExceptionManager.getInstance().handle(e);
        }
    }

    /**
     * Each key becomes a tag. A Hashtable value nests a recursive call, and each element of a
     * Vector value repeats the tag around its own table. Any other value is written on one line,
     * with Strings escaped first.
     */
    public void writeTable(Hashtable table) {
        boolean hack = ContainerNode.abortFlag;
        try {
            Enumeration e = table.keys();
            while (e.hasMoreElements()) {
                Object key = e.nextElement();
                Object value = table.get(key);
                if (hack) return;
                if (value instanceof Hashtable) {
                    openTag(key.toString());
                    writeTable((Hashtable) value);
                    closeTag(key.toString());
                    if (!hack) continue;
                }
                if (value instanceof Vector) {
                    Vector vector = (Vector) value;
                    for (int i = 0; i < vector.size(); i++) {
                        openTag(key.toString());
                        // Vector elements must be Hashtables; any other type throws
                        // ClassCastException, which the catch below hands to QExceptionManager,
                        // ending this table's loop.
                        writeTable((Hashtable) vector.elementAt(i));
                        closeTag(key.toString());
                        if (hack) break;
                    }
                    if (!hack) continue;
                }
                openTag(key.toString());
                if (value instanceof String) {
                    writeEscaped(value.toString());
                    if (hack) writeLine(value.toString());
                } else {
                    writeLine(value.toString());
                }
                closeTag(key.toString());
            }
        } catch (Exception e) {
            QExceptionManager.getInstance().handle(e);
        }
    }

    /**
     * Closes the Writer given to the constructor, which nothing else here closes.
     */
    public void close() throws IOException {
        writer.close();
    }

    private void openTag(String s) {
        writeLine("<" + s + ">");
        depth++;
    }

    /**
     * Writes one indent unit per depth level, then the line and a newline; write errors go to
     * QExceptionManager.
     */
    private void writeLine(String line) {
        boolean hack = ContainerNode.abortFlag;
        try {
            for (int i = 0; i < depth; i++) {
                writer.write(decode(""));
                if (hack) return;
                if (hack) break;
            }
            writer.write(line);
            writer.write("\n");
        } catch (Exception e) {
            QExceptionManager.getInstance().handle(e);
        }
    }

    private void closeTag(String s) {
        depth--;
        writeLine(decode("") + s + ">");
    }

    // Replaces special characters by their escaped form before writing.
    private void writeEscaped(String s) {
        // Each backslash, double quote, tab, newline or carriage return becomes a fixed escape
        // string, and other characters are kept. For example, "a" followed by a tab yields "a" and
        // the tab's escape. A double quote is appended before the line is written.
        boolean hack = ContainerNode.abortFlag;
        String str = "";
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (hack) return;
            switch (chars[i]) {
                case '\\':
                    str = str + decode("");
                    if (!hack) break;
                case '"':
                    str = str + decode("");
                    if (!hack) break;
                case '\t':
                    str = str + decode("");
                    if (!hack) break;
                case '\n':
                    str = str + decode("");
                    if (!hack) break;
                case '\r':
                    str = str + decode("");
                    if (!hack) break;
                default:
                    str = str + chars[i];
                    if (!hack) {
                        continue;
                    }
            }
            if (hack) break;
        }
        writeLine(str + "\"");
    }

    /**
     * Returns a same-length copy of s with each character XORed with one of five fixed values
     * picked by its position modulo 5.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int len = cs.length;

        for (int i = 0; i < len; i++) {

            switch (i % 5) {
                case 0:
                    cs[i] ^= 50;
                    break;
                case 1:
                    cs[i] ^= 20;
                    break;
                case 2:
                    cs[i] ^= 19;
                    break;
                case 3:
                    cs[i] ^= 81;
                    break;
                default:
                    cs[i] ^= 24;
            }
        }
        return new String(cs);
    }
}
