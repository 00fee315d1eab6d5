/*
 * Copies one stream into another through a fixed buffer, and closes streams while discarding
 * IOExceptions. The close methods that name a stream type all lead to closeQuietly.
 */
package qarbon.common.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copying and closing.
 */
public class StreamUtils {

    /** Copies the rest of the input to the output; neither stream is closed. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Loops until read reports the end of the stream with -1; a read of zero bytes just goes
        // round again.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Flushed so that buffered output is written out even though the stream stays open.
        out.flush();
    }

    /** Closes the stream if there is one, ignoring any error. */
    public static void closeQuietly(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            // Only IOException is swallowed; a runtime exception from close still propagates.
            stream.close();
        } catch (IOException e) {
        }
    }

    public static void closeInput(InputStream in) {
        closeQuietly(in);
    }

    public static void closeOutput(OutputStream out) {
        closeQuietly(out);
    }

    public static void closeOutputQuietly(OutputStream out) {
        closeQuietly(out);
    }
}
