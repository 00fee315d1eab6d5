/*
 * Shared loading logic for project codecs. A subclass reads a length-prefixed deflated block with
 * readCompressedStream and turns it into a state table with readTable. restoreModel builds a
 * Document3 from the first table entry by reflection, and loadDocument wraps that model in an
 * EditSession before filling page images from a binary stream. getEntryStream keeps one archive
 * open in zipFile between calls. Loops poll the static stopFlag and end early when it is nonzero,
 * and isAborted reports cancellation through the progressMonitor that a subclass sets at the start
 * of load.
 */
package renvelia.imagecache;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.sound.sampled.AudioSystem;

import renvelia.bitmap.BitmapCache;
import renvelia.document.ContainerNode;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.document.ScreenshotProject;
import renvelia.document.TagReader;
import renvelia.document.ValueCodec;
import renvelia.doc.xml.XmlDocument;
import renvelia.doc.xml.XmlElement;
import renvelia.editor.widget.TextBlock;
import renvelia.license.LicenseManager2;
import renvelia.store.ImageCodec2;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.ProjectCodec;
import qarbon.common.event.EventBus;
import qarbon.common.util.ProgressBar;
import qarbon.common.util.StreamUtils;
import qarbon.common.xml.XmlAttributes;

public abstract class AbstractProjectCodec implements ProjectCodec
{
    public static final String EMPTY_TEXT = "";
    public static final String EMPTY_LABEL = "";
    /**
     * Archive kept open between getEntryStream calls. openZip replaces it when a different path is
     * requested, and closeZip closes and clears it.
     */
    protected ZipFile zipFile;
    /**
     * Set by subclasses when loading starts. While it is null, isAborted returns false.
     */
    protected ProgressBar progressMonitor;

    /**
     * The field is cleared even when it was already null, so the next openZip opens the archive
     * afresh.
     */
    public void closeZip() throws IOException {
        if (zipFile != null) {
            zipFile.close();
        }
        zipFile = null;
    }


    protected boolean isAborted() {
        return progressMonitor != null && progressMonitor.isCancelled();
    }

    /**
     * Reads a block made of one skipped leading byte, a big-endian int size that counts those five
     * header bytes, and size - 5 deflated bytes. For a size of 105 it copies 100 bytes in chunks
     * of up to 8192 and returns an inflating stream over that in-memory copy, leaving in just past
     * the block.
     */
    protected InputStream readCompressedStream(DataInputStream in)
            throws IOException {
        in.readByte();
        int size = in.readInt();
        // A size below 5 cannot cover the header, so it is rejected rather than giving a negative
        // remaining count.
        if (size < 5) {
            throw new IOException("Invalid compressed block size: " + size);
        }
        // the stored size includes the five header bytes
        int remaining = size - 5;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(Math.min(remaining, 8192));
        byte[] buffer = new byte[8192];
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            // If the stream ends early, the copy stops and the inflater sees only the bytes read
            // so far.
            if (n < 0) {
                break;
            }
            bytes.write(buffer, 0, n);
            remaining -= n;
            // A nonzero stopFlag also cuts the copy short after the current chunk.
            if (stopFlag != 0) {
                break;
            }
        }
        return new InflaterInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }


    public InputStream openFileStream(File file) {
        return null;
    }

    /**
     * Uses the archive passed in, not the cached zipFile field. Returns an inflating stream over a
     * fixed entry, or null when the lookup or open throws, so callers must handle null.
     */
    protected InputStream openEntryStream(ZipFile zipFile) {
        InflaterInputStream stream = null;
        try {
            InputStream binStream = zipFile.getInputStream(zipFile.getEntry(decode("")));
            stream = new InflaterInputStream(binStream);
        } catch (Exception e) {
        }
        return stream;
    }

    /**
     * Serializes the model into an XmlElement tree with no parent and registers a document built
     * on that root with XmlAttributes.
     */
    protected void registerState(Document3 model) {
        XmlElement root = model.toElement((XmlElement) null);
        XmlDocument resolverDoc = new XmlDocument(root);
        XmlAttributes.register(resolverDoc);
    }


    /**
     * Looks the entry up by name in the cached archive for the document's file. For names that
     * contain the fixed substrings and end in one of the fixed suffixes, the entry is copied to a
     * file on disk and replaced by an audio stream read from a file. A failure in that step is
     * printed, and the stream obtained earlier is returned.
     */
    @Override
    public InputStream getEntryStream(DocumentStore document, String entryName)
            throws IOException {
        File zip = document.getFile();
        ZipFile zipFile = openZip(zip);
        ZipEntry entry = new ZipEntry(entryName);
        InputStream stream = zipFile.getInputStream(entry);
        try {
            // matching entries are copied to a file and reopened as audio
            if (entryName.indexOf(decode("")) >= 0 &&
                    entryName.indexOf(decode("")) >= 0 &&
                    (entryName.endsWith(decode("")) ||
                            entryName.endsWith(decode("")))) {
                File file = new File(decode(""));
                StreamUtils.copy(stream, new FileOutputStream(file));
                stream = AudioSystem.getAudioInputStream(new File(decode("")));
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return stream;
    }


    /**
     * Advances entry by entry until one has exactly the given name, then returns the same
     * ZipInputStream positioned at that entry's data. Returns null when the entries run out, or
     * when stopFlag is nonzero before a match.
     */
    protected InputStream findEntryStream(ZipInputStream zipStream, String name)
            throws IOException {
        ZipEntry entry = zipStream.getNextEntry();
        InputStream result = null;
        while (entry != null) {
            if (entry.getName().equals(name)) {
                result = zipStream;
                break;
            }
            entry = zipStream.getNextEntry();
            if (stopFlag != 0) {
                break;
            }
        }
        return result;
    }


    // Reuses the cached zip file when it already points to the requested file.
    protected ZipFile openZip(File zip) {
        // Compares the requested path with the name the open archive reports, and closes the old
        // archive before opening the new one. Failures are printed, not thrown.
        if (zipFile == null || !zip.getPath().equals(zipFile.getName())) {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                zipFile = new ZipFile(zip);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return zipFile;
    }

    /**
     * Only when restoreModel yields a model is a fresh EditSession attached and page images read.
     * Otherwise, for example after cancellation, this returns null.
     */
    public EditSession loadDocument(Hashtable table, ScreenshotProject project, InputStream binStream)
            throws IOException {
        Document3 model = restoreModel(table, project);
        EditSession session = null;
        if (model != null) {
            session = new EditSession();
            session.attach(project, model);
            applyResources(model, binStream);
        }
        return session;
    }

    /**
     * Images are read only when the premium check passes and the model enables images outside the
     * enterprise edition. Pages get one ImageCodec2.readImage call each, in page order, so the
     * stream must hold the images in that order. If a read throws, the loop sets page images back
     * to null.
     */
    protected void applyResources(Document3 model, InputStream binStream) {
        // stopFlag is read once here, so a change made while the loops run does not affect them.
        int flag = stopFlag;
        if ((!LicenseManager2.isPremiumEdition() || model.getProperties().isPremiumAllowed()) &&
                (!LicenseManager2.isEnterpriseEdition() && model.getProperties().isImagesEnabled())) {
            try {
                Iterator pages = model.pageIterator();
                while (pages.hasNext()) {
                    Page page = (Page) pages.next();
                    page.setImage(ImageCodec2.readImage(binStream));
                    if (flag != 0 || flag != 0) {
                        break;
                    }
                }
            } catch (Exception e) {
                System.out.println(decode(""));
                Iterator slides = model.pageIterator();
                while (slides.hasNext()) {
                    Page slide = (Page) slides.next();
                    slide.setImage((Image) null);
                    if (flag != 0) {
                        break;
                    }
                }
            }
        }
    }


    /**
     * Decodes the bytes with the platform default charset through a TagReader bound to the bitmap
     * cache and the document. When the EventBus boolean setting is true (default false), the
     * reader is given a copyTo target before parsing.
     */
    public Hashtable readTable(InputStream stream, DocumentStore document, BitmapCache cache)
            throws IOException {
        InputStreamReader reader = new InputStreamReader(stream);
        Hashtable result;
        TagReader tagReader = new TagReader(reader, cache, document);
        boolean copy = EventBus.getInstance().getBoolean(decode(""), false);
        if (copy) {
            tagReader.copyTo(decode(""));
        }
        result = tagReader.parse();
        return result;
    }

    /**
     * Only the first key the Hashtable enumeration yields is used. It names the record class,
     * which must be assignable to stateClass; that class is built with its no-argument constructor
     * and restores itself from the nested Hashtable under the key. Returns null for an empty
     * table, an unknown or unsuitable class, or when the page guard reports cancellation.
     */
    public Document3 restoreModel(Hashtable table, DocumentStore document) throws IOException {
        int flag = stopFlag;
        long start = System.currentTimeMillis();
        ProgressBar monitor = Page.getGuard();
        // TextBlock's fallback flag follows whether the document's codec is the directory codec.
        TextBlock.setFallbackFlag(document.getCodec() instanceof DirectoryProjectCodec);
        Enumeration keys = table.keys();
        ContainerNode result = null;
        if (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Hashtable state = (Hashtable) table.get(key);
            Class recordClass = ValueCodec.findClassByName(key.toString());
            if (recordClass != null) {
                // Resolved on first use and then shared through the static field.
                if (stateClass == null) {
                    stateClass = loadClass(decode(""));
                }
                if (stateClass.isAssignableFrom(recordClass)) {
                    try {
                        result = (ContainerNode) recordClass.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An instantiation failure surfaces as an IOException carrying the
                        // original exception's text.
                        throw new IOException(e.toString());
                    }
                    result.restoreState(state);
                }
            }
        }
        if (result == null || monitor != null && monitor.isCancelled()) {
            return null;
        }
        // The restored node must also be a Document3, or this cast throws ClassCastException.
        Document3 model = (Document3) result;
        Iterator pages = model.pageIterator();
        Document3 result2 = model;
        while (pages.hasNext()) {
            Page page = (Page) pages.next();
            page.resetName();
            if (flag != 0) {
                return result2;
            }
            if (flag != 0) {
                break;
            }
        }
        // Prints the elapsed milliseconds from entry to the end of the page rename loop, between
        // two fixed strings.
        System.out.println(decode("") + (System.currentTimeMillis() - start) + decode(""));
        return result2;
    }

    // Resolves a class by name, reporting a missing class as NoClassDefFoundError.
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // initCause keeps the ClassNotFoundException as the cause of the unchecked error.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    // Reverses the XOR masking applied to the string literals of this class.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mask;
            // Masks repeat every five positions, so index 7 uses the same mask (76) as index 2,
            // and decoding twice returns the input.
            switch (i % 5) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 63;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars);
    }


    /**
     * Set lazily by restoreModel.
     */
    static Class stateClass;
    /**
     * Static stop signal read by the loading loops of these codecs. A nonzero value makes them
     * stop early.
     */
    public static int stopFlag;

}
