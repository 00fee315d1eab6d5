/*
 * Writes a project file in two steps: everything goes to a sibling .part file first, and that file
 * is moved over the target only if the subclass reports success. The archive holds the format name
 * and the project XML, then the document entry. After it come the page images the subclass left in
 * the options during write, then every resource that has content.
 */
package qarbon.common.document;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jdom.output.XMLOutputter;

import qarbon.common.io.ImageReader;
import qarbon.common.util.CipherStreams;

/**
 * Writes project files of a format (see {@link DocumentFormat}); the subclass writes the document.
 */
public abstract class DocumentFormatWriter extends DocumentFormat {

    protected CipherStreams cipher;

    protected DocumentFormatWriter(CipherStreams cipher) {
        this.cipher = cipher;
    }

    /**
     * Writes the document to the stream (without closing it), encrypting it with the cipher if there is
     * one; page images may be put into the options by page key, as encoded image bytes or images.
     */
    public abstract boolean write(DocumentStore document, OutputStream out, Map options) throws IOException;

    public abstract boolean canWrite(DocumentStore document);

    /** Writes the project file; the file is replaced only once it has been written whole. */
    public boolean save(DocumentStore document, File file) throws IOException {
        if (!canWrite(document)) {
            return false;
        }
        // Brings the resource list in the project XML up to date before it is copied, so the saved
        // list matches the resource entries written below.
        document.writeXml();
        // Writing beside the target leaves the existing file intact until the final move.
        File temporary = new File(file.getPath() + ".part");
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(temporary)));
        boolean written;
        try {
            out.writeUTF(getFormatName());
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry(PROJECT_ENTRY));
            // A clone is written because a JDOM element attached to the project's holder cannot be
            // given to a new Document.
            new XMLOutputter().output(new org.jdom.Document(document.copyXmlForSave().getRoot()), zip);
            zip.closeEntry();

            // The subclass fills this map while it writes the document, which is why the page
            // entries come after the document entry.
            Map options = new HashMap();
            zip.putNextEntry(new ZipEntry(DOCUMENT_ENTRY));
            written = write(document, zip, options);
            zip.closeEntry();

            for (Iterator i = options.entrySet().iterator(); i.hasNext();) {
                Map.Entry page = (Map.Entry) i.next();
                zip.putNextEntry(new ZipEntry(PAGE_PREFIX + page.getKey()));
                // A value is either encoded bytes, written as they are, or an image, encoded
                // through ImageReader.encode.
                zip.write(page.getValue() instanceof byte[] ? (byte[]) page.getValue() : ImageReader.encode((java.awt.Image) page.getValue()));
                zip.closeEntry();
            }
            for (Iterator i = document.getResources().references().iterator(); i.hasNext();) {
                FileReference resource = (FileReference) i.next();
                byte[] content = resource.getBytes();
                // Resources without content bytes get no entry; they are still listed in the
                // project XML, and readXml adds them back with null content.
                if (content != null) {
                    zip.putNextEntry(new ZipEntry(resource.getPath()));
                    zip.write(content);
                    zip.closeEntry();
                }
            }
            zip.finish();
        } finally {
            out.close();
        }
        // The .part file is closed before it is deleted, and the target file stays untouched when
        // write reports failure.
        if (!written) {
            temporary.delete();
            return false;
        }
        // REPLACE_EXISTING lets the finished copy overwrite an existing project file.
        Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return true;
    }
}
