/*
 * Declares a decoder that must be closed and reports its getFormat value as its format name.
 */
package qarbon.common.document;

import java.io.IOException;

/**
 * Decodes a project from a location into a new document and serves its resources.
 */
public interface ProjectDecoder extends ResourceContext, DocumentDecoder {

    String getFormat();

    void close() throws IOException;

    default String getFormatName() {
        return getFormat();
    }
}
