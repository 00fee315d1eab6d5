/*
 * Serializes two nested Hashtable trees, a table set and then a string set, as marked-up text into
 * a deflate-compressed block held in memory. It then writes a one-byte format version, the block's
 * length as a four-byte int, the block itself and a prefix of a raw payload to the caller's
 * stream, and closes that stream.
 */
package renvelia.store;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.DeflaterOutputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ArchiveWriter {
    private static Logger logger = LogManager.getLogger( decode( "" ) );

    public static final int FORMAT_VERSION = 1;

    /**
     * Keys must be Strings because writeTable casts each key; values are either a String or a
     * nested Hashtable of the same shape.
     */
    private Hashtable strings, tables;

    private byte[] payload;
    /**
     * Only the first payloadLength bytes of payload are written, so it must not exceed
     * payload.length.
     */
    private int payloadLength;

    public ArchiveWriter(final Hashtable tables, final Hashtable strings,
    final byte[] payload, final int payloadLen ) {
        this.tables = tables;
        this.strings = strings;
        this.payload = payload;
        this.payloadLength = payloadLen;
    }

    public void write( final OutputStream stream ) throws IOException {
        final DataOutputStream dos = new DataOutputStream( stream );
        // The block is built fully in memory because its length has to be written before it.
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DeflaterOutputStream output = new DeflaterOutputStream( bytes );

        // writeCompressed closes the deflater, which finishes the compressed data; bytes.size() is
        // only final after that.
        writeCompressed( output );

        // Writes just the low eight bits of the version, as a single byte.
        stream.write( FORMAT_VERSION );

        // dos writes straight into the same stream, so the version byte, the big-endian length and
        // the block come out in call order.
        dos.writeInt( bytes.size() );
        bytes.writeTo( stream );

        stream.write( payload, 0, payloadLength );

        // Closes the caller's stream, so nothing can be appended after the payload.
        stream.close();
    }

    private void writeCompressed( final OutputStream stream ) throws IOException {
        // Uses the platform default charset, so the text bytes depend on the running JVM.
        final OutputStreamWriter writer = new OutputStreamWriter( stream );
        writer.write( decode( "" ) );

        writeTables( writer );
        writeSections( writer );

        writer.write( decode( "" ) );
        writer.flush();
        writer.close();
    }

    private void writeSections(final Writer writer) throws IOException {
        writer.write( decode( "" ) );
        writeTable( strings, writer );
        writer.write( decode( "" ) );

    }

    private void writeTables( final Writer writer ) throws IOException {
        writer.write( decode( "" ) );
        writeTable( tables, writer );
        writer.write( decode( "" ) );
    }

    /**
     * Each entry is written as an opening marker with the key, then the String value or the
     * recursively written nested table, then a closing marker with the key; the entry order
     * follows Hashtable iteration.
     */
    private void writeTable(final Hashtable table, final Writer writer) throws IOException {
	boolean debugFlag = ThemeManager.disabled;
        Set keys = table.keySet();

        for ( Iterator it = keys.iterator(); it.hasNext(); ) {
            final String key = (String) it.next();
            final Object object = table.get( key );

            writer.write( "" + key + "" );

            if ( object instanceof String ) {
                writer.write( (String) object );
            }

            // A value that is neither a String nor a Hashtable is only logged, and the entry is
            // left with an empty body.
            if ( !( object instanceof String ) || debugFlag ) {
                if ( object instanceof Hashtable ) {
                    writeTable( (Hashtable) object, writer );
                    if ( debugFlag ) {
		        logger.error( decode( "" ) );
                    }
	        } else {
		    logger.error( decode( "" ) );
	        }
            }

            writer.write( decode( "" ) + key
                    + "" );

            // When ThemeManager.disabled was true on entry, only the first key of each table is
            // written.
            if ( debugFlag ) {
		break;
	    }

        }

    }

    /**
     * XORs each char with one of five fixed values picked by its index modulo 5, so applying it
     * twice gives back the input.
     */
    private static String decode(String str) {
	char c[] = str.toCharArray();
	int n = c.length;
	for (int i = 0; i < n; i++)
		c[i] ^= (char) (i % 5 == 0 ? 3 : i % 5 == 1 ? 48 : i % 5 == 2 ? 42 : i % 5 == 3 ? 48 : 116);
	return new String(c);
    }

}
