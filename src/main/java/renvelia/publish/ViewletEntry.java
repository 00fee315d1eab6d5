package renvelia.publish;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

import qarbon.common.resources.Crypto;
import qarbon.common.util.UrlCodec;
import qarbon.common.xml.XmlAttributes;

/**
 * An item with source, folder, URL, title, size and visibility settings.
 */
public class ViewletEntry extends PublishItem {

    public static final Icon ICON = Crypto.getInstance().getIcon(decodeString9(""));

    public static final Icon DISABLED_ICON = Crypto.getInstance().getIcon(decodeString9(""));

    public static final Icon SELECTED_ICON = Crypto.getInstance().getIcon(decodeString9(""));

    public static final String DEFAULT_SOURCE = "";

    public static final int DEFAULT_SIZE = 21;

    public static final String DEFAULT_URL = "";

    private String source;
    private String folder;
    private String url;
    private String title;
    private int size;
    private boolean visible;

    /**
     * Default constructor, creates an empty item.
     */
    public ViewletEntry() {
        // add fixed values
        source = DEFAULT_SOURCE;
        folder = "";
        url = DEFAULT_URL;
        title = DEFAULT_URL;
        size = DEFAULT_SIZE;
        visible = false;
    }

    /**
     * Constructor with all values.
     * @param label item's label.
     * @param source new source to set.
     * @param folder folder.
     * @param url url.
     * @param title title for viewlet.
     * @param size size.
     * @param visible new visibility flag.
     */
    public ViewletEntry(String label, String source, String folder, String url, String title, int size, boolean visible) {
        super(label);
        this.source = source;
        this.folder = folder;
        this.url = url;
        this.title = title;
        this.size = size;
        this.visible = visible;
    }

    /**
     * The title accessor.
     * @return this item's title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Title mutator.
     * @param val a new value to set.
     */
    public void setTitle(String val) {
        title = val;
    }

    /**
     * The folder accessor.
     * @return this item's folder.
     */
    public String getFolder() {
        return folder;
    }

    /**
     * Folder mutator.
     * @param val a new value to set.
     */
    public void setFolder(String val) {
        folder = val;
    }

    /**
     * The URL accessor.
     * @return this item's URL.
     */
    public String getUrl() {
        return url;
    }

    /**
     * URL mutator.
     * @param val a new URL value to set.
     */
    public void setUrl(String val) {
        url = val;
    }

    /**
     * The size accessor.
     * @return this item's size.
     */
    public int getSize() {
        return size;
    }

    /**
     * Size mutator.
     * @param val a new value to set.
     */
    public void setSize(int val) {
        size = val;
    }

    /**
     * The source accessor.
     * @return this item's source.
     */
    public String getSource() {
        return source;
    }

    /**
     * Source mutator.
     * @param val a new source value to set.
     */
    public void setSource(String val) {
        source = val;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean val) {
        visible = val;
    }

    /**
     * Implements PublishItem.load(Element) method.
     */
    public void load(Element e) {
        super.load(e);
        source = XmlAttributes.getString(e, decodeString9(""), DEFAULT_SOURCE);
        folder = XmlAttributes.getString(e, decodeString9(""), "");
        url = UrlCodec.decode(XmlAttributes.getString(e, decodeString9(""), DEFAULT_URL));
        title = XmlAttributes.getString(e, decodeString9(""), DEFAULT_URL);
        size = XmlAttributes.getInt(e, decodeString9(""), DEFAULT_SIZE);
        visible = XmlAttributes.getBoolean(e, decodeString9(""), false);
    }

    /**
     * Implements PublishItem.save(Element) method.
     */
    public void save(Element e) {
        super.save(e);
        if(null != source) e.setAttribute(decodeString9(""), source);
        if(null != folder) e.setAttribute(decodeString9(""), folder);
        if(null != url) {
            String out = UrlCodec.encode(url);
            e.setAttribute(decodeString9(""), out);
        }
        if(null != title) e.setAttribute(decodeString9(""), title);
        e.setAttribute(decodeString9(""), Integer.toString(size));
        e.setAttribute(decodeString9(""), Boolean.toString(visible));
    }
    
    /**
     * Implements PublishItem.getDisplayName() method.
     */
    public String getDisplayName() {
        return getSource();
    }

    /**
     * Implements PublishItem.getIcon() method.
     */
    public Icon getIcon() {
        return ICON;
    }

    /**
     * Implements PublishItem.getDisabledIcon() method.
     */
    public Icon getDisabledIcon() {
        return SELECTED_ICON;
    }

    /**
     * Implements PublishItem.showDialog(Window) method.
     */
    public boolean showDialog(Window parent) {
        FtpSettingsDialog dialog = null;

        if(parent instanceof Dialog) dialog = new FtpSettingsDialog((Dialog) parent, true);
        else if(parent instanceof Frame) dialog = new FtpSettingsDialog((Frame) parent, true);

        // show the dialog
        if(null != dialog) {
            dialog.populateFields(this);
            if(dialog.showModal()) {
                dialog.saveToModel(this);
                return true;
            }
        }
        return false;
    }

    /**
     * Implements PublishItem.getKind() method.
     */
    public int getKind() {
        return 2;
    }

    private static String decodeString9(String input) {
        char[] stringArray = input.toCharArray();
        int n = stringArray.length;
        for (int i = 0; i < n; i++) {
            char value = stringArray[i];
            int option = 28;
            switch (i % 5) {
                case 0:
                    option = 18;
                    break;
                case 1:
                    option = 101;
                    break;
                case 2:
                    option = 73;
                    break;
                case 3:
                    option = 83;
                    break;
            }
            stringArray[i] = (char) (value ^ option);
        }
        return new String(stringArray);
    }
}
