/*
 * Encrypts bytes on their way to the wrapped stream. Each written block goes through
 * Cipher.update, and whatever output the cipher still holds goes through doFinal once at the end.
 * finish may be called before close or on its own, and the finished flag keeps doFinal from
 * running twice.
 */
package qarbon.common.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.Cipher;

/**
 * Output stream that passes everything written through a cipher. {@link #finish()} completes the
 * cipher without closing the underlying stream (so an entry of a zip file can be written through it);
 * {@link #close()} finishes and closes.
 */
public class EncryptingOutputStream extends FilterOutputStream {

    private final Cipher cipher;
    private boolean finished;

    public EncryptingOutputStream(OutputStream out, Cipher cipher) {
        super(out);
        this.cipher = cipher;
    }

    public void write(int b) throws IOException {
        // Needed because FilterOutputStream.write(int) writes straight to the wrapped stream,
        // which would bypass the cipher.
        write(new byte[] { (byte) b }, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        byte[] encrypted = cipher.update(b, off, len);
        // update can return null when it has no output yet, so only real output is written.
        if (encrypted != null) {
            out.write(encrypted);
        }
    }

    public void finish() throws IOException {
        if (finished) {
            return;
        }
        finished = true;
        try {
            byte[] rest = cipher.doFinal();
            if (rest != null) {
                out.write(rest);
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        // Flushed but left open, so the caller may keep writing to the wrapped stream after
        // finish.
        out.flush();
    }

    public void close() throws IOException {
        try {
            finish();
        } finally {
            // In a finally block, so the wrapped stream is closed even when completing the cipher
            // fails.
            out.close();
        }
    }
}
