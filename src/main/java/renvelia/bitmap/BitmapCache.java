/*
 * Thin layer over TileImageReader. The constructor and setSize start a tile of the given size,
 * getBitmap renders the page at a chunk offset, and the buffer methods set the data and how much
 * of it is available.
 */
package renvelia.bitmap;

import java.awt.image.BufferedImage;

import renvelia.diagram.TileImageReader;

import qarbon.common.document.ResourceLoader;

/**
 * The page bitmaps of a project, kept encoded in one buffer that may still be
 * filling while the project loads; a bitmap is addressed by the offset of its
 * chunk and decoded on demand.
 */
public class BitmapCache extends TileImageReader {

	public BitmapCache(ResourceLoader owner, int width, int height) {
		super(owner);
		setSize(width, height);
	}

	public void setSize(int width, int height) {
		startTile(width, height);
	}

	public BufferedImage getBitmap(int offset) {
		return renderPage(offset);
	}

	/**
	 * Takes a buffer that is already complete.
	 */
	public void load(byte[] buffer) {
		setData(buffer);
	}

	/**
	 * Takes a buffer that is still being read; see setAvailable.
	 */
	public void setBuffer(byte[] buffer) {
		// The available length starts at zero until setAvailable reports how much has been read.
		setData(buffer);
		setDataLength(0);
	}

	public void setAvailable(int length) {
		setDataLength(length);
	}

	public void clear() {
		clearCache();
	}
}
