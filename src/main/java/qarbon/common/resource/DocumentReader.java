/*
 * Thin static entry point that hands the file, the registry and an optional progress bar to
 * DocumentStoreFactory.open and returns its store.
 */
package qarbon.common.resource;

import java.io.File;
import java.io.IOException;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.DocumentStoreFactory;
import qarbon.common.document.ResourceRegistry;
import qarbon.common.util.ProgressBar;

/**
 * Reads project files (see {@link DocumentStoreFactory}).
 */
public class DocumentReader {

    /**
     * Same as the three-argument read with no progress bar.
     */
    public static DocumentStore read(File file, ResourceRegistry registry) throws IOException {
        return read(file, registry, null);
    }

    public static DocumentStore read(File file, ResourceRegistry registry, ProgressBar progress) throws IOException {
        return DocumentStoreFactory.open(file, registry, progress);
    }
}
