/*
 * Supplies an image resource whose pixels come from a shared bitmap cache. The bitmap is picked by
 * the fixed index given at construction.
 */
package renvelia.imagecache;

import java.awt.image.BufferedImage;

import renvelia.bitmap.BitmapCache;
import qarbon.common.document.DocumentStore;
import qarbon.common.document.ImageResource;
import qarbon.common.document.ResourceLoader;

public class CachedImage extends ImageResource
{
    protected BitmapCache bitmapCache;
    protected int index;
    
    public CachedImage(DocumentStore document, ResourceLoader resources, String key, BitmapCache cache, int i)
    {
        super(document, resources, key);
        bitmapCache = cache;
        index = i;
    }
    
    /**
     * Called by the ImageResource base. It returns whatever the cache holds at the stored index.
     */
    protected BufferedImage createImage()
    {
        return bitmapCache.getBitmap(index);
    }
}
