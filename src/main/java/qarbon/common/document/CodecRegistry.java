/*
 * Static registries of project formats and older-format codecs, searched in registration order so
 * the first match wins. findReader asks each DocumentFormatReader whether the file starts with its
 * format name, and findCodec asks each ProjectCodec to match the file. Both lists are
 * unsynchronized ArrayLists shared by all callers.
 */
package qarbon.common.document;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The project file formats the program reads: format readers first, then the codecs of older formats.
 */
public class CodecRegistry {

    private static final List formats = new ArrayList();
    private static final List codecs = new ArrayList();

    public static void register(DocumentFormat format) {
        formats.add(format);
    }

    public static void register(ProjectCodec codec) {
        codecs.add(codec);
    }

    /** The first registered reader that reads the file, or null. */
    static DocumentFormatReader findReader(File file) {
        for (Iterator i = formats.iterator(); i.hasNext();) {
            Object format = i.next();
            // Formats that can only be written are registered here too, and this check skips them.
            if (format instanceof DocumentFormatReader) {
                try {
                    if (((DocumentFormatReader) format).canRead(file)) {
                        return (DocumentFormatReader) format;
                    }
                } catch (IOException e) {
                    // not a file of this format
                }
            }
        }
        return null;
    }

    /** The first registered codec that matches the file, or null. */
    static ProjectCodec findCodec(File file) {
        for (Iterator i = codecs.iterator(); i.hasNext();) {
            ProjectCodec codec = (ProjectCodec) i.next();
            if (codec.matchesFile(file)) {
                return codec;
            }
        }
        return null;
    }
}
