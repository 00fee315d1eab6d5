/*
 * Base for a project file format, holding the zip entry names that its readers and writers share.
 */
package qarbon.common.document;

/**
 * A project file format. A file of the format starts with the format name (as written by
 * {@link java.io.DataOutputStream#writeUTF(String)}), followed by a zip archive holding the project
 * XML, the document, the page images and the resources.
 */
public abstract class DocumentFormat {

    static final String PROJECT_ENTRY = "project.xml";
    static final String DOCUMENT_ENTRY = "document";
    /**
     * Each page image is stored as an entry named pages/ followed by its page key.
     */
    static final String PAGE_PREFIX = "pages/";

    public abstract String getFormatName();
}
