/*
 * Serialises a MetaData property set as a small XML document with one property element per entry,
 * and hands it to XmlAttributes.write with the default encoding.
 */
package qarbon.common.xml.meta;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.TreeSet;

import org.jdom.Document;
import org.jdom.Element;

import qarbon.common.xml.XmlAttributes;

/**
 * Writes metadata as XML: &lt;metadata&gt; holding one &lt;property name="..."&gt;value&lt;/property&gt;
 * per entry, by name.
 */
public class MetaDataWriter {

    public static void write(MetaData metaData, OutputStream out, boolean indent, boolean newLines) {
        Element root = new Element("metadata");
        // Sorting the names in a TreeSet keeps the output order stable, whatever order the
        // Properties table holds them in; only String keys with String values are listed.
        for (Iterator i = new TreeSet(metaData.stringPropertyNames()).iterator(); i.hasNext();) {
            String name = (String) i.next();
            Element property = new Element("property");
            property.setAttribute("name", name);
            property.setText(metaData.getProperty(name));
            root.addContent(property);
        }
        XmlAttributes.write(new Document(root), out, indent, newLines, null);
    }
}
