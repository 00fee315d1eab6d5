/*
 * Round-trips bytes through the encrypting and decrypting streams of CipherStreams. encrypt writes
 * in two chunks, 7 bytes and then the rest, so data crossing a write boundary is covered, and then
 * finishes the stream. decrypt copies every decrypted byte out. The tests check that the output
 * hides the plain text and decrypts back with the same key but not with another.
 */
package qarbon.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class CipherStreamsTest {

    private static byte[] encrypt(CipherStreams cipher, byte[] plain) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EncryptingOutputStream stream = cipher.wrapOutput(out);
        // The plain input must hold at least 7 bytes.
        stream.write(plain, 0, 7);
        stream.write(plain, 7, plain.length - 7);
        stream.finish();
        return out.toByteArray();
    }

    private static byte[] decrypt(CipherStreams cipher, byte[] encrypted) throws Exception {
        InputStream in = cipher.wrapInput(new ByteArrayInputStream(encrypted));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.copy(in, out);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void encryptedBytesDifferAndDecryptToThePlainOnes() throws Exception {
        byte[] plain = "<project name=\"demo\"><page id=\"1\"/></project>".getBytes(StandardCharsets.UTF_8);
        // Runs once with an empty key and once with a non-empty one.
        for (byte[] key : new byte[][] { new byte[0], "secret".getBytes() }) {
            byte[] encrypted = encrypt(new CipherStreams(key), plain);
            // Compares only the tail of the output, as long as the plain text, because the output
            // may be longer than the input.
            assertFalse(Arrays.equals(plain, Arrays.copyOfRange(encrypted, encrypted.length - plain.length, encrypted.length)));
            assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).contains("project"));
            // Decrypting with a cloned key shows that equal key bytes are enough; the same array
            // is not needed.
            assertArrayEquals(plain, decrypt(new CipherStreams(key.clone()), encrypted));
        }
    }

    @Test
    public void anotherKeyDoesNotDecrypt() throws Exception {
        byte[] plain = new byte[100];
        byte[] encrypted = encrypt(new CipherStreams("one".getBytes()), plain);
        // 100 zero bytes encrypted with "one" and read back with "two" must not come out as the
        // original zeros.
        assertFalse(Arrays.equals(plain, decrypt(new CipherStreams("two".getBytes()), encrypted)));
    }
}
