/*
 * Models a text-input node whose body is a TextEditor shape holding the expected text. While the
 * node is mounted on a PageView, a Swing text or password field is laid over the node's bounds.
 * submit compares the entered text with the expected text, case-sensitively or not, sets the
 * locked state from the result and puts the panel into waiting. The state field decides which
 * events call submit: Enter in idle or submit mode, Tab in typing mode, or checkIdleSubmit after a
 * quiet period in submit mode. Settings persist through Hashtable state and XML attributes.
 */
package renvelia.diagram.node;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import renvelia.component.ComponentFactory;
import renvelia.component.EditorPanel;
import renvelia.component.PageView;
import renvelia.cell.shape.BaseShape;
import renvelia.cell.shape.TextEditor;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.imagecache.DirectoryProjectCodec;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.SettingsPanel;
import renvelia.menu.TextEntryPopupMenu;
import renvelia.menu.ToolbarPanel;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.model.Section;
import renvelia.transform.AnnotationPainter;

import org.jdom.Element;

import qarbon.common.xml.XmlAttributes;
import qarbon.common.resources.Crypto;
import qarbon.common.document.DocumentStore;

public class TextEntry extends EntityNode
        implements ActionListener, KeyListener {
    public static final String DEFAULT_TEXT = "";
    public static final String DEFAULT_HINT = "";
    private static final int DEFAULT_WIDTH3 = 150;
    /**
     * The quiet period after the last key press that checkIdleSubmit waits before submitting.
     */
    public static final long TIMEOUT_MILLIS = 3000;
    public static final int MODE_IDLE = 0;
    public static final int MODE_TYPING = 1;
    public static final int MODE_SUBMIT = 2;
    protected boolean caseSensitive;
    protected boolean passwordMode;
    /**
     * Starts true, though readAttributes sets it to false when the XML lacks the attribute.
     */
    protected boolean enabled = true;
    /**
     * Created in onMount; submit and checkIdleSubmit read it, so they need a prior mount.
     */
    protected JTextField textField;
    protected int state;
    private PageView panel;
    /**
     * Set at mount and on every key press; checkIdleSubmit measures from it.
     */
    private long lastEditTime;

    public TextEntry(Element e, Map map) {
        this();
        readAttributes(e, map);
    }

    public TextEntry() {
        super();
        caseSensitive = false;
        passwordMode = false;
        state = MODE_IDLE;
    }

    protected void onInit() {
    }

    protected AnnotationPainter createModel() {
        return createBodyShape((Map) null);
    }

    /**
     * Builds a filled TextEditor, calls moveTo with DEFAULT_WIDTH3 and its own height, and both
     * stores it in bodyShape and returns it.
     */
    protected AnnotationPainter createBodyShape(Map state) {
        TextEditor tf = new TextEditor();
        tf.moveTo(DEFAULT_WIDTH3, tf.getHeight2());
        tf.setFilled(true);

        bodyShape = new AnnotationPainter(tf);
        return bodyShape;
    }

    protected AnnotationPainter getMinimumSize() {
        AnnotationPainter s = super.getMinimumSize();
        s.resize(0.0, 30.0);
        return s;
    }

    protected AnnotationPainter getPreferredSize() {
        AnnotationPainter s = super.getPreferredSize();
        s.resize(85.0, 30.0);
        return s;
    }

    /**
     * Copies a profile entry's Boolean value into caseSensitive when the entry exists. A value
     * that is not a Boolean throws ClassCastException.
     */
    public void onAttach() {
        super.onAttach();

        Section p = getEditor();
        if (p != null) {
            Property pp = p.findEntry(decode(""));
            if (pp != null)
                setCaseSensitive(((Boolean) pp.getValue()).booleanValue());
        }
    }

    public String getText() {
        return getModel2().getText();
    }

    public void setText(String text) {
        getModel2().setText(text);
    }

    /**
     * Expects the canvas painter's shape to be a TextEditor; restoreState and readAttributes
     * install only TextEditor shapes.
     */
    public TextEditor getModel2() {
        AnnotationPainter s = (AnnotationPainter) getCanvas();
        return (TextEditor) s.getShape();
    }

    public void setCaseSensitive(boolean c) {
        this.caseSensitive = c;
    }

    public boolean getCaseSensitive() {
        return caseSensitive;
    }

    public void setPasswordMode(boolean c) {
        this.passwordMode = c;
    }

    public boolean getPasswordMode() {
        return passwordMode;
    }

    public String getDescription() { return getText(); }

    /**
     * These two accessors expose caseSensitive and passwordMode under other names.
     */
    public boolean isExpandOnFirst() { return getCaseSensitive(); }

    public boolean isShowCueOnHover() { return getPasswordMode(); }

    public void setEnabled(boolean c) {
        this.enabled = c;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setState(int c) {
        this.state = c;
    }

    public int getState() {
        return state;
    }

    /**
     * Creates the field and offsets it by the drawing area's insets so it lines up with the node
     * on screen. It then adds the field to the panel, focuses it and starts the idle timer.
     */
    public void onMount(PageView panel) {
        this.panel = panel;

        if (getPasswordMode()) {
            textField = ComponentFactory.createPasswordField();
            // When flag is true, a plain text field replaces the password field.
            if (ShapeItem.flag)
                textField = ComponentFactory.createTextField();
        } else {
            textField = ComponentFactory.createTextField();
        }
        textField.addActionListener(this);
        textField.addKeyListener(this);

        Rectangle2D r = getBounds3();

        EditorPanel centerPanel = EditorPanel.getInstance();
        Insets i = centerPanel.getDrawingArea().getInsets();
        textField.setLocation((int) r.getX() + i.left,
                (int) r.getY() + i.top);
        textField.setSize((int) r.getWidth(), (int) r.getHeight());

        panel.add(textField);

        textField.requestFocus();
        panel.repaint();

        lastEditTime = System.currentTimeMillis();
    }

    /**
     * Detaches the listeners and removes the field, but textField stays assigned.
     */
    public void onUnmount(PageView panel) {
        if (textField != null) {
            textField.removeActionListener(this);
            textField.removeKeyListener(this);

            panel.remove(textField);
        }
    }

    /**
     * Enter submits only in idle or submit mode; typing mode relies on Tab instead.
     */
    public void actionPerformed(ActionEvent e) {
        if (textField == e.getSource()) {
            if (getState() == MODE_IDLE || getState() == MODE_SUBMIT)
                submit();
        }
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_TAB) {
            if (getState() == MODE_TYPING)
                submit();
        }
        // Every key press resets the idle timer, including a Tab that submits.
        lastEditTime = System.currentTimeMillis();
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * In submit mode, submits once the field is non-empty and more than TIMEOUT_MILLIS have passed
     * since the last key. It returns true only when it submitted. Example: with the last key at
     * 10000 ms, a check at 13001 submits and one at 13000 does not.
     */
    public boolean checkIdleSubmit() {
        if (getState() != MODE_SUBMIT)
            return false;

        String s = null;
        // Password fields are read through getPassword; flag true switches to getText.
        if (textField instanceof JPasswordField) {
            s = new String(((JPasswordField) textField).getPassword());
            if (ShapeItem.flag)
                s = textField.getText();
        } else {
            s = textField.getText();
        }

        if (s.length() > 0
                && System.currentTimeMillis() - lastEditTime > TIMEOUT_MILLIS) {
            submit();
            return true;
        } else {
            return false;
        }
    }

    public void submit() {
        boolean flag = ShapeItem.flag;

        String s1 = getText();
        String s2;
        if (textField instanceof JPasswordField) {
            s2 = new String(((JPasswordField) textField).getPassword());
            if (flag)
                s2 = textField.getText();
        } else {
            s2 = textField.getText();
        }

        // no expected text means any input is accepted
        if (s1 == null || getCaseSensitive() && s1.equals(s2)
                || !getCaseSensitive() && s1.equalsIgnoreCase(s2)) {
            // Locking marks a match: null expected text, exact equality when case-sensitive, or
            // equalsIgnoreCase otherwise. Example: expected "Abc" and typed "abc" lock only when
            // caseSensitive is false.
            setLocked(true);

            if (flag)
                setLocked(false);
        } else {
            setLocked(false);
        }

        // panel is assigned only in onMount.
        if (panel != null)
            panel.setWaiting(true);
    }

    public void storeState(Hashtable t) {
        super.storeState(t);

        // Flags are stored as Boolean objects, which restoreState casts back.
        t.put(decode(""), new Boolean(getCaseSensitive()));
        t.put(decode(""), new Boolean(getPasswordMode()));
        t.put(decode(""), new Boolean(getEnabled()));
        if (getText() != null)
            t.put(decode(""), getText());
    }

    public void restoreState(Hashtable t) {
        super.restoreState(t);

        DocumentStore embeddedImages = (DocumentStore) t
                .get(decode(""));
        // When the store uses a DirectoryProjectCodec, the body becomes a fresh TextEditor, with
        // moveTo given the old shape's width and height, before the flags and text are applied.
        if (embeddedImages != null)
            if (embeddedImages.getCodec() instanceof DirectoryProjectCodec) {
                AnnotationPainter s = (AnnotationPainter) getCanvas();
                BaseShape oldBs = (BaseShape) s.getShape();
                TextEditor bs = new TextEditor();
                bs.moveTo(oldBs.getWidth2(), oldBs.getHeight2());
                s.setShape(bs);
            }

        // Each key is optional; a missing key keeps the current value.
        if (t.containsKey(decode("")))
            setCaseSensitive(((Boolean) t.get(decode("")))
                    .booleanValue());

        if (t.containsKey(decode("")))
            setPasswordMode(((Boolean) t.get(decode("")))
                    .booleanValue());

        if (t.containsKey(decode("")))
            setEnabled(((Boolean) t.get(decode(""))).booleanValue());

        if (t.containsKey(decode("")))
            setText((String) t.get(decode("")));
    }

    public XmlElement toElement(XmlElement parent) {
        boolean flag = ShapeItem.flag;

        // Writes the three flags as "true" or "false" strings, then the state and the text.
        XmlElement elem = super.toElement(parent);

        XmlFactory.setAttribute(elem, decode(""),
                Boolean.toString(getCaseSensitive()));
        XmlFactory.setAttribute(elem, decode(""),
                Boolean.toString(getPasswordMode()));
        XmlFactory.setAttribute(elem, decode(""),
                Boolean.toString(getEnabled()));

        String s;
        // Each case sets s and stops when flag is false. When flag is true, execution falls
        // through to the later cases. Unknown states take the default.
        switch (getState()) {
            case MODE_IDLE:
                s = decode("");
                if (!flag)
                    break;

            case MODE_TYPING:
                s = decode("");
                if (!flag)
                    break;

            case MODE_SUBMIT:
                s = decode("");
                if (!flag)
                    break;
                s = decode("");
                break;
            default:
                s = decode("");
                break;
        }
        XmlFactory.setAttribute(elem, decode(""), s);
        XmlFactory.setAttribute(elem, decode(""), getText());

        return elem;
    }

    /**
     * The empty body means no decoration elements are written here.
     */
    protected void writeDecorations(XmlElement root) {
    }

    protected void applyDecorationAttribute(Element e, Map imageMap) {
    }

    public void readAttributes(Element e, Map imageMap) {
        boolean flag = ShapeItem.flag;

        super.readAttributes(e, imageMap);

        // Each boolean defaults to false when its attribute is absent.
        setCaseSensitive(XmlAttributes.getBoolean(e, decode(""), false));
        setPasswordMode(XmlAttributes.getBoolean(e, decode(""), false));
        setEnabled(XmlAttributes.getBoolean(e, decode(""), false));

        String s = e.getAttributeValue(decode(""));
        // Maps the state string to a mode. A null value sets MODE_IDLE, and an unmatched string
        // leaves the state unchanged. When flag is false, each match leaves the block.
        mode: {
            if (s == null) {
                setState(MODE_IDLE);
                if (!flag)
                    break mode;
            }
            if (s.equals(decode(""))) {
                setState(MODE_IDLE);
                if (!flag)
                    break mode;
            }
            if (s.equals(decode(""))) {
                setState(MODE_TYPING);
                if (!flag)
                    break mode;
            }
            if (s.equals(decode("")))
                setState(MODE_SUBMIT);
        }

        // A body child containing a shape element replaces the canvas shape with a TextEditor read
        // from that element.
        Element body = e.getChild(decode(""));
        if (body != null) {
            AnnotationPainter s2 = (AnnotationPainter) getCanvas();
            Element doodle = body.getChild(decode(""));
            if (doodle != null) {
                TextEditor bf = new TextEditor(doodle, imageMap);
                s2.setShapeId(doodle.getAttributeValue(decode("")));
                s2.setShape(bf);
            }
        }

        // Set last, so the attribute overrides any text parsed from the shape element; a missing
        // attribute passes null.
        setText(e.getAttributeValue(decode("")));
    }

    public ToolbarPanel getView() {
        ToolbarPanel toolbar = SettingsPanel.getInstance7();
        toolbar.setHandler(this);
        return toolbar;
    }

    public ContextPopupMenu getHandler() {
        return TextEntryPopupMenu.getInstance();
    }

    public Section getEditor() {
        return ProfileManager.getValue(decode(""));
    }

    public String getHint() {
        return Crypto.getInstance().getString(decode(""));
    }

    public String getTooltip() {
        return Crypto.getInstance().getString(decode(""));
    }

    // XORs each character with a five-value repeating key
    private static String decode(String s) {
        // Uses its own key table in offset, separate from ImageBox's, and applying it twice
        // returns the input.
        char[] a = s.toCharArray();
        int length = a.length;
        for (int i = 0; i < length; i++) a[i] = (char) (a[i] ^ offset(i));
        return new String(a);
    }

    /**
     * Position mod 5 selects the key; positions 0, 5 and 10 take the default case.
     */
    private static int offset(int n) {
        switch (n % 5) {

            case 1:
                return 0x61;

            case 2:
                return 0x53;

            case 3:
                return 0x11;

            case 4:
                return 0x59;

            default:
                return 0x75;
        }

    }
}
