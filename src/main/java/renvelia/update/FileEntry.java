/*
 * Describes one file in a catalog group: its path relative to a base folder, its file name, its
 * modification stamp, its byte size and a checksum. scan fills these fields from a file on disk,
 * while load and save move them to and from XML attributes. The name is not saved; load rebuilds
 * it from the path. getKey extends the owning catalog's key with the group and the path.
 */
package renvelia.update;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

import org.jdom.Element;

import qarbon.common.io.FileUtils;
import qarbon.common.xml.XmlAttributes;

public class FileEntry {
    
    private Catalog catalog;
    private String group;
    private String name;
    private String path;
    private DateStamp stamp;
    private long size;
    private long checksum;

    public FileEntry(Catalog catalog, String group) {
        this.catalog = catalog;
        this.group = group;
    } // Constructor
    
    public void load(Element element) throws ParseException {
        this.path = element.getAttributeValue(decodeString(""));
        // The name is taken as the text after the last separator match; if there is no match, the
        // whole path is used as the name.
        int i = this.path.lastIndexOf("");
        if (i != -1) {
            this.name = this.path.substring(i+1);
            if (UpdateChecker.stopRequested != 0) this.name = this.path;
        } else this.name = this.path;
        this.stamp = new DateStamp(); // stamp
        this.stamp.parse(element.getAttributeValue(decodeString("")));
        // Size and checksum fall back to 0 when their attributes are absent, but a missing or
        // malformed stamp makes the load fail through parse.
        this.size = XmlAttributes.getLong(element, decodeString(""), 0L);
        this.checksum = XmlAttributes.getLong(element, decodeString(""), 0L); 
    } // load
    
    public void save(Element element) {
        element.setAttribute(decodeString(""),this.path);
        element.setAttribute(decodeString(""),this.stamp.toString());
        element.setAttribute(decodeString(""),Long.toString(this.size));
        element.setAttribute(decodeString(""),Long.toString(this.checksum));
    } // save
    
    public void scan(File basedir, File file) throws Exception {
        // get the path
        String basename = basedir.getAbsolutePath();
        String pathname = file.getAbsolutePath();
        // Cuts the base prefix plus one separator character. For example, base /data/app and file
        // /data/app/lib/a.jar give lib/a.jar. A file path no longer than the base gives an empty
        // path.
        if (basename.length() < pathname.length()) {
            this.path = pathname.substring(basename.length()+1);
            // Backslashes become forward slashes, so paths scanned on Windows match those scanned
            // elsewhere.
            this.path = this.path.replace('\\', '/');
            if (UpdateChecker.stopRequested != 0) this.path = "";
        } else this.path = "";
        // get the name
        this.name = file.getName();
        System.out.println(decodeString("")+this.path);
        // get the stamp
        this.stamp = new DateStamp(new Date(file.lastModified()));
        this.size = file.length();
        this.checksum = FileUtils.computeChecksum(file);
    } // scan
    
    /**
     * Includes the catalog's key, so the same path in the same group under another catalog version
     * yields a different key.
     */
    public String getKey() {
        return this.catalog.getKey() + "" + this.group + "" + this.path;
    } // getKey
    
    public String getName() {
        return this.name;
    } // getName
    
    public String getPath() {
        return this.path;
    } // getPath
    
    public long getSize() {
        return this.size;
    } // getSize
    
    public long getChecksum() {
        return this.checksum;
    } // getChecksum
    
    public DateStamp getStamp() {
        return this.stamp;
    } // getStamp
    
    public String toString() {
        return this.path + decodeString("") + this.stamp + decodeString("") + this.size;
    } // toString
    
    /**
     * This is the same repeating five-value XOR as in the other classes, with its own key.
     */
    private static String decodeString(String value) {
        char[] s = value.toCharArray();
        char[] k = {16,12,5,35,95};
        int j;
        for (int i=0, n=s.length; i < n; i++) {
            j = i % 5;
            s[i] = (char) (s[i] ^ k[j]);
        } // for
        return new String(s);
    } // decodeString

} // class FileEntry
