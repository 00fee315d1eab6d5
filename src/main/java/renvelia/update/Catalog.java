/*
 * Holds one versioned catalog of an update manifest: on/off and locked, hidden and archived flags,
 * a date stamp, a map of string properties and, per group key, a list of FileEntry records. load
 * reads all of this from a JDOM element and save writes it back in the same layout. addFiles
 * instead fills a group by walking a folder tree on disk and scanning each file. Catalogs sort
 * with the highest version first, and getKey joins the owner's title with the version text. The
 * long loops poll UpdateChecker.stopRequested and end early when it is nonzero.
 */
package renvelia.update;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Element;

import qarbon.common.xml.XmlAttributes;

public class Catalog implements Comparable {

    private UpdateManifest owner;
    private Version kind;
    private boolean enabled;
    private DateStamp stamp;
    private boolean locked;
    private boolean hidden;
    private boolean archived;
    /**
     * Maps a property key to its text; the default text is kept here too, under the fixed key used
     * by getDefault and setDefault.
     */
    private HashMap properties;
    /**
     * Maps a group key to a LinkedList of FileEntry; addFiles replaces any list already stored
     * under the same group.
     */
    private HashMap files;
    
    public Catalog(UpdateManifest owner) {
        this.owner = owner;
        this.properties = new HashMap();
        this.files      = new HashMap();
        this.locked     = false;
        this.hidden     = false;
        this.archived   = false;
    }
    
    /**
     * Reads the element's attributes first, then the property children, then the group children,
     * each of which holds one child per file; this is the layout that save writes.
     */
    public void load(Element element) throws Exception {
        boolean brk = false;
        String buf1;
        String buf2;
        
        // get attributes
        buf1 = element.getAttributeValue(decodeString(""));
        this.kind = Version.parse(buf1);
        // Each flag gets false as its fallback, which matches save writing the locked, hidden and
        // archived attributes only when they are true.
        this.enabled = XmlAttributes.getBoolean(element, decodeString(""), false);
        this.stamp = new DateStamp(); // stamp
        this.stamp.parse(element.getAttributeValue(decodeString("")));
        this.locked = XmlAttributes.getBoolean(element, decodeString(""), false);
        this.archived = XmlAttributes.getBoolean(element, decodeString(""), false);
        this.hidden = XmlAttributes.getBoolean(element, decodeString(""), false);
        System.out.println(
                decodeString("")+buf1+
                decodeString("")+this.locked+decodeString("")+this.archived+
                decodeString("")+this.hidden);

        // load the properties
        Element parent = element;
        // Each property child adds one map entry keyed by its attribute; a later child with the
        // same key overwrites an earlier one.
        for (Iterator i = element.getChildren(decodeString("")).iterator(); i.hasNext(); ) {
            Element child = (Element) i.next();
            buf1 = child.getAttributeValue(decodeString(""));
            if (UpdateChecker.stopRequested != 0) {
                parent = child;
                break;
            }
            // JDOM's getTextTrim strips leading and trailing whitespace, so a value saved with
            // surrounding spaces comes back without them.
            buf2 = child.getTextTrim();
            this.properties.put(buf1,buf2);
        } // for
        
        // load the items
        for (Iterator i = parent.getChildren(decodeString("")).iterator(); i.hasNext(); ) {
            Element group = (Element) i.next();
            String key = group.getAttributeValue(decodeString(""));
            List list = group.getChildren(decodeString(""));
            // Entries go into a fresh list that is stored only after the whole group is read, so a
            // group cut short by a stop request is dropped rather than stored half-filled.
            LinkedList links = new LinkedList();
            for (Iterator j = list.iterator(); !brk && j.hasNext(); ) {
                Element child = (Element) j.next();
                // Each entry keeps a back reference to this catalog and its group key;
                // FileEntry.getKey builds on both.
                FileEntry file = new FileEntry(this, key);
                file.load(child);
                links.add(file);
                if (UpdateChecker.stopRequested != 0) brk = true;
            } // for
            if (!brk) this.files.put(key, links);
            if (UpdateChecker.stopRequested != 0) return;
        } // for
    } // load
   
    /**
     * Writes the layout that load reads: attributes, then one child per property with its value as
     * CDATA, then one group child per files key holding one child per entry. The order of groups
     * and properties follows HashMap key order, so it can differ between runs.
     */
    public void save(Element element) throws Exception {
        boolean brk = false;
        String buf1,buf2;
        element.setAttribute(decodeString(""),this.kind.toString());
        element.setAttribute(decodeString(""),Boolean.toString(isEnabled()));
        element.setAttribute(decodeString(""),this.stamp.toString());
        if (isLocked()) element.setAttribute(decodeString(""),decodeString(""));
        if (isHidden()) element.setAttribute(decodeString(""),decodeString(""));
        if (isArchived()) element.setAttribute(decodeString(""),decodeString(""));
        
        // add the properties fields
        Iterator i = this.properties.keySet().iterator();
        for (; !brk && i.hasNext(); ) {
            buf1 = (String) i.next();
            buf2 = (String) this.properties.get(buf1);
            Element child = new Element(decodeString(""));
            element.addContent(child);
            child.setAttribute(decodeString(""),buf1);
            // CDATA keeps the property text verbatim in the XML rather than escaping markup
            // characters.
            child.addContent(new CDATA(buf2));
            if (UpdateChecker.stopRequested != 0) brk = true;
        } // for
        // One iterator variable serves both loops; once the properties are written it is pointed
        // at the group keys.
        if (!brk) i = this.files.keySet().iterator();
        
        // add the groups/items
        for (; i.hasNext(); ) {
            buf1 = (String) i.next();
            Element groupNode = new Element(decodeString(""));
            element.addContent(groupNode);
            groupNode.setAttribute(decodeString(""),buf1);
            LinkedList list = (LinkedList) this.files.get(buf1);
            for (Iterator j = list.iterator(); j.hasNext(); ) {
                FileEntry file = (FileEntry) j.next();
                Element child = new Element(decodeString(""));
                groupNode.addContent(child);
                file.save(child);
                if (UpdateChecker.stopRequested != 0) break;
            } // for
            if (UpdateChecker.stopRequested != 0) return;
       } // for
    } // save
    
    /**
     * Starts the group with an empty list, replacing any earlier one, then fills it. The folder is
     * passed as both base and start, so every entry's path is relative to that folder.
     */
    public void addFiles(String group, File folder) throws Exception {
        this.files.put(group,new LinkedList());
        scanDirectory(group,folder,folder);
    } // addFiles
    
    /**
     * Works in two passes: the first scans and appends each plain file in the folder, and the
     * second recurses into each subdirectory. As a result, a folder's own files come before those
     * of its subfolders in the group list.
     */
    protected void scanDirectory(String group, File basedir, File folder) 
    throws Exception {
        File[] list = folder.listFiles();
        int start = 0;
        for (int i=0; i < list.length; i++) {
            File file = list[i];
            if (UpdateChecker.stopRequested != 0) {
                start = file.isFile() ? 1 : 0;
                break;
            }
            if (file.isFile()) {
                FileEntry entry = new FileEntry(this, group);
                entry.scan(basedir,file);
                ((LinkedList) this.files.get(group)).add(entry);
            }
        } // for
        for (int i=start; i < list.length; i++ ) {
            File file = list[i];
            if (file.isDirectory()) scanDirectory(group,basedir,file);
            if (UpdateChecker.stopRequested != 0) break;
        } // for
    } // scanDirectory
         
    public String getKey() {
        return this.owner.getTitle() + "" + this.kind.toString();
    } // getKey
    
    /**
     * Negates the Version comparison so that sorting puts higher versions first: if version 2.0
     * compares greater than 1.0, the 2.0 catalog sorts ahead of it. The argument must be a
     * Catalog, or the cast throws.
     */
    public int compareTo(Object object) {
        Catalog catalog = (Catalog) object;
        return this.kind.compareTo(catalog.kind) * -1;
    } // compareTo
    
    public Version getKind() {
        return this.kind;
    } // getKind

    public void setKind(Version value) {
        this.kind = value;
    } // setKind
    
    public boolean isEnabled() {
        return this.enabled;
    } // isEnabled
    
    public void setEnabled(boolean value) {
        this.enabled = value;
    } // setEnabled
    
    public DateStamp getStamp() {
        return this.stamp;
    } // getStamp
    
    public void setStamp(DateStamp value) {
        this.stamp = value;
    } // setStamp
    
    /**
     * A null key or a key with no entry both fall back to getDefault, which is itself null when no
     * default has been set.
     */
    public String getProperty(String key) {
        if (key == null) return getDefault();
        String result = (String) this.properties.get(key);
        if (result == null) result = getDefault();
        return result;
    } // getProperty
    
    public String getDefault() {
        // Because the default sits in the ordinary property map, save writes it as a normal
        // property child and load restores it the same way.
        return (String) this.properties.get(decodeString(""));
    } // getDefault
    
    public void setDefault(String value) {
        this.properties.put(decodeString(""),value);
    } // setDefault
    
    public boolean isArchived() {
        return this.archived;
    } // isArchived
    
    public boolean isHidden() {
        return this.hidden;
    } // isHidden
    
    public boolean isLocked() {
        return this.locked;
    } // isLocked
    
    public void setArchived(boolean value) {
        this.archived = value;
    } // setArchived
    
    public void setHidden(boolean value) {
        this.hidden = value;
    } // setHidden
    
    public void setLocked(boolean value) {
        this.locked = value;
    } // setLocked
    
    /**
     * Returns the list stored in the map, so changes to it change the catalog; an unknown group
     * gives null.
     */
    public LinkedList getFiles(String group) {
        return (LinkedList) this.files.get(group);
    } // getFiles
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(decodeString("")+this.kind);
        buf.append(decodeString("")+this.enabled);
        buf.append(decodeString("")+this.stamp+"\n");
        buf.append(getDefault());
        return buf.toString();
    } // toString

    /**
     * XORs each character with a five-value key chosen by position modulo 5, so applying it twice
     * returns the input and an empty input gives an empty result.
     */
    private static String decodeString(String value) {
        char[] s = value.toCharArray();
        char[] k = {41,36,124,27,30};
        int j;
        for (int i=0, n=s.length; i < n; i++) {
            j = i % 5;
            s[i] = (char) (s[i] ^ k[j]);
        } // for
        return new String(s);
    } // decodeString

} // class Catalog
