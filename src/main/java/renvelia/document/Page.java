/*
 * Models one page of a timed document: a container node inside a Document3 that owns an AudioItem,
 * lays out its rulers, header, rows, overlays and bodies along a timeline, and saves itself to a
 * Hashtable or an XmlElement. invalidate walks the child parts in a fixed order (rulers, then
 * audio stretch, then item rows, header, overlays and bodies), and the running end position it
 * builds becomes the page extent. checkLayout runs the same steps without storing the result and
 * only reports whether the page would shrink. restoreState and invalidate set the updating flag
 * while they run, so setSelected calls made during them are ignored. layout starts the audio task
 * when the single-frame viewport reaches the page origin, and waits for running tasks on the
 * page's last frame.
 */
package renvelia.document;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import renvelia.audio.AudioItem;
import renvelia.audio.Playable;
import renvelia.audio.TaskRunner;
import renvelia.cell.BasicFigure;
import renvelia.diagram.node.ChoiceBlock;
import renvelia.diagram.node.EntityNode;
import renvelia.diagram.node.ImageBox;
import renvelia.diagram.node.ShapeItem;
import renvelia.diagram.node.KeyItem;
import renvelia.diagram.node.MotionClip;
import renvelia.diagram.node.TextEntry;
import renvelia.render.BaseItem;
import renvelia.render.ImageItem;
import renvelia.view.ItemView;
import renvelia.render.PaintItem;
import renvelia.editor.widget.ConnectorItem;
import renvelia.editor.widget.GroupItem;
import renvelia.editor.widget.ResizableItem;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.edit.EditorContainer;
import renvelia.edit.ZoomSelector;
import renvelia.license.LicenseManager2;
import renvelia.model.Section;
import renvelia.model.ProfileManager;
import renvelia.transform.AnnotationPainter;
import renvelia.transform.CanvasElement;
import renvelia.util.AppUtils;
import renvelia.util.IndentedLog;
import renvelia.diagram.IntRange;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.exception.QExceptionManager;
import qarbon.common.util.NumberParser;
import qarbon.common.xml.XmlElements;
import qarbon.common.xml.XmlShapes;
import qarbon.common.document.DocumentStore;
import qarbon.common.document.ImageResource;
import qarbon.common.resources.Crypto;
import qarbon.common.util.ProgressBar;

public class Page extends ContainerNode implements Playable {

    /**
     * Built once when the class loads. Every decode and decrypt result in this class comes from a
     * fixed literal.
     */
    private static Logger log = LogManager.getLogger(decode(""));
    /**
     * Decrypted once at class initialisation and used as the prefix in default titles and in
     * toString.
     */
    private static final String pageLabel = Crypto.getInstance().decrypt(decode(""));

    /**
     * Decrypted once and placed between the position and total time in the description texts.
     */
    private static final String unitLabel = Crypto.getInstance().decrypt(decode(""));

    private static final int MIN_SIZE = 4;
    public static final int DEFAULT_GAP = 4;
    public static final int DEFAULT_SIZE = 20;
    private static final int SPACING = 2;
    private static final int MIN_SPAN = 10;
    public static final String LABEL_KEY = "";
    public static final String TEXT_KEY = "";
    public static final String NAME_KEY = "";
    public static final String ID_KEY = "";
    public static final String VALUE_KEY = "";
    /**
     * Cached rendering of the page, cleared by setSelected and restoreState. Clearing it repaints
     * the attached component.
     */
    private Image image;
    /**
     * Never null: setName turns null into "", and getName, storeState and toElement test against
     * "".
     */
    private String customName;
    private boolean visible;
    /**
     * Enable flag set by setEnabled. It decides whether the audio model is saved, exported and
     * restored.
     */
    private boolean stateSaved;
    /**
     * Audio owned by this page. Every model assigned here gets setOwner(this) so it points back at
     * the page.
     */
    private AudioItem model;
    /**
     * True while invalidate or restoreState is running. In that window setSelected does nothing.
     */
    private boolean updating = false;
    /**
     * Extra length in timeline units that invalidate adds to the ruler sizes and to the body
     * total. It is saved by storeState and exported in ms.
     */
    private int offset;
    /**
     * Start of the page on the document timeline. getDepth adds extent to it, and layout shifts
     * the viewport by it.
     */
    private int origin;
    private int extent;
    /**
     * Sequence used by nextIndex to build part names. It only grows, so each naming pass gives
     * fresh numbers.
     */
    protected int counter = 0;
    protected boolean selected = false;

    /**
     * Shared by all pages. When it is set, restoreState starts it and stops restoring once it
     * reports done.
     */
    protected static ProgressBar guard;
    /**
     * Shared by all pages. When on, restoreState makes both rulers editable.
     */
    private static boolean editMode = false;

    private Component component;
    private String caption;

    /**
     * Type handles resolved lazily by loadClass on first use and then cached for all pages.
     * findFirst and collectInstancesInto use them as type filters.
     */
    static Class stateClass;
    static Class colorClass;
    static Class headerClass;
    static Class itemClass;
    static Class overlayClass;
    static Class rowClass;
    static Class secondaryRulerClass;
    static Class primaryRulerClass;
    static Class footerClass;
    static Class gridClass;
    static Class tableClass;
    static Class frameClass;
    static Class bodyClass;
    static Class panelClass;
    static Class labelClass;
    static Class buttonClass;
    static Class iconClass;
    static Class headingClass;
    static Class subheadingClass;
    static Class markerClass;
    static Class pictureClass;

    public static void setEditMode(boolean turnOn) {
        editMode = turnOn;
    }

    public static void setGuard(ProgressBar pb) {
        guard = pb;
    }

    public static ProgressBar getGuard() {
        return guard;
    }

    /**
     * Walks up the parent chain from the figure's parent until it reaches a Page. Returns null if
     * the chain ends without one.
     */
    public static Page findPage(BasicFigure node) {
        ContainerNode ex = node.getParent();
        while (ex != null && !(ex instanceof Page)) {
            ex = ex.getParent();
        }

        return ex instanceof Page ? (Page) ex : null;
    }

    /**
     * Passing null asks the parent document for the next id. With no parent Document3 yet,
     * defaultName returns null and the name stays null.
     */
    public Page(String ident) {
        customName = "";
        name = ident;
        visible = true;
        // A fresh audio model is created for each page, and setEnabled(true) then marks it for
        // saving.
        model = new AudioItem();
        model.setOwner(this);
        setEnabled(true);
        if (name == null) {
            name = defaultName();
        }

    }

    public Page() {
        this(null);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Any change of selection drops the cached image, so the page renders again. The call has no
     * effect while updating is set.
     */
    public void setSelected(boolean flag) {
        if (!updating) {
            setImage((Image) null);
            selected = flag;
        }
    }

    public void setUpdating(boolean flag) {
        updating = flag;
    }

    /**
     * super.clone copies the fields, so the model is cloned separately and re-owned, so the copy
     * does not share audio with this page.
     */
    public Object clone() {
        Page dup = null;

        try {
            dup = (Page) super.clone();
            if (model != null) {
                dup.model = (AudioItem) model.clone();
                dup.model.setOwner(dup);
            }

            // The copy takes the next document id as its name. Any exception here goes to the
            // exception manager, and whatever dup holds at that point is returned.
            dup.name = this.getDocument().nextId();
        } catch (Exception e) {
            QExceptionManager.getInstance().handle(e);
        }

        return dup;
    }

    public String getId() { return getName4(); }

    public void resetName() {
        name = this.defaultName();
    }

    protected String defaultName() {
        Document3 pub = this.getDocument();
        return pub != null ? pub.nextId() : null;
    }

    /**
     * Pre-increments the counter, so the first call on a new page returns "1", the next "2".
     */
    public String nextIndex() {
        return "" + ++counter;
    }

    public int getCounter() {
        return counter;
    }

    /**
     * Width, height and size come from the parent document, so they need the page to be attached
     * to one.
     */
    public int getWidth() {
        return this.getDocument().getWidth();
    }

    public int getHeight() {
        return this.getDocument().getHeight();
    }

    public Dimension getSize() {
        return this.getDocument().getPageSize();
    }

    public void setVisible(boolean flag) {
        visible = flag;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int offset) {
        origin = offset;
    }

    public void setExtent(int ms) {
        extent = ms;
    }

    public int getExtent() {
        return extent;
    }

    /**
     * End of the page on the document timeline, for example origin 100 and extent 40 give 140.
     */
    public int getDepth() {
        return origin + extent;
    }

    /**
     * Returns the first child of the cached style type, creating and appending a CanvasElement on
     * first request. Later calls find that same child.
     */
    public CanvasElement getStyle() {
        CanvasElement mt = (CanvasElement) this.findFirst(stateClass == null ? (stateClass = loadClass(decode(""))) : stateClass);
        if (mt == null) {
            mt = new CanvasElement();
            this.addChild(mt);
        }

        return mt;
    }

    /**
     * Wraps the figure and its text in an AnnotationPainter and adds it to the page's style
     * element, which getStyle creates if needed.
     */
    public void addEntry(BasicFigure cell, String text) {
        Object pc = null;
        CanvasElement mt = this.getStyle();
        AnnotationPainter painter = new AnnotationPainter(cell);
        painter.setText(text);
        mt.addPainter(painter);
    }

    public String getName() {
        return customName;
    }

    public void setName(String s) {
        if (s == null) {
            customName = "";
        } else {
            customName = s;
        }

    }

    public String getTitle() {
        return this.buildTitle(false);
    }

    /**
     * Falls back to the label and the 1-based index when no custom name is set. A page outside a
     * document has index -1 and so shows 0.
     */
    public String buildTitle(boolean includeSize) {
        return this.getName() != null && this.getName().length() != 0 ? this.getName() : pageLabel + " " + (this.getIndex() + 1);
    }

    public String getDescription() {
        return this.buildDescription(false);
    }

    /**
     * Joins the title, the 1-based position, the page count, the page origin and the total
     * document time formatted by AppUtils.formatTime.
     */
    public String buildDescription(boolean includeSize) {
        StringBuffer buf = new StringBuffer();
        long tsize = this.getDocument().getDepth();
        buf.append(this.buildTitle(includeSize));
        buf.append(decode(""));
        buf.append(this.getIndex() + 1);
        buf.append("");
        buf.append(this.getDocument().getPageCount());
        buf.append(decode(""));
        buf.append(AppUtils.formatTime((long) this.getOrigin()));
        buf.append(" ");
        buf.append(unitLabel);
        buf.append(" ");
        buf.append(AppUtils.formatTime(tsize));
        return buf.toString();
    }

    /**
     * Gives the 1-based position, the unit label and the document's page count.
     */
    public String getShortDescription() {
        StringBuffer buf = new StringBuffer();
        buf.append(this.getIndex() + 1);
        buf.append(" " + unitLabel + " ");
        buf.append(this.getDocument().getPageCount());
        return buf.toString();
    }

    /**
     * Gives the page origin and the whole document time, separated by the unit label.
     */
    public String getSummary() {
        StringBuffer buf = new StringBuffer();
        long tsize = this.getDocument().getDepth();
        buf.append(AppUtils.formatTime((long) this.getOrigin()));
        buf.append(" " + unitLabel + " ");
        buf.append(AppUtils.formatTime(tsize));
        return buf.toString();
    }

    /**
     * Depth minus origin, which works out to the extent.
     */
    public int getTotal() {
        return this.getDepth() - this.getOrigin();
    }

    /**
     * Extent left after the header's reserved span. isAvailable is true only when this is
     * positive.
     */
    public int getAvailable() {
        return this.getTotal() - this.getReserved();
    }

    /**
     * Span from the header's frame start to its depth. It reads the header directly, without a
     * null check.
     */
    public int getReserved() {
        MotionClip header = this.getHeader();
        return header.getDepth() - header.getFrameStart();
    }

    public final Image getImage() {
        return image;
    }

    /**
     * Passing null drops the cached image and, if a component is attached, asks it to repaint.
     */
    public final void setImage(Image img) {
        image = img;
        if (component != null && img == null) {
            component.repaint();
        }

    }

    /**
     * Updates the first paint child in place and marks the page selected. If there is none, a new
     * PaintItem goes in at index 0, before every other child.
     */
    public void setColor(Color color) {
        PaintItem rule = (PaintItem) this.findFirst(colorClass == null ? (colorClass = loadClass(decode(""))) : colorClass);
        if (rule != null) {
            rule.setFill(color);
            this.setSelected(true);
        } else {
            rule = new PaintItem();
            rule.setFill(color);
            this.insertChild(rule, 0);
        }

    }

    /**
     * Returns null when there is no paint child or its fill is not a plain Color.
     */
    public Color getColor() {
        Color color = null;
        PaintItem rule = (PaintItem) this.findFirst(colorClass == null ? (colorClass = loadClass(decode(""))) : colorClass);
        if (rule != null && rule.getFill() instanceof Color) {
            color = (Color) rule.getFill();
        }

        return color;
    }

    /**
     * Fills the whole page area with the page colour first, so the children painted by super.paint
     * land on top of it.
     */
    public void paint(Graphics graphics) {
        Graphics2D g2d = (Graphics2D) graphics;
        Color pc = this.getColor();
        if (pc != null) {
            g2d.setPaint(pc);
            g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
        }

        super.paint(graphics);
    }

    /**
     * Position in the parent document's page list, or -1 when the parent is not a Document3.
     */
    public int getIndex() {
        return this.getDocument() != null ? this.getDocument().indexOfPage(this) : -1;
    }

    public Document3 getDocument() {
        return this.getParent() instanceof Document3 ? (Document3) this.getParent() : null;
    }

    public DocumentStore getStore() {
        DocumentStore pkg = null;
        if (this.getDocument() != null) {
            pkg = this.getDocument().getStore();
        }

        return pkg;
    }

    /**
     * Writes an indented trace of this page (its hash, visibility and origin) around the inherited
     * measure, then restores the indent.
     */
    public void measure() {
        IndentedLog.logIndent(decode("") + Integer.toHexString(this.hashCode()));
        IndentedLog.logLine(visible ? decode("") : decode(""));
        IndentedLog.logLine(decode("") + origin);
        super.measure();
        IndentedLog.unindent();
    }

    /**
     * Runs the invalidate layout using the given size in place of offset, without clamping ruler
     * sizes to 10 and without storing the result. It returns true when the computed end is below
     * the current extent, meaning the page would shrink.
     */
    public boolean checkLayout(int size) {
        int old = this.getExtent();
        int main = 1;
        int full = 0;
        GroupItem primary = this.getPrimaryRuler();
        ConnectorItem secondary = this.getSecondaryRuler();
        MotionClip header = (MotionClip) this.findFirst(headerClass == null ? (headerClass = loadClass(decode(""))) : headerClass);
        int grand = primary != null ? primary.getSpan() : 0;
        grand += secondary != null ? secondary.getSpan() : 0;
        // Keeps the divisor at least 4 (the value of MIN_SIZE), so pages without rulers never
        // divide by zero.
        grand = Math.max(4, grand);
        if (primary != null) {
            // Shares the extra size among the rulers by span. With spans 30 and 10, grand is 40,
            // and with size 8 the primary gets 48*30/40 = 36 and the secondary 48*10/40 = 12.
            main = (grand + size) * primary.getSpan() / grand;
            primary.setStart(full);
            // A computed size of 10 or less leaves the ruler at its current size.
            if (main > 10) {
                primary.setSize(main);
            }

            full = primary.getEnd();
        }

        if (secondary != null) {
            main = (grand + size) * secondary.getSpan() / grand;
            secondary.setStart(full);
            if (main > 10) {
                secondary.setSize(main);
            }

            full = secondary.getEnd();
        }

        // stretch the rulers so that the sound track fits
        ownerSpan:
        {
            // Audio length is turned into timeline units with the same 25 ms step toElement uses.
            // For example, 2000 ms gives a span of 80.
            if (this.getOwner() != null && !this.getOwner().isEmpty()) {
                int span = this.getOwner().getDurationMs() / 25;
                if (primary != null && secondary != null) {
                    // If the rulers end before span plus 14, both are restarted at the primary's
                    // start and resized to reach that point. With span 80 and a start of 0, the
                    // size is 94. Otherwise main becomes -1 and nothing changes.
                    main = full < span + 4 + 10 ? span - primary.getStart() + 4 + 10 : -1;
                    if (main <= 0) {
                        break ownerSpan;
                    }

                    secondary.setStart(primary.getStart());
                    primary.setSize(main);
                    secondary.setSize(main);
                    full = secondary.getEnd();
                    break ownerSpan;
                }

                if (primary != null) {
                    main = primary.getEnd() < span + 4 + 10 ? span - primary.getStart() + 4 + 10 : -1;
                    if (main <= 0) {
                        break ownerSpan;
                    }

                    primary.setSize(main);
                    full = primary.getEnd();
                    break ownerSpan;
                }

                if (secondary != null) {
                    main = secondary.getEnd() < span + 4 + 10 ? span - secondary.getStart() + 4 + 10 : -1;
                    if (main <= 0) {
                        break ownerSpan;
                    }

                    secondary.setSize(main);
                    full = secondary.getEnd();
                    break ownerSpan;
                }

                // With no rulers, the running end is simply pushed out to the audio span when that
                // span is longer.
                if (span > full) {
                    full = span;
                }
            }
        }

        // Lower bound for the final end. Only an ImageBox row can raise it later.
        int min = full;

        Vector rows = new Vector(1, 1);
        this.collectInstancesInto(rows, itemClass == null ? (itemClass = loadClass(decode(""))) : itemClass);
        if (rows.size() > 0) {
            Object li = null;
            AudioItem owner = this.getOwner();
            int dh;
            // All item rows share one start. Without audio it sits 10 units past the last ruler's
            // start offset (full - main + 10). Next to rulers with audio it sits 12 units before
            // their end. With neither it sits 2 units after the audio. In every case it is at
            // least 4.
            if (owner == null || owner.isEmpty()) {
                dh = full - main + 10;
            } else if (primary != null || secondary != null) {
                dh = full - 2 - 10;
            } else {
                dh = full + 2;
            }

            int used = 1;
            if (dh < 4) {
                dh = 4;
            }

            for (int last = 0; last < rows.size(); ++last) {
                ShapeItem shapeItem = (ShapeItem) rows.elementAt(last);
                shapeItem.setStart(dh);
                shapeItem.setLength(used);
                // The running end follows the last row's depth, even if that is shorter than what
                // came before.
                full = shapeItem.getDepth();
                boolean anchored = shapeItem instanceof ImageBox;
                if (anchored) {
                    min = full;
                }
            }
        }

        // The header is stretched to at least max(4, size), and the running end then continues
        // from the header's depth.
        int floor = Math.max(4, size);
        if (header != null) {
            if (full < floor) {
                full = floor;
            }

            header.setFrameEnd(full);
            full = header.getDepth();
        }

        int rowMini;
        Vector frmPort = new Vector(1, 1);
        this.collectInstancesInto(frmPort, overlayClass == null ? (overlayClass = loadClass(decode(""))) : overlayClass);
        // Every overlay is given the current end as its index, after the same floor is applied.
        if (frmPort.size() > 0) {
            if (full < floor) {
                full = floor;
            }

            for (rowMini = 0; rowMini < frmPort.size(); ++rowMini) {
                ((BaseItem) frmPort.elementAt(rowMini)).setIndex(full);
            }
        }

        rowMini = 0;
        Vector panels = this.getBodies();
        main = size;
        // Each body starts at 0. The sum of size plus all body spans can push the end out, and
        // then every body is sized to the final end.
        if (!panels.isEmpty()) {
            Enumeration pe = panels.elements();

            while (pe.hasMoreElements()) {
                ResizableItem fig = (ResizableItem) pe.nextElement();
                fig.setStart(rowMini);
                main += fig.getSpan();
                if (main > full) {
                    full = main;
                }
            }

            pe = panels.elements();

            while (pe.hasMoreElements()) {
                ((ResizableItem) pe.nextElement()).setSize(full - rowMini);
            }
        }

        if (full < min) {
            full = min;
        }

        return full < old;
    }

    /**
     * Recomputes the layout of the child parts and stores the resulting end as the extent, then
     * runs the inherited invalidate. The updating flag is set for the whole pass, so selection
     * changes made during it are ignored.
     */
    public void invalidate() {
        int main = 1;
        int full = 0;
        GroupItem primary = this.getPrimaryRuler();
        ConnectorItem secondary = this.getSecondaryRuler();
        MotionClip header = (MotionClip) this.findFirst(headerClass == null ? (headerClass = loadClass(decode(""))) : headerClass);
        int grand = primary != null ? primary.getSpan() : 0;
        grand += secondary != null ? secondary.getSpan() : 0;
        grand = Math.max(4, grand);
        this.setUpdating(true);
        if (header != null) {
            // Moves the header and the style element to the end of their child lists before the
            // layout runs.
            header.getParent().moveToEnd(header);
        }

        this.moveToEnd(this.getStyle());
        if (primary != null) {
            main = (grand + this.offset) * primary.getSpan() / grand;
            // Unlike checkLayout, each ruler is always resized here, to at least 10 units.
            if (main < 10) {
                main = 10;
            }

            primary.setStart(full);
            primary.setSize(main);
            full = primary.getEnd();
        }

        if (secondary != null) {
            main = (grand + this.offset) * secondary.getSpan() / grand;
            if (main < 10) {
                main = 10;
            }

            secondary.setStart(full);
            secondary.setSize(main);
            full = secondary.getEnd();
        }

        // stretch the rulers so that the sound track fits
        ownerSpan:
        {
            if (this.getOwner() != null && !this.getOwner().isEmpty()) {
                int span = this.getOwner().getDurationMs() / 25;
                if (primary != null && secondary != null) {
                    main = full < span + 4 + 10 ? span - primary.getStart() + 4 + 10 : -1;
                    if (main <= 0) {
                        break ownerSpan;
                    }

                    secondary.setStart(primary.getStart());
                    primary.setSize(main);
                    secondary.setSize(main);
                    full = secondary.getEnd();
                    break ownerSpan;
                }

                if (primary != null) {
                    main = primary.getEnd() < span + 4 + 10 ? span - primary.getStart() + 4 + 10 : -1;
                    if (main <= 0) {
                        break ownerSpan;
                    }

                    primary.setSize(main);
                    full = primary.getEnd();
                    break ownerSpan;
                }

                if (secondary != null) {
                    main = secondary.getEnd() < span + 4 + 10 ? span - secondary.getStart() + 4 + 10 : -1;
                    if (main <= 0) {
                        break ownerSpan;
                    }

                    secondary.setSize(main);
                    full = secondary.getEnd();
                    break ownerSpan;
                }

                if (span > full) {
                    full = span;
                }
            }
        }

        int min = full;

        Vector rows = new Vector(1, 1);
        this.collectInstancesInto(rows, itemClass == null ? (itemClass = loadClass(decode(""))) : itemClass);
        if (rows.size() > 0) {
            int rowMini = 0;
            Object li = null;
            AudioItem owner = this.getOwner();
            int dh;
            if (owner == null || owner.isEmpty()) {
                dh = full - main + 10;
            } else if (primary != null || secondary != null) {
                dh = full - 2 - 10;
            } else {
                dh = full + 2;
            }

            int used = 1;
            if (dh < 4) {
                dh = 4;
            }

            for (int row = 0; row < rows.size(); ++row) {
                ShapeItem shapeItem = (ShapeItem) rows.elementAt(row);
                shapeItem.setStart(dh);
                shapeItem.setLength(used);
                full = shapeItem.getDepth();
                boolean anchored = shapeItem instanceof ImageBox;
                if (anchored) {
                    min = full;
                }
            }
        }

        // Publishes the row list to EntityNode before the header is measured.
        this.registerRows();
        int floor = Math.max(4, this.offset);
        if (header != null) {
            if (full < floor) {
                full = floor;
            }

            header.setFrameEnd(full);
            full = header.getDepth();
        }

        int start = 0;
        Vector overlays = new Vector(1, 1);
        this.collectInstancesInto(overlays, overlayClass == null ? (overlayClass = loadClass(decode(""))) : overlayClass);
        if (overlays.size() > 0) {
            if (full < floor) {
                full = floor;
            }

            for (start = 0; start < overlays.size(); ++start) {
                ((BaseItem) overlays.elementAt(start)).setIndex(full);
            }
        }

        start = 0;
        Vector panels = this.getBodies();
        main = this.offset;
        // Both branches clamp to min, store the extent, call super.invalidate and clear updating.
        // They differ only in whether the bodies are laid out first.
        if (panels.isEmpty()) {
            if (full < min) {
                full = min;
            }

            this.setExtent(full);
            super.invalidate();
            this.setUpdating(false);
        } else {
            Enumeration pe = panels.elements();

            while (pe.hasMoreElements()) {
                ResizableItem fig = (ResizableItem) pe.nextElement();
                fig.setStart(start);
                main += fig.getSpan();
                if (main > full) {
                    full = main;
                }
            }

            pe = panels.elements();

            while (pe.hasMoreElements()) {
                ((ResizableItem) pe.nextElement()).setSize(full - start);
            }

            if (full < min) {
                full = min;
            }

            this.setExtent(full);
            super.invalidate();
            this.setUpdating(false);
        }
    }

    /**
     * Collects every row-type descendant into a shared EntityNode vector. The start-icon count is
     * changed only when at least one row exists, but the vector is replaced on every call.
     */
    public void registerRows() {
        Vector ikona = new Vector(1, 1);
        this.collectInstancesInto(ikona, rowClass == null ? (rowClass = loadClass(decode(""))) : rowClass);
        if (ikona.size() > 0) {
            EntityNode.buildStartIcon = ikona.size();
        }

        EntityNode.setSharedVector(ikona);
    }

    private void noop() {
    }

    /**
     * Children are laid out in page-local time by shifting the viewport back by origin, and the
     * shift is undone afterward. The audio checks below run even when the page is hidden.
     */
    public void layout(Rectangle extent, IntRange vp) {
        if (this.isVisible()) {
            vp.shift(-origin);
            super.layout(extent, vp);
            vp.shift(origin);
        }

        // A viewport one unit long is a single frame. The page's audio starts on the frame at its
        // origin if the model has a format.
        if (vp.getLength() == 1) {
            if (vp.overlaps(origin, origin + 1) && this.isReady()) {
                TaskRunner.getInstance().startTask(model);
            }

            // on the last frame, wait until running tasks are done
            if (vp.overlaps(this.getDepth() - 1, this.getDepth())) {
                // Blocks the calling thread, polling every 250 ms, until the TaskRunner reports no
                // busy task. Interruptions and other sleep errors are swallowed.
                while (TaskRunner.isBusy()) {
                    try {
                        Thread.sleep(250L);
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    /**
     * The following one-line members forward to the main accessors and add no behaviour of their
     * own.
     */
    public TextEntry getTextEntry() { return getGrid(); }

    public KeyItem getKeyItem() { return getTable(); }

    public ChoiceBlock getChoiceBlock() { return getFrame(); }

    public EntityNode getEntityNode() { return getRow(); }

    /**
     * Same result as getEntityNode.
     */
    public EntityNode getNote() { return getRow(); }

    public ImageBox getImageBox() { return getFooter(); }

    public DocumentStore getContext() { return getStore(); }

    public DocumentStore getSource() { return getStore(); }

    public int getPageIndex() { return getIndex(); }

    public void setDuration(int ms) { setExtent(ms); }

    public int getLength() { return getExtent(); }

    public long getTime() { return getOrigin(); }

    public ImageItem getBackground() { return getPicture(); }

    public void setBackground(ImageResource graphic, int width, int height, int xPad, int yPad, boolean replace) { addPicture(graphic, width, height, xPad, yPad, replace); }

    public void setView(Image view) { setImage(view); }

    public void setView(ItemView view) { setComponent(view); }

    public void setCursorClip(MotionClip clip) { addChild(clip); }

    public void addLink(MotionClip clip, int index) { insertChild(clip, index); }

    public void addItemAt(ImageItem item, int index) { insertChild(item, index); }

    /**
     * Despite the name, this sets the page's visibility.
     */
    public void setChildren(boolean visible) { setVisible(visible); }

    public AudioItem getPageFlags() { return getOwner(); }

    public boolean isFlagged() { return isReady(); }

    public boolean isAvailable() { return getAvailable() > 0; }

    public String getText(boolean includeSize) { return buildTitle(includeSize); }

    public void setText(String text) { setName(text); }

    public Vector getFigures() { return getBodies(); }

    /**
     * Returns the first child of the cached header type, or null.
     */
    public MotionClip getHeader() {
        return (MotionClip) this.findFirst(headerClass == null ? (headerClass = loadClass(decode(""))) : headerClass);
    }

    public ConnectorItem getSecondaryRuler() {
        return (ConnectorItem) this.findFirst(secondaryRulerClass == null ? (secondaryRulerClass = loadClass(decode(""))) : secondaryRulerClass);
    }

    public GroupItem getPrimaryRuler() {
        return (GroupItem) this.findFirst(primaryRulerClass == null ? (primaryRulerClass = loadClass(decode(""))) : primaryRulerClass);
    }

    public GroupItem getFirstLink() { return getPrimaryRuler(); }

    public ConnectorItem getSecondLink() { return getSecondaryRuler(); }

    public ImageBox getFooter() {
        return (ImageBox) this.findFirst(footerClass == null ? (footerClass = loadClass(decode(""))) : footerClass);
    }

    public TextEntry getGrid() {
        return (TextEntry) this.findFirst(gridClass == null ? (gridClass = loadClass(decode(""))) : gridClass);
    }

    /**
     * Only the first row-type child is checked. If it is a TextEntry, KeyItem or ChoiceBlock, the
     * result is null and no later row is tried.
     */
    public EntityNode getRow() {
        EntityNode row = (EntityNode) this.findFirst(rowClass == null ? (rowClass = loadClass(decode(""))) : rowClass);
        if (row instanceof TextEntry || row instanceof KeyItem || row instanceof ChoiceBlock) {
            row = null;
        }

        return row;
    }

    public KeyItem getTable() {
        return (KeyItem) this.findFirst(tableClass == null ? (tableClass = loadClass(decode(""))) : tableClass);
    }

    public ChoiceBlock getFrame() {
        return (ChoiceBlock) this.findFirst(frameClass == null ? (frameClass = loadClass(decode(""))) : frameClass);
    }

    public Vector getBodies() {
        Vector bodies = new Vector(1, 1);
        this.collectInstancesInto(bodies, bodyClass == null ? (bodyClass = loadClass(decode(""))) : bodyClass);
        return bodies;
    }

    /**
     * Lists the bodies first, then the primary ruler, then the secondary ruler, skipping either
     * ruler when it is absent.
     */
    public Vector getAllParts() {
        Vector all = new Vector();
        all.addAll(this.getBodies());
        GroupItem pri = this.getPrimaryRuler();
        if (pri != null) {
            all.add(pri);
        }

        ConnectorItem sec = this.getSecondaryRuler();
        if (sec != null) {
            all.add(sec);
        }

        return all;
    }

    /**
     * Concatenates the four cached part types in a fixed order, each group in the order
     * collectInstancesInto found it.
     */
    public Vector getPanels() {
        Vector all = new Vector(4, 1);
        Vector panels = new Vector(1, 1);
        this.collectInstancesInto(panels, panelClass == null ? (panelClass = loadClass(decode(""))) : panelClass);
        all.addAll(panels);
        Vector labels = new Vector(1, 1);
        this.collectInstancesInto(labels, labelClass == null ? (labelClass = loadClass(decode(""))) : labelClass);
        all.addAll(labels);
        Vector buttons = new Vector(1, 1);
        this.collectInstancesInto(buttons, buttonClass == null ? (buttonClass = loadClass(decode(""))) : buttonClass);
        all.addAll(buttons);
        Vector icons = new Vector(1, 1);
        this.collectInstancesInto(icons, iconClass == null ? (iconClass = loadClass(decode(""))) : iconClass);
        all.addAll(icons);
        return all;
    }

    public Vector getHeadings() {
        Vector headings = new Vector(1, 1);
        this.collectInstancesInto(headings, headingClass == null ? (headingClass = loadClass(decode(""))) : headingClass);
        Vector subheadings = new Vector(1, 1);
        this.collectInstancesInto(subheadings, subheadingClass == null ? (subheadingClass = loadClass(decode(""))) : subheadingClass);
        headings.addAll(subheadings);
        return headings;
    }

    public Vector getMarkers() {
        Vector items = new Vector(4, 4);
        this.collectInstancesInto(items, markerClass == null ? (markerClass = loadClass(decode(""))) : markerClass);
        return items;
    }

    /**
     * Names the parts in a fixed order (secondary ruler, primary ruler, bodies, panels, headings,
     * then the start and end nodes of the row and grid), so numbering follows that order.
     */
    protected void attachParts() {
        this.assignName(this.getSecondaryRuler());
        this.assignName(this.getPrimaryRuler());
        this.attachAll(this.getBodies());
        this.attachAll(this.getPanels());
        this.attachAll(this.getHeadings());
        EntityNode row = this.getRow();
        if (row != null) {
            this.assignName(row.getStartNode());
            this.assignName(row.getEndNode());
        }

        EntityNode grid = this.getGrid();
        if (grid != null) {
            this.assignName(grid.getStartNode());
            this.assignName(grid.getEndNode());
        }

    }

    /**
     * Disabling resets the audio model to format 0 with nothing loaded, which makes isReady false.
     */
    public void setEnabled(boolean flag) {
        stateSaved = flag;
        if (!flag && model != null) {
            model.setFormatId(0);
            model.load((String) null);
        }

    }

    public boolean isPlaying() {
        return stateSaved;
    }

    /**
     * Replaces the audio model and re-owns it. A null argument leaves the page with no model, and
     * isReady then reports false.
     */
    public void notifyChanged(AudioItem ma) {
        if (ma == null) {
            model = null;
        } else {
            model = ma;
            model.setOwner(this);
        }

    }

    public boolean isReady() {
        return model != null && model.getFormatId() != 0;
    }

    public AudioItem getOwner() {
        return model;
    }

    /**
     * The name is stored only when non-empty, and the offset is stored as a Float. The audio goes
     * into a nested table only when the page is enabled and has a model.
     */
    public void storeState(Hashtable table) {
        super.storeState(table);
        if (!customName.equals("")) {
            table.put(decode(""), customName);
        }

        table.put(decode(""), new Boolean(this.isVisible()));
        table.put(decode(""), new Float((float) offset));
        if (stateSaved && model != null) {
            Hashtable list = new Hashtable();
            model.storeState(list);
            table.put(decode(""), list);
        }

    }

    public void restoreState(Hashtable table) {
        // Once the shared progress guard reports done, later pages return at once without
        // restoring anything.
        if (guard != null) {
            if (guard.isDone()) {
                return;
            }

            guard.start();
        }

        this.setUpdating(true);
        super.restoreState(table);
        if (table.containsKey(decode(""))) {
            this.setName((String) table.get(decode("")));
        }

        if (table.containsKey(decode(""))) {
            this.setVisible(((Boolean) table.get(decode(""))).booleanValue());
        }

        if (table.containsKey(decode(""))) {
            // The offset is read as a Number, so the Float written by storeState is accepted.
            this.setOffset(((Number) table.get(decode(""))).intValue());
        }

        if (stateSaved) {
            // Audio settings are read either from keys at the top level of this table or from a
            // nested table, checked in that order.
            if (table.containsKey(decode("")) || table.containsKey(decode(""))) {
                model.restoreState(table);
            } else if (table.containsKey(decode(""))) {
                model.restoreState((Hashtable) table.get(decode("")));
            }

            // In edition 3, when the model class passes the ValueCodec check and has a format, the
            // restored model is replaced by a fresh AudioItem and its class is registered with the
            // project stored in the table.
            if (LicenseManager2.currentEdition() == 3 && ValueCodec.hasOpenTag(model.getClass()) && model.getFormatId() != 0) {
                ScreenshotProject registry = (ScreenshotProject) table.get(decode(""));
                model = new AudioItem();
                model.setOwner(this);
                registry.registerClass(model.getClass());
            }
        }

        // A ready ruler hands its audio to the page. The primary ruler is checked second, so its
        // audio wins when both are ready.
        ConnectorItem sec = this.getSecondaryRuler();
        if (sec != null) {
            if (sec.isReady()) {
                this.notifyChanged(sec.getOwner());
            }

            if (editMode) {
                EditorContainer.setEditable(sec, true);
            }
        }

        GroupItem pri = this.getPrimaryRuler();
        if (pri != null) {
            if (pri.isReady()) {
                if (this.isReady()) {
                    log.warn(decode(""));
                }

                log.warn(decode(""));
                this.notifyChanged(pri.getOwner());
            }

            if (editMode) {
                EditorContainer.setEditable(pri, true);
            }
        }

        // The cached image is dropped and updating is cleared last, so later selection changes
        // take effect again.
        this.setImage((Image) null);
        this.setUpdating(false);
    }

    public XmlElement toElement(XmlElement root) {
        DocumentStore pkg = this.getStore();
        if (pkg != null) {
            // The page id and selection are registered in the store history before export, and
            // commit runs once everything is written.
            pkg.getHistory().register(this.getId(), this.isSelected());
        }

        // Parts are renamed before the inherited serialisation, so the exported names come from
        // this pass of the counter.
        this.attachParts();
        XmlElement element = super.toElement(root);
        if (!customName.equals("")) {
            XmlFactory.setAttribute(element, decode(""), customName);
        }

        XmlFactory.setAttribute(element, decode(""), this.getId());
        // Duration is written in seconds, using 25 ms per unit. A total of 80 units gives 2000 ms,
        // which is 2.0 s. The offset below is written in ms with the same factor.
        XmlFactory.setAttribute(element, decode(""), NumberParser.formatSeconds((double) ((long) this.getTotal() * 25L) / 1000.0D));
        XmlElements.writeBoolean(element, this.isVisible());
        XmlFactory.setAttribute(element, decode(""), NumberParser.formatLong(((long) offset * 25L)));
        Color color = this.getColor();
        if (color != null) {
            XmlFactory.setAttribute(element, decode(""), XmlShapes.formatColor(color));
        }

        // Each ImageItem child is written as a child element of this page's element with an extra
        // attribute set on it.
        for (int i = 0; i < this.getChildCount(); ++i) {
            ContainerNode node = this.getChild(i);
            boolean isPicture = node instanceof ImageItem;
            if (isPicture) {
                XmlFactory.setAttribute(node.toElement(element), decode(""), decode(""));
            }
        }

        String captionText = this.getCaption();
        // The caption is written only when ZoomSelector does not treat it as its default value.
        boolean isDefault = ZoomSelector.isDefault(captionText);
        if (!isDefault) {
            XmlFactory.setAttribute(element, decode(""), captionText);
        }

        if (stateSaved && model != null) {
            model.toElement(element);
        }

        if (pkg != null) {
            pkg.getHistory().commit();
        }

        return element;
    }

    protected void attachAll(Vector boxes) {
        for (int i = 0; i < boxes.size(); ++i) {
            BasicFigure fig = (BasicFigure) boxes.get(i);
            this.assignName(fig);
        }

    }

    protected void assignName(BasicFigure fig) {
        if (fig != null) {
            fig.setName(this.getId() + "" + this.nextIndex());
        }

    }

    public ImageItem getPicture() {
        return (ImageItem) this.findFirst(pictureClass == null ? (pictureClass = loadClass(decode(""))) : pictureClass);
    }

    /**
     * Removes the current picture through the document's edit session and makes sure a white paint
     * child exists at index 0. It then re-lays the page out and marks it selected, which drops the
     * cached image.
     */
    public void insertPicture() {
        ImageItem img = this.getPicture();
        if (img != null) {
            this.getDocument().getSession().detach(this, Collections.singletonList(img));
            PaintItem rule = (PaintItem) this.findFirst(colorClass == null ? (colorClass = loadClass(decode(""))) : colorClass);
            if (rule == null) {
                rule = new PaintItem();
                rule.setFill(Color.white);
                this.insertChild(rule, 0);
            }

            this.invalidate();
            this.validate();
            this.invalidate();
            this.setSelected(true);
        }

    }

    /**
     * Passing 0 for width and height makes the picture take the graphic's own size.
     */
    public void addPicture(ImageResource graphic, int xPad, int yPad, boolean replace) {
        this.addPicture(graphic, 0, 0, xPad, yPad, replace);
    }

    /**
     * If no paint child exists, a white one goes in at index 0 and the new picture follows at
     * index 1. If one already exists, the picture goes in at index 0, ahead of it. The old picture
     * and the new one go through the edit session when the page has a document.
     */
    public void addPicture(ImageResource graphic, int width, int height, int xPad, int yPad, boolean replace) {
        PaintItem rule = (PaintItem) this.findFirst(colorClass == null ? (colorClass = loadClass(decode(""))) : colorClass);
        EditSession ch = null;
        Document3 pub = this.getDocument();
        int index = 0;
        if (pub != null) {
            ch = pub.getSession();
        }

        if (rule == null) {
            rule = new PaintItem();
            rule.setFill(Color.white);
            this.insertChild(rule, index++);
        }

        ImageItem img = this.getPicture();
        if (img != null) {
            if (ch != null) {
                ch.detach(this, Collections.singletonList(img));
            } else {
                this.removeChild(img);
            }
        }

        // A size of 0 means the graphic's own width or height is used.
        if (width == 0) {
            width = graphic.getWidth();
        }

        if (height == 0) {
            height = graphic.getHeight();
        }

        ImageItem img2 = new ImageItem(graphic, width, height, xPad, yPad, replace);
        if (ch != null) {
            ch.attach(this, Collections.singletonList(img2), index);
        } else {
            this.insertChild(img2, index);
        }

        // Re-lays the page out around validate and then marks it selected, which drops the cached
        // image once updating is clear.
        this.invalidate();
        this.validate();
        this.invalidate();
        this.setSelected(true);
    }

    /**
     * Builds the label, the 1-based index when the page is in a document, and then the custom name
     * when one is set.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(pageLabel);
        int index = this.getIndex();
        if (index != -1) {
            buf.append(" ");
            buf.append(Integer.toString(index + 1));
        }

        if (this.getName() != null && this.getName().length() > 0) {
            buf.append(decode(""));
            buf.append(this.getName());
        }

        return buf.toString();
    }

    public Section getEditor() {
        return ProfileManager.getValue(decode(""));
    }

    public Component getComponent() {
        return component;
    }

    public void setComponent(Component value) {
        this.component = value;
    }

    /**
     * Makes sure the picture is loaded, calls onRemove on every heading and subheading, and has
     * the header release its layers.
     */
    public void refreshParts() {
        ImageItem pic = this.getPicture();
        if (pic != null) {
            pic.ensureLoaded();
        }

        for (BasicFigure fig : (Vector<BasicFigure>) this.getHeadings()) {
            fig.onRemove();
        }

        MotionClip frm = this.getHeader();
        if (frm != null) {
            frm.releaseLayers();
        }

    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String value) {
        this.caption = value;
    }

    public String getKey() {
        return Crypto.getInstance().decrypt(decode(""));
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError with the original exception as its
     * cause, so callers of the type accessors see an Error rather than a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    // XORs each character with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            // The key is chosen by the character's position modulo 5, so the sixth character
            // reuses the first key. Because XOR undoes itself, the same routine turns a result
            // back into its input.
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);
    }

}
