package renvelia.document;

import java.util.Hashtable;
import java.util.Map;

import javax.swing.undo.StateEditable;

import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;

import qarbon.common.xml.XmlAttributes;
import qarbon.common.exception.QExceptionManager;

/**
 * defines how the position of an item in a pool of items can be defined
 * the position is either absolute (the index from the beginning of the list)
 *                    or relative to another position + an integral offset
 */
public final class TreeCursor implements Cloneable, StateEditable {

    /**
     * <p>
     * Constructs and initializes a new <code>TreeCursor</code> from an XML element.
     * </p>
     */
    public TreeCursor(org.jdom.Element tag, Map mapTooled) {
        load(tag, mapTooled);
    }

    /**
     * <p>
     * Constructs a new <code>TreeCursor</code> with a relative "position" to a base item.
     * </p>
     *
     *
     * @param pageBase    the base item from which the offset is calculated.
     * @param    offset the offset from the base position (can be positive or negative). 
     */
    public TreeCursor(Page pageBase, int offset) {

        setRelative(true);
        setItems(pageBase.getDocument());
        setBase(pageBase);
        setBaseIndex(offset);
        setTag(this.tag);
    }

    /**
     * <p>
     * Constructs a new <code>TreeCursor</code> with an absolute "position" in a collection of items.
     * </p>
     */
    public TreeCursor(Document3 items, int index) {

        setRelative(false);
        setItems(items);
        setIndex(index);
        setTag(this.tag);
    }

    /**
     * <p>
     * copy constructor (makes a shallow copy).
     * </p>
     */
    public TreeCursor(TreeCursor original) {

        this.items = original.items;
        this.base = original.base;
        this.relative = original.relative;
        this.baseIndex = original.baseIndex;
        this.index = original.index;
        this.current = original.current;
    }

    /**
     * @see Object#clone()
     */
    public Object clone() {

        TreeCursor clone = null;

        try {
            clone = (TreeCursor) super.clone();
        } catch (CloneNotSupportedException x) {
            QExceptionManager.getInstance().handle(x);
        }

        return clone;
    }

    /* Internal state */
    private boolean relative;
    private Document3 items;
    private Page base;
    private int baseIndex;
    private int index;
    private Page current;

    /**
     * states if the offset is relative to a base (true) or an absolute position (false).
     */
    public boolean isRelative() {
        return this.relative;
    }

    /**
     * @see #isRelative()
     */
    public void setRelative(boolean relative) {
        this.relative = relative;
    }

    /**
     * gets the originating document.
     */
    public Document3 getItems() {
        return this.items;
    }

    /**
     * sets current document or document collection.
     */
    public void setItems(Document3 items) {
        this.items = items;
    }

    /**
     * gets the base.
     */
    public Page getBase() {
        return this.base;
    }

    /**
     * sets current base child.
     */
    public void setBase(Page base) {
        this.base = base;
    }

    /**
     * gets the current target resource (can be null if invalid data).
     */
    public Page getTarget() {

        if (isRelative()) {
            int index = this.base.getPageIndex();
            index += this.getBaseIndex();

            if (index > -1 && index < this.items.getPageCount()) {
                return this.items.getPage(index);
            }
            return this.getBase();
        }

        this.loadCurrent();

        return this.current;
    }

    /**
     * gets the current offset value (positive or negative).
     */
    public int getBaseIndex() {
        return this.baseIndex;
    }

    /**
     * sets current offset relative to current base child.
     */
    public void setBaseIndex(int index) {
        this.baseIndex = index;
    }

    /**
     * gets the index of the current target in the items.
     */
    public int getCurrentIndex() {
        this.loadCurrent();

        return this.items.indexOf((ContainerNode) this.current);
    }

    /**
     * loads current document resource.
     */
    protected void loadCurrent() {
        if (this.current == null && this.index > -1 && this.index < this.items.getPageCount()) {
            this.current = this.items.getPageAt(this.index);
        }
    }

    /**
     * sets the absolute index and clears the cached target.
     */
    public void setIndex(int index) {
        this.current = null;
        this.index = index;
    }

    /**
     * stores current state to table.
     */
    public void storeState(Hashtable table) {
        if (isRelative()) {
            table.put(TreeCursor.decode(EMPTY), new Integer(this.getBaseIndex()));
            if (!ContainerNode.abortFlag) {
                return;
            }
        }
        table.put(TreeCursor.decode(EMPTY), new Integer(this.getCurrentIndex()));
    }

    /**
     * restores state from table.
     */
    public void restoreState(Hashtable table) {
        if (table.containsKey(TreeCursor.decode(EMPTY))) {
            this.relative = true;
            this.baseIndex = ((Number) table.get(TreeCursor.decode(EMPTY))).intValue();

            this.setRelative(true);
            {
                this.setBaseIndex(this.baseIndex);
                this.setAttrName(TreeCursor.decode(EMPTY));
            }
            if (!ContainerNode.abortFlag) {
                return;
            }
        }

        if (table.containsKey(TreeCursor.decode(EMPTY))) {
            this.relative = false;
            this.index = ((Number) table.get(TreeCursor.decode(EMPTY))).intValue();

            this.setRelative(false);
            {
                this.setIndex(this.index);
                this.setAttrName(TreeCursor.decode(EMPTY));
            }
        }
    }

    /**
     * tag name used when parsing and writing the element.
     */
    public String tag = null;

    /**
     * Sets the tag name used by the parser.
     */
    public void setTag(String strTag) {
        tag = strTag;
    }

    /**
     * Gets the tag name used by the parser.
     */
    public String getTag() {
        return this.tag;
    }

    /**
     * attribute name set while parsing or restoring state.
     */
    public String attrName = null;

    /**
     * Sets internal attribute name.
     */
    public void setAttrName(String strName) {
        attrName = strName;
    }

    /**
     * Gets internal attribute name.
     */
    public String getAttrName() {
        return attrName;
    }

    public static final String EMPTY = "";

    /**
     * Writes this cursor's attributes to the given element and updates the
     * tag name.
     * 
     * @param root element to fill
     * 
     * @return the same element
     */
    public XmlElement toElement(XmlElement root) {
        String strPath = TreeCursor.EMPTY;
        String xpath = TreeCursor.decode(EMPTY);
        String tag = TreeCursor.decode(EMPTY);
        int index = 0;
        boolean refers = true;
        target: {
            if (isRelative()) {
                tag = TreeCursor.decode(EMPTY);

                if (getTag() != null) {
                    if (getTag().equalsIgnoreCase(TreeCursor.decode(EMPTY))) {
                        index = 1;
                        if (!ContainerNode.abortFlag) {
                            break target;
                        }
                    }
                }

                index = this.getBaseIndex();

                if (ContainerNode.abortFlag) {
                    tag = TreeCursor.decode(EMPTY);

                    index = this.getCurrentIndex();
                }
            } else {
                tag = TreeCursor.decode(EMPTY);

                index = this.getCurrentIndex();
            }
        }
        strPath = Integer.toString(index);
        this.setTag(tag);

        XmlFactory.setAttribute(root, TreeCursor.decode(EMPTY), xpath);
        XmlAttributes.setValue(root, strPath);
        XmlFactory.setAttribute(root, TreeCursor.decode(EMPTY), tag);
        XmlFactory.setAttribute(root, TreeCursor.decode(EMPTY), Boolean.toString(refers));

        return root;
    }

    /**
     * loads the cursor from an XML element.
     *
     * @param mapTooled
     *            supplementary info holding the base page and the items; may be null.
     */
    public void load(org.jdom.Element tag, Map mapTooled) {

        String tagName = TreeCursor.EMPTY;
        String strPath = TreeCursor.EMPTY;
        String xpath = TreeCursor.EMPTY;
        String strXpath = null;
        int offset = 0;

        if (mapTooled != null) {
            this.setBase((Page) mapTooled.get(TreeCursor.decode(EMPTY)));
            this.setItems((Document3) mapTooled.get(TreeCursor.decode(EMPTY)));
        }

        parse: {
            tagName = tag.getAttributeValue(TreeCursor.decode(EMPTY));
            if (tagName.equalsIgnoreCase(TreeCursor.decode(EMPTY))
                    || tagName.equalsIgnoreCase(TreeCursor.decode(EMPTY))) {
                strPath = XmlAttributes.getValue(tag);
                if (!ContainerNode.abortFlag) {
                    break parse;
                }
            }
            strXpath = tag.getAttributeValue(TreeCursor.decode(EMPTY));
            // split the path into a name and the number following the separator
            xpath = strXpath.substring(0, strXpath.indexOf(TreeCursor.EMPTY));
            if (xpath.length() > 0 || !xpath.equals(TreeCursor.EMPTY)) {
                strPath = strXpath.substring(strXpath.indexOf(TreeCursor.EMPTY) + 1,
                        strXpath.length() - 1);
            }
            tagName = xpath;
            if (tagName.equalsIgnoreCase(TreeCursor.decode(EMPTY))) {
                this.setAttrName(TreeCursor.decode(EMPTY));
                if (!ContainerNode.abortFlag) {
                    break parse;
                }
            }
            if (tagName.equalsIgnoreCase(TreeCursor.decode(EMPTY))) {
                this.setAttrName(TreeCursor.decode(EMPTY));
            }
        }
        this.setTag(tagName);

        if (strPath != null) {
            offset = Integer.parseInt(strPath);
        }

        if (TreeCursor.decode(EMPTY).equalsIgnoreCase(tagName)) {
            // relative cursor to base
            this.setRelative(true);
            {
                this.setBaseIndex(offset);
            }
            if (!ContainerNode.abortFlag) {
                return;
            }
        }

        this.setRelative(false);
        {
            this.setIndex(offset);
        }
    }

    /**
     * Decodes an obfuscated string literal.
     * 
     * @param s String to decode
     * 
     * @return Value decoded as a String object.
     */
    private static String decode(String s) {
        char[] code = s.toCharArray();

        for (int i = 0, j = code.length; i < j; i++) {
            switch (i % 5) {
            case 0: {
                code[i] = (char) (code[i] ^ 0xA);
                break;
            }
            case 1: {
                code[i] = (char) (code[i] ^ 0x10);
                break;
            }
            case 2: {
                code[i] = (char) (code[i] ^ 0xF);
                break;
            }
            case 3: {
                code[i] = (char) (code[i] ^ 0x21);
                break;
            }
            default: {
                code[i] = (char) (code[i] ^ 0x4C);
                break;
            }
            }
        }

        return new String(code);
    }
}
