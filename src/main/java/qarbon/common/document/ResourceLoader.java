/*
 * Indexes a document's resources by normalised path in registration order and hands out their ids
 * from one counter. Resources are built by createResource or registered by addResource, and
 * lookups go by path, then id, then name. FileReference reads the context, the handlers and the
 * owning document from this loader when opening content and writing paths.
 */
package qarbon.common.document;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import qarbon.common.io.FileUtils;

/**
 * The resources of a document, by path. Resources not held in memory are read through the
 * {@link ResourceContext} the loader was made with (for example the codec that read the document).
 */
public class ResourceLoader {

    protected ResourceContext context;
    protected Map resources;
    protected DocumentStore owner;
    protected InputStream source;
    protected List handlers;
    /**
     * The highest id given out or seen; new resource ids and generateKey share it, so neither
     * repeats a value the other used.
     */
    private int lastId;

    public ResourceLoader(ResourceContext context) {
        this.context = context;
        resources = new LinkedHashMap();
        handlers = new ArrayList();
    }

    /** The resource with the path (or uri), the id, or the name; null if there is none. */
    public FileReference get(String key) {
        if (key == null) {
            return null;
        }
        // An exact path hit is tried first; otherwise the first resource in registration order
        // whose id string or name equals the key wins, e.g. key "7" finds the resource with id 7.
        FileReference found = (FileReference) resources.get(keyOf(key));
        for (Iterator i = resources.values().iterator(); found == null && i.hasNext();) {
            FileReference candidate = (FileReference) i.next();
            if (key.equals(Integer.toString(candidate.getId())) || key.equals(candidate.getName())) {
                found = candidate;
            }
        }
        return found;
    }

    public FileReference getResource(String key) {
        return get(key);
    }

    protected boolean handles(String key) {
        return get(key) != null;
    }

    /** Registers the resource under its path, giving it an id if it has none; data (bytes or an image) becomes its content. */
    public void addResource(FileReference resource, String type, Object data) {
        // An existing id raises the counter so later ids stay above it, e.g. adding id 5 and then
        // an id-less resource gives the latter 6.
        if (resource.id == 0) {
            resource.id = ++lastId;
        } else {
            lastId = Math.max(lastId, resource.id);
        }
        if (data instanceof byte[]) {
            resource.data = (byte[]) data;
        } else if (data instanceof BufferedImage && resource instanceof ImageResource) {
            ((ImageResource) resource).setImage((BufferedImage) data);
        }
        // A resource whose normalised path is already registered replaces the earlier one under
        // that key.
        resources.put(keyOf(resource.getPath()), resource);
    }

    /** Creates and registers a resource at the path: an image resource if the path names an image file. */
    public FileReference createResource(String path, String type, Object data) {
        FileReference resource;
        if (FileUtils.isImageFile(new File(path))) {
            // getDocument() may still be null here; FileReference.getStore asks the loader again
            // when it is called.
            resource = new ImageResource(getDocument(), this, path);
        } else {
            resource = new FileReference(getDocument(), this, path);
        }
        addResource(resource, type, data);
        return resource;
    }

    /** A new key, unique among the ids given out by this loader. */
    public String generateKey() {
        return Integer.toString(++lastId);
    }

    void removeResource(FileReference resource) {
        resources.remove(keyOf(resource.getPath()));
    }

    Collection references() {
        return resources.values();
    }

    public DocumentStore getDocument() {
        return owner;
    }

    public DocumentStore getOwner() {
        return getDocument();
    }

    /** The stream the resources are being registered from, while a codec reads a project. */
    public void setSource(InputStream source) {
        this.source = source;
    }

    public void addResourceHandler(ResourceHandler handler) {
        handlers.add(handler);
    }

    static String keyOf(String path) {
        // Backslashes become slashes, e.g. "img\a.png" becomes "img/a.png", so both spellings find
        // the same resource.
        return path == null ? null : path.replace('\\', '/');
    }
}
