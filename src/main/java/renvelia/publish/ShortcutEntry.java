package renvelia.publish;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

import qarbon.common.resources.Crypto;

/**
 * A special shortcut item at the top of the list.
 */
public class ShortcutEntry extends FarmAccountEntry {

    private static final String DEFAULT_PATH = Crypto.getInstance().getString(decodeString7(""));

    private static final String DEFAULT_LABEL = Crypto.getInstance().getString(decodeString7(""));

    public static final String DEFAULT_FOLDER = "";

    public static final String DEFAULT_TYPE = "";

    public static final Icon ICON = NORMAL_ICON;

    /**
     * Default constructor, creates an item with fixed name and path.
     */
    public ShortcutEntry() {
        setName(DEFAULT_PATH);
        setPath(decodeString7(""));
    }

    /**
     * Implements PublishItem.getDisplayName() method.
     */
    public String getDisplayName() {
        return DEFAULT_LABEL;
    }

    public String getKey() { return getName(); }

    public String getValue() { return getPath(); }

    /**
     * Implements PublishItem.getKind() method.
     */
    public int getKind() {
        return -1;
    }

    /**
     * Implements PublishItem.load(Element) method. Applies the fixed name and
     * path over the config data.
     */
    public void load(Element e) {
        super.load(e);
        setName(DEFAULT_PATH);
        setPath(decodeString7(""));
    }

    /**
     * Implements PublishItem.save(Element) method. Removes two fixed
     * attributes from the saved element.
     */
    public void save(Element e) {
        super.save(e);
        e.removeAttribute(decodeString7(""));
        e.removeAttribute(decodeString7(""));
    }

    /**
     * Implements PublishItem.showDialog(Window) method.
     */
    public boolean showDialog(Window parent) {
        PublishSettingsDialog dialog = null;

        if(parent instanceof Dialog) dialog = new PublishSettingsDialog((Dialog) parent, true);
        else if(parent instanceof Frame) dialog = new PublishSettingsDialog((Frame) parent, true);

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

    private static String decodeString7(String input) {
        char[] stringArray = input.toCharArray();
        int n = stringArray.length;
        for (int i = 0; i < n; i++) {
            char value = stringArray[i];
            int option = 68;
            switch (i % 5) {
                case 0:
                    option = 58;
                    break;
                case 1:
                    option = 120;
                    break;
                case 2:
                    option = 29;
                    break;
                case 3:
                    option = 127;
                    break;
            }
            stringArray[i] = (char) (value ^ option);
        }
        return new String(stringArray);
    }
}
