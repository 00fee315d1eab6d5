/*
 * Scans a SWF stream tag by tag for the metadata tag and turns its XML into ContentMetadata. read
 * checks the signature, inflates the rest when the movie is compressed and skips the frame header.
 * It then walks the tag headers until it reaches the metadata tag or the end tag. parse maps each
 * child of the XML root to a property named by its name attribute. A truncated stream yields null
 * rather than an error.
 */
package qarbon.common.content.metadata;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.zip.InflaterInputStream;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads the metadata a published Flash movie carries: the custom tag holding the metadata XML that
 * {@link qarbon.common.xml.meta.MetaDataWriter} wrote.
 */
public class MetadataReader {

    public static final int METADATA_TAG = 1001;

    private static final int END_TAG = 0;

    /** The movie's metadata, or null if the stream is not a Flash movie or carries none. */
    public static ContentMetadata read(InputStream in) throws IOException {
        DataInputStream header = new DataInputStream(new BufferedInputStream(in));
        byte[] signature = new byte[8];
        try {
            header.readFully(signature);
        } catch (EOFException e) {
            return null;
        }
        // Bytes 0 to 2 must read FWS (plain) or CWS (zlib-compressed); bytes 3 to 7 hold the
        // version and length, which are not used.
        if (signature[1] != 'W' || signature[2] != 'S' || (signature[0] != 'F' && signature[0] != 'C')) {
            return null;
        }
        // In a compressed movie everything after the first 8 bytes is zlib data, so the inflater
        // wraps the stream once it is past the header.
        DataInputStream movie = new DataInputStream(signature[0] == 'C' ? new InflaterInputStream(header) : header);
        try {
            // The frame rectangle starts with a 5-bit field size, followed by four fields of that
            // many bits; a first byte of 0x78 gives 15 bits per field and 5 + 60 = 65 bits.
            int rectangleBits = 5 + 4 * (movie.readUnsignedByte() >>> 3);
            // Skips the rest of the rectangle rounded up to whole bytes, less the byte already
            // read, plus 2 bytes of frame rate and 2 of frame count; for 65 bits that is 9 - 1 + 4
            // = 12 bytes.
            movie.readFully(new byte[(rectangleBits + 7) / 8 - 1 + 4]);
            while (true) {
                int code = readUnsignedShort(movie);
                // A tag header is a little-endian short: the low 6 bits are the body length and
                // the high 10 bits the tag code.
                int length = code & 0x3f;
                if (length == 0x3f) {
                    // Length 0x3f means a 32-bit little-endian length follows; readInt reads
                    // big-endian, hence the byte reversal.
                    length = Integer.reverseBytes(movie.readInt());
                }
                if (code >>> 6 == END_TAG) {
                    return null;
                }
                byte[] body = new byte[length];
                movie.readFully(body);
                if (code >>> 6 == METADATA_TAG) {
                    return parse(body);
                }
            }
        } catch (EOFException e) {
            return null;
        }
    }

    private static ContentMetadata parse(byte[] xml) throws IOException {
        Properties values = new Properties();
        try {
            Element root = new SAXBuilder().build(new ByteArrayInputStream(xml)).getRootElement();
            for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
                Element property = (Element) i.next();
                values.setProperty(property.getAttributeValue("name"), property.getText());
            }
        } catch (JDOMException e) {
            throw new IOException(e);
        }
        return new ContentMetadata(values);
    }

    private static int readUnsignedShort(DataInputStream in) throws IOException {
        int low = in.readUnsignedByte();
        return low | in.readUnsignedByte() << 8;
    }
}
