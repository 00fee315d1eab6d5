/*
 * Names a page of a Document3 in one of two modes: relative, as the anchor page's index plus an
 * offset, or absolute, as a page index whose Page is looked up lazily and cached. getPage resolves
 * whichever mode is active. storeState and restoreState save and reload the offset or index in a
 * Hashtable for StateEditable, and toElement and loadFrom write and read the reference as XML
 * attributes and text. The label decides whether the XML describes the attached Cell instead, so
 * it must be set before loadFrom runs.
 */
package renvelia.document;

import java.util.Hashtable;
import java.util.Map;

import javax.swing.undo.StateEditable;

import renvelia.cell.Cell;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;

import org.jdom.Element;

import qarbon.common.xml.XmlAttributes;
import qarbon.common.exception.QExceptionManager;

/**
 * Refers to a page either relative to an anchor page or by absolute index.
 */

public final class ConfigEditable
        implements Cloneable, StateEditable {

    private Document3 document;
    private boolean relative;
    private Page anchor;
    private int offset;
    private int pageIndex;
    /**
     * Cache for absolute mode, filled only by resolvePage and cleared by setPageIndex.
     */
    private Page resolvedPage;
    private Cell cell;
    private String label;
    public static final String EMPTY = "";

    /**
     * The label is assigned first because loadFrom reads it to choose between building a Cell and
     * parsing a page reference.
     */
    public ConfigEditable(String label, Element element, Map o) {
        setLabel(label);
        loadFrom(element, o);
    }

    /**
     * anchor must be non-null, since the document is taken from it.
     */
    public ConfigEditable(Page anchor, int offset) {
        setRelative(true);
        setDocument(anchor.getDocument());
        setAnchor(anchor);
        setOffset(offset);
        cell = new Cell(0, null);
        label = decode("");
    }

    public ConfigEditable(Document3 doc, int index) {
        setRelative(false);
        setDocument(doc);
        setPageIndex(index);
        cell = new Cell(0, null);
        label = decode("");
    }

    /**
     * Copies field by field; the Cell, anchor, document and cached page are shared with old rather
     * than duplicated.
     */
    public ConfigEditable(ConfigEditable old) {
        document = old.document;
        anchor = old.anchor;
        relative = old.relative;
        offset = old.offset;
        pageIndex = old.pageIndex;
        resolvedPage = old.resolvedPage;
        cell = old.getCell();
        label = old.getLabel();
    }

    @Override
    public Object clone() {
        ConfigEditable other = null;
        try {
            other = new ConfigEditable(this);
        } catch (Exception ex) {
            QExceptionManager.getInstance().handle(ex);
        }
        return other;
    }

    public boolean isRelative() {
        return relative;
    }

    public void setRelative(boolean b) {
        relative = b;
    }

    public Document3 getDocument() {
        return document;
    }

    public void setDocument(Document3 doc) {
        document = doc;
    }

    public Page getAnchor() {
        return anchor;
    }

    /**
     * Relative mode uses anchor index plus offset only when it lies in [0, page count) and
     * otherwise returns the anchor. For example, an anchor at index 3 with offset 1 gives page 4
     * in a five-page document, while offset -5 gives -2 and yields the anchor. Absolute mode
     * returns the cached page, which stays null when pageIndex is out of range.
     */
    public Page getPage() {
        Page page = null;
        if (relative) {
            int index = anchor.getIndex() + getOffset();
            if ((index > -1) && (index < document.getPageCount())) {
                page = document.getPage(index);
            } else {
                page = getAnchor();
            }
        } else {
            resolvePage();
            page = resolvedPage;
        }
        return page;
    }

    public void setAnchor(Page p) {
        anchor = p;
    }

    public Page getOwnerPage() { return getPage(); }

    /**
     * Returns the position of whatever getPage resolves, not the stored pageIndex, so in relative
     * mode it reflects anchor plus offset.
     */
    public int getPageIndex() { return document.indexOf((ContainerNode) getPage()); }

    public ContainerNode getNode() { return getAnchor(); }

    public void setEnabledFlag(boolean b) { setRelative(b); }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int i) {
        offset = i;
    }

    public int getIndexValue() { return getOffset(); }

    public void setSourceMode(int i) { setOffset(i); }

    /**
     * Always resolves through the absolute pageIndex, even while the reference is relative.
     */
    public int indexOfResolved() {
        resolvePage();
        return document.indexOf((ContainerNode) resolvedPage);
    }

    /**
     * Looks the page up only when nothing is cached and pageIndex is in [0, page count); a cached
     * page is kept until setPageIndex clears it.
     */
    protected void resolvePage() {
        if ((resolvedPage == null) && (pageIndex > -1) && (pageIndex < document.getPageCount())) {
            resolvedPage = (Page) document.getChild(pageIndex);
        }
    }

    public void setPageIndex(int i) {
        resolvedPage = null;
        pageIndex = i;
    }

    public void setCell(Cell cell) {
        this.cell = cell;
    }

    public Cell getCell() {
        return cell;
    }

    public Cell getSourceType() { return getCell(); }

    public void setSource(Cell cell) { setCell(cell); }

    public void setLabel(String s) {
        label = s;
    }

    public String getLabel() {
        return label;
    }

    public String getSourceName() { return getLabel(); }

    public String getSourceMode() { return getLabel(); }

    public String getUri() { return getLabel(); }

    public void setSource(String s) { setLabel(s); }

    /**
     * Relative mode saves the offset, and absolute mode saves the resolved page's index rather
     * than the raw pageIndex field. While ContainerNode.abortFlag is set, a relative reference
     * writes both entries.
     */
    public void storeState(Hashtable map) {
        if (isRelative()) {
            map.put(decode(""), new Integer(getOffset()));
            if (!ContainerNode.abortFlag) return;
        }
        map.put(decode(""), new Integer(indexOfResolved()));
    }

    /**
     * The relative entry wins, and unless ContainerNode.abortFlag is set the absolute entry is
     * then ignored. Each branch resets the label, and setPageIndex clears the cached page.
     */
    public void restoreState(Hashtable map) {
        if (map.containsKey(decode(""))) {
            relative = true;
            offset = ((Number) map.get(decode(""))).intValue();
            setRelative(true);
            setOffset(offset);
            setLabel(decode(""));
            if (!ContainerNode.abortFlag) return;
        }
        if (map.containsKey(decode(""))) {
            relative = false;
            pageIndex = ((Number) map.get(decode(""))).intValue();
            setRelative(false);
            setPageIndex(pageIndex);
            setLabel(decode(""));
        }
    }

    /**
     * Writes onto parent and returns it. A null or empty label first gets a default. Labels in the
     * first group write the Cell's XML instead when a Cell exists, and one label in the second
     * group forces relative mode with offset 1.
     */
    public XmlElement toElement(XmlElement parent) {
        String tag = "";
        String id = decode("");
        String data = "";
        boolean global = true;
        int index;

        String s = getLabel();

        if ((s == null) || (s.equals(EMPTY))) {
            s = decode("");
        }

        if (s.equalsIgnoreCase(decode("")) ||
                s.equalsIgnoreCase(decode("")) ||
                s.equalsIgnoreCase(decode(""))) {

            if (getCell() != null) {
                getCell().appendXml(parent);
                return parent;
            }
        } else if (s.equalsIgnoreCase(decode("")) ||
                s.equalsIgnoreCase(decode("")) ||
                s.equalsIgnoreCase(decode(""))) {
            if (s.equalsIgnoreCase(decode(""))) {
                setRelative(true);
                setOffset(1);
            }
        }

        // The text holds the offset in relative mode and the resolved index in absolute mode; for
        // example, relative with offset 2 writes "2".
        if (isRelative()) {
            tag = decode("");
            index = getOffset();
            data = Integer.toString(index);
            if (ContainerNode.abortFlag) {
                tag = decode("");
                index = indexOfResolved();
                data = Integer.toString(index);
            }
        } else {
            tag = decode("");
            index = indexOfResolved();
            data = Integer.toString(index);
        }

        XmlFactory.setAttribute(parent, decode(""), id);
        XmlAttributes.setText(parent, data);
        XmlFactory.setAttribute(parent, decode(""), tag);
        XmlFactory.setAttribute(parent, decode(""), Boolean.toString(global));

        return parent;
    }

    public XmlElement writeXml(XmlElement parent) { return toElement(parent); }

    /**
     * Starts in relative mode with offset 1 and takes the anchor and document from a non-null map.
     * When a label is set, it moves to a named child element before reading anything.
     */
    public void loadFrom(Element parent, Map o) {
        boolean hack = ContainerNode.abortFlag;
        String tag = "";
        String attribute = "";
        String value = "";
        String data = "";
        setRelative(true);
        setOffset(1);

        if (o != null) {
            anchor = (Page) o.get(decode(""));
            setDocument((Document3) o.get(decode("")));
        }

        String s = getLabel();
        if (s != null) {
            parent = parent.getChild(decode(""));
            if ((s.equalsIgnoreCase(decode("")) ||
                    s.equalsIgnoreCase(decode("")) ||
                    s.equalsIgnoreCase(decode(""))) &&
                    (parent != null)) {
                // A cell label with a matching child makes that child describe a Cell, and the
                // page reference keeps its defaults.
                cell = new Cell(parent, o);
                return;
            }
        }

        if (cell == null) {
            cell = new Cell(0, null);
        }

        // A missing element leaves the value empty and the kind at a default.
        if (parent != null) {
            attribute = parent.getAttributeValue(decode(""));
            if (hack) {
                value = "";
                tag = decode("");
            }
        } else {
            value = "";
            tag = decode("");
        }

        // The attribute either names the kind directly or carries the kind followed by an index.
        parse: {
            if ((attribute != null && !attribute.equalsIgnoreCase("") &&
                    attribute.equalsIgnoreCase(decode(""))) ||
                    attribute.equalsIgnoreCase(decode(""))) {
                value = XmlAttributes.getText(parent);
                tag = attribute;
                if (!hack) break parse;
            }
            if (attribute != null && !attribute.equalsIgnoreCase("")) {
                // The text before the separator is the kind, and the text after it, minus the
                // final character, is the value.
                String scope = attribute.substring(0, attribute.indexOf(""));
                if (scope.length() > 0 || !scope.equals("")) {
                    value = attribute.substring(attribute.indexOf("") + 1, attribute.length() - 1);
                }
                tag = scope;
                if (tag.equalsIgnoreCase(decode(""))) {
                    setLabel(decode(""));
                    if (!hack) break parse;
                }
                if (tag.equalsIgnoreCase(decode(""))) {
                    setLabel(decode(""));
                }
            }
        }

        if (value == null) {
            value = Integer.toString(1);
        }

        // parseInt throws NumberFormatException for a value that is not a decimal integer, and
        // nothing here catches it.
        int index = Integer.parseInt(value);

        if ((tag == null) || (tag.equals(""))) {
            return;
        }
        // The relative kind sets the offset; any other kind sets an absolute index and clears the
        // cached page.
        if (decode("").equalsIgnoreCase(tag)) {
            setRelative(true);
            setOffset(index);
            if (!hack) return;
        }
        setRelative(false);
        setPageIndex(index);
    }

    /**
     * Returns a same-length copy of s with each character XORed with one of five fixed values
     * picked by its position modulo 5, so applying it twice gives back s.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int len = cs.length;

        for (int i = 0; i < len; i++) {

            switch (i % 5) {
                case 0:
                    cs[i] ^= 86;
                    break;
                case 1:
                    cs[i] ^= 119;
                    break;
                case 2:
                    cs[i] ^= 86;
                    break;
                case 3:
                    cs[i] ^= 126;
                    break;
                default:
                    cs[i] ^= 125;
            }
        }
        return new String(cs);
    }
}
