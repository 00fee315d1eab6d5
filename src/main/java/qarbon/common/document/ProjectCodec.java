/*
 * Combines recognising, loading and resource serving for one project format, so the codec object
 * itself can act as the ResourceContext of the documents it loads.
 */
package qarbon.common.document;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import qarbon.common.util.ProgressBar;
import renvelia.document.Page;

/**
 * Reads project files of one format: it recognises them, loads them into a new document and serves
 * the document's resources from the file.
 */
public interface ProjectCodec extends ResourceContext, DocumentDecoder {

    InputStream getEntryStream(DocumentStore document, String entryName) throws IOException;

    boolean matchesFile(File file);

    DocumentStore load(File file, ResourceRegistry registry, ProgressBar progress) throws IOException;

    String getCodecName();

    /**
     * Resource paths are looked up directly as entry names in the project file.
     */
    default InputStream openStream(DocumentStore document, String path) throws IOException {
        return getEntryStream(document, path);
    }

    default String getFormatName() {
        return getCodecName();
    }

    /** The page painted and scaled to the size, as its session renders it. */
    default Image createThumbnail(Page page, Dimension size, boolean smooth) {
        // Rendering is delegated to the session of the page's document.
        return page.getDocument().getSession().renderImage(page, size, smooth);
    }
}
