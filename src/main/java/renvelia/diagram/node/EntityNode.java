/*
 * Models a diagram item made of three child painters: a fixed dashed body box, then a start
 * endpoint and an end endpoint, each of which can be a toggle handle, an image icon or a hidden
 * blank shape. The attach methods swap an endpoint child in place, keep the lazily built handle
 * and icon caches, and update the editor selection. Decoration flags, a line-style number and an
 * anchor index live beside links to a source and a target. That state is copied through Hashtable
 * snapshots and through XML read and write. Timing support (layout, setVisible, intersects) counts
 * hides in clickCount and compares it with the line-style number.
 */
package renvelia.diagram.node;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import renvelia.QMainApp;
import renvelia.cell.BasicFigure;
import renvelia.cell.Cell;
import renvelia.cell.Figure;
import renvelia.cell.shape.BaseShape;
import renvelia.cell.shape.DashedBox;
import renvelia.style.ColorStyle;
import renvelia.editor.widget.ToggleItem;
import renvelia.document.ConfigEditable;
import renvelia.document.ContainerNode;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.document.ValueCodec;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.edit.EditorContainer;
import renvelia.edit.tool.EditManager;
import renvelia.edit.tool.EditorPanel;
import renvelia.diagram.IntRange;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.SettingsToolbar;
import renvelia.menu.ToolbarPanel;
import renvelia.menu.EntityNodePopupMenu;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.model.Section;
import renvelia.transform.AnnotationPainter;
import renvelia.transform.CanvasElement;

import org.jdom.Element;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.ImageResource;
import qarbon.common.resources.Crypto;
import qarbon.common.util.NumberParser;
import qarbon.common.xml.XmlAttributes;

/**
 * Nodo per le connessioni tra shape.
 */
public class EntityNode extends ShapeItem {

    public final static String EMPTY_TEXT_A = "";
    public final static String EMPTY_TEXT_B = "";
    public final static String EMPTY_TEXT_C = "";

    protected String startText = EMPTY_TEXT_A;
    protected String endText = EMPTY_TEXT_B;

    /**
     * Size of the DashedBox that createBodyShape builds for every new node, before XML may replace
     * its figure.
     */
    private static final int DEFAULT_WIDTH = 150;
    private static final int DEFAULT_HEIGHT = 75;

    /**
     * Starting value of buildEndIcon, also the fallback when the XML attribute is absent. Because
     * intersects requires clickCount <= this value, a node with 3 keeps intersecting through three
     * hides and stops after the fourth (clickCount 4).
     */
    private static final int DEFAULT_LINE_STYLE = 3;

    /**
     * Returned by getDecorationType when neither end is decorated; writeDecorations then takes its
     * default branch.
     */
    private static final int LINE_STYLE_NONE = 0;

    /**
     * Mode codes for the attach methods and results of the decoration-type getters: SELECT_BODY
     * means a ToggleItem handle, SELECT_START an image icon, SELECT_END the hidden blank shape.
     */
    public static final int SELECT_BODY = 0;
    public static final int SELECT_START = 1;
    public static final int SELECT_END = 2;

    /**
     * Bit flags that combine by OR, so DECORATE_BOTH is 1 | 2 = 3, the value that
     * getDecorationType reports when both flags are set.
     */
    public static final int DECORATE_START = 1;
    public static final int DECORATE_END = 2;
    public static final int DECORATE_BOTH = DECORATE_START | DECORATE_END;

    public static int buildStartIcon = 0;
    /**
     * Line-style number written by setLineStyle and read through getEndIconValue; it is stored,
     * serialized and used as the hide limit in intersects, and it does not touch the decoration
     * flags.
     */
    protected int buildEndIcon;
    protected int anchorIndex;

    /**
     * Number of times the node was hidden through setVisible(false); layout resets it when the
     * node leaves the range.
     */
    private int clickCount;

    /**
     * startHandle backs the source link and getEndHandle the target link. Both are built lazily
     * from the page by their getters or assigned while reading XML, where the target comes from
     * the first endpoint element and the source from the second.
     */
    protected ConfigEditable startHandle, getEndHandle;

    /**
     * Cells taken from the target and source links while XML is read.
     */
    protected Cell startAnchor, endAnchor;

    /**
     * Set only through applyLineStyle or the individual setters; getDecorationType folds them back
     * into a DECORATE_ value.
     */
    protected boolean startDecorated, endDecorated;

    /**
     * Optional styles saved under a nested table by storeState; restoreState calls them directly
     * whenever their keys are present.
     */
    protected ColorStyle startStyle, endAdornment;

    /**
     * Caches for the toggle handles built by createStartEndpoint and createEndEndpoint, filled on
     * first use or when an attach call passes call = true.
     */
    protected AnnotationPainter startEndpointCache, endHandle;

    protected AnnotationPainter startIconCache, endIconCache;

    // Shape nascosta usata quando un estremo è vuoto
    protected AnnotationPainter blankShape;

    /**
     * First child added by the constructor; cloneChildrenInto and storeState expect body, start
     * and end in that order.
     */
    protected AnnotationPainter bodyShape;

    /**
     * Endpoint painters currently in the child list; the attach methods remove the old one and add
     * its replacement, so these always name the live children.
     */
    protected AnnotationPainter startEndpoint, endEndpoint;

    /**
     * Static, so one vector is seen by every EntityNode instance.
     */
    static Vector sharedVector;

    int handleIndex;

    /**
     * Memoized result of loadClass15 for getSupportedTypes, shared by all instances.
     */
    static Class cachedClass;

    /**
     * Builds the default body and endpoints first so that readAttributes has children to overwrite
     * and endpoints to swap.
     */
    public EntityNode(Element element, Map map) {
        this(map);
        readAttributes(element, map);
    }

    public EntityNode() {
        this(null);
    }

    /**
     * Order matters: the blank shape must exist before any attach call can select SELECT_END, the
     * defaults are applied next, and then children are added as body, start, end. The map reaches
     * only createBodyShape. Snapping is turned off on the body figure once it exists.
     */
    public EntityNode(Map map) {
        Figure figure = new BaseShape();
        figure.translate(-100.0, -100.0);
        figure.moveTo(0.0, 0.0);
        blankShape = new AnnotationPainter(figure);
        blankShape.setVisible(false);

        buildEndIcon = DEFAULT_LINE_STYLE;

        anchorIndex = SELECT_BODY;

        initDefaults();

        this.addChild(createBodyShape(map));
        this.addChild(buildTargetNode());
        this.addChild(buildEndNode());

        BasicFigure body = getBodyNode();
        if (body != null)
            body.setSnapEnabled(false);
    }

    /**
     * Hook for subclasses; the default decorates only the start side (DECORATE_START).
     */
    protected void initDefaults() {
        applyLineStyle(DECORATE_START);
    }

    /**
     * The box is marked fixed, and the field is set so getBodyShape returns the same painter that
     * the constructor adds.
     */
    protected AnnotationPainter createBodyShape(Map map) {
        BaseShape shape = new DashedBox(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        shape.setFixed(true);

        bodyShape = new AnnotationPainter(shape);
        return bodyShape;
    }

    /**
     * The field must be set before the constructor adds the child, because the attach methods
     * later remove this exact painter.
     */
    protected AnnotationPainter buildTargetNode() {
        startEndpoint = createLeftSection();
        return startEndpoint;
    }

    protected AnnotationPainter buildEndNode() {
        endEndpoint = createRightSection();
        return endEndpoint;
    }

    /**
     * The handle figure is placed at getStartPoint, (0, 90), and registered with EditorContainer
     * so the editor knows it.
     */
    public AnnotationPainter createStartEndpoint() {
        ToggleItem n = new ToggleItem(this, true);
        AnnotationPainter targetNode = new AnnotationPainter(n);
        targetNode.setLocation(getStartPoint().x, getStartPoint().y);
        EditorContainer.register(n);
        return targetNode;
    }

    /**
     * Same as the start handle, but the ToggleItem is built with false and placed at getEndPoint,
     * (125, 90).
     */
    public AnnotationPainter createEndEndpoint() {
        ToggleItem n = new ToggleItem(this, false);
        AnnotationPainter endEndpoint = new AnnotationPainter(n);
        endEndpoint.setLocation(getEndPoint().x, getEndPoint().y);
        EditorContainer.register(n);
        return endEndpoint;
    }

    /**
     * Returns null unless both the application instance and its editor exist. The icon fetched by
     * a decoded key is painted into an ARGB image of the same size, which is added to the editor's
     * document store; a null resource from the store also yields null.
     */
    public AnnotationPainter createStartIcon() {
        if (QMainApp.getInstance() != null && QMainApp.getInstance().getEditor() != null) {
            DocumentStore render = QMainApp.getInstance().getEditor().getDocumentStore();
            ImageIcon ii = Crypto.getInstance().getIcon(decodeString4(""));

            BufferedImage image =
                new BufferedImage(ii.getIconWidth(), ii.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.createGraphics();
            ii.paintIcon(null, g, 0, 0);

            ImageResource pi = render.addImage(image, decodeString4(""));

            if (pi != null) {
                renvelia.render.ShapeItem ri = new renvelia.render.ShapeItem(pi);
                AnnotationPainter targetNode = new AnnotationPainter(ri);
                targetNode.setLocation(getStartPoint().x, getStartPoint().y);
                return targetNode;
            } else {
                return null;
            }
        } else
            return null;
    }

    /**
     * Mirror of createStartIcon for the end side, placed at getEndPoint.
     */
    public AnnotationPainter createEndIcon() {
        if (QMainApp.getInstance() != null && QMainApp.getInstance().getEditor() != null) {
            DocumentStore render = QMainApp.getInstance().getEditor().getDocumentStore();
            ImageIcon ii = Crypto.getInstance().getIcon(decodeString4(""));

            BufferedImage image =
                new BufferedImage(ii.getIconWidth(), ii.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.createGraphics();
            ii.paintIcon(null, g, 0, 0);

            ImageResource pi = render.addImage(image, decodeString4(""));

            if (pi != null) {
                renvelia.render.ShapeItem ri = new renvelia.render.ShapeItem(pi);
                AnnotationPainter targetNode = new AnnotationPainter(ri);
                targetNode.setLocation(getEndPoint().x, getEndPoint().y);
                return targetNode;
            } else {
                return null;
            }
        } else
            return null;
    }

    /**
     * A null result is not cached, so the icon is built again on the next call, for example once
     * the editor exists.
     */
    public AnnotationPainter getCachedStartIcon() {
        if (startIconCache == null)
            startIconCache = createStartIcon();
        return startIconCache;
    }

    public AnnotationPainter getCachedEndIcon() {
        if (endIconCache == null)
            endIconCache = createEndIcon();
        return endIconCache;
    }

    /**
     * Lazily builds and caches the start toggle handle; the end counterpart below keeps its cache
     * in endHandle.
     */
    public AnnotationPainter getCachedStartEndpoint() {
        if (startEndpointCache == null)
            startEndpointCache = createStartEndpoint();
        return startEndpointCache;
    }

    public AnnotationPainter getCachedEndEndpoint() {
        if (endHandle == null)
            endHandle = createEndEndpoint();
        return endHandle;
    }

    /**
     * Fixed offsets: the start and end decorations sit 125 apart on the same y of 90.
     */
    protected Point getStartPoint() {
        return new Point(0, 90);
    }

    protected Point getEndPoint() {
        return new Point(125, 90);
    }

    /**
     * When the node being tested is one of this item's live endpoints, that endpoint is replaced
     * with the blank shape and the node is accepted; any other node is left to the superclass.
     */
    public boolean isCompatibleWith(ContainerNode n) {
        if (n == getStartEndpoint()) {
            activateStartEndpoint();
            return true;
        } else if (n == getEndEndpoint()) {
            activateEndEndpoint();
            return true;
        }
        return super.isCompatibleWith(n);
    }

    /**
     * Passes SELECT_END with no painter, so the first switch picks blankShape. The second switch
     * has no SELECT_END case, so no cache changes even though call is true.
     */
    public void activateStartEndpoint() {
        attachStartEndpoint(null, SELECT_END, false, true);
    }

    public void activateEndEndpoint() {
        attachEndEndpoint(null, SELECT_END, false, true);
    }

    public void attachStartEndpoint(AnnotationPainter activeAnnotation, int mode, boolean annotation, boolean call) {
        boolean debug = ShapeItem.debugMode;

        // Chooses the painter. SELECT_BODY takes the cached handle when annotation is true,
        // otherwise the one passed in, and registers its ToggleItem. SELECT_START takes the cached
        // icon only when annotation is true. SELECT_END takes blankShape. With ShapeItem.debugMode
        // set, cases fall through, so SELECT_BODY with annotation true ends on blankShape.
        switch (mode) {
            case SELECT_BODY:
                    if (annotation)
                        activeAnnotation = getCachedStartEndpoint();

                    if (activeAnnotation != null) {
                        if (activeAnnotation.getFigure() != null && activeAnnotation.getFigure() instanceof ToggleItem) {
                            EditorContainer.register((ToggleItem)activeAnnotation.getFigure());
                            if (!debug) break;
                        } else
                            break;
                    } else
                        break;
                case SELECT_START:
                    if (!annotation) break;
                    activeAnnotation = getCachedStartIcon();
                    if (!debug) break;
                case SELECT_END:
                    activeAnnotation = blankShape;
                default:
        }

        // With call true, the chosen painter is remembered as the handle cache for SELECT_BODY or
        // as the icon cache for SELECT_START. With debugMode set, SELECT_BODY also overwrites the
        // icon cache.
        switch (mode) {
            case SELECT_BODY:
                if (call) {
                    startEndpointCache = activeAnnotation;
                    if (!debug) break;
                }
            case SELECT_START:
                if (call) {
                    startIconCache = activeAnnotation;
                }
            default:
        }

        // The chosen painter must be non-null here, so callers that pass annotation = false with
        // SELECT_BODY or SELECT_START must supply one. It takes over the old endpoint's position
        // before the swap.
        activeAnnotation.setLocation((int)startEndpoint.getLocation().getX(), (int)startEndpoint.getLocation().getY());
        EditManager.install(activeAnnotation);

        // The old endpoint is removed before the new one is added, so the node holds exactly one
        // start endpoint child; the field is updated in between so later getters return the new
        // painter.
        removeChild((ContainerNode)startEndpoint);

        startEndpoint = activeAnnotation;
        addChild((ContainerNode)startEndpoint);

        EditManager p = EditManager.getInstance();
        // Only an EditorPanel manager gets selection changes. A visible endpoint becomes the
        // selection, while a blank one selects the body instead, so something of the node stays
        // selected.
        if (p instanceof EditorPanel) {
            ((EditorPanel) p).clearSelection();
            if (mode != SELECT_END) {
                ((EditorPanel) p).addSelection(startEndpoint);
                if (debug) {
                    if (getBodyShape() != null && getBodyNode() != null)
                        ((EditorPanel) p).addSelection(getBodyShape());
                }
            } else {
                if (getBodyShape() != null && getBodyNode() != null)
                    ((EditorPanel) p).addSelection(getBodyShape());
            }
        }
        // Repaints only when the application instance exists.
        if (QMainApp.getInstance() != null)
            QMainApp.getInstance().getCanvas().repaint();
    }

    /**
     * Same steps as attachStartEndpoint, using the end caches (endHandle, endIconCache) and the
     * end endpoint's position.
     */
    public void attachEndEndpoint(AnnotationPainter activeAnnotation, int mode, boolean annotation, boolean call) {
        boolean debug = ShapeItem.debugMode;

        switch (mode) {
            case SELECT_BODY:
                if (annotation) {
                    activeAnnotation = getCachedEndEndpoint();
                }
                if (activeAnnotation != null) {
                    if (activeAnnotation.getFigure() != null && activeAnnotation.getFigure() instanceof ToggleItem) {

                        EditorContainer.register((ToggleItem)activeAnnotation.getFigure());
                        if (!debug) break;
                    } else
                        break;
                } else
                    break;
            case SELECT_START:
                if (!annotation) break;
                activeAnnotation = getCachedEndIcon();
                if (!debug) break;
            case SELECT_END:
                activeAnnotation = blankShape;
        }

        switch (mode) {
            case SELECT_BODY:
                if (call) {
                    endHandle = activeAnnotation;
                    if (!debug) break;
                }
            case SELECT_START:
                if (call) {
                    endIconCache = activeAnnotation;
                }
            default:
        }

        activeAnnotation.setLocation((int)endEndpoint.getLocation().getX(), (int)endEndpoint.getLocation().getY());
        EditManager.install(activeAnnotation);

        removeChild((ContainerNode)endEndpoint);

        endEndpoint = activeAnnotation;
        addChild((ContainerNode)endEndpoint);

        EditManager n = EditManager.getInstance();
        if (n instanceof EditorPanel) {
            ((EditorPanel) n).clearSelection();
            if (mode != SELECT_END) {
                ((EditorPanel) n).addSelection(endEndpoint);
                if (debug)
                    ((EditorPanel) n).addSelection(getBodyShape());
            } else
                ((EditorPanel) n).addSelection(getBodyShape());
        }
        if (QMainApp.getInstance() != null)
            QMainApp.getInstance().getCanvas().repaint();
    }

    /**
     * Ritorna il tipo decorazione lato sinistro della connessioni.
     */
    public int getStartDecorationType() {
        // Maps the live start figure back to a mode code: no figure gives SELECT_END, a ToggleItem
        // gives SELECT_BODY, and any other figure gives SELECT_START.
        AnnotationPainter n = (AnnotationPainter)getStartEndpoint();
        if (n.getFigure() == null)
            return SELECT_END;
        else if (n.getFigure() instanceof ToggleItem)
            return SELECT_BODY;
        else
            return SELECT_START;
    }

    /**
     * Ritorna il tipo decorazione lato destro della connessioni.
     */
    public int getEndDecorationType() {
        // Same mapping as getStartDecorationType, applied to the end endpoint.
        AnnotationPainter n = (AnnotationPainter)getEndEndpoint();
        if (n.getFigure() == null)
            return SELECT_END;
        else if (n.getFigure() instanceof ToggleItem)
            return SELECT_BODY;
        else
            return SELECT_START;
    }

    /**
     * Clona l'oggetto con con gli estremi liberi.
     */
    public Object clone() {
        // The duplicate starts with both links cleared, so its getters later build fresh ones from
        // whatever page it ends up under.
        EntityNode g = (EntityNode)super.clone();

        g.setTargetLink((ConfigEditable)null);
        g.setSourceLink((ConfigEditable)null);

        return g;
    }

    /**
     * Clones each child into the duplicate in child order and rebinds body, start and end by
     * identity, so the copy's fields point at its own children. The argument must be an
     * EntityNode. With debugMode set, only the first child (the body) is copied.
     */
    public void cloneChildrenInto(ContainerNode dup) {
        boolean debug = ShapeItem.debugMode;
        EntityNode g = (EntityNode)dup;
        for (int i = 0; i < getChildCount(); i++) {
            ContainerNode child = getChild(i);
            ContainerNode dupChild = (ContainerNode)child.clone();
            g.addChild(dupChild);

            if (child == bodyShape) {
                g.setBodyShape((AnnotationPainter)dupChild);
            } else if (child == startEndpoint) {
                g.setStartEndpoint((AnnotationPainter)dupChild);
            } else if (child == endEndpoint) {
                g.setEndEndpoint((AnnotationPainter)dupChild);
            }
            if (debug) break;
        }
    }

    /**
     * Imposta le proprietà dell'oggetto.
     */
    public void onAttach() {
        // The profile section may hold a line-style entry whose value must be an Integer; after
        // applying it, the attach notification is passed on to both endpoints.
        Section config = getSection();
        if (config != null) {
            Property p = config.findEntry(decodeString4(""));
            if (p != null)
                setLineStyle(((Integer)p.getValue()).intValue());
        }

        if (getStartEndpoint() != null)
            getStartEndpoint().onAttach();
        if (getEndEndpoint() != null)
            getEndEndpoint().onAttach();
    }

    /*
     * One shared vector among items
     */
    public static void setSharedVector(Vector vect) {
        // Replaces the vector for all instances at once, because the field is static.
        sharedVector = vect;
    }

    public Vector getSharedVector() {
        return sharedVector;
    }

    /**
     * Changes only the line-style number; the decoration flags are set by applyLineStyle.
     */
    public void setLineStyle(int style) {
        buildEndIcon = style;
    }

    public int getEndIconValue() {
        return buildEndIcon;
    }

    public void setClickCount(int v) {
        clickCount = v;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setAnchorIndex(int v) {
        anchorIndex = v;
    }

    public int getAnchorIndex() {
        return anchorIndex;
    }

    /**
     * The one-line accessors that follow expose existing state under other names: for example,
     * getFirstMode returns getStartDecorationType, and getDuration and getFrameCount both return
     * getLength.
     */
    public int getFirstSpinnerValue() { return getEndIconValue(); }

    public int getSecondSpinnerValue() { return getAnchorIndex(); }

    public int getDuration() { return getLength(); }

    public long getFrameCount() { return getLength(); }

    public int getStartFrame() { return getStart(); }

    public int getLayer() { return getDepth(); }

    /**
     * Requires a parent; the result is this node's index among the parent's children.
     */
    public int getLayerIndex() { return getParent().indexOfChild(this); }

    /**
     * Casting the double x to int truncates toward zero, so 12.9 becomes 12.
     */
    public int getX() { return (int) getPosition().getX(); }

    public int getFirstMode() { return getStartDecorationType(); }

    public int getSecondMode() { return getEndDecorationType(); }

    public void setFirstMode(AnnotationPainter activeAnnotation, int mode, boolean annotation, boolean call) { attachStartEndpoint(activeAnnotation, mode, annotation, call); }

    public void setSecondMode(AnnotationPainter activeAnnotation, int mode, boolean annotation, boolean call) { attachEndEndpoint(activeAnnotation, mode, annotation, call); }

    public int getStartState() { return getStartDecorationType(); }

    public int getEndState() { return getEndDecorationType(); }

    public BasicFigure getStartFigure() { return getStartNode(); }

    public BasicFigure getEndFigure() { return getEndNode(); }

    /**
     * isToggled and setToggled read and write the end-decoration flag, not the start one.
     */
    public boolean isToggled() { return endIcon(); }

    public void setToggled(boolean flag) { setEndDecorated(flag); }

    /**
     * The active side is the start one while the item is still locked, that
     * is until its time ran out without a hit.
     */
    public boolean isStartSide() { return isLocked(); }

    public boolean isHandleVisible() { return isVisible(); }

    public String getIdentifier() { return getName4(); }

    public Section getStyleRegistry() { return getSection(); }

    public Page findAttachment(Class pageClass) { return (Page) findAncestor(pageClass); }

    /**
     * Goes through getSourceLink, which may build the link lazily. The result is null when no link
     * can be built because the grandparent is not a Page.
     */
    public Cell getDataSource() {
        ConfigEditable link = getSourceLink();
        return link != null ? link.getCell() : null;
    }

    /*
     * The start and end handles are built through these names; subclasses
     * place them by overriding one of each.
     */
    protected AnnotationPainter createLeftSection() { return getMinimumSize(); }

    /**
     * The constructor reaches createStartEndpoint through createLeftSection, then getMinimumSize,
     * then getDefaultSize. Overriding any one of them changes which start painter a new node gets.
     */
    protected AnnotationPainter getMinimumSize() { return getDefaultSize(); }

    protected AnnotationPainter getDefaultSize() { return createStartEndpoint(); }

    /**
     * Same chain for the end side: createRightSection, then getPreferredSize, then getMaxSize,
     * ending in createEndEndpoint.
     */
    protected AnnotationPainter createRightSection() { return getPreferredSize(); }

    protected AnnotationPainter getPreferredSize() { return getMaxSize(); }

    protected AnnotationPainter getMaxSize() { return createEndEndpoint(); }

    public void setStartDecorated(boolean flag) {
        startDecorated = flag;
    }

    public void setEndDecorated(boolean flag) {
        endDecorated = flag;
    }

    public boolean isStartDecorated() {
        return startDecorated;
    }

    public boolean endIcon() {
        return endDecorated;
    }

    /**
     * Imposta lo stile estremità delle connessioni.
     * @param style
     *          1 start, 2 end, 3 both
     */
    public void applyLineStyle(int style) {
        // With debugMode clear, each known style sets both flags and returns; for example, 2 gives
        // start false and end true. Unknown values such as 0 leave the flags unchanged. With
        // debugMode set, styles 1 and 2 break out of the switch and both flags end up true.
        boolean debug = ShapeItem.debugMode;
        switch (style) {
            case DECORATE_START:
                setStartDecorated(true);
                setEndDecorated(false);
                if (debug) break;
                return;
            case DECORATE_END:
                setStartDecorated(false);
                setEndDecorated(true);
                if (debug) break;
                return;
            case DECORATE_BOTH:
                setStartDecorated(true);
                setEndDecorated(true);
                return;
            default:
                return;
        }
        setStartDecorated(true);
        setEndDecorated(true);
    }

    /**
     * Inverse of applyLineStyle: both flags give 3, start only gives 1, end only gives 2, and
     * neither gives LINE_STYLE_NONE.
     */
    public int getDecorationType() {
        if (isStartDecorated() && endIcon())
            return DECORATE_BOTH;
        else if (isStartDecorated())
            return DECORATE_START;
        else if (endIcon())
            return DECORATE_END;
        else
            return LINE_STYLE_NONE;
    }

    public void setSourceLink(ConfigEditable link) {
        startHandle = link;
    }

    public ConfigEditable getSourceLink() {
        // Built on first use as ConfigEditable(page, 1) when the parent's parent is a Page.
        // Otherwise null is returned and creation is tried again next call. Once built, the link
        // is kept even if the node moves.
        if (startHandle == null) {
            ContainerNode n = getParent();
            if (n != null && n.getParent() instanceof Page) {
                Page p = (Page)n.getParent();
                if (p != null)
                    startHandle = new ConfigEditable(p, 1);
            }
        }
        return startHandle;
    }

    public void setTargetLink(ConfigEditable link) {
        getEndHandle = link;
    }

    public ConfigEditable getTargetLink() {
        // Same lazy construction as getSourceLink, stored in getEndHandle.
        if (getEndHandle == null) {
            ContainerNode n = getParent();
            if (n != null && n.getParent() instanceof Page) {
                Page p = (Page)n.getParent();
                if (p != null)
                    getEndHandle = new ConfigEditable(p, 1);
            }
        }
        return getEndHandle;
    }

    public CanvasElement getBodyShape() {
        return bodyShape;
    }

    public void setBodyShape(AnnotationPainter body) {
        bodyShape = body;
    }

    public CanvasElement getStartEndpoint() {
        return startEndpoint;
    }

    public void setStartEndpoint(AnnotationPainter endpoint) {
        startEndpoint = endpoint;
    }

    public CanvasElement getEndEndpoint() {
        return endEndpoint;
    }

    public void setEndEndpoint(AnnotationPainter endpoint) {
        endEndpoint = endpoint;
    }

    /**
     * Assumes the body painter's figure is a BasicFigure; a null figure is returned as null.
     */
    public BasicFigure getBodyNode() {
        return (BasicFigure)((AnnotationPainter)getBodyShape()).getFigure();
    }

    public BasicFigure getStartNode() {
        return (BasicFigure)((AnnotationPainter)getStartEndpoint()).getFigure();
    }

    public BasicFigure getEndNode() {
        return (BasicFigure)((AnnotationPainter)getEndEndpoint()).getFigure();
    }

    /**
     * Both names come from the Crypto string table under decoded keys.
     */
    public String getStartImageName() {
        return  Crypto.getInstance().getString(decodeString4(""));
    }

    public String getEndImageName() {
        return  Crypto.getInstance().getString(decodeString4(""));
    }

    /**
     * Returns the document store only when the tree root is a Document3, otherwise null.
     */
    public DocumentStore getEditorPainter() {
        Object r = null;
        ContainerNode n = getRoot();
        if (n != null && n instanceof Document3)
            return ((Document3) n).getDocumentStore();
        return null;
    }

    /**
     * The class named by a decoded string is loaded once and kept in the static cache. The
     * instances are gathered into a fresh vector on every call.
     */
    public Vector getSupportedTypes() {
        Vector instances = new Vector(1,1);
        collectInstancesInto(instances, cachedClass == null ? (cachedClass = loadClass15(decodeString4(""))) : cachedClass);
        return instances;
    }

    /**
     * Ridimensiona anche i due estremi.
     */
    public void resize(int deltaX, int deltaY) {
        // Both endpoints receive the same delta as the node and must be present.
        super.resize(deltaX, deltaY);
        getStartEndpoint().resize(deltaX, deltaY);
        getEndEndpoint().resize(deltaX, deltaY);
    }

    /**
     * Aggiorna i limiti e la visibilità degli estremi secondo l'intervallo.
     */
    public void layout(Rectangle result, IntRange lr) {

        // If the range overlaps [start, start + duration] in SELECT_START mode, the bounds are
        // merged into result (copied when result has zero width), the node is locked and both
        // endpoint figures are hidden. Other overlapping modes lock it and show the endpoints as
        // isVisible says. Outside the range it unlocks and hides.
        boolean debug = ShapeItem.debugMode;
        if (lr.overlaps(getStart(), getStart() + getDuration())) {
            if (lr.getMode() == SELECT_START) {
                if (result.getWidth() == 0) {
                    result.setRect(getBounds());
                    if (debug)
                        result.add(getBounds());
                } else
                    result.add(getBounds());
                setLocked(true);
                if (getEndNode() != null)
                    getEndNode().setVisible(false);
                // A missing start figure ends layout early, so the later steps do not run.
                if (getStartNode() == null)
                    return;
                getStartNode().setVisible(false);
                if (!debug)
                    return;
            }
            setLocked(true);
            if (getEndNode() != null)
                getEndNode().setVisible(isHandleVisible());
            if (getStartNode() == null)
                return;
            getStartNode().setVisible(isHandleVisible());
            if (!debug)
                return;
        }
        // Reached when the range misses, or after the overlap steps when debugMode is set.
        // clickCount is zeroed first, but setVisible(false) then raises it to 1.
        setLocked(false);
        clickCount = 0;
        setVisible(false);
    }

    /**
     * Come nella superclasse, finché il contatore non supera getEndIconValue().
     */
    @Override
    public boolean intersects(IntRange lr) {
        // Worked case: with the default line style of 3, this returns the superclass result for
        // clickCount 0 through 3 and false from 4 on.
        return super.intersects(lr) && clickCount <= getEndIconValue();
    }

    /*
     * Se nascosto incrementa il contatore; l'estremo finale ha
     * visibilità opposta a quello iniziale.
     */
    @Override
    public void setVisible(boolean value) {
        // The superclass is updated first. Showing keeps the count unchanged, shows the start
        // figure and hides the end figure.
        super.setVisible(value);
        if (!value)
            clickCount += 1;

        if (getEndNode() != null)
            getEndNode().setVisible(!value);

        if (getStartNode() != null)
            getStartNode().setVisible(value);
    }

    /**
     * Dimensione dell'estremo attivo: quella della figura per un handle,
     * 80 per un'icona, 0 se manca.
     */
    public int getHandleSize() {
        // The locked state picks the side: locked measures the start endpoint, unlocked the end
        // endpoint.
        if (isStartSide()) {
            if (getStartNode() != null) {
                if (getStartDecorationType() == SELECT_BODY)
                    return getStartNode().getLayer();
                else
                    return 80;
            } else {
                return 0;
            }
        } else {
            if (getEndNode() != null) {
                if (getEndDecorationType() == SELECT_BODY)
                    return getEndNode().getLayer();
                else
                    return 80;
            } else {
                return 0;
            }
        }
    }

    /**
     * Writes the line style and anchor index, then a vector of exactly three tables in body,
     * start, end order. A style table is added even when both styles are null. Link tables are
     * written only when the getters, which may create links here, return non-null.
     */
    public void storeState(Hashtable h) {
        super.storeState(h);

        h.put(decodeString4(""), new Integer(getEndIconValue()));
        h.put(decodeString4(""), new Integer(getAnchorIndex()));

        Vector states = new Vector();

        Hashtable h2 = new Hashtable();
        getBodyShape().storeState(h2);
        states.addElement(h2);

        h2 = new Hashtable();
        getStartEndpoint().storeState(h2);
        states.addElement(h2);

        h2 = new Hashtable();
        getEndEndpoint().storeState(h2);
        states.addElement(h2);

        h2 = new Hashtable();
        // The table is put before it is filled; entries added to it afterwards still appear,
        // because the outer map holds the same Hashtable object.
        h.put(decodeString4(""), h2);
        if (startStyle != null) {
            Hashtable color = new Hashtable();
            h2.put(decodeString4(""), color);
            startStyle.storeState(color);
        }
        if (endAdornment != null) {
            Hashtable blank = new Hashtable();
            h2.put(decodeString4(""), blank);
            endAdornment.storeState(blank);
        }
        h.put(decodeString4(""), states);

        ConfigEditable sl = getSourceLink();
        if (sl != null) {
            h2 = new Hashtable();
            sl.storeState(h2);
            h.put(decodeString4(""), h2);
        }
        ConfigEditable tl = getTargetLink();
        if (tl != null) {
            h2 = new Hashtable();
            tl.storeState(h2);
            h.put(decodeString4(""), h2);
        }
    }

    public void setHandleIndex(int v) {
        handleIndex = v;
    }

    public int getHandleIndex() {
        return handleIndex;
    }

    /**
     * Numbers are read as Number, so any numeric boxing is accepted. Child states are applied only
     * when exactly three are present; otherwise they are skipped. Link states are applied only
     * when a link exists.
     */
    public void restoreState(Hashtable h) {
        super.restoreState(h);

        if (h.containsKey(decodeString4("")) == true)
            setLineStyle(((Number)h.get(decodeString4(""))).intValue());

        if (h.containsKey(decodeString4("")) == true)
            setAnchorIndex(((Number)h.get(decodeString4(""))).intValue());

        if (h.containsKey(decodeString4("")) == true) {
            Vector states = ValueCodec.toVector(h, decodeString4(""));
            if (states.size() == 3) {
                getBodyShape().restoreState((Hashtable)states.elementAt(0));
                getStartEndpoint().restoreState((Hashtable)states.elementAt(1));
                getEndEndpoint().restoreState((Hashtable)states.elementAt(2));
            }
        }

        if (h.containsKey(decodeString4("")) == true && getSourceLink() != null)
            getSourceLink().restoreState((Hashtable)h.get(decodeString4("")));

        if (h.containsKey(decodeString4("")) == true && getTargetLink() != null)
            getTargetLink().restoreState((Hashtable)h.get(decodeString4("")));

        // A style entry present in the table requires the matching startStyle or endAdornment
        // field to be non-null.
        if (h.containsKey(decodeString4("")) == true) {
            Hashtable prop = (Hashtable)h.get(decodeString4(""));
            if (prop.containsKey(decodeString4("")) == true) {
                Hashtable color = (Hashtable)prop.get(decodeString4(""));
                startStyle.restoreState(color);
            }

            if (prop.containsKey(decodeString4("")) == true) {
                Hashtable blank = (Hashtable)prop.get(decodeString4(""));
                endAdornment.restoreState(blank);
            }
        }
    }

    /**
     * Wraps the body's XML in its own child element, which readAttributes later finds under that
     * element.
     */
    protected void writeBodyElement(XmlElement parentElm) {
        XmlElement propElm = new XmlElement(decodeString4(""));
        parentElm.addContent(propElm);
        propElm.addContent(getBodyShape().toXml(propElm));
    }

    /**
     * With debugMode clear, writes the single attribute value that matches the decoration type and
     * returns. With debugMode set, start and end fall through, and the DECORATE_BOTH branch writes
     * the attribute again with its final value. LINE_STYLE_NONE and unknown types use the default
     * branch.
     */
    protected void writeDecorations(XmlElement parentElm) {
        boolean debug = ShapeItem.debugMode;
        String styleValStr = null;

        switch (getDecorationType()) {
            case DECORATE_START:
                styleValStr = decodeString4("");
                if (!debug) {
                    XmlFactory.setAttribute(parentElm, decodeString4(""), styleValStr);
                    return;
                }
            case DECORATE_END:
                styleValStr = decodeString4("");
                if (!debug) {
                    XmlFactory.setAttribute(parentElm, decodeString4(""), styleValStr);
                    return;
                }
            case DECORATE_BOTH:
                styleValStr = decodeString4("");
                if (!debug) {
                    XmlFactory.setAttribute(parentElm, decodeString4(""), styleValStr);
                    return;
                }
                styleValStr = decodeString4("");
                XmlFactory.setAttribute(parentElm, decodeString4(""), styleValStr);
                return;
            default:
                styleValStr = decodeString4("");
                XmlFactory.setAttribute(parentElm, decodeString4(""), styleValStr);
                return;
        }
    }

    protected void writeContent(XmlElement parentElm) {

        // Times are scaled by 25/1000 using a long product, so large values do not overflow int
        // before the division. For example, start 400 becomes 400 * 25 / 1000.0 = 10.0, and
        // readAttributes reverses this with * 1000 / 25.
        double b_out = getStart() * 25L / 1000.0;
        double t_out = (getDepth() - getStart()) * 25L / 1000.0;
        double a_out = (getTime() * 25L) / 1000.0;

        XmlFactory.setAttribute(parentElm, decodeString4(""), NumberParser.format(a_out));
        XmlFactory.setAttribute(parentElm, decodeString4(""), NumberParser.format(b_out));
        XmlFactory.setAttribute(parentElm, decodeString4(""), NumberParser.format(t_out));

        XmlFactory.setAttribute(parentElm, decodeString4(""), Integer.toString(getEndIconValue()));
        XmlFactory.setAttribute(parentElm, decodeString4(""), Integer.toString(getAnchorIndex()));

        writeBodyElement(parentElm);
        writeDecorations(parentElm);

        // Two endpoint elements are added in order. The first carries the target link and the
        // start endpoint, and the second carries the source link and the end endpoint, matching
        // how readAttributes assigns them.
        XmlElement startElm = new XmlElement(decodeString4(""));
        parentElm.addContent(startElm);
        XmlElement endElm = new XmlElement(decodeString4(""));
        parentElm.addContent(endElm);

        String pImageName = "";
        XmlElement propElm;
        if (getTargetLink() != null && getTargetLink().getUri() != null)
            pImageName = getTargetLink().getUri();
        // An empty link URI is replaced by a decoded default name, so the attribute is always
        // written.
        if (pImageName.equals("") || pImageName == null)
            pImageName = decodeString4("");
        XmlFactory.setAttribute(startElm, decodeString4(""), pImageName);
        propElm = new XmlElement(decodeString4(""));
        if (getTargetLink() != null)
            startElm.addContent(getTargetLink().writeXml(propElm));
        if (getStartEndpoint() != null) {
            propElm = getStartEndpoint().toXml(startElm);
            if (propElm != null)
                startElm.addContent(propElm);
        }

        pImageName = "";
        if (getSourceLink() != null && getSourceLink().getUri() != null)
            pImageName = getSourceLink().getUri();
        if (pImageName.equals("") || pImageName == null)
            pImageName = decodeString4("");
        XmlFactory.setAttribute(endElm, decodeString4(""), pImageName);
        propElm = new XmlElement(decodeString4(""));
        if (getSourceLink() != null)
            endElm.addContent(getSourceLink().writeXml(propElm));
        if (getEndEndpoint() != null) {
            propElm = getEndEndpoint().toXml(endElm);
            if (propElm != null)
                endElm.addContent(propElm);
        }
    }

    /**
     * The parent argument is not used; the caller attaches the returned element.
     */
    public XmlElement toXml(XmlElement parentElm) {
        XmlElement classElm = XmlFactory.elementFor(this);
        writeContent(classElm);
        return classElm;
    }

    /**
     * With debugMode clear, a missing attribute or an unmatched value gives DECORATE_START, the
     * first key gives DECORATE_BOTH and the second gives DECORATE_END. With debugMode set, the
     * second key also resolves to DECORATE_START.
     */
    protected void readStyle(Element classElm, Map map) {
        boolean debug = ShapeItem.debugMode;
        String styleValStr = classElm.getAttributeValue(decodeString4(""));
        int style;
        if (styleValStr == null) {
            style = DECORATE_START;
            if (!debug) {
                applyLineStyle(style);
                return;
            }
        }
        if (styleValStr.equals(decodeString4(""))) {
            style = DECORATE_BOTH;
            if (!debug) {
                applyLineStyle(style);
                return;
            }
        }
        if (styleValStr.equals(decodeString4(""))) {
            style = DECORATE_END;
            if (debug)
                style = DECORATE_START;
        } else
            style = DECORATE_START;
        applyLineStyle(style);
    }

    /**
     * Order of steps: superclass attributes, decoration style, line style (default 3), anchor
     * (default SELECT_BODY), then length. Length is converted from the saved time back to units,
     * so 10.0 gives 400, with the fraction truncated.
     */
    public void readAttributes(Element classElm, Map map) {
        boolean debug = ShapeItem.debugMode;
        super.readAttributes(classElm, map);
        readStyle(classElm, map);

        setLineStyle(XmlAttributes.getInt(classElm, decodeString4(""), DEFAULT_LINE_STYLE));
        setAnchorIndex(XmlAttributes.getInt(classElm, decodeString4(""), SELECT_BODY));

        setLength((int)(NumberParser.parse(classElm.getAttributeValue(decodeString4("")))*1000/25));

        // When a body element is present, a new DashedBox built from it replaces the body figure,
        // and the painter takes its id.
        Element propElm = classElm.getChild(decodeString4(""));
        if (propElm != null) {
            AnnotationPainter body = (AnnotationPainter)getBodyShape();
            Element bodyElm = propElm.getChild(decodeString4(""));
            if (bodyElm != null) {
                DashedBox b = new DashedBox(bodyElm, map);
                body.setId(bodyElm.getAttributeValue(decodeString4("")));
                body.setFigure(b);
            }
        }

        /*
         * Creo l'endpoint
         */
        Element startElm = classElm.getChild(decodeString4(""));
        if (startElm != null) {
            AnnotationPainter handle = null;
            String did = "";
            String nodeUri = startElm.getAttributeValue(decodeString4(""));
            getEndHandle = new ConfigEditable(nodeUri, startElm, map);
            startAnchor = getEndHandle.getCell();

            // The endpoint kind is chosen by which child element exists. A handle child is
            // attached as SELECT_BODY and an icon child as SELECT_START, both with call = true so
            // the matching cache is filled. With neither child the endpoint becomes blank.
            Element e = startElm.getChild(decodeString4(""));
            if (e != null) {
                handle = new AnnotationPainter(new ToggleItem(this, true));
                attachStartEndpoint(handle, SELECT_BODY, false, true);
            } else {
                e = startElm.getChild(decodeString4(""));
                if (e != null) {
                    handle = new AnnotationPainter(new renvelia.render.ShapeItem());
                    attachStartEndpoint(handle, SELECT_START, false, true);
                }
            }
            // The attach call has already made the new painter the live endpoint, so getStartNode
            // returns its figure and reads the element's attributes. With debugMode set, the
            // endpoint is then replaced by the blank shape.
            if (e != null) {
                handle.setId(e.getAttributeValue(decodeString4("")));
                BasicFigure bf = getStartNode();
                if (bf != null)
                    bf.readAttributes(e, map);
                if (debug)
                    attachStartEndpoint(null, SELECT_END, false, false);
            }
            else
                attachStartEndpoint(null, SELECT_END, false, false);
        }

        Element endElm = classElm.getChild(decodeString4(""));
        if (endElm != null) {
            AnnotationPainter handle = null;

            String nodeUri = endElm.getAttributeValue(decodeString4(""));
            startHandle = new ConfigEditable(nodeUri, endElm, map);
            endAnchor = startHandle.getCell();

            Element e = endElm.getChild(decodeString4(""));
            if (e != null) {
                handle = new AnnotationPainter(new ToggleItem(this, false));
                attachEndEndpoint(handle, SELECT_BODY, false, true);
            } else {
                e = endElm.getChild(decodeString4(""));
                if (e != null) {
                    handle = new AnnotationPainter(new renvelia.render.ShapeItem());
                    attachEndEndpoint(handle, SELECT_START, false, true);
                }
            }

            // Same as the start side. The early return keeps the final blank-shape attach for when
            // no endpoint child exists or debugMode is set.
            if (e != null) {
                handle.setId(e.getAttributeValue(decodeString4("")));
                BasicFigure bf = getEndNode();
                if (bf != null)
                    bf.readAttributes(e, map);
                if (!debug) return;
            }
            attachEndEndpoint(null, SELECT_END, false, false);
        }
    }

    /**
     * The toolbar is a shared instance rebound to this node on every call, so the most recent
     * caller owns it.
     */
    public ToolbarPanel getView() {
        ToolbarPanel inspector = SettingsToolbar.getInstance();
        inspector.setHandler(this);
        return inspector;
    }

    public ContextPopupMenu getHandler() {
        return EntityNodePopupMenu.getMenu();
    }

    /**
     * onAttach reads its line-style entry from this profile section, looked up by a decoded key.
     */
    public Section getSection() {
        return ProfileManager.getValue(decodeString4(""));
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError with the original exception kept as its
     * cause.
     */
    static Class loadClass15(String string) {
        try {
            return Class.forName(string);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    // XOR con una chiave ciclica di cinque valori
    private static String decodeString4(String value)
    {
        // XOR with the same cyclic key is its own inverse, so one pass encodes and a second pass
        // decodes. The output always has the input's length.
        char[] c = value.toCharArray();
        for (int i = 0, length = c.length; i < length; i++)
        {
            char x;
            switch (i % 5)
            {
                case 0:
                    x = 56;
                    break;
                case 1:
                    x = 101;
                    break;
                case 2:
                    x = 41;
                    break;
                case 3:
                    x = 115;
                    break;
                default:
                    x = 126;
                    break;
            }
            c[i] ^= x;
        }

        return new String(c);
    }
}
