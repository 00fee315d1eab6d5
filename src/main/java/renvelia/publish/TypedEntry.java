package renvelia.publish;

import javax.swing.Icon;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

import qarbon.common.resources.Crypto;
import qarbon.common.util.StringUtil;
import qarbon.common.xml.XmlAttributes;

/**
 * An abstract superclass for items with a path, a folder and a type.
 */
public abstract class TypedEntry extends PublishItem {
    private static Logger LOG = LogManager.getLogger(decodeString6(""));
    
    public static final Icon NORMAL_ICON = Crypto.getInstance().getIcon(decodeString6(""));
    public static final Icon SELECTED_ICON = Crypto.getInstance().getIcon(decodeString6(""));
    public static final Icon DISABLED_ICON = Crypto.getInstance().getIcon(decodeString6(""));
    private String path;
    private String folder;
    private String type;
    private boolean active;

    /**
     * Default constructor, creates an empty item.
     */
    public TypedEntry() {
        path = "";
        folder = "";
        type = "";
        active = false;
    }

    /**
     * Constructor with label, path, folder and type.
     * @param tag label for the item.
     * @param path path for the entry.
     * @param folder folder for the entry.
     * @param type item's type.
     */
    public TypedEntry(String tag, String path, String folder, String type) {
        super(tag);
        this.path = path;
        this.folder = folder;
        this.type = type;
    }
    
    /**
     * The path accessor.
     * @return the path for this item.
     */
    public String getPath() {
        return path;
    }

    /**
     * Path mutator.
     * @param path new path.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The folder accessor.
     * @return the folder for this item.
     */
    public String getFolder() {
        return folder;
    }

    /**
     * Folder mutator.
     * @param folder new folder.
     */
    public void setFolder(String folder) {
        this.folder = folder;
    }

    /**
     * The type accessor.
     * @return the type for this item.
     */
    public String getType() {
        return type;
    }

    /**
     * Type mutator.
     * @param type new type.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Item inspector.
     * @return <code>true</code> when path, folder and type are all non-empty, 
     * <code>false</code> otherwise.
     */
    public boolean isValid() {
        return !StringUtil.isEmpty(getPath()) && !StringUtil.isEmpty(getFolder()) && !StringUtil.isEmpty(getType());
    }
    
    /**
     * Parses configuration data from a jdom element.
     * @param e xml element to parse.
     */
    public void load(Element e) {
        super.load(e);
        path = XmlAttributes.getString(e, decodeString6(""), "");
        folder = XmlAttributes.getString(e, decodeString6(""), "");
        type = XmlAttributes.getString(e, decodeString6(""), "");
    }

    /**
     * Saves configuration data to a jdom element.
     * @param e xml element to save to.
     */
    public void save(Element e) {
        super.save(e);
        if(null != path) e.setAttribute(decodeString6(""), path);
        if(null != folder) e.setAttribute(decodeString6(""), folder);
        if(null != type) e.setAttribute(decodeString6(""), type);
    }

    /**
     * Implements PublishItem.getDisplayName() method.
     * @return Label for the item.
     */
    public String getDisplayName() {
        return getPath();
    }

    /**
     * Implements PublishItem.getIcon() method.
     * @return Icon at normal state.
     */
    public Icon getIcon() {
        return NORMAL_ICON;
    }

    /**
     * Implements PublishItem.getDisabledIcon() method.
     * @return Icon at disabled state.
     */
    public Icon getDisabledIcon() {
        return DISABLED_ICON;
    }

    /**
     * Implements PublishItem.getKind() method.
     * @return item kind.
     */
    public int getKind() {
        return 0;
    }

    /**
     * Checks whether this item is marked as active.
     *
	 * @return <code>true</code> if item is active, <code>false</code> otherwise.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Sets active state for this item.
     *
	 * @param value new state.
     */
    public void setActive(boolean value) {
        active = value;
    }

    private static String decodeString6(String input) {
        char[] stringArray = input.toCharArray();
        int n = stringArray.length;
        for (int i = 0; i < n; i++) {
            char value = stringArray[i];
            int option = 115;
            switch (i % 5) {
                case 0:
                    option = 72;
                    break;
                case 1:
                    option = 87;
                    break;
                case 2:
                    option = 45;
                    break;
                case 3:
                    option = 115;
                    break;
            }
            stringArray[i] = (char) (value ^ option);
        }
        return new String(stringArray);
    }
}
