/*
 * Saves a project holding a text model, an attached file, a file read from a stream and an image,
 * then reads the saved file back through DocumentReader and checks that every part returns intact.
 * The model is written by a format writer that encrypts it with CipherStreams and puts a page
 * image in the options map. The matching reader, registered with CodecRegistry, decrypts the model
 * and keeps the options, so the test can see the image came through. Ids and paths given out after
 * loading must not clash with the stored ones.
 */
package qarbon.common.document;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import qarbon.common.resource.DocumentReader;
import qarbon.common.util.CipherStreams;
import qarbon.common.util.StreamUtils;
import qarbon.common.util.EncryptingOutputStream;

public class DocumentStoreRoundTripTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A project whose model is a text, written encrypted; its page image is handed over in the options. */
    static class TextProject extends DocumentStore<FileReference> {
        Object model;

        TextProject(ResourceRegistry registry, File file, ResourceLoader loader) {
            super(registry, file, loader);
        }

        public void loadModel(Object model) {
            this.model = model;
        }

        public Object getModel() {
            return model;
        }
    }

    static class TextRegistry extends ResourceRegistry {
        /**
         * The writer and the reader share this one cipher, so their keys always match; pagesRead
         * is set only once a read has happened.
         */
        final CipherStreams cipher = new CipherStreams("key".getBytes());
        Map pagesRead;

        /**
         * createProject builds a store bound to a file; newProject builds one with no file and an
         * empty text model.
         */
        public DocumentStore createProject(File file, ResourceLoader loader) {
            return new TextProject(this, file, loader);
        }

        public DocumentStore newProject(ResourceLoader loader) {
            TextProject project = new TextProject(this, null, loader);
            project.loadModel("");
            return project;
        }

        public DocumentFormat getProjectFactory() {
            return new DocumentFormatWriter(cipher) {
                public String getFormatName() {
                    return "text";
                }

                public boolean canWrite(DocumentStore document) {
                    return true;
                }

                public boolean write(DocumentStore document, OutputStream out, Map options) throws java.io.IOException {
                    EncryptingOutputStream encrypted = cipher.wrapOutput(out);
                    encrypted.write(((String) document.getContent()).getBytes(StandardCharsets.UTF_8));
                    encrypted.finish();
                    // The page image goes into the options map, not into the stream. The test
                    // later finds it in the map handed to the reader, so the store must carry
                    // options from save to load.
                    options.put("page1", image(3, 2, 0xff00ff00));
                    return true;
                }
            };
        }

        DocumentFormatReader reader() {
            return new DocumentFormatReader(cipher) {
                public String getFormatName() {
                    return "text";
                }

                public Object read(InputStream in, DocumentStore document, Map options) throws Exception {
                    // Keeps the options map it is handed, so the test can check the page image
                    // written during save.
                    pagesRead = options;
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    // Decrypts through the same cipher the writer used and decodes the bytes as
                    // UTF-8, so the saved "the model" comes back as an equal String.
                    StreamUtils.copy(cipher.wrapInput(in), text);
                    return new String(text.toByteArray(), StandardCharsets.UTF_8);
                }
            };
        }
    }

    static BufferedImage image(int width, int height, int argb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // Sets only the pixel at (1, 1), so width and height must be at least 2. The tests read
        // that pixel back to tell the images apart.
        image.setRGB(1, 1, argb);
        return image;
    }

    @Test
    public void savedProjectLoadsBackWithItsModelFilesAndImages() throws Exception {
        TextRegistry registry = new TextRegistry();
        // Registers the decrypting reader that the load below depends on.
        CodecRegistry.register(registry.reader());
        DocumentStore project = registry.newProject();
        project.loadModel("the model");
        File attached = folder.newFile("notes.txt");
        java.nio.file.Files.write(attached.toPath(), "attached".getBytes());
        // Three resources are added in different ways: a copied file, a stream named settings, and
        // an image. The loaded count of 3 checks that all of them were stored.
        FileReference notes = project.add(attached, "notes.txt");
        FileReference settings = project.addFile(new ByteArrayInputStream(new byte[] {1, 2, 3}), 0, "settings");
        ImageResource picture = project.addImage(image(4, 5, 0xff123456), "shot.png");

        File file = new File(folder.getRoot(), "project.bin");
        assertTrue(project.save(file));
        DocumentStore loaded = DocumentReader.read(file, registry);

        assertNotNull(loaded);
        assertEquals("the model", loaded.getContent());
        assertEquals(3, loaded.getCount());
        assertArrayEquals("attached".getBytes(), loaded.find(notes.getPath()).getBytes());
        assertArrayEquals(new byte[] {1, 2, 3}, loaded.getFile("settings").getBytes());
        // Images are looked up by their numeric id written as a string; files are looked up by
        // path, by name or by uri.
        ImageResource loadedPicture = (ImageResource) loaded.getResource(Integer.toString(picture.getId()));
        assertEquals(picture.getPath(), loadedPicture.getPath());
        assertEquals("shot.png", loadedPicture.getName());
        assertEquals(0xff123456, loadedPicture.getImage().getRGB(1, 1));
        assertEquals(settings.getId(), loaded.find(settings.getUri()).getId());
        assertEquals(0xff00ff00, ((BufferedImage) registry.pagesRead.get("page1")).getRGB(1, 1));

        // A file added after loading must get an id above the largest loaded one and a new path,
        // so new resources never overwrite stored ones.
        FileReference added = loaded.addFile(new ByteArrayInputStream(new byte[0]), 0, "more");
        assertTrue(added.getId() > picture.getId());
        assertTrue(!added.getPath().equals(picture.getPath()));
    }
}
