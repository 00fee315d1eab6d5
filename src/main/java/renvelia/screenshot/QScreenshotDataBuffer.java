/*
 * Presents a native ByteBuffer as an int-typed DataBuffer, so a raster reads screenshot pixels
 * straight from the buffer through a little-endian IntBuffer view instead of first copying them
 * into an array.
 */
package renvelia.screenshot;

import java.awt.image.DataBuffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class QScreenshotDataBuffer extends DataBuffer {
	
	private IntBuffer ints;
	
	public QScreenshotDataBuffer(ByteBuffer bb) {
		super(TYPE_INT,  bb.capacity());
		// order() also changes the byte order of the caller's buffer itself.
		ints = bb.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
	}
	/**
	 * @see java.awt.image.DataBuffer#setElem(int, int, int)
	 */
	public void setElem(int bank, int i, int val) {
	}

	/**
	 * @see java.awt.image.DataBuffer#getElem(int, int)
	 */
	public int getElem(int bank, int i) {
		// i counts ints from the buffer's position at wrap time; for example, i = 2 reads bytes 8
		// to 11.
		return ints.get(i);
	}

}
