/*
 * Loads a project stored as a directory. matchesFile checks that a data file at a fixed relative
 * path starts with format byte 2. load reads the compressed state table from that file, registers
 * files found in fixed resource subdirectories with an ImageStore, and then restores the document
 * and its page images from a separate binary file. Each stage checks the progress monitor and
 * returns null once it reports cancellation. getEntryStream treats entry names as paths under the
 * directory and opens some of them as audio.
 */
package renvelia.imagecache;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.sound.sampled.AudioSystem;

import renvelia.bitmap.BitmapCache;
import renvelia.command.BaseCommand;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.document.ScreenshotProject;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.ResourceRegistry;
import qarbon.common.util.ProgressBar;

public class DirectoryProjectCodec extends AbstractProjectCodec {
    /**
     * Value that the first byte of the data file must equal for matchesFile to accept the
     * directory.
     */
    public static final int FORMAT_DIRECTORY = 2;
    private static final String ENTRY_PREFIX = "";

    public String getCodecName() {
        return decode("");
    }

    public String getFileExtension() {
        return decode("");
    }

    /**
     * Any failure, including a missing data file, yields false.
     */
    public boolean matchesFile(File file) {
        boolean result = false;
        try {
            File dataFile = new File(
                    file.getPath() + File.separator +
                            decode("") + File.separator + decode(""));
            DataInputStream in = new DataInputStream(
                    new BufferedInputStream(new FileInputStream(dataFile)));
            // This is the same leading byte that readCompressedStream later skips.
            byte formatCode = in.readByte();
            in.close();
            result = formatCode == FORMAT_DIRECTORY;
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Runs in a fixed order: the registry opens the project with the image store, the state table
     * is read, resource files are registered, and then the session is built. The page guard is set
     * to the monitor first so restoreModel can see cancellation, and it is cleared only on the
     * path that returns the model.
     */
    public DocumentStore load(File file, ResourceRegistry resources, ProgressBar monitor)
            throws IOException {
        progressMonitor = monitor;
        ImageStore imageStore = new ImageStore(this);
        BitmapCache bitmapCache = imageStore.getBitmaps();
        Page.setGuard(monitor);
        ScreenshotProject model = (ScreenshotProject) resources.open(file, imageStore);
        if (isAborted()) {
            return null;
        }
        File dataFile = new File(file.getPath() + File.separator +
                decode("") + File.separator + decode(""));
        DataInputStream in  = new DataInputStream(
                new BufferedInputStream(new FileInputStream(dataFile)));
        InputStream tableStream = readCompressedStream(in);
        if (isAborted()) {
            closeStreams(tableStream, in);
            return null;
        }
        Hashtable stateTable = readTable(tableStream, model, bitmapCache);
        if (isAborted()) {
            closeStreams(tableStream, in);
            return null;
        }
        // The data stream is handed to the store before it is closed just below.
        addDirectoryEntries(imageStore, file, in);
        tableStream.close();
        in.close();
        if (isAborted()) {
            return null;
        }
        InputStream binStream = openDataStream(file);
        // Edit mode is on only while the session and the page images are built.
        Page.setEditMode(true);
        EditSession session = loadDocument(stateTable, model, binStream);
        Page.setEditMode(false);
        // openDataStream returns null when the image file is absent, so the close is guarded.
        if (binStream != null) {
            binStream.close();
        }
        if (isAborted()) {
            return null;
        }
        if (session != null) {
            model.setSession(session);
            model.refresh();
            Document3 topModel = session.getDocument();
            // The bitmap cache takes the top document's width and height before the session is
            // completed.
            bitmapCache.setSize(topModel.getWidth(), topModel.getHeight());
            session.complete();
            if (isAborted()) {
                return null;
            }
        }
        Page.setGuard(null);
        return model;
    }

    /**
     * Null arguments are skipped, so callers can pass whatever they have opened so far.
     */
    private void closeStreams(InputStream inputStream, InputStream inputStream1)
            throws IOException {
        if (inputStream != null){
            inputStream.close();
        }
        if (inputStream1 != null){
            inputStream1.close();
        }
    }

    /**
     * Registers each file listed in two fixed subdirectories with the store, as relative paths
     * joined with the platform separator. A directory that does not exist is skipped.
     */
    protected void addDirectoryEntries(ImageStore store, File directory, InputStream inputStream)
            throws IOException {
        int flag = stopFlag;
        store.setSource(inputStream);
        File resourcesDir = new File(directory.getPath() +
                File.separator + decode("") + File.separator +
                decode(""));
        scan:
        {
            if (resourcesDir.exists()) {
                String list[] = resourcesDir.list();
                for (int i = 0; i < list.length; i++) {
                    store.findResource(decode("") + File.separator +
                            decode("") + File.separator + list[i]);
                    if (flag != 0) {
                        break scan;
                    }
                }
            }
            resourcesDir = new File(directory.getPath() + File.separator + decode("") +
                    File.separator + decode(""));
        }
        if (resourcesDir.exists()) {
            String list[] = resourcesDir.list();
            for (int i = 0; i < list.length; i++) {
                store.findResource(decode("") + File.separator + decode("") +
                        File.separator + list[i]);
                if (flag != 0) {
                    break;
                }
            }
        }
        if (BaseCommand.toggleFlag) {
            flag++;
            stopFlag = flag;
        }
    }

    /**
     * Returns null when the binary image file does not exist.
     */
    protected InputStream openDataStream(File file)
            throws IOException {
        InputStream stream = null;
        File imagesFile = new File(file.getPath() + File.separator +
                decode("") + File.separator + decode(""));
        if (imagesFile.exists()) {
            stream = new BufferedInputStream(new FileInputStream(imagesFile));
        }
        return stream;
    }


    /**
     * Entry names are paths relative to the project directory, and a missing file gives null.
     * Names under one fixed prefix are tried as audio first and fall back to a plain buffered
     * stream when AudioSystem rejects them.
     */
    public InputStream getEntryStream(DocumentStore document, String entryName)
            throws IOException {
        InputStream stream=null;
        File file=new File(document.getFile().getPath() + File.separator + entryName);
        if (file.exists()) {
            if (entryName.startsWith(decode("") + File.separator + decode(""))) {
                try {
                    stream = AudioSystem.getAudioInputStream(file);
                } catch (Exception e) {
                    stream = new BufferedInputStream(new FileInputStream(file));
                }
            } else {
                stream = new BufferedInputStream(new FileInputStream(file));
            }
        }
        return stream;
    }

    // Reverses the XOR masking applied to the string literals of this class.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mask;
            // Same five-position cycle as the other codecs, with this class's own masks; index 5
            // wraps back to the mask of index 0.
            switch (i % 5) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 126;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars);
    }

}
