package renvelia.publish;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

import qarbon.common.resources.Crypto;

/**
 * An item with a single path.
 */
public class FileEntry extends PublishItem {

    public static final Icon ICON = Crypto.getInstance().getIcon(decodeString8(""));

    public static final Icon DISABLED_ICON = Crypto.getInstance().getIcon(decodeString8(""));

    public static final Icon SELECTED_ICON = Crypto.getInstance().getIcon(decodeString8(""));

    public static final String DEFAULT_FOLDER = "";

    private String path;

    /**
     * Default constructor, creates an empty item.
     */
    public FileEntry() {
        path = "";
    }
    
    /**
     * Constructor with label and path parameters.
     * @param secret label for the item.
     * @param val path.
     */
    public FileEntry(String secret, String val) {
        super(secret);
        path = val;
    }
    
    /**
     * The path accessor method.
     * @return path to the entry.
     */
    public String getPath() {
        return path;
    }
    
    /**
     * Path mutator.
     * @param val new path to set.
     */
    public void setPath(String val) {
        path = val;
    }

    /**
     * Implements PublishItem.load(Element) method. 
     */
    public void load(Element e) {
        super.load(e);
        path = e.getAttributeValue(decodeString8(""));
        if(null == path) path = "";
        else path = path.trim();
    }

    /**
     * Implements PublishItem.save(Element) method.
     */
    public void save(Element e) {
        super.save(e);
        if(null != path) e.setAttribute(decodeString8(""), path);
    }
    
    /**
     * Implements PublishItem.getDisplayName() method.
     */
    public String getDisplayName() {
        return getPath();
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
        FileEntryDialog dialog = null;

        if(parent instanceof Dialog) dialog = new FileEntryDialog((Dialog) parent, true);
        else if(parent instanceof Frame) dialog = new FileEntryDialog((Frame) parent, true);

        // show the dialog
        if(null != dialog) {
            dialog.loadItem(this);
            if(dialog.showModal()) {
                dialog.saveItem(this);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Implements PublishItem.getKind() method.
     */
    public int getKind() {
        return 1;
    }

    private static String decodeString8(String input) {
        char[] stringArray = input.toCharArray();
        int n = stringArray.length;
        for (int i = 0; i < n; i++) {
            char value = stringArray[i];
            int option = 10;
            switch (i % 5) {
                case 0:
                    option = 88;
                    break;
                case 1:
                    option = 11;
                    break;
                case 2:
                    option = 119;
                    break;
                case 3:
                    option = 39;
                    break;
            }
            stringArray[i] = (char) (value ^ option);
        }
        return new String(stringArray);
    }
}
