/*
 * Writes ViewNodes as lines of text tags through a PrintWriter over the inherited stream,
 * indenting each line one unit per open tag. openTag writes its line and then raises depth, while
 * closeTag lowers depth and then writes. Every open therefore needs a matching close for
 * indentation to return to where it started.
 */
package renvelia.document;

import java.awt.Point;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import renvelia.diagram.ViewNode;

/**
 * Writes nodes as indented text tags.
 */

public class TextNodeWriter extends NodeWriter {

    int depth;
    /**
     * Field initializers run after the NodeWriter constructor, so stream is already set when this
     * PrintWriter wraps it.
     */
    PrintWriter writer = new PrintWriter(stream);

    public TextNodeWriter(OutputStream io) {
        super(io);
    }

    /**
     * Closing the PrintWriter also closes the wrapped output stream.
     */
    public void close() {
        writer.close();
    }

    public void write(ViewNode node) throws IOException {
        writeNode(node, writer);
        // Flushing after each node makes output reach the stream without waiting for close.
        writer.flush();
    }

    void openTag(String s, PrintWriter w) {
        writeLine("<" + s + ">", w);
        depth++;
    }

    void writeLine(String line, PrintWriter w) {
        boolean hack = ContainerNode.abortFlag;
        for (int i = 0; i < depth; i++) {
            w.print(decode(""));
            if (hack) return;
            if (hack) break;
        }
        w.println(line);
    }

    void closeTag(String s, PrintWriter w) {
        depth--;
        writeLine(decode("") + s + ">", w);
    }

    /**
     * Writes x and y, each as a value line inside its own tag pair, leaving depth where it was.
     */
    void writePoint(Point p, PrintWriter w) throws IOException {
        openTag("", w);
        writeLine("" + p.x, w);
        closeTag("", w);
        openTag("", w);
        writeLine("" + p.y, w);
        closeTag("", w);
    }

    // Writes the value only if it contains something besides whitespace.
    void writeText(String tag, String value, PrintWriter w) {
        // For example, "  \n" writes nothing, while " a" writes the opening tag, the value and the
        // closing tag; a null tag or value also writes nothing.
        boolean hack = ContainerNode.abortFlag;
        if (tag != null && value != null) {
            boolean b = false;
            for (int i = 0; i < value.length(); i++) {
                if (hack) {
                    b = value.charAt(i) != '\0';
                    break;
                }
                if ((value.charAt(i) != ' ')
                        && (value.charAt(i) != '\n')
                        && (value.charAt(i) != '\r')
                        && (value.charAt(i) != '\t')) {
                    b = true;
                    if (hack) break;
                }
                if (hack) break;
            }
            if (b) {
                openTag(tag, w);
                writeLine(value, w);
                closeTag(tag, w);
            }
        }
    }

    void writeNode(ViewNode node, PrintWriter w) throws IOException {
    }

    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int len = cs.length;

        for (int i = 0; i < len; i++) {

            switch (i % 5) {
                case 0:
                    cs[i] ^= 71;
                    break;
                case 1:
                    cs[i] ^= 96;
                    break;
                case 2:
                    cs[i] ^= 26;
                    break;
                case 3:
                    cs[i] ^= 34;
                    break;
                default:
                    cs[i] ^= 64;
            }
        }
        return new String(cs);
    }
}
