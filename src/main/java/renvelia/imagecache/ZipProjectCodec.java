/*
 * Loads a project packed into one zip archive. matchesFile checks that a fixed entry starts with
 * format byte 3. load follows the same stages as the directory codec: it reads the compressed
 * state table from that entry, registers the other archive entries with an ImageStore, and
 * restores page images from an inflated entry. The archive is opened locally in load and closed on
 * every return after it is opened.
 */
package renvelia.imagecache;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import renvelia.bitmap.BitmapCache;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.document.ScreenshotProject;
import renvelia.util.AppUtils;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.ResourceRegistry;
import qarbon.common.util.ProgressBar;
import qarbon.common.util.StreamUtils;

public class ZipProjectCodec extends AbstractProjectCodec {

    private static final String ENTRY_NAME = "";
    /**
     * Value that the first byte of the fixed entry must equal; the directory layout uses 2.
     */
    public static final int FORMAT_ZIP = 3;

    public String getCodecName() {
        return decode("");
    }

    public String getFileExtension() {
        return decode("");
    }

    /**
     * Any failure, such as a file that is not a zip or a missing entry, yields false, and the
     * archive is closed in the finally block.
     */
    public boolean matchesFile(File file) {
        boolean result = false;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            ZipEntry binEntry = AppUtils.findEntry(zipFile, decode(""));
            DataInputStream in = new DataInputStream(zipFile.getInputStream(binEntry));
            byte code = in.readByte();
            in.close();
            result = code == FORMAT_ZIP;
        } catch (Exception ignored) {
        } finally {
            StreamUtils.closeQuietly(zipFile);
        }
        return result;
    }

    /**
     * The local archive shadows the cached zipFile field, which getEntryStream keeps separately.
     * Unlike the directory codec, this path neither switches Page edit mode nor calls refresh on
     * the model before completing the session.
     */
    public DocumentStore load(File file, ResourceRegistry resources, ProgressBar monitor)
            throws IOException {
        ZipFile zipFile=new ZipFile(file);
        progressMonitor = monitor;
        ImageStore imageStore = new ImageStore(this);
        BitmapCache bitmapCache = imageStore.getBitmaps();
        Page.setGuard(monitor);
        ScreenshotProject model = (ScreenshotProject) resources.open(file, imageStore);
        if (isAborted()) {
            closeStreams(null, null, zipFile);
            return null;
        }
        ZipEntry binEntry = AppUtils.findEntry(zipFile, decode(""));
        DataInputStream in = new DataInputStream(zipFile.getInputStream(binEntry));
        InputStream tableStream = readCompressedStream(in);
        if (isAborted()) {
            closeStreams(tableStream, in, zipFile);
            return null;
        }
        Hashtable stateTable = readTable(tableStream, model, bitmapCache);
        if (isAborted()) {
            closeStreams(tableStream, in, zipFile);
            return null;
        }
        // The table entry's stream is handed to the store before it is closed.
        addZipEntries(imageStore, zipFile, in);
        tableStream.close();
        in.close();
        if (isAborted()) {
            closeStreams(null, null, zipFile);
            return null;
        }
        // openEntryStream returns null when its entry cannot be opened, which is why the close is
        // guarded.
        InputStream binStream = openEntryStream(zipFile);
        EditSession session = loadDocument(stateTable, model, binStream);
        if (binStream != null) {
            binStream.close();
        }
        if (isAborted()) {
            closeStreams(null, null, zipFile);
            return null;
        }
        if (session != null) {
            model.setSession(session);
            Document3 topModel = session.getDocument();
            bitmapCache.setSize(topModel.getWidth(), topModel.getHeight());
            session.complete();
            if (isAborted()) {
                closeStreams(null, null, zipFile);
                return null;
            }
        }
        zipFile.close();
        Page.setGuard(null);
        return model;
    }

    private void closeStreams(InputStream inputStream, InputStream inputStream1,
                              ZipFile zipFile)
            throws IOException {
        if (inputStream != null){
            inputStream.close();
        }
        if (inputStream1 != null){
            inputStream1.close();
        }
        if (zipFile != null) {
            zipFile.close();
        }
    }

    /**
     * Registers each archive entry by its full name, except the two fixed data entries. A nonzero
     * stopFlag ends the scan after the current entry.
     */
    protected void addZipEntries(ImageStore store, ZipFile zipFile, InputStream inputStream)
            throws IOException {
        store.setSource(inputStream);
        Enumeration entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (!entry.getName().equals(decode("")) &&
                    !entry.getName().equals(decode(""))) {
                store.findResource(entry.getName());
            }
            if (stopFlag!=0) {
                break;
            }
        }
    }

    // Reverses the XOR masking applied to the string literals of this class.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 69;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars);
    }
}
