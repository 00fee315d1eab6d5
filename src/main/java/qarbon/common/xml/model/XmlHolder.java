/*
 * Wraps one JDOM root element and replaces or appends its child sections, matching them by name
 * and namespace.
 */
package qarbon.common.xml.model;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Holds the root element of a document's XML, whose sections (child elements) are replaced by name.
 */
public class XmlHolder {

    private final Element root;

    private XmlHolder(Element root) {
        this.root = root;
    }

    public static XmlHolder create(Element root) {
        return new XmlHolder(root);
    }

    public Element getRoot() {
        return root;
    }

    public Element getElement() {
        return root;
    }

    public void put(Element section) {
        put(section, null);
    }

    /**
     * Puts a copy of the section into the root in place of the child of the same name, in the given
     * namespace or, if that is null, in the section's own. A null section changes nothing.
     */
    public void put(Element section, Namespace namespace) {
        if (section == null) {
            return;
        }
        Namespace ns = namespace == null ? section.getNamespace() : namespace;
        // A clone has no parent, so it can be added even while the caller's section still belongs
        // to another tree, and later changes to the original do not reach the root.
        Element copy = (Element) section.clone();
        copy.setNamespace(ns);
        Element old = root.getChild(section.getName(), ns);
        if (old == null) {
            root.addContent(copy);
        } else {
            // Replacing at the old index keeps the section's position; only the first child with
            // that name and namespace is replaced.
            root.setContent(root.indexOf(old), copy);
        }
    }

    public void putChild(Element section, Namespace namespace) {
        put(section, namespace);
    }
}
