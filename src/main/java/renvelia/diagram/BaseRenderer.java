/*
 * Abstract base for renderers that hold a byte buffer with a separately tracked length and keep a
 * cache of ImageSprite pages keyed by page index; subclasses supply renderPage. setData resets the
 * read position and length together, getPage builds each sprite once through the ResourceLoader
 * and then reuses it, and clearCache drops both the buffer and every cached page.
 */
package renvelia.diagram;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

import qarbon.common.document.ResourceLoader;

public abstract class BaseRenderer {
    public static final String EMPTY_TEXT = "";
    public static final int MAX_CACHE_SCALE = 5;
    protected ResourceLoader source;
    protected Hashtable pageCache;
    protected byte[] data;
    protected int dataLength;
    protected int currentIndex;

    public BaseRenderer(ResourceLoader source) {
        pageCache = new Hashtable();
        this.source = source;
    }

    public synchronized void setData(byte[] data) {
        currentIndex = 0;
        this.data = data;
        setDataLength(data.length);
    }

    /**
     * Can set a length other than the array's, so dataLength may differ from data.length; setData
     * keeps them equal.
     */
    public synchronized void setDataLength(int len) {
        dataLength = len;
    }

    public synchronized byte[] getData() {
        return data;
    }

    public synchronized int getDataLength() {
        return dataLength;
    }

    public abstract BufferedImage renderPage(int index);

    public synchronized ImageSprite getPage(int indexCount) {
        Integer key = new Integer(indexCount);
        ImageSprite page = (ImageSprite)pageCache.get(key);
        if (page == null) {
            page = new ImageSprite(source.getOwner(), source, indexCount);
            pageCache.put(key, page);
        }
        return page;
    }

    public void clearCache() {
        data = null;
        pageCache.clear();
    }
}
