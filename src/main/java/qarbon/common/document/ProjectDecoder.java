package qarbon.common.document;

import java.io.File;
import java.io.IOException;

import qarbon.common.util.ProgressBar;

/**
 * Decodes a project from a location into a new document and serves its resources.
 */
public interface ProjectDecoder extends ResourceContext, DocumentDecoder {

    String getFormat();

    void close() throws IOException;

    boolean accepts(File source);

    DocumentStore decodeProject(File location, ResourceRegistry registry, ProgressBar progress) throws IOException;

    default String getFormatName() {
        return getFormat();
    }
}
