/*
 * Base for a project, holding the file it was saved to and a name taken from that file. It also
 * holds a ResourceLoader with its resource files and images, and a JDOM project XML in an
 * XmlHolder; the subclass keeps the model. Resources are stored under resources/ with a key the
 * loader generates. writeXml puts their list into the project XML before a save, and readXml reads
 * it back on load. load goes through DocumentStoreFactory.open with a registry whose createProject
 * fills this very object, and save writes through the registry's format writer. Many members are
 * aliases that forward to one implementation.
 */
package qarbon.common.document;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;

import org.jdom.Element;

import qarbon.common.content.metadata.ContentMetadata;
import qarbon.common.image.ImageStore;
import qarbon.common.io.FileUtils;
import qarbon.common.io.ImageReader;
import qarbon.common.util.ProgressBar;
import qarbon.common.xml.meta.MetaData;
import qarbon.common.xml.model.XmlHolder;

/**
 * A project: its file, its model (kept by the subclass), its XML and the files and images it holds.
 * Projects are created by a {@link ResourceRegistry}, read by {@link DocumentReader} and written in
 * the registry's format.
 */
public abstract class DocumentStore<T extends FileReference> implements ImageStore {

    /**
     * Every resource this class adds gets a path beginning with this prefix, such as
     * resources/<key>.png.
     */
    static final String RESOURCE_FOLDER = "resources/";
    static final String PROJECT_ELEMENT = "project";
    static final String RESOURCES_ELEMENT = "resources";
    static final String RESOURCE_ELEMENT = "resource";
    static final String IMAGE_FORMAT = "png";

    protected ResourceRegistry registry;
    protected File file;
    protected String name;
    protected ResourceLoader resources;
    protected XmlHolder xmlHolder;
    protected DocumentDecoder decoder;
    /**
     * Created with the project and never replaced, so all callers share one History.
     */
    private History history = new History();

    protected DocumentStore(ResourceRegistry registry) {
        this(registry, null, null);
    }

    protected DocumentStore(ResourceRegistry registry, File file, ResourceLoader loader) {
        this.registry = registry;
        // The loader goes through setResources so that it records this project as its owner; a
        // null loader is replaced by a fresh one with no context.
        setResources(loader != null ? loader : new ResourceLoader(null));
        this.file = file;
        // The name is the file name without its last extension, or empty for a project that has no
        // file yet.
        name = file != null ? baseName(file) : "";
    }

    /** Takes the model (the object {@link #getContent()} returns) into the project. */
    public abstract void loadModel(Object model);

    public abstract Object getModel();

    /** A copy of the project XML as it is written to the project file. */
    public XmlHolder copyXmlForSave() {
        // The root is cloned because a JDOM element can have only one parent; the clone can go
        // into a new Document while the holder keeps its own root.
        return XmlHolder.create((Element) getXmlHolder().getRoot().clone());
    }

    public File getFile() {
        return file;
    }

    /** Sets the file and takes the project name from it; returns the previous file. */
    public File setFile(File file) {
        File previous = this.file;
        this.file = file;
        // A null file clears the file but keeps the last name.
        if (file != null) {
            name = baseName(file);
        }
        return previous;
    }

    public void setFile(FileReference reference) {
        remove(reference);
    }

    public File getSourceFile() {
        return getFile();
    }

    public String getTitle() {
        return name;
    }

    public String getFileName() {
        return getTitle();
    }

    public String getBaseName() {
        return getTitle();
    }

    public String getDisplayName() {
        return getTitle();
    }

    public String getName() {
        return getTitle();
    }

    /** The path of the project's file, or null for a project not saved yet. */
    public String getPath() {
        return file == null ? null : file.getPath();
    }

    /** The number of resources the project holds. */
    public int getCount() {
        return resources.references().size();
    }

    public Object getContent() {
        return getModel();
    }

    public Object getDocument() {
        return getContent();
    }

    public Object getSession() {
        return getContent();
    }

    public void setSession(Object session) {
        loadModel(session);
    }

    public XmlHolder getXmlHolder() {
        // Created lazily with an empty project root, so this method never returns null.
        if (xmlHolder == null) {
            xmlHolder = XmlHolder.create(new Element(PROJECT_ELEMENT));
        }
        return xmlHolder;
    }

    public void setXmlHolder(XmlHolder holder) {
        xmlHolder = holder;
    }

    /** Writes the list of the project's resources into the project XML. */
    public void writeXml() {
        // The list is rebuilt from scratch on every call, and the holder's put receives the
        // complete list.
        Element list = new Element(RESOURCES_ELEMENT);
        for (Iterator i = resources.references().iterator(); i.hasNext();) {
            FileReference resource = (FileReference) i.next();
            Element entry = new Element(RESOURCE_ELEMENT);
            entry.setAttribute("path", resource.getPath());
            entry.setAttribute("id", Integer.toString(resource.getId()));
            entry.setAttribute("format", Integer.toString(resource.getFormat()));
            // A null name is written as an empty attribute, so readXml gives back an empty name,
            // not null.
            entry.setAttribute("name", resource.getName() == null ? "" : resource.getName());
            list.addContent(entry);
        }
        getXmlHolder().put(list);
    }

    /** Restores the resources listed in the project XML, with their content from the project file's entries. */
    void readXml(Element root, Map entries) {
        // The parsed root becomes the project XML and replaces any holder the project had.
        setXmlHolder(XmlHolder.create(root));
        Element list = root.getChild(RESOURCES_ELEMENT);
        // A project file without a resources element loads with no resources.
        if (list == null) {
            return;
        }
        for (Iterator i = list.getChildren(RESOURCE_ELEMENT).iterator(); i.hasNext();) {
            Element entry = (Element) i.next();
            String path = entry.getAttributeValue("path");
            FileReference resource;
            // format and id must be numeric: a missing or malformed attribute throws
            // NumberFormatException.
            int format = Integer.parseInt(entry.getAttributeValue("format"));
            // The format decides the class, the same choice importResource makes when a resource
            // is first added.
            if (format == FileReference.FORMAT_IMAGE) {
                resource = new ImageResource(this, resources, path);
            } else {
                resource = new FileReference(this, resources, path);
            }
            resource.format = format;
            resource.id = Integer.parseInt(entry.getAttributeValue("id"));
            resource.name = entry.getAttributeValue("name");
            // The content is the archive entry that DocumentFormatWriter stored under the same
            // path; a resource without one is added with null content.
            resources.addResource(resource, null, entries.get(path));
        }
    }

    /** The project's metadata: its title. */
    public MetaData getMetaData() {
        MetaData metaData = new MetaData();
        metaData.setProperty(ContentMetadata.TITLE, getTitle());
        return metaData;
    }

    /** The decoder that read the project, or null for a new project. */
    public DocumentDecoder getDecoder() {
        // When no decoder has been set, a loader context that is a DocumentDecoder stands in for
        // it.
        if (decoder == null && resources.context instanceof DocumentDecoder) {
            return (DocumentDecoder) resources.context;
        }
        return decoder;
    }

    /** The codec that read the project from a file of an older format, or null. */
    public ProjectCodec getCodec() {
        return resources.context instanceof ProjectCodec ? (ProjectCodec) resources.context : null;
    }

    public ResourceLoader getResources() {
        return resources;
    }

    /** The resources whose path lies under the folder. */
    public List getResources(String folder) {
        List found = new ArrayList();
        for (Iterator i = resources.references().iterator(); i.hasNext();) {
            FileReference resource = (FileReference) i.next();
            // A plain prefix match: folder resources/ returns every resource this class added, and
            // resources/a also matches resources/ab.png.
            if (resource.getPath().startsWith(folder)) {
                found.add(resource);
            }
        }
        return found;
    }

    public ResourceLoader getLoader() {
        return getResources();
    }

    void setResources(ResourceLoader loader) {
        resources = loader;
        // The back-reference from loader to project is set here, which is why the constructors and
        // load all go through this method.
        loader.owner = this;
    }

    public History getHistory() {
        return history;
    }

    /** Brings the project XML up to date with the model, once there is one. */
    public void refresh() {
        // Without a model, writeXml is not called and the existing XML is kept.
        if (getModel() != null) {
            writeXml();
        }
    }

    public void prepare() {
        refresh();
    }

    public void update() {
        refresh();
    }

    /** Drops the project XML, to be written anew from the model. */
    public void reset() {
        // getXmlHolder then creates an empty project root the next time it is called.
        setXmlHolder(null);
    }

    /** Reads the file into this project; false if no registered format reads it or loading was cancelled. */
    public boolean load(File source, ProgressBar progress) throws IOException {
        final DocumentStore target = this;
        // This registry gives the opening code this project instead of a new one: createProject
        // stores the file and loader on this object, while newProject and getProjectFactory go to
        // the real registry.
        ResourceRegistry into = new ResourceRegistry() {
            public DocumentStore createProject(File projectFile, ResourceLoader loader) {
                target.setFile(projectFile);
                target.setResources(loader);
                return target;
            }

            public DocumentStore newProject(ResourceLoader loader) {
                return registry.newProject(loader);
            }

            public DocumentFormat getProjectFactory() {
                return registry.getProjectFactory();
            }
        };
        // False when the open returns null, in which case this project may already have taken the
        // file and loader.
        return DocumentStoreFactory.open(source, into, progress) != null;
    }

    /** Writes the project to the file in the registry's format and makes it the project's file. */
    public boolean save(File target) throws IOException {
        // The registry's project format must be a DocumentFormatWriter; otherwise the cast throws
        // ClassCastException.
        DocumentFormatWriter writer = (DocumentFormatWriter) registry.getProjectFactory();
        if (!writer.save(this, target)) {
            return false;
        }
        // The file and name change only after a successful write, so a failed save leaves the
        // project pointing at its old file.
        setFile(target);
        return true;
    }

    public T find(String key) {
        return (T) resources.getResource(key);
    }

    public T getFile(String key) {
        return find(key);
    }

    public T getResource(String key) {
        return find(key);
    }

    public T findResource(String key) {
        return find(key);
    }

    public T findByUid(String uid) {
        return find(uid);
    }

    public T resolve(String uri) {
        return find(uri);
    }

    /** Adds the file (kept where it is) under the name; an image file becomes an image resource. */
    public FileReference add(File source, String resourceName) {
        // The file itself is not copied: the resource records it, with a path built from the
        // name's extension, so logo.png gives resources/<key>.png.
        FileReference resource = resources.createResource(newPath(resourceName), null, null);
        resource.file = source;
        resource.name = resourceName;
        return resource;
    }

    public FileReference loadResource(File source) {
        return add(source, source.getName());
    }

    public FileReference importFile(File source) {
        return loadResource(source);
    }

    /**
     * Adds the content of the stream (which is read to its end and closed) as a new resource; format
     * {@link FileReference#FORMAT_IMAGE} makes an image resource. A sound stream is kept as a WAVE file.
     * Returns null if the stream cannot be read.
     */
    public FileReference importResource(InputStream in, int format, String resourceName, String extension) {
        // A sound stream with no extension gets wav, the WAVE type's extension, so its path ends
        // in .wav.
        if (in instanceof AudioInputStream && extension.length() == 0) {
            extension = AudioFileFormat.Type.WAVE.getExtension();
        }
        byte[] content;
        try {
            // A stream that cannot be read yields null and adds nothing.
            content = FileReference.readAll(in);
        } catch (IOException e) {
            return null;
        }
        // The path comes from a generated key rather than the name, which is kept separately on
        // the resource.
        String path = RESOURCE_FOLDER + resources.generateKey() + (extension.length() > 0 ? "." + extension : "");
        FileReference resource;
        if (format == FileReference.FORMAT_IMAGE) {
            resource = new ImageResource(this, resources, path);
        } else {
            resource = new FileReference(this, resources, path);
        }
        resource.format = format;
        resource.name = resourceName;
        resources.addResource(resource, null, content);
        return resource;
    }

    /** As {@link #importResource(InputStream, int, String, String)}, with the extension taken from the name (or the name itself if it has none). */
    public FileReference importResource(InputStream in, int format, String resourceName) {
        // extensionOf takes the text after the last dot: clip.mp3 gives mp3, while clip gives clip
        // itself as the extension.
        return importResource(in, format, resourceName, extensionOf(resourceName));
    }

    public FileReference addFile(InputStream in, int format, String resourceName) {
        return importResource(in, format, resourceName);
    }

    public FileReference addResource(InputStream in, int format, String resourceName) {
        return importResource(in, format, resourceName);
    }

    /** Keeps the stream's content under the name, in place of the resource of that name if there is one. */
    public void loadStream(InputStream in, int format, String resourceName) {
        // The resource found for the name is replaced only if its own name matches; otherwise the
        // new content is added beside it.
        FileReference previous = resources.getResource(resourceName);
        if (previous != null && resourceName.equals(previous.getName())) {
            remove(previous);
        }
        // The replacement gets a new key and path instead of reusing the old ones.
        importResource(in, format, resourceName);
    }

    public void addStream(InputStream in, int format, String resourceName) {
        loadStream(in, format, resourceName);
    }

    /** Adds the image under the name, encoded in the format of the extension (PNG if it has no writer); null if it cannot be encoded. */
    public ImageResource addImage(BufferedImage image, String resourceName, String extension) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        String format = extension.toLowerCase();
        try {
            // An empty extension, or one that ImageIO has no writer for, falls back to PNG. For
            // example, photo.JPG is written as jpg, while photo yields the extension photo, finds
            // no writer and is stored as PNG.
            if (format.length() == 0 || !ImageIO.write(image, format, content)) {
                // reset discards anything the failed attempt wrote before the PNG bytes go in.
                content.reset();
                format = IMAGE_FORMAT;
                ImageReader.writeImage(image, content);
            }
        } catch (IOException e) {
            return null;
        }
        // The path takes the format that was used, so a fallback image ends in .png.
        ImageResource resource = new ImageResource(this, resources, RESOURCE_FOLDER + resources.generateKey() + "." + format);
        resource.name = resourceName;
        // The image is kept on the resource alongside its encoded bytes.
        resource.setImage(image);
        resources.addResource(resource, null, content.toByteArray());
        return resource;
    }

    public ImageResource addImage(BufferedImage image, String resourceName) {
        return addImage(image, resourceName, extensionOf(resourceName));
    }

    public ImageResource storeImage(BufferedImage image, String resourceName) {
        return addImage(image, resourceName);
    }

    public ImageResource store(BufferedImage image, String resourceName) {
        return addImage(image, resourceName);
    }

    public ImageResource importImage(BufferedImage image, String resourceName) {
        return addImage(image, resourceName);
    }

    public ImageResource storeAs(BufferedImage image, String resourceName, String extension) {
        return addImage(image, resourceName, extension);
    }

    public void remove(FileReference resource) {
        resources.removeResource(resource);
    }

    public void removeResource(FileReference resource) {
        remove(resource);
    }

    private String newPath(String resourceName) {
        // Here the extension comes from FileUtils.getExtension, unlike extensionOf; an empty one
        // leaves the path without a dot.
        String extension = FileUtils.getExtension(resourceName);
        return RESOURCE_FOLDER + resources.generateKey() + (extension.length() > 0 ? "." + extension : "");
    }

    private static String extensionOf(String resourceName) {
        int dot = resourceName.lastIndexOf('.');
        return dot >= 0 ? resourceName.substring(dot + 1) : resourceName;
    }

    private static String baseName(File source) {
        String fileName = source.getName();
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot whole: .project stays .project, while
        // report.v2.qp gives report.v2.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** The pages written in the last save and whether each was selected. */
    public static class History {

        /**
         * Holds the pages registered since the last commit, in first-registration order;
         * registering a page again overwrites its flag.
         */
        private Map pending = new LinkedHashMap();
        private Map committed = new LinkedHashMap();

        public void register(Object pageId, boolean selected) {
            pending.put(pageId, Boolean.valueOf(selected));
        }

        public void commit() {
            // The maps are swapped rather than copied, so later register calls go into a fresh
            // pending map.
            committed = pending;
            pending = new LinkedHashMap();
        }
    }
}
