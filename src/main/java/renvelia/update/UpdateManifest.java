/*
 * Reads and writes an XML manifest of update entries, each held as a Catalog, and searches those
 * entries by version. Either load parses through JDOM with external entities turned off, checks
 * the root element's name and passes the root to readEntries, which rebuilds and sorts the list.
 * save builds a new document whose root writeEntries fills. entries is assigned only in
 * readEntries, so getEntries returns null until a load, and save and the find methods need a
 * loaded list. Element and attribute names come from decode, a per-character XOR over five keys.
 */
package renvelia.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * The representation of this product's version upgrade manifest document.
 */
public class UpdateManifest {
    /**
     * writeEntries declares both namespaces on the root, and the secondary one also qualifies the
     * root's attribute.
     */
    static final Namespace primaryNamespace = Namespace.getNamespace(
            decode(""), decode(""));
    static final Namespace secondaryNamespace = Namespace.getNamespace(
            decode(""), decode(""));

    static final String defaultEncoding = "";

    private String title;
    private LinkedList entries;

    /** Loads this version update manifest with data. */
    public void load(File file) throws Exception {
        // false asks for a non-validating parser, and the two features stop it from fetching
        // external general or parameter entities.
        SAXBuilder build = new SAXBuilder(false);
        build.setFeature("http://xml.org/sax/features/external-general-entities", false);
        build.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = build.build(file);
        Element ele = doc.getRootElement();
        // Only a root with the expected name is read. Any other root raises a ParseException at
        // offset 0 that names the root it found.
        if (ele != null && ele.getName().equals(decode(""))) {
            readEntries(ele);
        } else
            throw new ParseException(
                    decode("") + ele.getName(), 0);
    }

    /** Loads this version update manifest with data. */
    public void load(InputStream in) throws Exception {
        // Same steps as load(File), but reading from a stream.
        SAXBuilder build = new SAXBuilder(false);
        build.setFeature("http://xml.org/sax/features/external-general-entities", false);
        build.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = build.build(in);
        Element ele = doc.getRootElement();
        if (ele != null && ele.getName().equals(decode(""))) {
            readEntries(ele);
        } else
            throw new ParseException(
                    decode("") + ele.getName(), 0);
    }

    /** Saves this version update manifest to disk. */
    public void save(File file) throws Exception {
        Document doc = new Document(new Element(decode("")));
        writeEntries(doc.getRootElement());
        // The output is pretty-printed, with the indent and encoding taken from decode.
        XMLOutputter out = new XMLOutputter(org.jdom.output.Format.getPrettyFormat().setIndent(decode(""))
                .setEncoding(decode("")));
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            out.output(doc, fout);
        } finally {
            if (fout != null)
                fout.close();
        }
    }

    /** Reads in entry data from XML layout. */
    public void readEntries(Element rootElement) throws Exception {
        boolean abort = UpdateChecker.stopRequested != 0;
        // Each call replaces the list, so a second load does not append to the old entries.
        entries = new LinkedList();
        Iterator i = rootElement.getChildren(decode("")).iterator();
        while (i.hasNext()) {
            // Each Catalog gets this manifest as its owner and fills itself from one child
            // element.
            Catalog entry = new Catalog(this);
            entry.load((Element) i.next());
            entries.add(entry);
            if (abort)
                return;
        }
        // Collections.sort needs the entries to be mutually Comparable and throws
        // ClassCastException otherwise.
        Collections.sort(entries);
    }

    /** Writes out entry data as XML layout. */
    public void writeEntries(Element rootElement) throws Exception {
        // The namespaces are declared on the root before any child is added.
        rootElement.addNamespaceDeclaration(secondaryNamespace);
        rootElement.addNamespaceDeclaration(primaryNamespace);
        rootElement.setAttribute(decode(""),
                decode(""),
                secondaryNamespace
        );
        // Sorting here also reorders the list returned by getEntries, since it is the same object.
        Collections.sort(entries);
        Iterator i = entries.iterator();
        while (i.hasNext()) {
            Catalog entry = (Catalog) i.next();
            // The child element is attached to the root first and then filled by Catalog.save.
            Element ele = new Element(decode(""));
            rootElement.addContent(ele);
            entry.save(ele);
            if (UpdateChecker.stopRequested != 0)
                break;
        }
    }

    /** @return the title of this version update manifest document */
    public String getTitle() {
        return title;
    }

    /** @return the entries of this manifest document */
    public LinkedList getEntries() {
        return entries;
    }

    /** @return the category object matching the supplied key */
    public Catalog findEntry(Version key) {
        Catalog result = null;
        Catalog entry = null;
        // Linear scan in list order that returns the first entry whose kind equals key, or null if
        // none does.
        for (int ii = 0; ii < entries.size(); ii++) {
            entry = (Catalog) entries.get(ii);
            if (entry.getKind().equals(key)) {
                result = entry;
                break;
            }
            if (UpdateChecker.stopRequested != 0)
                break;
        }
        return result;
    }

    /** @return the first category occurring with a greater version */
    public Catalog findUpgrade(Version key, String platform, boolean mainline) {
        boolean abort = UpdateChecker.stopRequested != 0;
        Catalog result = null;
        Catalog entry = null;
        boolean enabledFound = false;
        for (int ii = 0; ii < entries.size(); ii++) {
            entry = (Catalog) entries.get(ii);
            if (abort) {
                result = entry;
                break;
            }
            // && binds tighter than ||, so an entry passes only when platform equals the first
            // name and the entry is locked, or the second name and it is archived, or the third
            // name and it is hidden. platform must not be null.
            if (platform.equals(decode(""))
                    && entry.isLocked() || platform.equals(decode(""))
                    && entry.isArchived() || platform
                    .equals(decode(""))
                    && entry.isHidden()) {
                // Prints the three flags of each passing entry to standard output.
                System.out.println(decode("")
                        + entry.isLocked() + decode("")
                        + entry.isArchived() + decode("")
                        + entry.isHidden());
                // When mainline is false, entries whose kind has a build are skipped.
                if (!mainline && entry.getKind().hasBuild())
                    continue;
                // Among passing entries newer than key, each enabled one replaces result, so the
                // last enabled one before any disabled one wins. For example, with key 1.0.0 and
                // entries 1.1.0 enabled, 1.2.0 enabled and 1.3.0 disabled, the result is 1.2.0. If
                // a disabled 1.1.0 came first, the result would be 1.1.0. The method returns null
                // when no entry qualifies.
                if (entry.getKind().compareTo(key) > 0) {
                    if (!entry.isEnabled()) {
                        // a disabled entry ends the search, but is only
                        // taken when no enabled entry was found before it
                        if (enabledFound)
                            break;
                        result = entry;
                        break;
                    }
                    result = entry;
                    enabledFound = true;
                }
            }
            if (abort)
                break;
        }
        return result;
    }

    /** @return a string representation of this version update manifest */
    public String toString() {
        boolean abort = UpdateChecker.stopRequested != 0;
        StringBuffer buffer = new StringBuffer();
        // A header line comes first, then each entry's toString on its own line. Before any load,
        // only the header is returned.
        buffer.append(decode(""));
        if (entries != null)
            for (int index = 0; index < entries.size(); index++) {
                Catalog entry = (Catalog) entries.get(index);
                buffer.append(decode("") + entry.toString() + "\n");
                if (abort)
                    break;
            }
        return buffer.toString();
    }

    /**
     * XORs each character with one of five fixed keys picked by its index modulo 5, so applying it
     * twice returns the input.
     */
    private static String decode(String aString) {
        char[] chars = aString.toCharArray();
        int el = chars.length;
        for (int ii = 0; ii < el; ii++) {
            int key = 0;
            switch (ii % 5) {
            case 0:
                key = 99;
                break;
            case 1:
                key = 119;
                break;
            case 2:
                key = 89;
                break;
            case 3:
                key = 66;
                break;
            case 4:
                key = 16;
                break;
            }
            chars[ii] = (char) (chars[ii] ^ key);
        }
        return new String(chars);
    }
}
