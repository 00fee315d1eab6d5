/*
 * Reads documents in a format whose parsing is handed to a ViewletLoader. When a cipher was
 * supplied, the input stream is first wrapped by it. canRead accepts a file whose base check
 * throws UTFDataFormatException, logging the case instead of rejecting it.
 */
package renvelia.imagecache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;
import java.util.Map;

import qarbon.common.document.DocumentFormatReader;
import qarbon.common.document.DocumentStore;
import qarbon.common.document.ResourceRegistry;
import qarbon.common.util.CipherStreams;
import qarbon.common.util.ProgressBar;

public class DocumentLoader extends DocumentFormatReader
{
    protected ViewletLoader formatReader;
    
    public String getFormatName()
    {
        return decodeString("");	
    }
    
    public DocumentLoader(CipherStreams cipher)
    {
        super(cipher);
        formatReader = new ViewletLoader();
    }
    
    public DocumentStore load(File file, ResourceRegistry resources, ProgressBar progress)
        throws IOException
    {
        return super.load(file, resources, progress);
    }
    
    public Object read(InputStream istr, DocumentStore document, Map options)
        throws Exception
    {
        InputStream str;
        if(cipher != null)
            str = cipher.wrapInput(istr);
        else
            str = istr;
        // One ViewletLoader is reused for every read, so its context is refreshed from this reader
        // before each load.
        formatReader.setContext(context);
        return formatReader.load(str, document, options);
    }
    
    public boolean canRead(File file)
        throws IOException
    {
        // A malformed-UTF failure in the base check counts as a positive answer rather than an
        // error; other IOExceptions still propagate.
        try {
            return super.canRead(file);
        } catch (UTFDataFormatException e) {
            logger.info(decodeString(""));
            return true;
        }
    }

	// XOR decoder for obfuscated string constants
	private static String decodeString(String ps) {
		// Each character is XORed with one of five keys chosen by its position modulo 5. For
		// example, index 7 gives 7 % 5 = 2 and so key 101. Applying the same keys again restores
		// the input, and an empty input yields an empty string.
		char[] chars=ps.toCharArray();
		int length=chars.length;
		for(int i=0;i<length;i++) {
			int key;
			switch(i%5) {
				case 0: key=35; break;
				case 1: key=58; break;
				case 2: key=101; break;
				case 3: key=114; break;
				default: key=118; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars);
	}
}
