/*
 * Picks a loader for a project file and hands the load to it: a format reader found for the file
 * is tried first, and a project codec is looked up only when no reader is found.
 */
package qarbon.common.document;

import java.io.File;
import java.io.IOException;

import qarbon.common.util.ProgressBar;

/**
 * Opens a project file with the registered format that knows it (see {@link CodecRegistry}) into a
 * new project of the registry.
 */
public class DocumentStoreFactory {

    /**
     * Same as the three-argument form with no progress bar to report to.
     */
    public static DocumentStore open(File file, ResourceRegistry registry) throws IOException {
        return open(file, registry, null);
    }

    /** The project, or null if no registered format reads the file or loading was cancelled. */
    public static DocumentStore open(File file, ResourceRegistry registry, ProgressBar progress) throws IOException {
        DocumentFormatReader reader = CodecRegistry.findReader(file);
        if (reader != null) {
            return reader.load(file, registry, progress);
        }
        ProjectCodec codec = CodecRegistry.findCodec(file);
        if (codec != null) {
            return codec.load(file, registry, progress);
        }
        return null;
    }
}
