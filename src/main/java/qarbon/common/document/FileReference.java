/*
 * Holds one document resource and serves its bytes from whichever source it has: bytes in memory
 * first, then a file on disk, then the ResourceContext taken from the ResourceLoader. Streams from
 * memory or disk whose path has a sound extension are wrapped by Java Sound, and getBytes keeps
 * context content in the data field. The loader also supplies the handlers that can remap the
 * written path, and the document that getStore prefers.
 */
package qarbon.common.document;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Iterator;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import qarbon.common.io.FileUtils;
import qarbon.common.util.StreamUtils;

/**
 * A file kept by a document (an image, a sound, a settings file). Its content is held in memory, in a
 * file on disk, or read on demand from the document's {@link ResourceContext}. Its path is unique in
 * the document; its id is a number unique in the document.
 */
public class FileReference {

    public static final int FORMAT_FILE = 0;
    public static final int FORMAT_IMAGE = 1;

    protected DocumentStore store;
    protected ResourceLoader loader;
    protected ResourceContext context;
    protected String path;
    protected String name;
    /**
     * Zero until it is parsed from an all-digit path or assigned by ResourceLoader.addResource,
     * which treats zero as having no id.
     */
    protected int id;
    protected int format;
    protected File file;
    protected byte[] data;
    protected boolean referenced;

    public FileReference(DocumentStore store, ResourceLoader loader, String path) {
        this.store = store;
        this.loader = loader;
        // The context comes from the loader; ImageResource's file constructor overwrites it
        // afterwards.
        this.context = loader != null ? loader.context : null;
        this.path = path;
        this.name = path;
        this.format = FORMAT_FILE;
        // A path made only of digits doubles as the id, e.g. path "42" gives id 42; any other path
        // leaves id 0. A digit string beyond int range makes parseInt throw NumberFormatException
        // out of the constructor.
        if (path != null && path.length() > 0 && path.chars().allMatch(Character::isDigit)) {
            id = Integer.parseInt(path);
        }
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /** The path with '/' separators, or the path a registered {@link ResourceHandler} gives for it. */
    public String getUri() {
        String uri = ResourceLoader.keyOf(path);
        if (loader != null) {
            // Every handler is asked in registration order and the last non-null answer wins;
            // handlers get the raw path, not the normalised one.
            for (Iterator i = loader.handlers.iterator(); i.hasNext();) {
                String mapped = ((ResourceHandler) i.next()).loadImage(path);
                if (mapped != null) {
                    uri = mapped;
                }
            }
        }
        return uri;
    }

    public int getId() {
        return id;
    }

    public int getFormat() {
        return format;
    }

    public DocumentStore getStore() {
        // The loader's owning document wins over the store passed in, which ImageResource's file
        // constructor leaves null.
        if (loader != null && loader.getDocument() != null) {
            return loader.getDocument();
        }
        return store;
    }

    public void setReferenced(boolean referenced) {
        this.referenced = referenced;
    }

    /**
     * Opens the content, or returns null if there is none or it cannot be read; a sound file (by its
     * extension) is opened as an {@link AudioInputStream}.
     */
    public InputStream getInputStream() {
        try {
            return open();
        } catch (IOException e) {
            return null;
        }
    }

    public InputStream openStream() {
        return getInputStream();
    }

    private InputStream open() throws IOException {
        InputStream in;
        // Order matters: in-memory bytes shadow the file and the file shadows the context, so
        // bytes set later replace disk content.
        if (data != null) {
            in = new ByteArrayInputStream(data);
        } else if (file != null) {
            in = new BufferedInputStream(new FileInputStream(file));
        } else if (context != null) {
            // A context stream is returned as the context gives it, without the sound wrapping
            // below.
            return context.openStream(getStore(), path);
        } else {
            return null;
        }
        if (isAudio()) {
            try {
                // An unsupported sound file becomes an IOException, which getInputStream turns
                // into null.
                return AudioSystem.getAudioInputStream(in);
            } catch (UnsupportedAudioFileException e) {
                throw new IOException(e);
            }
        }
        return in;
    }

    /**
     * The content as a file holds it. Content read from the context is kept from then on, so that the
     * reference no longer depends on the file it was loaded from.
     */
    byte[] getBytes() throws IOException {
        if (data != null) {
            return data;
        }
        if (file != null) {
            // File content is read afresh on every call and not kept, unlike context content.
            return Files.readAllBytes(file.toPath());
        }
        if (context != null) {
            InputStream in = context.openStream(getStore(), path);
            if (in != null) {
                // Kept in data, so later reads and open() use these bytes first.
                data = readAll(in);
            }
        }
        return data;
    }

    private boolean isAudio() {
        String extension = FileUtils.getExtension(path);
        AudioFileFormat.Type[] types = AudioSystem.getAudioFileTypes();
        for (int i = 0; i < types.length; i++) {
            // An empty extension never matches, even if a listed type has an empty extension.
            if (extension.length() > 0 && extension.equalsIgnoreCase(types[i].getExtension())) {
                return true;
            }
        }
        return false;
    }

    /** Reads the stream to its end and closes it; a sound stream is written as a WAVE file. */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (in instanceof AudioInputStream) {
                // Any AudioInputStream, such as one from open(), is rewritten as WAVE bytes rather
                // than copied raw.
                AudioSystem.write((AudioInputStream) in, AudioFileFormat.Type.WAVE, out);
            } else {
                StreamUtils.copy(in, out);
            }
        } finally {
            // The stream is closed even when copying fails.
            in.close();
        }
        return out.toByteArray();
    }
}
