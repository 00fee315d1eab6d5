/*
 * Encrypts and decrypts streams with one key fixed at construction. wrapOutput writes a fresh
 * random IV and returns a stream that encrypts everything written after it. wrapInput reads that
 * IV back and decrypts the rest, so the two must be paired on the same key bytes. The other
 * methods are further names for these two.
 */
package qarbon.common.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric stream cipher over files and entries: AES in counter mode, keyed by the SHA-256 digest of
 * the given key bytes (any length, also none). An encrypted stream starts with its 16-byte random
 * initialisation vector.
 */
public class CipherStreams {

    private static final String TRANSFORMATION = "AES/CTR/NoPadding";
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec key;

    public CipherStreams(byte[] key) {
        try {
            // SHA-256 gives 32 bytes; only the first 16 are kept, which makes a 128-bit AES key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
            this.key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            // Wrapped as an unchecked exception, since SHA-256 is available on every Java
            // platform.
            throw new IllegalStateException(e);
        }
    }

    public InputStream wrapInput(InputStream in) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        // DataInputStream does not read ahead, so the bytes after the 16-byte IV are still unread
        // in the given stream. A stream shorter than 16 bytes throws EOFException.
        new DataInputStream(in).readFully(iv);
        return new CipherInputStream(in, createCipher(Cipher.DECRYPT_MODE, iv));
    }

    public InputStream decrypt(InputStream in) throws IOException {
        return wrapInput(in);
    }

    public InputStream decryptStream(InputStream in) throws IOException {
        return wrapInput(in);
    }

    public EncryptingOutputStream wrapOutput(OutputStream out) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV for each stream keeps two streams under the same key from sharing a keystream.
        new SecureRandom().nextBytes(iv);
        out.write(iv);
        return new EncryptingOutputStream(out, createCipher(Cipher.ENCRYPT_MODE, iv));
    }

    public EncryptingOutputStream encrypt(OutputStream out) throws IOException {
        return wrapOutput(out);
    }

    public EncryptingOutputStream encryptStream(OutputStream out) throws IOException {
        return wrapOutput(out);
    }

    private Cipher createCipher(int mode, byte[] iv) throws IOException {
        try {
            // Counter mode without padding keeps the length, so 100 plaintext bytes are stored as
            // 116 bytes including the IV.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key, new IvParameterSpec(iv));
            return cipher;
        } catch (GeneralSecurityException e) {
            // Turned into an IOException so that callers handle a single exception type.
            throw new IOException(e);
        }
    }
}
