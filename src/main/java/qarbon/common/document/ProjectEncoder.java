package qarbon.common.document;

import java.io.File;
import java.io.IOException;

import qarbon.common.util.ProgressBar;

/**
 * Encodes a document to a location.
 */
public interface ProjectEncoder {

    String getFormat();

    String getName();

    boolean accepts(DocumentStore document);

    boolean encodeProject(DocumentStore document, File location, ProgressBar progress) throws IOException;
}
