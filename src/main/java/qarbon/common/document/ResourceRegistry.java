/*
 * Keeps one open project for the program and leaves making projects to a subclass. The many
 * creating methods all end in createProject or newProject, and the many adding methods all end in
 * register, which replaces the open project rather than adding to a list.
 */
package qarbon.common.document;

import java.io.File;

/**
 * Creates the program's projects and keeps the one that is open. The subclass makes the projects and
 * names the format they are saved in.
 */
public abstract class ResourceRegistry {

    protected static ResourceRegistry instance;

    /**
     * Only one project is held; registering another drops this reference.
     */
    protected DocumentStore current;

    public static ResourceRegistry getInstance() {
        return instance;
    }

    /** A project for the file (null: a new file) whose resources the loader keeps; its model is read or set later. */
    public abstract DocumentStore createProject(File file, ResourceLoader loader);

    /** A new project with an empty model; a null loader means a new one. */
    public abstract DocumentStore newProject(ResourceLoader loader);

    /** The format projects are saved in: a {@link DocumentFormatWriter}. */
    public abstract DocumentFormat getProjectFactory();

    public DocumentStore newProject() {
        return newProject((ResourceLoader) null);
    }

    public DocumentStore createProject(ResourceLoader loader) {
        return newProject(loader);
    }

    public DocumentStore createDocument() {
        return newProject();
    }

    /**
     * Creates through the subclass but does not make the result the open project;
     * register(document) does that.
     */
    public DocumentStore open(File file, ResourceLoader loader) {
        return createProject(file, loader);
    }

    public DocumentStore register(File file, ResourceLoader loader) {
        return open(file, loader);
    }

    /** Makes the project the open one. */
    public void register(DocumentStore document) {
        current = document;
    }

    public void addDocument(DocumentStore document) {
        register(document);
    }

    public void addProject(DocumentStore document) {
        register(document);
    }

    public void addStore(DocumentStore document) {
        register(document);
    }

    /**
     * Loading a document also makes it the open one.
     */
    public void fireDocumentLoaded(DocumentStore document) {
        register(document);
    }

    public DocumentStore getDocumentStore() {
        return current;
    }

    public ResourceRegistry getContext() {
        return this;
    }

    /** The model of the open project, or null. */
    public Object getActiveSession() {
        // The model comes from the open project's getContent, so it changes whenever another
        // project is registered.
        return current == null ? null : current.getContent();
    }
}
