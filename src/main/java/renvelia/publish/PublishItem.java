package renvelia.publish;

import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

import qarbon.common.xml.XmlAttributes;

/**
 * An abstract superclass for types of items that are managed in the publishing system.
 */
public abstract class PublishItem implements Cloneable, Comparable {
    public static boolean enabled = false;
    public static boolean fallThrough = false;
    private String name;
    
    /**
     * Default constructor, creates an empty item.
     */
    public PublishItem() {
        name = "";
    }
    
    /**
     * Constructor with item label.
     * @param name the label.
     */
    public PublishItem(String name) {
        this.name = name;
    }
    
    /**
     * The label accessor.
     * @return this item's label.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Label mutator.
     * @param label a new label for this item.
     */
    public void setName(String label) {
        name = label;
    }
    
    /**
     * Clones this item to a new instance.
     * @return a new instance with the same attribute values.
     */
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch(CloneNotSupportedException e) {
        }
        return obj;
    }
    
    /**
     * Compares this item against an incoming object criterion.
	 * @param obj object to compare with.
     * @return <code>true</code> if the two items are the same by ignoring the case of names, <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        if(null == obj) return false;
        else if(this == obj) return true;
        else if(!getClass().equals(obj.getClass())) return false;
        else if(obj instanceof PublishItem) return getName().equalsIgnoreCase(((PublishItem) obj).getName());
        return false;
    }
    
    /**
     * Compares the kind and name of the item to an incoming one.
     * @param o an object to compare to.
     * @return a negative number if this item sorts before the other one, a positive number for the 
     * opposite and zero for equality.
     */
    public int compareTo(Object o) {
        if(o instanceof PublishItem) {
            PublishItem that = (PublishItem) o;
            if(getKind() == that.getKind()) return getName().compareToIgnoreCase(that.getName());
            else if(getKind() < that.getKind()) return -1;
            else if(getKind() > that.getKind()) return 1;
        }
        return 1;
    }
    
    /**
     * Parses configuration data from a jdom element.
     * @param e xml element to parse.
     */
    public void load(Element e) {
        name = XmlAttributes.getString(e, decodeString(""), "");
    }
    
    /**
     * Saves configuration data to a jdom element.
     * @param e xml element to save to.
     */
    public void save(Element e) {
        if(null != name) e.setAttribute(decodeString(""), name);
    }

    /**
     * An editing technique for subtypes to perform by showing their own
     * GUI.
     * @param parent parent window to pass to the display logic.
     * @return <code>true</code> on proper usage, <code>false</code> otherwise.
     */
    public abstract boolean showDialog(Window parent);

    /**
     * Returns implemented kind interface.
     * @return an item kind.
     */
    public abstract int getKind();

    /**
     * Retrieves the icon for this item.
     * @return Icon at normal state.
     */
    public abstract Icon getIcon();

    /**
     * Retrieves the disabled icon for this item.
     * @return Icon at disabled state.
     */
    public abstract Icon getDisabledIcon();

    /**
     * Retrieves a name used primarily to display in the list.
     * @return Label for the item.
     */
    public abstract String getDisplayName();

    private static String decodeString(String input) {
        char[] stringArray = input.toCharArray();
        int n = stringArray.length;
        for (int i = 0; i < n; i++) {
            char value = stringArray[i];
            int option = 64;
            switch (i % 5) {
                case 0:
                    option = 28;
                    break;
                case 1:
                    option = 1;
                    break;
                case 2:
                    option = 15;
                    break;
                case 3:
                    option = 34;
                    break;
            }
            stringArray[i] = (char) (value ^ option);
        }
        return new String(stringArray);
    }
}
