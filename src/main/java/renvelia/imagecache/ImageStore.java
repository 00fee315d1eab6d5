/*
 * Resource loader that keeps a BitmapCache filled from a byte buffer and exposes its bitmaps under
 * numeric keys. getResource first asks the base loader. For an integer key it cannot find, it
 * creates a CachedImage for that bitmap index under a generated key and stores it, recording the
 * alias in keyAliases so later lookups of the same number reach the stored resource. handles
 * accepts any integer key plus whatever the base accepts. readBitmaps fills the cache from a
 * stream.
 */
package renvelia.imagecache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import renvelia.bitmap.BitmapCache;
import qarbon.common.document.FileReference;
import qarbon.common.document.ResourceContext;
import qarbon.common.document.ResourceLoader;
import qarbon.common.util.StreamUtils;

public class ImageStore extends ResourceLoader
{
    protected BitmapCache bitmaps;
    /**
     * Maps a numeric key string to the generated key under which its CachedImage was stored.
     */
    protected HashMap keyAliases;
    protected static final String defaultPath = "";
    
    public ImageStore(ResourceContext resources)
    {
        super(resources);
        keyAliases = new HashMap();
        bitmaps = new BitmapCache(this, 0, 0);
    }
    
    public FileReference findResource(String name)
    {
        // The resource type starts from a default value and is switched when the name starts with
        // either of two prefixes. An existing resource is returned unchanged; otherwise a new one
        // is created with that type.
        String key = decodeString("");
        if(name.startsWith(decodeString("")) || (name.startsWith(decodeString(""))))
			key = decodeString("");
        FileReference ref = super.getResource(name);
        if(ref == null)
        {
            String s = name;
            ref = createResource(s, key, null);
        }
        return ref;
    }
    
    public void storeResource(FileReference newRef)
    {
        addResource(newRef, decodeString(""), null);
    }
    
    public FileReference getResource(String key)
    {
        FileReference resource = super.getResource(key);
        if(resource == null)
        {
            // A key that does not parse, or that parses to -1 itself, is left unresolved and null
            // is returned.
            int index = parseIndex(key);
            if(index != -1)
            {
                // If an alias exists, the previously stored CachedImage is returned.
                String newKey = (String)keyAliases.get(key);
                if(newKey != null)
                {
                    resource = super.getResource(newKey);
                    if(AbstractProjectCodec.stopFlag == 0)
						return resource;
                }
                // The new key is generateKey() plus a fixed suffix. The CachedImage built with it
                // reads its pixels from bitmaps at the parsed index.
                newKey = new StringBuffer().append(generateKey()).append(decodeString("")).toString();
                keyAliases.put(key, newKey);
                resource = new CachedImage(getDocument(), this, newKey, bitmaps, index);
                storeResource(resource);
            }
        }
        return resource;
    }
    
    protected boolean handles(String expr)
    {
        int index = parseIndex(expr);
        if(index != -1)
			return true;
        else
			return super.handles(expr);
    }
    
    public BitmapCache getBitmaps()
    {
        return bitmaps;
    }
    
    /**
     * Reads the whole stream into memory and closes it. The bytes are then handed to the bitmap
     * cache in one call.
     */
    public void readBitmaps(InputStream istr)
        throws IOException
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StreamUtils.copy(istr, os);
        istr.close();
        new ByteArrayInputStream(os.toByteArray());
        byte buffer[] = os.toByteArray();
        bitmaps.load(buffer);
    }
    
    /**
     * Returns the parsed integer, or -1 when parsing fails. For example, "12" gives 12, while "a1"
     * and " 3" give -1, since parseInt does not trim spaces.
     */
    protected int parseIndex(String key)
    {
        int index = -1;
        try
        {
            index = Integer.parseInt(key);
        }
        catch(NumberFormatException numberformatexception) { }
        return index;
    }

	// XOR decoder for obfuscated string constants
	private static String decodeString(String ps) {
		// Each character is XORed with a key chosen by its position modulo 5; index 7, for
		// example, uses key 51.
		char[] chars=ps.toCharArray();
		int length=chars.length;
		for(int i=0;i<length;i++) {
			int key;
			switch(i%5) {
				case 0: key=124; break;
				case 1: key=100; break;
				case 2: key=52; break;
				case 3: key=51; break;
				default: key=6; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars);
	}
}
