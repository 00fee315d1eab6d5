/*
 * Wraps a styled Swing text pane as a drawable figure on a timed page. Text enters as markup
 * through HtmlConverter into a MeasuredDocument shown by a WavyTextPane, takes its style from the
 * style sheet, and is painted through a ComponentBorder that also holds the shape type and the
 * size. Timing is kept as start and span ticks: reset recomputes them from text length, document
 * durations and an attached AudioItem, and expandBounds uses them to switch visibility for a time
 * range while growing a repaint rectangle. Spell-check highlights are ElementInfo entries whose
 * rectangles come from pane.modelToView, so they must be refreshed after layout changes. State
 * moves through Hashtable snapshots and XML, with the size applied last through moveTo.
 */
package renvelia.editor.widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.ElementIterator;
import javax.swing.text.Keymap;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import renvelia.audio.AudioItem;
import renvelia.audio.Playable;
import renvelia.diagram.ImageSprite;
import renvelia.diagram.IntRange;
import renvelia.document.ContainerNode;
import renvelia.document.Document3;
import renvelia.document.ProjectView;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.edit.ElementInfo;
import renvelia.edit.SpellCheckController;
import renvelia.edit.TextStyleController;
import renvelia.cell.BasicFigure;
import renvelia.cell.Cell;
import renvelia.cell.XmlConvertible;
import renvelia.imagecache.DirectoryProjectCodec;
import renvelia.model.Property;
import renvelia.model.Section;
import renvelia.util.DoubleDimension;
import renvelia.util.IndentedLog;

import org.jdom.Element;

import qarbon.common.exception.QExceptionManager;
import qarbon.common.document.DocumentStore;
import qarbon.common.util.StringUtil;
import qarbon.common.util.NumberParser;
import qarbon.common.xml.XmlAttributes;
import qarbon.common.xml.XmlShapes;

/**
 * Serves three roles at once: it is a figure (BasicFigure), a view inside a project document, and
 * a playable item whose AudioItem selection affects its timing and readiness.
 */
public class TextBlock extends BasicFigure implements ProjectView,
        Playable, XmlConvertible {
    /**
     * Opening marker searched for in the raw text by hasMarkerPair.
     */
    public static final String ATTR_KEY_A = "";

    /**
     * Closing marker searched for in the raw text by hasMarkerPair; it must start at least two
     * characters after the opening marker for the pair to count.
     */
    public static final String ATTR_KEY_B = "";

    private static Point defaultOffset = new Point(1, 2);

    /**
     * Shared by all instances; when false, getLeftPadding returns 0 instead of the document's
     * widest word width.
     */
    private static boolean showPadding = true;

    private static final String ATTR_KEY_C = "";

    private static final String ATTR_KEY_D = "";

    private static final String ATTR_KEY_E = "";

    public static final String ATTR_KEY_F = "";

    public static final String ATTR_KEY_G = "";

    /**
     * Timing in ticks: durations in milliseconds are divided by 25 in reset, and toElement
     * multiplies by 25 and divides by 1000 to write seconds. The span ends at start + span
     * (getLayer), and width is the length computed by reset.
     */
    int start, span, width;

    /**
     * Draws the pane and owns the shape type, outer bounds and size; setBorder also stores the
     * same object in frame, and most geometry methods dereference it without a null check.
     */
    protected ComponentBorder border;

    /**
     * Created in initialize and reused for the object's lifetime; setDocument and replaceDocument
     * only swap its document.
     */
    protected JTextPane pane;

    /**
     * Default paragraph alignment for applyStyle, used only when the style sheet supplies no
     * alignment entry.
     */
    protected int alignment = StyleConstants.ALIGN_LEFT;

    /**
     * Kept in step with the pane's document by setDocument and replaceDocument, so markup
     * conversion and pane queries see the same text.
     */
    private MeasuredDocument document;

    private ImageSprite owner;

    /**
     * Returned by isPlaying; restoreState only restores the selection from a snapshot while it is
     * true.
     */
    private boolean highlightEnabled = false;

    /**
     * Audio attached to the block; setSelection(null) and setEnabled(false) reset this instance in
     * place rather than clearing the field, and isReady checks its format id.
     */
    private AudioItem selection = new AudioItem();

    // the highlight tags
    protected Vector highlights;

    /**
     * renderHints is the shared map copied onto every graphics object by applyRenderHints; both
     * maps are created once in the static initializer.
     */
    private static HashMap renderHints, renderHintsCache;

    /**
     * Used by usesDefaultStyle when the block has no parent document and so no renderer to
     * inspect.
     */
    private static boolean fallbackFlag;

    public static void setFallbackFlag(boolean fallbackFlag) {
        TextBlock.fallbackFlag = fallbackFlag;
    }

    static {
        // Runs once when the class loads, so applyRenderHints and measureFont always find a filled
        // map.
        initRenderHints();
    }

    /**
     * Starts with text antialiasing on and fractional metrics off, which fixes glyph advances to
     * whole pixels for measurement and painting alike.
     */
    private static void initRenderHints() {
        renderHints = new HashMap();
        renderHintsCache = new HashMap();
        renderHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        renderHints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);

    }

    public static void setShowPadding(boolean show) {
        showPadding = show;
    }

    /**
     * Copies every hint in the shared map onto the graphics object. When the font manager reports
     * antialiasing, KEY_ANTIALIASING is added to the shared map after the copy, so it reaches
     * graphics objects passed in later calls.
     */
    public static void applyRenderHints(Graphics2D graphics) {
        Iterator it = renderHints.keySet().iterator();
        while (it.hasNext()) {
            RenderingHints.Key key = (RenderingHints.Key) it.next();
            graphics.setRenderingHint(key, renderHints.get(key));
        }
        if (TextStyleController.getInstance().getFontManager().isAntialiasing()) {
            renderHints.put(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
        }
    }

    public static void prepareGraphics(Graphics2D graphics) {

    }

    /**
     * Measures a font without a visible component by drawing into a 1x1 translucent image from the
     * default screen's configuration, with the same hints used for painting, so the metrics match
     * what paint produces.
     */
    public static FontMetrics measureFont(Font font) {
        GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice graphicsDevice = graphicsEnvironment.getDefaultScreenDevice();
        GraphicsConfiguration graphicsConfiguration = graphicsDevice.getDefaultConfiguration();
        BufferedImage bufferedImage = graphicsConfiguration.createCompatibleImage(1, 1, Transparency.TRANSLUCENT);
        Graphics2D graphics = bufferedImage.createGraphics();
        TextBlock.applyRenderHints(graphics);
        return graphics.getFontMetrics(font);
    }

    /**
     * Builds an empty block first, so that pane, document and highlights exist before fromElement
     * fills in text, border data and size.
     */
    public TextBlock(Element element, Map extraMap) {
        this();
        fromElement(element, extraMap);
    }

    /**
     * Constructor for the TextBlock object
     */
    public TextBlock() {
        initialize();
    }

    /**
     * Gives the object a fresh pane, an empty document and an empty highlight list; clone calls it
     * so that the copy shares none of these with the original.
     */
    void initialize() {
        pane = new WavyTextPane(this);
        setDocument(new MeasuredDocument());
        highlights = new Vector(4, 2);
    }

    /**
     * Sets the document attribute of the TextBlock object
     *
     * @param document The new document
     */

    public void setDocument(MeasuredDocument document) {
        this.document = document;
        pane.setDocument(document);
    }

    /**
     * Same effect as setDocument, without going through an overridable setter; setStyledText and
     * setPlainText use it after building a new document.
     */
    public void replaceDocument(MeasuredDocument doc) {
        MeasuredDocument d = doc;
        this.document = d;
        pane.setDocument(d);
    }
    /**
     * Runs a spell check over the whole text with no edit name and no offset.
     */
    public void resetEdits() {

        applyEdit((String) null);
    }

    public void applyEditWithIndex(int offset) {
        applyEditAt((String) null, offset);
    }

    public void applyEdit(String editName) {
        applyEditAt(editName, (-1));
    }

    /**
     * Does nothing when the pane has no text. Otherwise it clears all highlights, registers this
     * block with the spell-check controller so that the controller can add highlights back through
     * addHighlight, runs the check, and then recomputes every highlight rectangle. An offset of
     * -1, as passed by applyEdit, means that no position is given.
     */
    public void applyEditAt(String editName, int offset) {
        if (getRawText() != null) {
            highlights.removeAllElements();
            SpellCheckController spellCheckController = SpellCheckController.getInstance();
            spellCheckController.setEditor(this);
            spellCheckController.correctTextAt(getRawText(), editName, offset);
            refreshHighlights();
        }
    }

    /**
     * Updates the {@link java.awt.Rectangle} objects assigned to the highlight tags.
     *
     * @see ElementInfo
     */
    public void refreshHighlights() {

        if (highlights.size() > 0) {
            ListIterator it = highlights.listIterator();

            for (; it.hasNext();) {
                try {
                    ElementInfo i = (ElementInfo) it.next();
                    Rectangle r1 = pane.modelToView(i.x);
                    Rectangle r2 = pane.modelToView(i.y);
                    it.set(new ElementInfo(i.name, i.x, i.y, new Rectangle(r1.x, r1.y, r2.x - r1.x, r1.height)));
                } catch (Exception ex) {
                    ex.printStackTrace(System.out);
                }

            }
            pane.repaint();
        }
    }

    /**
     * Adds a highlight tag to this {@link TextBlock}. A tag consists of the tag name and
     * a {@link java.awt.Rectangle} object which encloses the area to be highlighted.
     *
     * @param edit   the name of the tag
     * @param offset the first index of the tag
     * @param limit  the last index of the tag
     */
    public void addHighlight(String edit, int offset, int limit) {
        // Measures both offsets in the pane's current layout, so the tag must be added after the
        // text is laid out. If either offset is invalid, the exception is printed and no tag is
        // added.
        try {
            Rectangle r1 = pane.modelToView(offset);
            Rectangle r2 = pane.modelToView(limit);
            addHighlightEntry(new ElementInfo(edit, offset, limit, new Rectangle(r1.x, r1.y, r2.x - r1.x, r1.height)));
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
    }

    /**
     * Adds an instance of {@link ElementInfo} to this {@link TextBlock}
     *
     * @param element
     * @see ElementInfo
     */

    public void addHighlightEntry(ElementInfo element) {
        highlights.add(element);
    }

    /**
     * @see #refreshHighlights
     * @see #addHighlight
     * @see #addHighlightEntry
     */

    public Vector getHighlights() {
        return highlights;
    }

    /**
     * Gets the lineColor attribute of the TextBlock object
     *
     * @return The lineColor value
     */
    public Color getLineColor() {
        Color color = super.getLineColor();
        if (color == null) {
            color = Color.black;
            Color fillColor = getFillColor();
            if (fillColor != null) {
                float hsb[] = new float[3];
                Color.RGBtoHSB(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), hsb);
                if (hsb[2] > 0.5f) {
                    color = Color.black;
                } else {
                    color = Color.white;
                }
            }
            setLineColor(color);
        }
        return color;
    }

    /**
     * Creates a deep copy of this {@link TextBlock} object
     *
     * @return the deep copy
     */
    public Object clone() {
        TextBlock obj = (TextBlock) super.clone();
       
        setFrameIndex(obj.getFrameIndex());
        obj.initialize();
        obj.setStyledText(getMarkupText());
        obj.selection = new AudioItem();
        // Must follow setStyledText, because setBorder binds the cloned border to the new pane
        // created by initialize.
        obj.setBorder((ComponentBorder) border.clone());
        obj.getFrame().setShadowEnabled(getFrame().getEffect() != null);
        obj.owner = null;
        DoubleDimension d = getSize();
        obj.moveTo(d.getWidth(), d.getHeight());
        return obj;
    }

    /**
     * Applies the text styles found in the style sheet to the whole text.
     */
    public void applyStyle() {
        super.applyStyle();
        
        String xorDecode7 = xorDecode7("");
        int integer = 12;
        Color color = HtmlConverter.DEFAULT_COLOR;
        boolean off = false;
        boolean off2 = false;
        boolean off3 = false;
        int align = alignment;
        Section st = getStyleSheet();
        if (st != null) {
            Property p1 = st.findEntry(xorDecode7(""));
            if (p1 != null) {
                // The frame index entry sits directly in the style sheet; the font entries come
                // from a child section.
                setFrameIndex(((Integer) p1.getValue()).intValue());
            }
            Section sf = st.findChild(xorDecode7(""));
            if (sf != null) {
                p1 = sf.findEntry(xorDecode7(""));
                if (p1 != null) {
                    xorDecode7 = (String) p1.getValue();
                }
                p1 = sf.findEntry(xorDecode7(""));
                if (p1 != null) {
                    integer = ((Integer) p1.getValue()).intValue();
                }
                p1 = sf.findEntry(xorDecode7(""));
                if (p1 != null) {
                    color = (Color) p1.getValue();
                }

                p1 = sf.findEntry(xorDecode7(""));
                if (p1 != null) {
                    // off sets italic, off2 sets bold and off3 sets underline, as the attribute
                    // code below shows.
                    off = ((Boolean) p1.getValue()).booleanValue();
                }

                p1 = sf.findEntry(xorDecode7(""));
                if (p1 != null) {
                    off2 = ((Boolean) p1.getValue()).booleanValue();
                }
                p1 = sf.findEntry(xorDecode7(""));
                if (p1 != null) {
                    off3 = ((Boolean) p1.getValue()).booleanValue();
                }
                p1 = sf.findEntry(xorDecode7(""));
                if (p1 != null) {
                    align = ((Integer) p1.getValue()).intValue();
                }

            }

        }
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        attrs.addAttribute(StyleConstants.FontConstants.Family, xorDecode7);
        attrs.addAttribute(StyleConstants.CharacterConstants.Size, new Integer(integer));

        attrs.addAttribute(StyleConstants.ColorConstants.Foreground, color);
        if (off2) {
            attrs.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.TRUE);
        }
        if (off) {
            attrs.addAttribute(StyleConstants.CharacterConstants.Italic, Boolean.TRUE);
        }
        if (off3) {
            attrs.addAttribute(StyleConstants.CharacterConstants.Underline, Boolean.TRUE);
        }
        // The character attributes become their own resolve parent, and they also serve as the
        // parent of the paragraph attributes, so lookups that miss the paragraph set fall back to
        // the font settings.
        attrs.setResolveParent(new SimpleAttributeSet(attrs));
        SimpleAttributeSet paraAttrs = new SimpleAttributeSet();
        paraAttrs.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(align));
        paraAttrs.setResolveParent(attrs);
        // Selecting all first makes the pane's setCharacterAttributes act on the entire text
        // rather than only on the current selection or the input attributes.
        pane.selectAll();
        pane.setCharacterAttributes(attrs, false);
        pane.setParagraphAttributes(paraAttrs, false);
    }

    /**
     * Writes an indented log block naming the instance, followed by its start, width, span and
     * visibility.
     */
    public void afterLoad() {
        IndentedLog.logIndent(new StringBuffer().append(getClass().getName()).append('@').append(Integer.toHexString(hashCode())).toString());

        IndentedLog.logLine(new StringBuffer(xorDecode7("")).append(start).append(xorDecode7("")).toString());

        IndentedLog.logLine(new StringBuffer(xorDecode7("")).append(width).append(xorDecode7("")).toString());
        IndentedLog.logLine(new StringBuffer(xorDecode7("")).append(span).append(xorDecode7("")).toString());
        IndentedLog.logLine(new StringBuffer(xorDecode7("")).append(isVisible()).append(xorDecode7("")).toString());

        IndentedLog.unindent();
    }

    public int getTextWidth() {
        return width;
    }

    public void setSpan(int i) {
        span = i;
    }

    /**
     * Gets the parent document, if there is one.
     *
     * @return the parent
     */

    public Document3 getParentView() {
        if (getParent() != null) {
            ContainerNode root = getParent().getRoot();
            if (root instanceof Document3) {
                return (Document3) root;
            }
        }
        return null;
    }

    public DocumentStore getRenderer() {
        Document3 document = getParentView();
        return (document != null) ? document.getDocumentStore() : null;
    }

    /**
     * Recalculates the width and the span of the {@link TextBlock} from its text and its selection.
     */

    public void reset() {
        int intervalTime = (selection == null || selection.isEmpty()) ? 0 : selection.getDurationMs() / 25;
        int result;
        String tmp = getRawText();

        result = 0;
        width = 0;
        if (!StringUtil.isEmpty(tmp)) {
            Document3 document = getParentView();
            if (document != null) {
                int resultMax = Math.max(document.getMinimumDuration(), document.getCharacterDuration() * getRawText().length()) / 25;
                intervalTime = (selection == null || selection.isEmpty()) ? 0 : selection.getDurationMs() / 25;
                result = Math.max(resultMax, intervalTime);
            }
        }

        width = Math.max(result, intervalTime);
        width = (width >= 2) ? width : 2;
        span = width;
    }

    public int getStart() {

        return start;

    }

    /**
     * Computed as getLayer minus start, which equals the span field.
     */
    public int getSpan() {
        int layer = getLayer();
        return layer - getStart();
    }

    /**
     * Sets the start position of the {@link TextBlock}
     *
     * @param start the start position
     */

    public void setStart(int start) {
        this.start = start;

    }

    public int getLayer() {
        return start + span;
    }

    /**
     * Treats r as an accumulated dirty region. A block inside the range that is not yet visible,
     * or a visible block outside it, adds its bounds (plus one pixel in each direction) to r and
     * flips its visibility; a block already in the right state leaves r alone. An r with zero
     * width is taken as empty and replaced, not unioned.
     */
    public void expandBounds(Rectangle r, IntRange intRange) {
        Rectangle2D rectangle2D;
        // The range is tested against start through start + span.
        if (intRange.overlaps(start, start + span)) {
            if (isVisible()) {
                return;
            }
            rectangle2D = getBounds2();
            if (r.getWidth() == 0) {
                r.setRect(rectangle2D.getX(), rectangle2D.getY(), rectangle2D.getWidth() + 1.0D,
                        rectangle2D.getHeight() + 1.0D);

            } else {
                rectangle2D = getBounds2();
                r.add(
                        new Rectangle2D.Double(
                                rectangle2D.getX(),
                                rectangle2D.getY(),
                                rectangle2D.getWidth() + 1.0D,
                                rectangle2D.getHeight() + 1.0D));
            }

            setVisible(true);
            return;
        }
        if (isVisible()) {
            rectangle2D = getBounds2();
            if (r.getWidth() == 0) {
                r.setRect(rectangle2D.getX(), rectangle2D.getY(), rectangle2D.getWidth() + 1.0D,
                        rectangle2D.getHeight() + 1.0D);

            } else {
                rectangle2D = getBounds2();
                r.add(
                        new Rectangle2D.Double(
                                rectangle2D.getX(),
                                rectangle2D.getY(),
                                rectangle2D.getWidth() + 1.0D,
                                rectangle2D.getHeight() + 1.0D));
            }

            setVisible(false);
            return;
        }

    }

    public Dimension getPaneSize() {
        return pane.getSize();
    }

    public Point getPosition() {
        return border.getContentOrigin();
    }

    public JTextPane getPane() {
        return pane;
    }

    public MeasuredDocument getTextDocument() {
        return document;
    }

    /**
     * Indexes the pane's actions by the value each returns for the lookup key, derives a new named
     * keymap whose parent is the pane's keymap, and binds the parsed keystroke to the looked-up
     * action. Any exception goes to the shared exception manager.
     */
    public void bindKeymapAction() {
        try {
            Hashtable actions = new Hashtable();
            Action a[] = pane.getActions();
            for (int i = 0; i < a.length; i++) {
                actions.put(a[i].getValue(xorDecode7("")), a[i]);
            }
            Keymap k = JTextPane.addKeymap(xorDecode7(""), pane.getKeymap());
            Action tka = (Action) actions.get(xorDecode7(""));
            k.addActionForKeyStroke(
                    KeyStroke.getKeyStroke(xorDecode7("")),
                    tka);
        } catch (Exception ex) {
            QExceptionManager.getInstance().handle(ex);
        }
    }

    /**
     * Sets the border attribute of the {@link TextBlock} object
     *
     * @param newBorder The new border value
     */
    public void setBorder(ComponentBorder newBorder) {
        if (newBorder != null) {
            border = newBorder;
            frame = newBorder;
            border.setOwner(this);
            border.setComponent(pane);

        }
    }

    /**
     * Gets the border attribute of the {@link TextBlock} object
     *
     * @return The border value
     */
    public ComponentBorder getFrame() {
        return border;
    }

    /**
     * Always assigned together with border by setBorder.
     */
    protected ComponentBorder frame;

    public void setFrame(ComponentBorder newFrame) { setBorder(newFrame); }

    public ComponentBorder getBorder() { return getFrame(); }

    public int getTextPosition() { return getFrameIndex(); }

    public String getText() { return getPlainText(); }

    public Rectangle2D getBounds() { return getBounds2(); }

    public String getLabelText() { return getText(); }

    public void setText(String text) { setStyledText(text); }

    public void setPrimaryText(String text) { setHint(text); }

    public void setSecondaryText(String text) { setLabel(text); }

    public void setIdentifier(String identifier) { setName(identifier); }

    public JTextPane getComponent() { return getPane(); }

    /**
     * Forwards to moveTo, which sets the border size and not a position.
     */
    public void setBounds(double width, double height) { moveTo(width, height); }

    public void setSize(int span) { setSpan(span); }

    public void constrainSize(DoubleDimension size) { setSize(size); }

    public int getEnd() { return getLayer(); }

    public Document3 getDocument() { return getParentView(); }

    /** The node that places this block on its page. */
    public renvelia.transform.AnnotationPainter getNode() { return (renvelia.transform.AnnotationPainter) getParent(); }

    public renvelia.transform.AnnotationPainter getFigure() { return getNode(); }

    public AudioItem getDecorator() { return getOwner(); }

    public void setActive(boolean active) { setVisible(active); }

    public void layout(Rectangle bounds, IntRange range) { expandBounds(bounds, range); }

    public void setRenderEnabled(boolean enabled) { setVisible(enabled); }

    public void setPageIndex(int span) { setSpan(span); }

    public int getPageCount() { return getSpan(); }

    public void notifyChanged(AudioItem item) { setSelection(item); }

    /**
     * Parses the markup into a new document and swaps it in. A non-empty result passes the
     * attributes of its first character to the pane as both character and paragraph attributes,
     * with a copy of that set as its resolve parent; an empty result gets the style-sheet defaults
     * through applyStyle.
     */
    public void setStyledText(String text) {
        MeasuredDocument document = new MeasuredDocument();
        HtmlConverter.getInstance().fromMarkup(document, text, usesDefaultStyle());
        replaceDocument(document);
        if (document.getLength() > 0) {
            AttributeSet s = document.getCharacterElement(0).getAttributes();
            SimpleAttributeSet attrs = new SimpleAttributeSet(s);
            attrs.setResolveParent(new SimpleAttributeSet(attrs));
            pane.setCharacterAttributes(attrs, false);
            pane.setParagraphAttributes(attrs, false);
        }
        else {
            applyStyle();
        }
    }

    /**
     * Parses the text with the default-style flag forced on, and applies no style afterwards.
     */
    public void setPlainText(String text) {
        MeasuredDocument document = new MeasuredDocument();
        HtmlConverter.getInstance().fromMarkup(document, text, true);
        replaceDocument(document);
    }

    /**
     * The answer comes from the codec of the parent document's store: a DirectoryProjectCodec
     * gives true. Without a store it uses the class-wide fallback flag.
     */
    protected boolean usesDefaultStyle() {
        DocumentStore renderer = getRenderer();
        if (renderer == null) {
            return (fallbackFlag);
        }
        return ((renderer.getCodec() instanceof DirectoryProjectCodec));
    }

    /**
     * Inserts into the current document without replacing it. Markup is parsed at the offset;
     * plain text is inserted with no attributes, and a bad offset only prints the exception.
     */
    public void insertText(String text, int offset, boolean markup) {
        if (markup) {
            HtmlConverter.getInstance().fromMarkupAt(document, text, offset, usesDefaultStyle());
        }
        else {
            try {
                document.insertString(offset, text, null);
            } catch (BadLocationException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * @return The plainText value
     */
    public String getPlainText() {
        // Uses the converter's flagged output mode, not the pane's own text.
        return HtmlConverter.getInstance().toMarkupFlag(document, true);
    }


    public String getMarkupText() {
        return HtmlConverter.getInstance().toMarkup(document);
    }

    public String getMarkupRange(int offset, int limit) {
        return HtmlConverter.getInstance().toMarkupRange(document, offset, limit);
    }
    /**
     * Comes straight from the pane; the spell check and hasMarkerPair work on this text rather
     * than on the markup.
     */
    public String getRawText() {
        return pane.getText();
    }

    /**
     * Returns null when the range is outside the document; limit is exclusive, so (2, 5) gives
     * three characters.
     */
    public String getRawTextRange(int offset, int limit) {
        String text = null;
        try {
            text = pane.getDocument().getText(offset, limit - offset);
        } catch (BadLocationException ex) {
            ex.printStackTrace(System.out);
        }
        return text;
    }

    /**
     * Sets the alignment attribute of the {@link TextBlock} object
     *
     * @param alignment The new alignment value
     */

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public boolean hitTest(Point point) {
        return false;
    }

    /**
     * Both frame-index methods delegate to the border, so calling them before a border is set
     * throws.
     */
    public void setFrameIndex(int index) {
        border.setShapeType(index);
    }

    public int getFrameIndex() {
        return border.getShapeType();
    }

    public void setOwner(ImageSprite owner) {
        this.owner = owner;
    }

    public ImageSprite getOwner2() {
        return owner;
    }

    /**
     * Clearing the line color and then reading it forces getLineColor to pick a new contrasting
     * color for the new fill and push it into the text. The border effect is refreshed afterwards
     * so that it shows the new colors.
     */
    public void setFillColor(Color color) {
        super.setFillColor(color);
        setLineColor((Color) null);
        getLineColor();
        if (border != null && border.getEffect() != null) {
            border.getEffect().refresh();
        }

    }

    /**
     * Sets the lineColor attribute of the TextBlock object
     *
     * @param color The new lineColor value
     */
    public void setLineColor(Color color) {
        super.setLineColor(color);

        if (document != null && color != null) {
            SimpleAttributeSet attrs = new SimpleAttributeSet();
            attrs.addAttribute(StyleConstants.ColorConstants.Foreground, color);
            document.setParagraphAttributes(0, document.getLength(), attrs, false);
        }
    }

    public Color getOutlineColor() {
        Color color = super.getOutlineColor();
        return (color != null) ? color : Color.black;
    }

    public boolean isLocked() {
        return true;
    }

    /**
     * With no border every edge counts as editable.
     */
    public boolean isEditableAt(int edge) {
        return (border != null) ? border.hasSide(edge) : true;
    }

    public boolean isWithoutMarkers() {
        return !hasMarkerPair();
    }

    /**
     * Looks only at the first occurrence of each marker. For example, A at index 3 and B at index
     * 5 gives true, while B at index 4 gives false because nothing lies between them.
     */
    public boolean hasMarkerPair() {
        String source = getRawText();
        int start = source.indexOf(ATTR_KEY_A);
        int end = source.indexOf(ATTR_KEY_B);
        return (start >= 0 && end >= 0 && start < end - 1);
    }

    /**
     * Clamps the width of the given size in place, so the caller's object is changed. The minimum
     * is the left padding plus two border extents plus 1. Without markers the maximum uses the
     * right padding instead of the left; with markers the maximum is the width itself, so only the
     * minimum applies. The border's own minimum is enforced before the clamp.
     */
    public void setSize(DoubleDimension size) {
        DoubleDimension d = size;
        int min = getLeftPadding() + border.getExtent(7) + border.getExtent(3) + 1;
        int max;
        if (isWithoutMarkers()) {
            max =
                    getRightPadding() + border.getExtent(7) + border.getExtent(3) + 1;

        }
        else {
            max = (int) size.getWidth();
        }
        border.ensureMinimumSize(size);
        if (d.getWidth() < min) {
            d.setWidth(min);
        }

        if (d.getWidth() > max) {
            d.setWidth(max);
        }
    }

    public int getLeftPadding() {
        // Uses the width of the document's widest word, so a block cannot be made narrower than
        // its longest word.
        return (showPadding) ? document.getMaxWordWidth() : 0;
    }

    public int getRightPadding() {
        return document.getMaxLineWidth();
    }

    /**
     * Disabling also resets the selection to format 0 with nothing loaded, which makes isReady
     * return false.
     */
    public void setEnabled(boolean state) {
        highlightEnabled = state;
        if (!state) {
            selection.setFormatId(0);
            selection.load((String) null);
        }
    }

    public boolean isPlaying() {
        return highlightEnabled;
    }

    /**
     * Null resets the current AudioItem in place, so the field stays non-null and isReady turns
     * false; any other item replaces the field.
     */
    public void setSelection(AudioItem item) {
        if (item == null) {
            selection.setFormatId(0);
            selection.load((String) null);
            return;
        }
        selection = item;
    }

    /**
     * Returns true, if the underlying <code>selection</code> object is not null and its format id does not equal
     * zero
     *
     * @return true for ready state, false otherwise
     */
    public boolean isReady() {
        return selection != null && selection.getFormatId() != 0;
    }

    public boolean isFlagged() { return isReady(); }

    public AudioItem getOwner() {
        return selection;

    }

    /**
     * Invisible blocks draw nothing; expandBounds is what switches visibility for a time range.
     */
    public void paint(Graphics2D graphics2D) {
        Graphics2D g2d = graphics2D;
        if (isVisible()) {
            border.paintComponent(g2d);
        }
    }

    /**
     * @param point     the point to test
     * @param tolerance not used
     * @return true if the bounds contain the point
     */
    public boolean contains2(Point2D point, double tolerance) {
        Point2D p = point;
        double mr = tolerance;
        return getBounds2().contains(p);
    }

    /**
     * Gets the bounds2 attribute of the TextBlock object
     *
     * @return The bounds2 value
     */
    public Rectangle2D getBounds2() {

        // One pixel is added to each dimension, matching the padding that expandBounds adds to the
        // repaint region.
        Rectangle2D r = border.getOuterBounds();
        return new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth() + 1, r.getHeight() + 1);
    }

    /**
     * Truncates both values to int and uses them as the border size; without a border the call has
     * no effect.
     */
    public void moveTo(double x, double y) {
        double a = x;
        double b = y;
        if (border != null) {
            border.setSize((int) a, (int) b);
        }
    }

    /**
     * Saves the superclass state, the border state, the markup (only when non-null), and the size
     * as Double width and height under their own keys.
     */
    public void storeState(Hashtable table) {
        Hashtable t = table;
        super.storeState(t);

        String s = getMarkupText();
        DoubleDimension dim = getSize();
        border.storeState(t);
        if (s != null) {
            t.put(xorDecode7(""), s);
        }
        t.put(xorDecode7(""), new Double(dim.getWidth()));
        t.put(xorDecode7(""), new Double(dim.getHeight()));
    }

    /**
     * The order matters: the border comes first so that setStyledText and moveTo act on the
     * restored border, and the size comes last so that it is not lost when the text is replaced. A
     * stored size of 0 falls back to the current width or height. When the table holds a store
     * whose codec is a DirectoryProjectCodec, Metrics.SIZE_OFFSET is added to both dimensions
     * before resizing.
     */
    public void restoreState(Hashtable table) {
        Hashtable t = table;
        super.restoreState(t);
        double width = 0.0;
        double height = 0.0;
        boolean updateSize = false;
        if (border != null) {
            border.restoreState(t);
        }
        // The selection is restored only while highlighting is enabled and the table holds at
        // least one of its two keys.
        if (highlightEnabled) {
            if (t.containsKey(xorDecode7("")) || t.containsKey(xorDecode7(""))) {
                selection.restoreState(t);
            }
        }
        if (t.containsKey(xorDecode7(""))) {
            setStyledText((String) t.get(xorDecode7("")));
        }

        if (t.containsKey(xorDecode7(""))) {
            width = ((Number) t.get(xorDecode7(""))).doubleValue();
            updateSize = true;
        }

        if (t.containsKey(xorDecode7(""))) {
            height = ((Number) t.get(xorDecode7(""))).doubleValue();
            updateSize = true;
        }

        if (updateSize) {
            DocumentStore renderer = (DocumentStore) t.get(xorDecode7(""));
            if (width == 0.0) {
                width = getWidth2();
            }

            if (height == 0.0) {
                height = getHeight2();
            }
            if (renderer != null) {
                if (renderer.getCodec() instanceof DirectoryProjectCodec) {
                    width += Metrics.SIZE_OFFSET;
                    height += Metrics.SIZE_OFFSET;
                }
            }
            moveTo(width, height);
        }
    }

    public Map getExtraState() {
        return null;
    }

    /**
     * Writes the superclass data, the border properties, the markup as CDATA, the size, and the
     * timing in seconds (ticks times 25 over 1000, so start 80 becomes 2.0). When the parent
     * document has no timing, both timing attributes are removed again, but only if the first of
     * them is present.
     */
    public XmlElement toElement(XmlElement e) {
        XmlElement element = e;
        super.toElement(element);
        String s = getMarkupText();
        DoubleDimension a = getSize();
        border.writeProperties(element);
        if (s != null) {
            element.addContent(XmlFactory.newCdata(s));
        }
        Document3 p = getParentView();
        XmlFactory.setAttribute(element, xorDecode7(""), XmlShapes.formatNumber(a.getWidth()));
        XmlFactory.setAttribute(element, xorDecode7(""), XmlShapes.formatNumber(a.getHeight()));
        double start = ((double) getStart() * 25L) / 1000;
        double span = ((double) getSpan() * 25L) / 1000;

        XmlFactory.setAttribute(element, xorDecode7(""), NumberParser.formatDecimal(start));
        XmlFactory.setAttribute(element, xorDecode7(""), NumberParser.formatDecimal(span));

        if (p != null && !(p.hasTiming())) {
            if (element.getAttribute(xorDecode7("")) != null) {
                element.removeAttribute(xorDecode7(""));
                element.removeAttribute(xorDecode7(""));
            }
        }
        return element;
    }

    /**
     * Reads the size before the text so that setStyledText cannot disturb it, loads the border,
     * and then applies the size. Any exception is printed and loading stops, which can leave the
     * block partly loaded.
     */
    public void fromElement(Element element, Map map) {
        try {
            Element shot = element;
            Map loader = map;
            super.fromElement(shot, loader);
            double x = XmlAttributes.getDouble(shot, xorDecode7(""), 0.0);
            double y = XmlAttributes.getDouble(shot, xorDecode7(""), 0.0);
            String text = XmlAttributes.getText(shot);
            if (text != null) {
                setStyledText(text);
            }
            border.loadFromXml(shot, loader);
            moveTo(x, y);
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
    }

    /**
     * Parses the current markup and returns true as soon as any element has the flag set, or lacks
     * it, since a missing attribute defaults to true. Empty markup gives false.
     */
    public boolean hasTrueAttribute() {
        for (Iterator iterator = XmlShapes.parseElements(getMarkupText()).iterator(); iterator.hasNext();) {
            Element element = (Element) iterator.next();
            if (XmlAttributes.getBoolean(element, xorDecode7(""), true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks every element of the document. For each leaf whose attributes map to a Cell, it adds
     * one XML shape per line rectangle covering that leaf's offsets, so a run that wraps over two
     * lines yields two shapes.
     */
    public Element toXml() {
        MeasuredDocument document = getTextDocument();
        Element parent;
        javax.swing.text.Element p;
        ElementIterator it = new ElementIterator(document);
        int min = 0, max = document.getLength();
        parent = new Element(xorDecode7(""));
        while ((p = it.next()) != null) {
            int start = p.getStartOffset();
            int end = p.getEndOffset();
            if (end < min || start > max) {
                continue;
            }
            if (p.isLeaf()) {
                Cell cell = TextStyleController.fromAttributes(p.getAttributes());
                if (cell != null) {
                    Collection c = getHighlightRects(start, end);
                    if (c != null) {
                        Iterator i = c.iterator();
                        while (i.hasNext()) {
                            parent.addContent(shapeToXml((Shape) i.next(), cell));
                        }
                    }

                }
            }

        }
        return parent;
    }

    /**
     * Only a Rectangle receives a type attribute, bounds and cell data; any other shape returns
     * the element with nothing set.
     */
    protected Element shapeToXml(Shape shape, Cell cell) {
        XmlElement diagram = new XmlElement(xorDecode7(""));
        if (shape instanceof Rectangle) {
            diagram.setAttribute(xorDecode7(""), xorDecode7(""));
            XmlShapes.writeBounds((Rectangle) shape, diagram);
            cell.appendXml(diagram);
        }
        return diagram;
    }

    /**
     * Maps each offset from offset to limit through modelToView and unions the positions that
     * share a y coordinate, so each line of the range becomes one rectangle. When y changes, or at
     * limit, the accumulated rectangle is moved by border padding and margins plus 4 pixels and
     * collected. A bad offset stops the walk and returns the rectangles gathered so far.
     */
    protected Collection getHighlightRects(int offset, int limit) {
        Collection v = new ArrayList();
        Rectangle r0 = null;
        int oX = border.getPadding(7) + border.getBaseMargin() + 4;
        int oY = border.getPadding(1) + border.getInnerMargin() + 4;
        try {

            for (int i = offset; i <= limit; i++) {
                Rectangle r1 = pane.modelToView(i);
                if (r0 == null) {
                    r0 = r1;
                }
                else if (r0.y == r1.y) {
                    r0 = r0.union(r1);
                }

                if (r0.y != r1.y || i == limit) {
                    r0.x += oX;
                    r0.y += oY;
                    v.add(r0);
                    r0 = r1;
                }
            }
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        }

        return v;
    }

    // reverses the XOR masking of the string literals
    private static String xorDecode7(String paramString) {

        char[] paramStringChars = paramString.toCharArray();

        int _paramStringCharsLen = paramStringChars.length;
        for (int i = 0; i < _paramStringCharsLen; i++) {
            switch ((i % 5)) {
                case 0:
                    paramStringChars[i] = (char) (paramStringChars[i] ^ 0x49);
                    break;
                case 1:
                    paramStringChars[i] = (char) (paramStringChars[i] ^ 0x3b);
                    break;
                case 2:
                    paramStringChars[i] = (char) (paramStringChars[i] ^ 0x51);
                    break;
                case 3:
                    paramStringChars[i] = (char) (paramStringChars[i] ^ 0x23);
                    break;
                default:
                    paramStringChars[i] = (char) (paramStringChars[i] ^ 0x74);
            }
        }
        return new String(paramStringChars);
    }


    public static int guardValue = 0;

}
