/*
 * Reads a whole project file into memory and builds a project from it. load skips the format name,
 * collects every zip entry by name and has the registry open a project. It then restores the
 * project's XML and resources and decodes the page images. Finally it hands the document entry to
 * the subclass's read, and the project takes the model read returns. canRead lets CodecRegistry
 * choose this reader by the file's leading format name.
 */
package qarbon.common.document;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import qarbon.common.io.ImageReader;
import qarbon.common.util.CipherStreams;
import qarbon.common.util.ProgressBar;
import qarbon.common.util.StreamUtils;

/**
 * Reads project files of a format (see {@link DocumentFormat}); the subclass reads the document.
 */
public abstract class DocumentFormatReader extends DocumentFormat implements DocumentDecoder {

    protected CipherStreams cipher;
    /** The progress handle of the load running, for the subclass's reader. */
    protected Object context;
    protected Logger logger = Logger.getLogger(getClass());

    protected DocumentFormatReader(CipherStreams cipher) {
        this.cipher = cipher;
    }

    /**
     * Reads the document from the stream, decrypting it with the cipher if there is one; the options
     * hold the page images by page key. Returns the model for {@link DocumentStore#loadModel(Object)},
     * or null if loading was cancelled.
     */
    public abstract Object read(InputStream in, DocumentStore document, Map options) throws Exception;

    /** True if the file starts with this format's name. */
    public boolean canRead(File file) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            // readUTF reads the 2-byte length and the text that writeUTF wrote; a shorter file
            // throws EOFException.
            return getFormatName().equals(in.readUTF());
        } finally {
            in.close();
        }
    }

    /** Reads the project file into a new project of the registry; null if loading was cancelled. */
    public DocumentStore load(File file, ResourceRegistry registry, ProgressBar progress) throws IOException {
        // A LinkedHashMap keeps the entries in archive order. Each entry is copied whole before
        // the next getNextEntry, because that call moves the zip stream past the current entry.
        Map entries = new LinkedHashMap();
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            // The format name is only skipped here; canRead is what compares it.
            in.readUTF();
            ZipInputStream zip = new ZipInputStream(in);
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                StreamUtils.copy(zip, content);
                entries.put(entry.getName(), content.toByteArray());
            }
        } finally {
            in.close();
        }
        // The project's loader starts with no context; setting decoder makes getDecoder report
        // this reader.
        DocumentStore document = registry.open(file, new ResourceLoader(null));
        document.decoder = this;
        try {
            // The root is detached so that the project's XML holder can own it apart from the
            // parsed document.
            Element root = new SAXBuilder().build(new ByteArrayInputStream((byte[]) entries.get(PROJECT_ENTRY))).detachRootElement();
            document.readXml(root, entries);
        } catch (JDOMException e) {
            throw new IOException(e);
        }
        Map options = new HashMap();
        for (Iterator i = entries.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            String name = (String) entry.getKey();
            // Only entries under pages/ become options, each keyed by the rest of its name
            // (pages/cover gives key cover) and decoded into an image.
            if (name.startsWith(PAGE_PREFIX)) {
                options.put(name.substring(PAGE_PREFIX.length()), ImageReader.readImage(new ByteArrayInputStream((byte[]) entry.getValue())));
            }
        }
        // The progress handle is visible to the subclass only while read runs, and the finally
        // clears it even when read fails.
        context = progress;
        Object model;
        try {
            model = read(new ByteArrayInputStream((byte[]) entries.get(DOCUMENT_ENTRY)), document, options);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            context = null;
        }
        // A null model means read was cancelled; the registry has already opened the project, but
        // it is not returned.
        if (model == null) {
            return null;
        }
        document.loadModel(model);
        return document;
    }
}
