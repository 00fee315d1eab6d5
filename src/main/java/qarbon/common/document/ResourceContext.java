package qarbon.common.document;

import java.io.IOException;
import java.io.InputStream;

/**
 * The source a document's resources are read from when they are not held in memory (a project file,
 * a folder).
 */
public interface ResourceContext {

    /** Opens the resource at the path within the document, or returns null if there is none. */
    InputStream openStream(DocumentStore document, String path) throws IOException;
}
