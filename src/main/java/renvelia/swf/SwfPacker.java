/*
 * Writes files derived from a built SWF into the given folder: a compressed copy, a byte-for-byte
 * copy, or a compressed copy plus a file holding the lowercase hex MD5 of the compressed bytes.
 * pack keeps the 8-byte header except its first signature byte and deflates the rest.
 * packWithChecksum first writes the packed file, then reads it back to hash it.
 */
package renvelia.swf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Extra outputs of a built movie, written into the movie's folder under its base name: a packed
 * (zlib-compressed, "CWS") copy, a plain copy, or a packed copy with its MD5 checksum beside it.
 */
public class SwfPacker {

    static final String PACKED_SUFFIX = "-packed.swf";
    static final String COPY_SUFFIX = "-copy.swf";
    static final String CHECKSUM_SUFFIX = "-packed.md5";
    /**
     * The signature (3 bytes), version (1 byte) and file length (4 bytes) of the SWF format, which
     * stay uncompressed.
     */
    private static final int HEADER_LENGTH = 8;

    private SwfPacker() {
    }

    public static File packFile(File movie, String folder, String baseName) throws IOException {
        File packed = new File(folder, baseName + PACKED_SUFFIX);
        Files.write(packed.toPath(), pack(Files.readAllBytes(movie.toPath())));
        return packed;
    }

    public static File copyFile(File movie, String folder, String baseName) throws IOException {
        File copy = new File(folder, baseName + COPY_SUFFIX);
        Files.write(copy.toPath(), Files.readAllBytes(movie.toPath()));
        return copy;
    }

    public static File packWithChecksum(File movie, String folder, String baseName) throws IOException {
        File packed = packFile(movie, folder, baseName);
        File checksum = new File(folder, baseName + CHECKSUM_SUFFIX);
        Files.write(checksum.toPath(), md5(Files.readAllBytes(packed.toPath())).getBytes(StandardCharsets.US_ASCII));
        // Returns the checksum file, not the packed file, though both are written.
        return checksum;
    }

    /** Compresses an SWF: the body after the 8-byte header is deflated and the signature becomes "CWS". */
    static byte[] pack(byte[] swf) throws IOException {
        // Input that already starts with 'C' counts as compressed and is returned unchanged.
        if (swf[0] == 'C') {
            return swf;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(swf.length);
        // For example, the header F W S 6 followed by four length bytes becomes C W S 6 with the
        // same length bytes, which the format reads as the uncompressed size.
        out.write('C');
        out.write(swf, 1, HEADER_LENGTH - 1);
        DeflaterOutputStream deflater = new DeflaterOutputStream(out, new Deflater(Deflater.BEST_COMPRESSION));
        deflater.write(swf, HEADER_LENGTH, swf.length - HEADER_LENGTH);
        // finish writes the rest of the deflated data and the zlib trailer into out without
        // closing it, so toByteArray then sees the whole stream.
        deflater.finish();
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a byte of -1 into 255, printed as ff, and %02x pads 10
                // to 0a, so the 16 bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
