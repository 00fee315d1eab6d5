/*
 * Builds a ThemeConfig from a stream laid out as a version byte, then a length-prefixed
 * zlib-compressed table, then a raw data block whose size the table gives. read drives the steps
 * in order. readHeader parses the table into properties and metadata and then reads the data
 * block, and the properties are finally handed to the new theme.
 */
package renvelia.diagram.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.InflaterInputStream;

import renvelia.diagram.TableParser;

/**
* Theme reader.
*/
public class ThemeReader {
	
	public static final String	KEY_PROPERTIES = "";
	public static final String	KEY_METADATA = "";
	public static final String	KEY_ENTRIES = "";
	public static final String	KEY_DATA = "";
	public static final String	KEY_SIZE = "";
		
	private static final int FORMAT_VERSION = 1;

	private ThemeConfig theme;

	protected Hashtable properties;

	protected Hashtable metadata;

	private byte[] data;

	public ThemeReader() {
	}

	public Hashtable getProperties() {
		return properties;
	}

	public Hashtable getMetadata() {
		return metadata;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * Any exception from the steps prints a message and stack trace, then ends the JVM with status
	 * 0.
	 */
	public ThemeConfig read(InputStream stream) {
		theme = new ThemeConfig();

		try {
			readHeader(stream);
			skipTrailer(stream);

			// Read properties into theme
			theme.setProperties(properties);
		} catch (Exception e0) {
			theme = null;
			 System.out.println(unscramble("")+e0);
			 e0.printStackTrace(System.out);
			 System.exit(0);
		}

		return theme;
	}

	public void readHeader(InputStream stream) throws IOException {

		// Read and check version number
		int version = stream.read();
		// A version mismatch is only printed; reading goes on.
		if (version != FORMAT_VERSION) {
			System.out.println(unscramble("") + version + unscramble("")+ FORMAT_VERSION);
		}

		readTable(stream);
		readData(stream);

	}

	public void readTable(InputStream stream) {
		String str = null;
		String table = null;
		DataInputStream dataStream = null;
		InflaterInputStream inflater = null;

		try {

			// Length of compressed header
			dataStream = new DataInputStream(stream);
			// DataInputStream.readInt reads a four-byte big-endian length; the compressed bytes
			// follow it.
			int length = dataStream.readInt();
			byte[] bytes = new byte[length];
			dataStream.read(bytes, 0, bytes.length);
			ByteArrayInputStream inStream =
				new ByteArrayInputStream(bytes, 0, bytes.length);
			inflater = new InflaterInputStream(inStream);
			
			// The root table holds a metadata sub-table, and from that come both the properties
			// and the metadata tables.
			Hashtable root = TableParser.parse(inflater);
			Hashtable metaTable = (Hashtable) root.get(unscramble(""));

			properties = (Hashtable) metaTable.get(unscramble(""));
			metadata = (Hashtable) metaTable.get(unscramble(""));

		} catch (Exception e0) {
		}
		
	}

	public void readData(InputStream stream) {
		int numRead = 0;
		int guard1 = ThemeConfig.guard;
		// If readTable failed, metadata is still null and this throws. The exception reaches the
		// catch in read, and the JVM then exits.
		int numBytes = Integer.parseInt((String) metadata.get(unscramble("")));
		data = new byte[numBytes];
		
		try {
			while((numBytes - numRead) > 0){
				int count = stream.read(data, numRead, numBytes - numRead);
				// On early end of stream the rest of data stays zero.
				if (count < 0)
					break; // the stream ended early
				numRead += count;
				// With ThemeConfig.guard nonzero, the loop returns after its first chunk.
				if(guard1 != 0)
					return;
			}
		} catch (Exception e0) {
			e0.printStackTrace(System.out);
		}
	}

	private void skipTrailer(InputStream stream) {
		// No-op
	}
	/**
	 * Same position-based XOR scheme as ThemeConfig.unscramble, with its own five values.
	 */
	private static String unscramble(String scrambled){
		char[] c = scrambled.toCharArray();
		for(int i=0,j=c.length;i<j;i++)
			switch(i%5){
				case    0 : c[i] ^= ';'; break;
				case    1 : c[i] ^= 'E'; break;
				case    2 : c[i] ^= '|'; break;
				case    3 : c[i] ^= 101; break;
				default   : c[i] ^= 'y';
			}
		return new String(c);
	} 

}
