/*
 * Builds a tree of ViewNode objects from a token stream. The constructor wraps the InputStream in
 * a Tokenizer, moves it to the first token and fills a table that maps element names to node
 * classes. runCommand then handles one element and, through recursion, every element nested inside
 * it. Names found in the table create a node and attach it to the current node. Other names either
 * set a property on the current node or store a value in shared scratch fields (rect, pos, px, py,
 * value); when the element closes, its name selects a step that passes those values to the node.
 * The panel field follows the current node and goes back to the parent as each call returns, so
 * after the outermost call getTarget yields the root.
 */
package renvelia.diagram;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import renvelia.command.BaseCommand;
import renvelia.m.audio.Track;

public class CommandReader  {
    /**
     * Width and height come from nested elements; a closing step sets its location from pos and
     * passes it as bounds. The same object is reused for every node, and nothing resets it in
     * between.
     */
    Rectangle rect;
    Tokenizer stm;
    BaseRenderer rdr;
    Hashtable table;
    /**
     * Current node. Nested elements attach to it or set properties on it; after the outermost
     * runCommand it holds the root node.
     */
    ViewNode panel;
    /**
     * Coordinates from nested elements, read by closing steps that set offsets, curve points and
     * shape locations. A coordinate that a node does not supply keeps the last value written by an
     * earlier element.
     */
    Point pos;
    /**
     * Parallel x and y coordinate lists, each parsed from one text token. A closing step combines
     * them into a Polygon.
     */
    int[] px;
    int[] py;
    /**
     * Last text value read by the label element. It is stored for every node type, because closing
     * steps later read it as page numbers or as item text.
     */
    String value;
    Polygon poly;

    /**
     * Only prepares the reader; no tree exists until runCommand is called. The stm.next() call
     * puts the tokenizer on the first token that runCommand inspects.
     */
    public CommandReader(InputStream is, BaseRenderer pool) throws
            IOException {
        int match = ViewNode.mode;
        rect = new Rectangle();
        rdr = pool;
        pos = new Point();
        stm = new Tokenizer(is);
        stm.next();
        // element names mapped to the node classes they create, loaded on first use
        table = new Hashtable();
        // Each entry loads its class only while the matching static field is still null, so every
        // later reader reuses the cached Class. A class that cannot be found makes loadClass
        // throw, and the constructor fails.
        table.put(decode(""),
                  firstType == null ? (firstType = loadClass(decode(""))) : firstType);
        table.put(decode(""),
                  secondType == null ? (secondType = loadClass(decode(""))) : secondType);
        table.put(decode(""),
                  thirdType == null ? (thirdType = loadClass(decode(""))) : thirdType);
        table.put(decode(""),
                  fourthType == null ? (fourthType = loadClass(decode(""))) : fourthType);
        table.put(decode(""),
                  fourthType == null ? (fourthType = loadClass(decode(""))) : fourthType);
        table.put(decode(""),
                  fifthType == null ? (fifthType = loadClass(decode(""))) : fifthType);
        table.put(decode(""),
                  sixthType == null ? (sixthType = loadClass(decode(""))) : sixthType);
        table.put(decode(""),
                  seventhType == null ? (seventhType = loadClass(decode(""))) : seventhType);
        table.put(decode(""),
                  eighthType == null ? (eighthType = loadClass(decode(""))) : eighthType);
        table.put("",
                  ninthType == null ? (ninthType = loadClass(decode(""))) : ninthType);
        table.put(decode(""),
                  tenthType == null ? (tenthType = loadClass(decode(""))) : tenthType);
        table.put(decode(""),
                  eleventhType == null ? (eleventhType = loadClass(decode(""))) : eleventhType);
        table.put(decode(""),
                  twelfthType == null ? (twelfthType = loadClass(decode(""))) : twelfthType);
        table.put(decode(""),
                  thirteenthType == null ? (thirteenthType = loadClass(decode(""))) : thirteenthType);
        // Each construction with a nonzero mode flips the shared static flag, so two such
        // constructions leave it as it was.
        if (match != 0)
            BaseCommand.toggled = !BaseCommand.toggled;
    }

    /**
     * Returns null until runCommand has created at least one node.
     */
    public ViewNode getTarget() {
        return panel;
    }

    /**
     * Any parse failure returns 0, including null or non-numeric text: "12" gives 12, while "x"
     * and null both give 0. Closing steps use this to turn value into a page index.
     */
    public final int parseIntOrZero(String str) {
        int value = 0;
        try {
            value = Integer.parseInt(str);
        } catch (Exception ex) {
        }
        return value;
    }

    final void runCommand() throws IOException {
        // While match (ViewNode.mode) is zero, a branch that handles the name leaves the scope
        // block or the closing loop right away. While it is nonzero, control continues into the
        // later tests.
        int match = ViewNode.mode;
        ViewNode parent = panel;
        // When the current token's type is not 3, nothing is read and only the panel restore at
        // the end runs.
        if (stm.getType() == 3) {
            String name = stm.getText();
            // A name with no table entry gives null and falls through to the property tests below.
            Class cls = (Class) table.get(name);
            scope: {
                if (cls != null) {
                    try {
                        // newInstance needs an accessible no-argument constructor. Any failure
                        // here, including the ViewNode cast, is caught; with mode zero no node is
                        // created, and panel stays on the parent.
                        panel = (ViewNode) cls.newInstance();
                        if (parent != null) {
                            // The new node joins its parent before any of its own nested elements
                            // are read, and those elements then update it through panel.
                            parent.addChild(panel);
                        }
                        break scope;
                    } catch (Exception ex) {
                        if (match == 0)
                            break scope;
                    }
                }
                // Property elements create no node, so panel here is still the enclosing node and
                // receives the value. The casts below throw ClassCastException out of runCommand
                // when the enclosing node has another type.
                if (name.equals(decode(""))) {
                    stm.next();
                    panel.setX(stm.getInt());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    panel.setY(stm.getInt());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    // For a TreeNode the number becomes a row index. For a RectangleShape it
                    // becomes the pending width. For any other node the value token is passed over
                    // without being read.
                    if (panel instanceof TreeNode) {
                        ( (TreeNode) panel).setRowIndex(stm.getInt());
                        if (match == 0)
                            break scope;
                    }
                    if (!(panel instanceof RectangleShape))
                        break scope;
                    rect.width = stm.getInt();
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    if (panel instanceof TreeNode) {
                        ( (TreeNode) panel).setColumnIndex(stm.getInt());
                        if (match == 0)
                            break scope;
                    }
                    if (!(panel instanceof RectangleShape))
                        break scope;
                    rect.height = stm.getInt();
                    if (match == 0)
                        break scope;
                }
                // Every text property from here to the footer requires the enclosing node to be a
                // TreeNode and takes the next token's text as it is.
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TreeNode) panel).setDescription(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TreeNode) panel).setKey(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TreeNode) panel).setSuffix(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TreeNode) panel).setRemark(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TreeNode) panel).setSummary(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TreeNode) panel).setTag(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TreeNode) panel).setDetail(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TreeNode) panel).setComment(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TreeNode) panel).setExtra(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TreeNode) panel).setPath(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TreeNode) panel).setCaption(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TreeNode) panel).setName(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TreeNode) panel).setNote(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TreeNode) panel).setHint(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TreeNode) panel).setTitle(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TreeNode) panel).setFooter(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (AnimatedCurve) panel).setSwitchIndex(stm.getInt());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    // True only when the text equals this one decoded string; any other text gives
                    // false.
                    stm.next();
                    ( (AnimatedCurve) panel).setCurved(stm.getText().equals(decode("")));
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (AnimatedCurve) panel).setReversed(stm.getText().equals(decode("")));
                    if (match == 0)
                        break scope;
                }
                if (name.equals("")) {
                    stm.next();
                    pos.x = stm.getInt();
                    if (match == 0)
                        break scope;
                }
                if (name.equals("")) {
                    stm.next();
                    pos.y = stm.getInt();
                    if (match == 0)
                        break scope;
                }
                // The text is split with the given delimiters, and px is sized to the piece count,
                // so three numbers give an array of length 3. A piece that is not an integer
                // becomes an IOException carrying the whole text. With a nonzero mode the loop
                // stops after the first entry.
                if (name.equals(decode(""))) {
                    stm.next();
                    String str = stm.getText();
                    StringTokenizer stk = new StringTokenizer(str, "");
                    px = new int[stk.countTokens()];
                    try {
                        for (int i = 0; i < px.length; i++) {
                            px[i] = Integer.parseInt(stk.nextToken());
                            if (match != 0)
                                break;
                        }
                    } catch (NumberFormatException nfe) {
                        throw new IOException(decode("") + str);
                    }
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    String str = stm.getText();
                    StringTokenizer stk = new StringTokenizer(str, "");
                    py = new int[stk.countTokens()];
                    try {
                        for (int i = 0; i < py.length; i++) {
                            py[i] = Integer.parseInt(stk.nextToken());
                            if (match != 0)
                                break;
                        }
                    } catch (NumberFormatException nfe) {
                        throw new IOException(decode("") + str);
                    }
                    if (match == 0)
                        break scope;
                }
                // value is updated whatever the node type, and the label is applied only when the
                // enclosing node is a Track.
                if (name.equals(decode(""))) {
                    stm.next();
                    value = stm.getText();
                    if (!(panel instanceof Track))
                        break scope;
                    ( (Track) panel).setLabel(value);
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (ValueGroup) panel).setLimit(stm.getInt());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TextMatchGroup) panel).setIgnoreCase(stm.isEmptyText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TextMatchGroup) panel).setText(stm.getText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (TextItem) panel).setEnabled2(stm.isEmptyText());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (Track) panel).setCount(stm.getInt());
                    if (match == 0)
                        break scope;
                }
                if (name.equals(decode(""))) {
                    stm.next();
                    ( (Track) panel).setPriority(stm.getInt());
                }
            }
            // Moves past the element name, or past a property's value token, before the nested
            // content is scanned.
            stm.next();
            // read nested elements until the closing token, then finish the current node
            while (true) {
                int match1;
                // Until a token of type 4 arrives, each type-3 token is handled by a recursive
                // call and every token is skipped with next(). The type-4 token itself is never
                // consumed here; the caller's next() moves past it after this call returns.
                if (stm.getType() != 4) {
                    match1 = stm.getType();
                    if (match == 0) {
                        if (match1 == 3)
                            runCommand();
                        stm.next();
                        if (match == 0)
                            continue;
                        match1 = name.equals(decode("")) ? 1 : 0;
                    }
                } else {
                    match1 = name.equals(decode("")) ? 1 : 0;
                }
                // The closing steps below run once, after all nested elements have filled the
                // scratch fields. Each page lookup uses parseIntOrZero(value), so a missing or
                // non-numeric value asks the renderer for page 0.
                if (match1 != 0) {
                    ( (ConditionalShape) panel).setShape(rdr.getPage(parseIntOrZero(value)));
                    if (match == 0)
                        break;
                }
                if (name.equals(decode(""))) {
                    ( (ConditionalShape) panel).setShape(rdr.getPage(parseIntOrZero(value)));
                    if (match == 0)
                        break;
                }
                if (name.equals(decode(""))) {
                    ( (OffsetNode) panel).setOffset(pos);
                    if (match == 0)
                        break;
                }
                if (name.equals("")) {
                    ( (TextItem) panel).setText(value);
                    if (match == 0)
                        break;
                }
                if (name.equals(decode(""))) {
                    // Requires px and py to be set beforehand, and py must hold at least as many
                    // entries as px. Polygon throws when the count exceeds either array's length.
                    poly = new Polygon(px, py, px.length);
                    ( (PolygonShape) panel).setPolygon(poly);
                    if (match == 0)
                        break;
                }
                if (name.equals(decode(""))) {
                    // Width and height come from earlier nested elements, and the location comes
                    // from pos. For example, pos (10, 20) with a width of 30 and a height of 40
                    // gives bounds 10,20 30x40.
                    rect.setLocation(pos);
                    ( (EllipseShape) panel).setBounds(rect);
                    if (match == 0)
                        break;
                }
                if (name.equals(decode(""))) {
                    rect.setLocation(pos);
                    ( (RectangleShape) panel).setBounds(rect);
                    if (match == 0)
                        break;
                }
                if (name.equals(decode(""))) {
                    ( (AnimatedCurve) panel).setStartPoint(pos);
                    if (match == 0)
                        break;
                }
                if (name.equals(decode(""))) {
                    ( (AnimatedCurve) panel).setBasePoint(pos);
                    if (match == 0)
                        break;
                }
                if (name.equals(decode(""))) {
                    ( (AnimatedCurve) panel).setHeadShape(rdr.getPage(parseIntOrZero(value)));
                    if (match == 0)
                        break;
                }
                if (name.equals(decode(""))) {
                    ( (AnimatedCurve) panel).setEndPoint(pos);
                    if (match == 0)
                        break;
                }
                if (name.equals(decode(""))) {
                    ( (AnimatedCurve) panel).setTipPoint(pos);
                    if (match == 0)
                        break;
                }
                if (name.equals(decode(""))) {
                    ( (AnimatedCurve) panel).setTailShape(rdr.getPage(parseIntOrZero(value)));
                }
                // The loop always stops after the closing steps; it exists only so the handled
                // cases can break out early.
                break;
            }
        }
        // Restoring the parent makes the next sibling element attach to the same node. The
        // outermost call has no parent, so panel keeps the root node for getTarget.
        if (parent != null)
            panel = parent;
    }

    /**
     * Class caches shared by all readers and filled by the first constructor that finds each one
     * null.
     */
    static Class  firstType;
    static Class  secondType;
    static Class  thirdType;
    static Class  fourthType;
    static Class  fifthType;
    static Class  sixthType;
    static Class  seventhType;
    static Class  eighthType;
    static Class  ninthType;
    static Class  tenthType;
    static Class  eleventhType;
    static Class  twelfthType;
    static Class  thirteenthType;

    /**
     * A missing class comes back as a NoClassDefFoundError whose cause is the
     * ClassNotFoundException. Any other Throwable from the lookup is rethrown unchanged through
     * sneakyThrow, so callers need no checked-exception handling.
     */
    static Class loadClass(String newName) {
        try {
            try {
                return Class.forName(newName);
            } catch (ClassNotFoundException ex) {
                throw (NoClassDefFoundError) (new NoClassDefFoundError()).
                        initCause(ex);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // XOR-masks each character with a repeating five-value key
    private static String decode(String str) {
        // The output has the same length as the input, and i % 5 picks the key position, so index
        // 7 uses the third mask. Applying the method twice restores the input, because XOR with
        // the same value cancels out.
        char[] chars = str.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 74;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[i] = (char) (ch ^ mask);
        }
        return new String(chars);
    }

    /**
     * T is inferred as an unchecked type at the call site, and the erased cast leaves the original
     * throwable as it is. This lets checked exceptions pass without being declared. The method
     * never returns normally; its return type only allows callers to write throw sneakyThrow(t).
     */
    private static <T extends Throwable > RuntimeException sneakyThrow(Throwable t) throws
            T {
        throw (T) t;
    }

}
