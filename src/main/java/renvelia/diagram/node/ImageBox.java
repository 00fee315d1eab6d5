/*
 * Places an image annotation on a page: the box holds one AnnotationPainter child wrapping a
 * BaseShape outline, and it shows either an image resource from the project or a default icon.
 * Image paths are resolved through a DocumentStore, which imports the file from disk when it has
 * no matching resource. A successful load ends in updateSize, which fits the canvas to the icon
 * and positions the box within its enclosing Page. State persists both through a Hashtable
 * (storeState/restoreState) and through XML (toElement/readAttributes). layout shows the box only
 * when its start-and-length range overlaps the index range being laid out.
 */
package renvelia.diagram.node;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import renvelia.cell.Figure;
import renvelia.cell.shape.BaseShape;
import renvelia.document.ContainerNode;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.document.ScreenshotProject;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.ImageBoxPopupMenu;
import renvelia.menu.PrintToolbarButton;
import renvelia.menu.ToolbarPanel;
import renvelia.model.ProfileManager;
import renvelia.model.Section;
import renvelia.diagram.IntRange;
import renvelia.transform.AnnotationPainter;

import org.jdom.Element;

import qarbon.common.util.NumberParser;
import qarbon.common.xml.XmlAttributes;
import qarbon.common.resources.Crypto;
import qarbon.common.document.DocumentStore;
import qarbon.common.document.FileReference;
import qarbon.common.document.ImageResource;
import qarbon.common.io.FileUtils;
import qarbon.common.util.StringUtil;

public class ImageBox extends ShapeItem {
    public final static String TYPE_NAME = "";
    public final static java.awt.Color DEFAULT_COLOR = new java.awt.Color(0xfa, 0x00,
            0x00);
    private final static String DEFAULT_ICON_NAME = "";
    public final static String EMPTY_IMAGE_NAME = "";
    /**
     * The resource currently shown; null means the box falls back to the default icon.
     */
    protected ImageResource image;
    /**
     * The icon that paint draws. setImage rebuilds it, and isCustomIcon compares it by identity
     * against getDefaultIcon.
     */
    private Icon icon;

    /**
     * The no-argument constructor runs first so that a painter already exists when readAttributes
     * replaces its shape.
     */
    public ImageBox(Element e, Map state) {
        this();
        readAttributes(e, state);
    }

    private void initialize() {
    }

    public ImageBox() {
        super();
        // Starts as a 10x10 unfilled red outline; updateSize later sizes the canvas to the icon.
        BaseShape shape = new BaseShape(10.0, 10.0);
        shape.setColor(DEFAULT_COLOR);
        shape.setFilled(false);
        shape.setOutlined(true);
        // setCanvas clears all existing children before adding this painter.
        setCanvas((ContainerNode) new AnnotationPainter(shape));

        // With no image, setImage sets icon to the default icon.
        setImage((ImageResource) null);
    }

    /**
     * A non-null image yields an ImageIcon built from its pixels. A null image leaves icon at
     * getDefaultIcon. The return below skips that fallback only when flag is false.
     */
    public void setImage(ImageResource image) {
        this.image = image;
        this.icon = null;

        if (this.image != null) {
            this.icon = new ImageIcon(this.image.getImage());
            if (!flag)
                return;
        }

        icon = getDefaultIcon();
    }

    public Object clone() {
        return super.clone();
    }

    public void onAttach() {
        super.onAttach();
    }

    /**
     * Returns EMPTY_IMAGE_NAME instead of calling into a missing image.
     */
    public String getImageName() {
        if (image == null)
            return EMPTY_IMAGE_NAME;
        return image.getName();
    }

    /**
     * Uses the project of the enclosing page as the store. With no page, document, session or
     * project, the store is null and only updateSize runs.
     */
    public void setImagePath(String pathName) {
        loadImage(pathName, getImageSource());
    }

    public void loadImage(String pathName, DocumentStore e) {
        // The old icon is kept so that updateSize can detect a size change and recenter the box.
        Icon oIcon = icon;

        // A null or empty path clears the image and resizes. When flag is false, it returns here
        // without touching the store.
        if (pathName == null || pathName.length() == 0) {
            setImage((ImageResource) null);
            if (!flag) {
                updateSize(oIcon);
                return;
            }
        }

        if (e != null) {
            // Only a lookup miss triggers importing the file from disk.
            ImageResource to = (ImageResource) e.findResource(pathName);

            // image is not in project yet - import the image file
            if (to == null) {
                // The file's extension is passed to importResource along with the image format
                // constant.
                String s = FileUtils.getExtension(new File(pathName));

                FileInputStream is = null;
                try {
                    is = new FileInputStream(pathName);
                    to = (ImageResource) e.importResource(is, FileReference.FORMAT_IMAGE, decode(""), s);
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                    return;
                }
            }

            // A null import result keeps the current image.
            if (to != null)
                setImage(to);
        }

        updateSize(oIcon);
    }

    /**
     * Makes the outline transparent for custom icons, sizes the canvas to the icon, then positions
     * the box inside its Page. Example: on an 800x600 page, a 32x32 default icon goes to (768,
     * 568). A custom icon that changes from 32x32 to 200x100 is centered at (300, 250).
     */
    protected void updateSize(Icon oIcon) {
        boolean flag = ShapeItem.flag;

        Figure shape = ((AnnotationPainter) getCanvas()).getShape();
        shape.setTransparent(isCustomIcon());
        shape.setOutlined(true);

        Page fp = findParentFrame();

        if (icon != null)
            getCanvas().setSize(icon.getIconWidth(),
                    icon.getIconHeight());

        // Without an enclosing Page, only the size changes and the position is kept.
        if (fp != null) {
            // the default icon sits in the frame's bottom right corner
            if (!isCustomIcon()) {
                moveTo(fp.getWidth() - icon.getIconWidth(),
                        fp.getHeight() - icon.getIconHeight());
                // When flag is false, the default icon is not also run through the centering step
                // below.
                if (!flag)
                    return;
            }

            // a custom icon of a new size is centered in the frame
            if (oIcon != null
                    && (icon.getIconWidth() != oIcon.getIconWidth() || icon
                    .getIconHeight() != oIcon.getIconHeight()))
                moveTo((fp.getWidth() - icon.getIconWidth()) / 2,
                        (fp.getHeight() - icon.getIconHeight()) / 2);
        }
    }

    /**
     * Walks up the parents until it reaches a Page or the root, returning null when no Page
     * encloses the box. The loop also stops at the first step when flag is true.
     */
    protected Page findParentFrame() {
        boolean flag = ShapeItem.flag;

        ContainerNode p = getParent();
        while (true) {
            if (p == null || (p instanceof Page) || flag)
                break;
            p = p.getParent();
        }
        return (p instanceof Page) ? (Page) p : null;
    }

    /**
     * Follows Page, Document3, EditSession and project in turn. Any null link yields null, so
     * loadImage then skips the store.
     */
    protected ScreenshotProject getImageSource() {
        Page fp = findParentFrame();

        if (fp != null) {
            Document3 drawing = fp.getDocument();

            if (drawing != null) {
                EditSession sess = drawing.getSession();

                if (sess != null)
                    return sess.getProject();
            }
        }
        return null;
    }

    public void setCanvas(ContainerNode canvas) {
        removeAllChildren();
        addChild(canvas);
    }

    public void setLocation(int x, int y) { moveTo(x, y); }

    /**
     * These bounds feed layout's union of bounds for single-index ranges.
     */
    public Rectangle2D getDisplayBounds() { return getBounds3(); }

    public Icon getIcon() {
        return icon;
    }

    /**
     * An identity test: any icon object other than the one getDefaultIcon returns counts as
     * custom, including an ImageIcon made from an image.
     */
    public boolean isCustomIcon() {
        return getIcon() != getDefaultIcon();
    }

    public Icon getDefaultIcon() {
        Crypto pf = Crypto.getInstance();
        return pf.getIcon(decode(""));
    }

    /**
     * Passing null as the old icon disables recentering in updateSize, so invalidation only
     * resizes and re-pins the default icon.
     */
    public void invalidate() {
        updateSize((Icon) null);
        super.invalidate();
    }

    public void paint(Graphics g) {
        if (isVisible()) {
            Rectangle2D r = getBounds3();

            // Draws at the top-left of getBounds3 with truncated int coordinates and a null
            // component.
            getIcon().paintIcon(
                    null,
                    g, (int) r.getX(), (int) r.getY());
        }
    }

    /**
     * Hides the box when the range from start to start plus length misses indexRange. Otherwise it
     * shows the box and, for a one-index range, adds its display bounds to bounds. Example: start
     * 5 and length 3 against a one-index range that overlaps it makes the box visible and extends
     * bounds.
     */
    public void layout(Rectangle bounds, IntRange indexRange) {
        boolean flag = ShapeItem.flag;

        super.layout(bounds, indexRange);

        if (!indexRange.overlaps(getStart(), getStart()
                + getLength())) {
            setVisible(false);
            setLocked(false);
            if (!flag)
                return;
        }

        setVisible(true);
        if (indexRange.getLength() == 1) {
            // A zero width means nothing has been collected yet, so the display bounds replace
            // bounds instead of being added to it.
            if (bounds.getWidth() == 0.0) {
                bounds.setRect(getDisplayBounds());
                if (!flag)
                    return;
            }
            bounds.add(getDisplayBounds());
        }
    }

    public void storeState(Hashtable t) {
        super.storeState(t);

        // The image name and, under a second key, a nested Hashtable of canvas state are stored
        // side by side.
        String s = getImageName();
        if (s != null)

            t.put(decode(""), s);

        Hashtable shapeState = new Hashtable();
        getCanvas().storeState(shapeState);
        t.put(decode(""), shapeState);
    }

    public void restoreState(Hashtable t) {
        super.restoreState(t);

        // A stored non-empty name gets a prefix before loadImage resolves it against the stored
        // DocumentStore.
        if (t.containsKey(decode(""))) {
            DocumentStore i = (DocumentStore) t
                    .get(decode(""));
            String s = (String) t.get(decode(""));
            if (!StringUtil.isEmpty(s))
                s = decode("") + s;

            loadImage(s, i);
        }

        if (t.containsKey(decode(""))) {
            Object o = t.get(decode(""));
            // Canvas state is restored only when the stored value really is a Hashtable.
            if (o instanceof Hashtable) {
                Hashtable shapeState = (Hashtable) o;
                getCanvas().restoreState(shapeState);
            }
        }
    }

    public XmlElement toElement(XmlElement parent) {
        XmlElement elem = XmlFactory.createElement(this);

        if (image != null)
            XmlAttributes.setImageRef(elem, image.getId());

        // Scales start by 25/1000; for example, start 400 is written as 10.0.
        double l = getStart() * 25L / 1000.0;
        XmlFactory.setAttribute(elem, decode(""),
                NumberParser.formatDecimal(l));

        // Only custom icons write their canvas shape, nested inside one child element.
        if (isCustomIcon()) {
            XmlElement cEl = new XmlElement(decode(""));
            elem.addContent(cEl);
            cEl.addContent(getCanvas().toElement(cEl));
        }
        return elem;
    }

    public void readAttributes(Element e, Map options) {
        super.readAttributes(e, options);

        // The store comes from options, so without options no image is loaded at all.
        if (options != null) {
            DocumentStore store = (DocumentStore) options.get(decode(""));

            String s = XmlAttributes.getImageRef(e);
            loadImage(s, store);
        }

        Element body = e.getChild(decode(""));
        if (body != null) {
            AnnotationPainter painter = (AnnotationPainter) getCanvas();
            Element doodle = body.getChild(decode(""));
            if (doodle != null) {
                // The shape read from XML replaces the painter's shape and is forced to stay
                // outlined.
                BaseShape bf = new BaseShape(doodle, options);
                bf.setOutlined(true);

                painter.setShapeId(doodle.getAttributeValue(decode("")));
                painter.setShape(bf);
            }
        }
    }

    public ToolbarPanel getView() {
        ToolbarPanel toolbar = PrintToolbarButton.getInstance();
        toolbar.setHandler(this);
        return toolbar;
    }

    public ContextPopupMenu getHandler() {
        return ImageBoxPopupMenu.getInstance();
    }

    public Section getEditor() {
        return ProfileManager.getValue(decode(""));
    }

    // XORs each character with a five-value repeating key
    private static String decode(String s) {
        // Because XOR is its own inverse, applying this twice returns the input.
        char[] a = s.toCharArray();
        int length = a.length;
        for (int i = 0; i < length; i++) a[i] = (char) (a[i] ^ offset(i));
        return new String(a);
    }

    /**
     * The key repeats every five positions; positions 0, 5 and 10 take the default case.
     */
    private static int offset(int n) {
        switch (n % 5) {

            case 1:
                return 0x8;

            case 2:
                return 0x29;

            case 3:
                return 0x49;

            case 4:
                return 0x5e;

            default:
                return 0x58;
        }

    }
}
