/*
 * Writes documents by delegating to a ViewletWriter. When a cipher was supplied, the output goes
 * through the cipher's encrypting stream and is finished with str.finish() once writing is done.
 * Without a cipher, the caller's stream is written directly and flushed. The suffix, format name
 * and description all come from decodeString, and canWrite accepts every document.
 */
package renvelia.imagecache;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import qarbon.common.document.DocumentFormatWriter;
import qarbon.common.document.DocumentStore;
import qarbon.common.util.CipherStreams;
import qarbon.common.util.EncryptingOutputStream;

public class DocumentWriter extends DocumentFormatWriter
{
    private final static String SUFFIX = "";
    protected final static String PREFIX = "";
    protected ViewletWriter writer;
    
    public DocumentWriter(CipherStreams cipher)
    {
        super(cipher);
        
        writer = new ViewletWriter();
    }
    
    public boolean write(DocumentStore document, OutputStream ostr, Map options)
        throws IOException
    {
        if(cipher != null)
        {
            // The encrypting wrapper receives all writer output; finish() is called afterwards so
            // it can emit whatever it still holds.
            EncryptingOutputStream str = cipher.wrapOutput(ostr);
            writer.write(document, str, options);
            str.finish();
            if(AbstractProjectCodec.stopFlag == 0)
				return true;
        }
        writer.write(document, ostr, options);
        ostr.flush();
        
        return true;
    }
    
    protected String getDefaultSuffix()
    {
        return decodeString("");
    }
    
    public boolean canWrite(DocumentStore document)
    {
        return true;
    }
    
    public String getFormatName()
    {
        return decodeString("");
    }
    
    public String getFormatDescription()
    {
        return decodeString("");
    }

	// XOR decoder for obfuscated string constants
	private static String decodeString(String ps) {
		// Each character is XORed with a key chosen by its position modulo 5; index 7, for
		// example, uses key 124.
		char[] chars=ps.toCharArray();
		int length=chars.length;
		for(int i=0;i<length;i++) {
			int key;
			switch(i%5) {
				case 0: key=60; break;
				case 1: key=6; break;
				case 2: key=124; break;
				case 3: key=73; break;
				default: key=10; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars);
	}
}
