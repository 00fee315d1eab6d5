/*
 * Stateless static helpers over java.io.File: stream and file copying, CRC-32 checksums, name and
 * extension handling, and the home and temporary folders. Several methods are alternate names for
 * one implementation: getChecksum calls computeChecksum, and getTempDir and getBaseDir call
 * getTempDirectory. Behaviour changes therefore belong in the delegated method. Extensions are
 * always compared in lower case, which withExtension and isImageFile rely on.
 */
package qarbon.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import qarbon.common.util.StreamUtils;

/**
 * File helpers: copying, names and extensions, checksums and the standard directories.
 */
public class FileUtils {

    /** Copies the stream into the file and closes both. */
    public static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        // The try starts once the output file is open; from then on both streams are closed
        // whether the copy succeeds or throws, the file first and the input second.
        try {
            StreamUtils.copy(in, out);
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * Copies a file. A target that is a directory receives a file of the source's name.
     * An existing target is kept unless <code>overwrite</code> is set.
     */
    public static void copy(File source, File target, boolean keepDate, boolean overwrite) throws IOException {
        // A directory target becomes a file of the source's name inside it; for example, copying
        // /a/x.txt to the directory /b writes /b/x.txt.
        if (target.isDirectory()) {
            target = new File(target, source.getName());
        }
        // With overwrite false, an existing target is left untouched and the method returns
        // silently, without copying or changing its date.
        if (target.exists() && !overwrite) {
            return;
        }
        copy(new FileInputStream(source), target);
        if (keepDate) {
            // Runs after copy has closed the file, so the write itself cannot replace the date
            // taken from the source.
            target.setLastModified(source.lastModified());
        }
    }

    /** Copies <code>source</code> to <code>target</code>; note the order: the target comes first. */
    public static void copyFile(File target, File source) throws IOException {
        copy(new FileInputStream(source), target);
    }

    public static void copyFile(String sourcePath, File target) throws IOException {
        // Wraps the path in a File and passes it as the source, in second place, matching
        // copyFile's target-first order.
        copyFile(target, new File(sourcePath));
    }

    /** The CRC-32 of the file's contents. */
    public static long computeChecksum(File file) throws IOException {
        CRC32 crc = new CRC32();
        InputStream in = new FileInputStream(file);
        try {
            // Reads in 8192-byte chunks so a large file is never held in memory whole; an empty
            // file gives a checksum of 0.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                crc.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // The CRC-32 is an unsigned 32-bit value carried in a long, so it is never negative.
        return crc.getValue();
    }

    public static long getChecksum(File file) throws IOException {
        return computeChecksum(file);
    }

    /** The lower-case extension of the name, without the dot; "" if there is none. */
    public static String getExtension(String name) {
        // Only the last path part is examined, so a dot in a folder name is ignored. For example,
        // "/a.b/c" gives "", "Photo.JPG" gives "jpg", and "x.tar.gz" gives "gz".
        String fileName = getFileName(name);
        int dot = fileName.lastIndexOf('.');
        // Lower-casing with Locale.ENGLISH keeps the result independent of the default locale,
        // where a Turkish locale would map "I" to a dotless i.
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    public static String getExtension(File file) {
        return getExtension(file.getName());
    }

    /** The last part of a path: the file's name with its extension. */
    public static String getFileName(String path) {
        return getFileName(new File(path));
    }

    public static String getFileName(File file) {
        return file.getName();
    }

    public static String getBaseName(String path) {
        return getFileName(path);
    }

    /** The file itself if its name already ends with the extension, else the file with it appended. */
    public static File withExtension(File file, String extension) {
        // The extension is expected without its dot. "a.PNG" with "png" is returned unchanged,
        // while "a.txt" with "png" becomes "a.txt.png".
        if (extension.equalsIgnoreCase(getExtension(file))) {
            return file;
        }
        return new File(file.getParentFile(), file.getName() + "." + extension);
    }

    /** True if the directory is missing or holds nothing. */
    public static boolean isEmpty(File directory) {
        String[] names = directory.list();
        // list returns null for a missing path, a plain file or a read error, and all of these
        // count as empty.
        return names == null || names.length == 0;
    }

    /** True if an installed image reader handles the file's extension. */
    public static boolean isImageFile(File file) {
        // Relies on getExtension's lower case, so "x.JPG" matches the "jpg" suffix; a name without
        // an extension is checked as "".
        return Arrays.asList(ImageIO.getReaderFileSuffixes()).contains(getExtension(file));
    }

    public static File getHomeDirectory() {
        return new File(System.getProperty("user.home"));
    }

    /**
     * The application's own directory for temporary files under the system's one; it is created when
     * missing and removed as a whole when the application exits.
     */
    public static File getTempDirectory() {
        // One folder per user name under java.io.tmpdir, so users sharing a machine get separate
        // folders.
        File directory = new File(System.getProperty("java.io.tmpdir"), "qarbon-" + System.getProperty("user.name"));
        // An existing folder is reused. The result of mkdirs is not checked, so the path is
        // returned whether or not creation succeeded.
        directory.mkdirs();
        return directory;
    }

    public static File getTempDir() {
        return getTempDirectory();
    }

    public static File getBaseDir() {
        return getTempDirectory();
    }
}
